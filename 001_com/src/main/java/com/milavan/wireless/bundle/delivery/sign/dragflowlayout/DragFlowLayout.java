package com.milavan.wireless.bundle.delivery.sign.dragflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A flow layout (items left to right, wrapping into lines) whose items come from a {@link DragAdapter}.
 * A tap on an item goes to the {@link OnItemClickListener} with the current drag state. A long press
 * on a draggable item ({@link IDraggable}) starts dragging it: it moves to the place of the item under
 * the finger. When the finger lifts the layout stays draggable (delete views shown) until
 * {@link #finishDrag()}.
 */
public class DragFlowLayout extends ViewGroup {

    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;
    public static final int DRAG_STATE_DRAGGABLE = 3;

    public interface OnItemClickListener {
        boolean performClick(DragFlowLayout parent, View child, MotionEvent event, int dragState);
    }

    public interface OnDragStateChangeListener {
        void onDragStateChange(DragFlowLayout parent, int state);
    }

    private DragAdapter mAdapter;
    private OnItemClickListener mItemClickListener;
    private OnDragStateChangeListener mDragStateChangeListener;
    private int mDragState = DRAG_STATE_IDLE;
    private View mDragView;
    private int mTotalLines;
    private final List<View> mCachedViews = new ArrayList<>();
    private final DragItemManager mItemManager = new DragItemManager();
    private final GestureDetector mGestureDetector;

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChildUnder(e.getX(), e.getY());
                return child != null && mItemClickListener != null
                        && mItemClickListener.performClick(DragFlowLayout.this, child, e, mDragState);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChildUnder(e.getX(), e.getY());
                if (child == null || mAdapter == null) {
                    return;
                }
                Object data = mAdapter.getData(child);
                if (data instanceof IDraggable && !((IDraggable) data).isDraggable()) {
                    return;
                }
                mDragView = child;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setDragState(DRAG_STATE_DRAGGING);
            }
        });
    }

    public void setDragAdapter(DragAdapter adapter) {
        mAdapter = adapter;
    }

    public DragAdapter getDragAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDragStateChangeListener(OnDragStateChangeListener listener) {
        mDragStateChangeListener = listener;
    }

    public DragItemManager getDragItemManager() {
        return mItemManager;
    }

    /**
     * Inflates item views ahead of use, so that adding that many items inflates nothing.
     */
    public void prepareItemsByCount(int count) {
        while (mCachedViews.size() < count) {
            mCachedViews.add(inflateItemView());
        }
    }

    /**
     * @return the number of lines of the last layout pass
     */
    public int getTotalLines() {
        return mTotalLines;
    }

    /**
     * Leaves drag mode: the items are bound again in the idle state.
     */
    public void finishDrag() {
        mDragView = null;
        setDragState(DRAG_STATE_IDLE);
    }

    private void setDragState(int state) {
        if (mDragState == state) {
            return;
        }
        mDragState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            bind(child, mAdapter.getData(child));
        }
        if (mDragStateChangeListener != null) {
            mDragStateChangeListener.onDragStateChange(this, state);
        }
    }

    @SuppressWarnings("unchecked")
    private void bind(View child, Object data) {
        mAdapter.onBindData(child, mDragState, data);
    }

    private View inflateItemView() {
        return LayoutInflater.from(getContext()).inflate(mAdapter.getItemLayoutId(), this, false);
    }

    private View findChildUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        if (mDragView != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    View target = findChildUnder(event.getX(), event.getY());
                    if (target != null && target != mDragView) {
                        int index = indexOfChild(target);
                        removeView(mDragView);
                        addView(mDragView, index);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDragView = null;
                    setDragState(DRAG_STATE_DRAGGABLE);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        int lines = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lines == 0 || lineWidth + w > maxLineWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
                lines++;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight;
        mTotalLines = lines;
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x + w > maxRight && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Adds, lists and removes the items; the order of the items is the order of their views.
     */
    public class DragItemManager {

        public void addItem(Object data) {
            addItem(getChildCount(), data);
        }

        public void addItem(int index, Object data) {
            View child = mCachedViews.isEmpty() ? inflateItemView() : mCachedViews.remove(0);
            addView(child, index);
            bind(child, data);
        }

        public void addItems(List<?> items) {
            for (Object item : items) {
                addItem(item);
            }
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            List<T> items = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                items.add((T) mAdapter.getData(getChildAt(i)));
            }
            return items;
        }

        public void removeItem(View child) {
            removeView(child);
        }

        public void clearItems() {
            removeAllViews();
        }
    }
}
