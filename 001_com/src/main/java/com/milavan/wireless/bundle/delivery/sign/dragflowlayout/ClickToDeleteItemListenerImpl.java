package com.milavan.wireless.bundle.delivery.sign.dragflowlayout;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item click listener that removes an item when its delete view is tapped while the layout is out
 * of the idle state (the delete views show only then).
 */
public class ClickToDeleteItemListenerImpl implements DragFlowLayout.OnItemClickListener {

    private final int mDeleteViewId;

    public ClickToDeleteItemListenerImpl(int deleteViewId) {
        mDeleteViewId = deleteViewId;
    }

    @Override
    public boolean performClick(DragFlowLayout parent, View child, MotionEvent event, int dragState) {
        if (dragState == DragFlowLayout.DRAG_STATE_IDLE) {
            return false;
        }
        View deleteView = child.findViewById(mDeleteViewId);
        if (deleteView == null || deleteView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        deleteView.getHitRect(rect);
        // the hit rect is in the child's coordinates, the event in the parent's
        rect.offset(child.getLeft(), child.getTop());
        if (!rect.contains((int) event.getX(), (int) event.getY())) {
            return false;
        }
        onDeleteSuccess(parent, child, parent.getDragAdapter().getData(child));
        return true;
    }

    /**
     * Removes the item view; overrides may act on the item first and then call this.
     */
    protected void onDeleteSuccess(DragFlowLayout parent, View deleteItem, Object data) {
        parent.getDragItemManager().removeItem(deleteItem);
    }
}
