/*
 * Detects the soft keyboard opening and closing by watching global layouts of a root view and
 * comparing the root's full height with the window's visible frame. The constructor registers the
 * helper with the view tree observer, and destroy unregisters it and drops all listeners, so
 * destroy belongs with the view's teardown. Listeners hear only transitions between states,
 * tracked in isSoftKeyboardOpened.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/***
 * Example usage:
 * 
 * final View activityRootView = findViewById(R.id.ActivityRootView);
 * SoftKeyboardStateHelper softKeyboardStateHelper =
 * new SoftKeyboardStateHelper(activityRootView);
 * softKeyboardStateHelper.addSoftKeyboardStateListener(this);
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	/**
	 * Listeners are notified in the order they were added; null entries are skipped.
	 */
	private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private int lastSoftKeyboardHeightInPx;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this(activityRootView, false);
	}

	/**
	 * The flag lets a caller start in the opened state when the keyboard is already up, so the
	 * first layout does not report an open.
	 */
	public SoftKeyboardStateHelper(View activityRootView,
			boolean isSoftKeyboardOpened) {
		this.activityRootView = activityRootView;
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		if (activityRootView == null) {
			return;
		}
		final Rect r = new Rect();
		//r will be populated with the coordinates of your view that area still visible.
		activityRootView.getWindowVisibleDisplayFrame(r);

		// The hidden part of the screen is taken as the keyboard height. With a root height of
		// 1920 px and a visible frame from 0 to 1100, heightDiff is 820, which is at least 200, so
		// an open with 820 is reported.
		final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		// Differences under 200 px count as closed, and repeated layouts in the same state notify
		// nothing.
		if (!isSoftKeyboardOpened && heightDiff >= 200) {
			isSoftKeyboardOpened = true;
			notifyOnSoftKeyboardOpened(heightDiff);
		} else if (isSoftKeyboardOpened && heightDiff < 200) {
			isSoftKeyboardOpened = false;
			notifyOnSoftKeyboardClosed();
		}
	}

	/**
	 * Changes the tracked state without notifying listeners.
	 */
	public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
		this.isSoftKeyboardOpened = isSoftKeyboardOpened;
	}

	public boolean isSoftKeyboardOpened() {
		return isSoftKeyboardOpened;
	}

	/**
	 * Default value is zero (0)
	 * @return the last measured keyboard height (in pixels)
	 */
	public int getLastSoftKeyboardHeightInPx() {
		return lastSoftKeyboardHeightInPx;
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}

	public void removeSoftKeyboardStateListener(
			SoftKeyboardStateListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
		activityRootView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}

	private void notifyOnSoftKeyboardOpened(final int keyboardHeightInPx) {
		// Set only on opening, so after a close it still holds the last open height.
		this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
		for (SoftKeyboardStateListener listener : listeners) {
			if (listener != null) {
				listener.onSoftKeyboardOpened(keyboardHeightInPx);
			}
		}
	}

	private void notifyOnSoftKeyboardClosed() {
		for (SoftKeyboardStateListener listener : listeners) {
			if (listener != null) {
				listener.onSoftKeyboardClosed();
			}
		}
	}
}
