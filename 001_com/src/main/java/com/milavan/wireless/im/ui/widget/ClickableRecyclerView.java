package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView whose rows can open a context menu (long press: the menu info carries the row's
 * holder and position) and which reports a tap on the list to its click listener.
 */
public class ClickableRecyclerView extends RecyclerView {

    public static class MenuInfo implements ContextMenu.ContextMenuInfo {
        public int position;
        private final ViewHolder viewHolder;

        public MenuInfo(int position, ViewHolder viewHolder) {
            this.position = position;
            this.viewHolder = viewHolder;
        }

        public ViewHolder getViewHolder() {
            return viewHolder;
        }
    }

    private MenuInfo menuInfo;
    private OnClickListener clickListener;
    private float downX;
    private float downY;

    public ClickableRecyclerView(Context context) {
        super(context);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_UP && clickListener != null
                && Math.abs(e.getX() - downX) < 10 && Math.abs(e.getY() - downY) < 10) {
            clickListener.onClick(this);
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean showContextMenuForChild(View originalView) {
        ViewHolder holder = findContainingViewHolder(originalView);
        if (holder == null) {
            return false;
        }
        menuInfo = new MenuInfo(holder.getAdapterPosition(), holder);
        return super.showContextMenuForChild(originalView);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return menuInfo;
    }
}
