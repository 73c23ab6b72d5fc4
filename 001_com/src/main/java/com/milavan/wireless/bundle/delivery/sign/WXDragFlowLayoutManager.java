/*
 * Manages a DragFlowLayout of recipient name chips. It finds or inflates the layout, installs an
 * adapter that binds RecipientHolder data to chip views, and wires click, delete or drag handling
 * through chainable register methods. Each user's recipient list is stored in SPUtils as a JSON
 * array under a key built from the user code; a flag key makes sure the six default names are
 * seeded only once. The highlighted chip is tracked as a view in mSelectedRecipient and kept in
 * step with each holder's isSelected flag.
 */
package com.milavan.wireless.bundle.delivery.sign;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.milavan.wireless.bundle.delivery.DeliveryUserCenter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.helper.ThreadUtil;
import com.milavan.wireless.bundle.delivery.router.RouterHelper;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.ClickToDeleteItemListenerImpl;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragAdapter;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.DragFlowLayout;
import com.milavan.wireless.bundle.delivery.sign.dragflowlayout.IDraggable;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.DisplayUtil;
import com.milavan.wireless.bundle.delivery.util.SPUtils;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;

import java.util.ArrayList;
import java.util.List;

public class WXDragFlowLayoutManager {
    /**
     * Prefix for the preference keys; "_" plus the user code is appended, and "_flag" after that
     * for the seed marker.
     */
    public static final String SP_RECIPIENTS = "recipients";
    /**
     * Height of one chip row in dip, used for the two-row check and to size the whole list in
     * computeMaxHeight.
     */
    private static final int ITEM_HEIGHT = 38;

    private DragFlowLayout mDragFlowLayout;
    private View mView;
    private boolean mClickable;
    private boolean mDraggable;
    private Context mContext;
    /**
     * Holds the chip view itself, not its data; the view's tag carries the RecipientHolder.
     */
    private View mSelectedRecipient;
    private ScrollView mScrollView;
    /**
     * processItemPosition acts only while this is true, and sets it back to false.
     */
    private boolean mIsShowDropDown;
    private ImageView mImageView;

    /**
     * Attaches to a DragFlowLayout found by id inside view; no adapter or listeners are installed,
     * so callers chain registerAdapter and a listener method themselves.
     */
    public WXDragFlowLayoutManager(View view, int id) {
        mView = view;
        mDragFlowLayout = (DragFlowLayout) view.findViewById(id);
        if (mDragFlowLayout == null) {
            Log.d("WXDragFlowLayoutManager", "invalid resourceID!");
        }
    }

    public WXDragFlowLayoutManager(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.delivery_scan_dragflow_layout,null);
        initLayoutForDeliveryScan();
    }
    private void initLayoutForDeliveryScan() {
        mScrollView = (ScrollView) mView.findViewById(R.id.recipient_scan_scroll);
        mDragFlowLayout = (DragFlowLayout) mView.findViewById(R.id.recipient_scan_dragflowLayout);

        // The adapter is set before items are loaded, so the loaded holders are bound through
        // onBindData.
        registerAdapter(true).registerItemClickListener();
        initDataForDragFlowLayout();
        mScrollView.setVerticalScrollBarEnabled(true);

        // Returning false leaves touches to the ScrollView so it scrolls; processItemPosition
        // later swaps in a listener returning true, which swallows touches while collapsed.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView editTextView = (TextView) mView.findViewById(R.id.recipient_scan_edit);
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.click("edit_signer", null);
                // Collapses first so that a selected chip below the first two rows is moved to
                // index 0 before the order is saved.
                processItemPosition();

                // Only the view reference is dropped; the holder keeps isSelected, so the saved
                // list still carries the selection and onBindData re-highlights it on reload.
                mSelectedRecipient = null;
                saveToSP();
                // When the management page returns, the list is rebuilt from the stored
                // preferences.
                RouterHelper.goDeliveryRecipientManagement(new RouteCallback() {
                    @Override
                    public void onResult(Result result) {
                        initDataForDragFlowLayout();
                    }
                });
            }
        });
    }

    /**
     * Collapses an expanded list: down-arrow icon, height animated to 76dp, selection moved to the
     * front if needed, scrolled to the top, and scrolling blocked.
     */
    public void processItemPosition() {
        if (mIsShowDropDown) {
            mImageView.setImageResource(R.drawable.delivery_drag_scan_down);

            doAnimation(mScrollView, "height", DisplayUtil.dip2px(76));
            mScrollView.setVerticalScrollBarEnabled(false);

            // Reorders before scrolling up so that, with the view cut to 76dp (two 38dp rows), the
            // selected chip ends up visible.
            moveToTop();
            mScrollView.fullScroll(ScrollView.FOCUS_UP);

            mScrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mIsShowDropDown = !mIsShowDropDown;
        }
    }

    /**
     * Removing and re-adding at index 0 makes the selected chip the first item; chips already
     * within the first two rows keep their place.
     */
    private void moveToTop() {
        if (mSelectedRecipient != null && !checkWithinTwoColumns()) {
            mDragFlowLayout.removeView(mSelectedRecipient);
            mDragFlowLayout.addView(mSelectedRecipient, 0);
        }
    }

    /**
     * Example: a chip 50dp below the ScrollView top with scrollY 40dp gives an offset of 90, which
     * is not below 76, so it counts as outside the two rows.
     */
    private boolean checkWithinTwoColumns() {
        // computeOffset() is in dip, so compare against two item heights in dip
        return mSelectedRecipient == null ? false : computeOffset() < ITEM_HEIGHT * 2;
    }

    public WXDragFlowLayoutManager registerItemClickListener() {
        mDragFlowLayout.setOnItemClickListener(new DragFlowLayout.OnItemClickListener() {
            @Override
            public boolean performClick(DragFlowLayout parent, View child, MotionEvent event, int position) {
                Log.d("WXDragFlowLayoutManager", "click item!");
                if (null != mSelectedRecipient) {
                    TextView textView = (TextView) mSelectedRecipient.findViewById(R.id.drag_flow_text);
                    textView.setTextColor(mView.getResources().getColor(R.color.deli_reci_drag_text));
                    // mutate gives this view its own drawable, so recoloring it does not change
                    // other chips that share the background.
                    GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                    gradientDrawable.setColor(mView.getResources().getColor(R.color.deli_reci_drag_bg));
                    textView.setBackground(gradientDrawable);
                    RecipientHolder holder = (RecipientHolder) (mSelectedRecipient.getTag());
                    holder.setSelected(false);
                }

                RecipientHolder holder = (RecipientHolder) (child.getTag());
                holder.setSelected(true);

                TextView textView = (TextView) child.findViewById(R.id.drag_flow_text);
                textView.setTextColor(mView.getResources().getColor(R.color.deli_reci_white));
                // The highlighted style starts from a fresh mutated copy of the chip background
                // resource.
                GradientDrawable gradientDrawable = (GradientDrawable) mView.getResources().getDrawable(R.drawable.delivery_recipient_drag_bg).mutate();
                gradientDrawable.setColor(mView.getResources().getColor(R.color.deli_reci_blue));
                textView.setBackground(gradientDrawable);

                mSelectedRecipient = child;
                return true;
            }
        });

        return this;
    }

    /**
     * Uses setOnItemClickListener like registerItemClickListener, so whichever is called last
     * replaces the other.
     */
    public WXDragFlowLayoutManager registerItemDeleteListener() {
        mDragFlowLayout.setOnItemClickListener(new ClickToDeleteItemListenerImpl(R.id.drag_flow_delete) {
            @Override
            protected void onDeleteSuccess(DragFlowLayout parent, View deleteItem, Object holder) {
                CNStatisticHelper.click("del_signer", null);
                // A selected chip is unmarked before the base class removes it.
                if (deleteItem.getTag() != null) {
                    if (((RecipientHolder) deleteItem.getTag()).isSelected) {
                        ((RecipientHolder) deleteItem.getTag()).setSelected(false);
                    }
                }

                super.onDeleteSuccess(parent, deleteItem, holder);
            }
        });

        return this;
    }

    /**
     * Position in dip of the selected chip within the scrolled content. Both screen positions
     * share one origin, so their difference is the visible offset, and scrollY adds what is
     * scrolled past. Needs mSelectedRecipient to be non-null.
     */
    private int computeOffset() {
        int[] svPosition = new int[2];
        mScrollView.getLocationOnScreen(svPosition);

        int[] selectItemPosition = new int[2];
        mSelectedRecipient.getLocationOnScreen(selectItemPosition);

        return DisplayUtil.px2dip(mScrollView.getScrollY()) + DisplayUtil.px2dip(selectItemPosition[1] - svPosition[1]);
    }

    /**
     * Shows statusTextView and clears recommendre's text when the layout reports drag state 2;
     * other states are only logged.
     */
    public WXDragFlowLayoutManager registerItemDragListener(final TextView statusTextView, final TextView recommendre) {
        mDragFlowLayout.setOnDragStateChangeListener(new DragFlowLayout.OnDragStateChangeListener() {
            @Override
            public void onDragStateChange(DragFlowLayout parent, int state) {
                Log.d("WXDragFlowLayoutManager", "drag item! " + state);
                if (state == 2) {
                    statusTextView.setVisibility(View.VISIBLE);
                    recommendre.setText("");
                }
            }
        });

        return this;
    }

    /**
     * Read in onBindData, so it affects only items bound after this call.
     */
    public WXDragFlowLayoutManager setDraggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    /**
     * ObjectAnimator drives the height through ViewWrapper's getter and setter over 300ms;
     * expectVal is in pixels.
     */
    private void doAnimation(View view, String attr, int expectVal) {
        ObjectAnimator.ofInt(new ViewWrapper(view), attr, expectVal).setDuration(300).start();
    }

    /**
     * Exposes the layout-param height as an animatable property; setHeight requests layout so each
     * frame resizes the view.
     */
    private class ViewWrapper {
        private View view;

        public ViewWrapper(View view) {
            this.view = view;
        }

        public int getHeight() {
            return view.getLayoutParams().height;
        }

        public void setHeight(int height) {
            view.getLayoutParams().height = height;
            view.requestLayout();
        }
    }

    public WXDragFlowLayoutManager registerAdapter(boolean clickable) {
        mClickable = clickable;

        mDragFlowLayout.setDragAdapter(new DragAdapter<RecipientHolder>() {

            @NonNull
            @Override
            public RecipientHolder getData(View itemView) {
                return (RecipientHolder) itemView.getTag();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.delivery_item_drag_flow;
            }

            @Override
            public void onBindData(View child, int position, RecipientHolder data) {
                // The holder is stored as the view's tag, where getData, the click listener and
                // getSelectedRecipient read it back.
                child.setTag(data);
                TextView textView = (TextView) child.findViewById(R.id.drag_flow_text);
                textView.setText(data.name);
                // Overwrites each holder's draggable flag with the manager-wide value, replacing
                // any value loaded from preferences.
                data.setDraggable(mDraggable);

                if (mClickable) {
                    if (data.isSelected) {
                        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                        gradientDrawable.setColor(mView.getResources().getColor(R.color.deli_reci_blue));
                        textView.setBackground(gradientDrawable);
                        textView.setTextColor(mView.getResources().getColor(R.color.deli_reci_white));
                        // Rebinding a holder flagged as selected restores the view reference, for
                        // example after a reload from preferences.
                        mSelectedRecipient = child;
                    } else {
                        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
                        gradientDrawable.setColor(mView.getResources().getColor(R.color.deli_reci_drag_bg));
                        textView.setBackground(gradientDrawable);
                        textView.setTextColor(mView.getResources().getColor(R.color.deli_reci_drag_text));
                    }
                }

                // Only the item at position 1 hides its delete icon; INVISIBLE keeps its space so
                // the chip width stays the same.
                child.findViewById(R.id.drag_flow_delete)
                        .setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mDragFlowLayout.prepareItemsByCount(10);

        return this;
    }

    /**
     * Pixel height for the list: one 38dp row per line, capped at the screen height below the
     * ScrollView top minus 152dp. Example at 2px per dip: 5 lines give 380px; with a 1920px screen
     * and the ScrollView at 400px the cap is 1920-400-304=1216, so 380 is returned.
     */
    private int computeMaxHeight() {
        int[] svPosition = new int[2];
        mScrollView.getLocationOnScreen(svPosition);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int blankSize = DisplayUtil.dip2px(100) + DisplayUtil.dip2px(52); // space reserved below the list (100dp + 52dp)
        int validateHeight = outMetrics.heightPixels - svPosition[1] - blankSize;

        int totalHeight = mDragFlowLayout.getTotalLines() * DisplayUtil.dip2px(ITEM_HEIGHT);

        if (totalHeight < validateHeight) {
            return totalHeight;
        }

        return validateHeight;
    }

    public WXDragFlowLayoutManager addItem(RecipientHolder holder) {
        mDragFlowLayout.getDragItemManager().addItem(holder);
        return this;
    }

    /**
     * The insertion is posted to the main handler with a 1ms delay, so the items are not there yet
     * when this returns.
     */
    public WXDragFlowLayoutManager addItems(final List<RecipientHolder> items) {
        ThreadUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDragFlowLayout.getDragItemManager().addItems(items);
            }
        }, 1);

        return this;
    }

    public List<RecipientHolder> getData() {
        return mDragFlowLayout.getDragItemManager().getItems();
    }

    /**
     * Clears the current items, then loads the per-user list. With an empty flag (first run), six
     * default names are shown and both the list and the flag "1" are stored. Otherwise the stored
     * JSON array is parsed, and an empty stored string leaves the list empty.
     */
    public void initDataForDragFlowLayout() {
        if (!mDragFlowLayout.getDragItemManager().getItems().isEmpty()) {
            mDragFlowLayout.getDragItemManager().clearItems();
        }
        SPUtils instance = SPUtils.instance();
        String prefKey = WXDragFlowLayoutManager.SP_RECIPIENTS + "_" + DeliveryUserCenter.getInstance().getUserCode();
        String readFlagPrefKey = WXDragFlowLayoutManager.SP_RECIPIENTS + "_" + DeliveryUserCenter.getInstance().getUserCode() + "_flag";
        String data = instance.getString(prefKey, "");
        String readFlagData = instance.getString(readFlagPrefKey, "");
        if (readFlagData.isEmpty()) {
            List<RecipientHolder> items = new ArrayList<RecipientHolder>();
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default1)));
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default2)));
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default3)));
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default4)));
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default5)));
            items.add(new RecipientHolder(mView.getResources().getString(R.string.recipient_default6)));
            addItems(items);
            // Serializes the local list rather than getData, because addItems only posts the
            // insertion and the layout is still empty at this point.
            instance.putString(prefKey, JSONArray.toJSONString(items));
            instance.putString(readFlagPrefKey, "1");
        } else {
            if (!data.isEmpty()) {
                List<RecipientHolder> parseHistory = JSON.parseArray(data, RecipientHolder.class);
                addItems(parseHistory);
            }
        }
    }

    /**
     * 页面跳转 需保存mSelectedRecipient状态
     */
    public void saveToSP() {
        SPUtils instance = SPUtils.instance();
        List<RecipientHolder> holders = getData();
        String prefKey = WXDragFlowLayoutManager.SP_RECIPIENTS + "_" + DeliveryUserCenter.getInstance().getUserCode();
        // Writes the current chip order and each holder's isSelected flag under the same key that
        // initDataForDragFlowLayout reads.
        instance.putString(prefKey, JSONArray.toJSONString(holders));
    }

    /**
     * Item model that fastjson writes and reads; the no-argument constructor and setters let
     * JSON.parseArray rebuild holders.
     */
    public static class RecipientHolder implements IDraggable {
        String name;
        boolean isSelected;
        /**
         * Defaults to true, but onBindData overwrites it with the manager's mDraggable.
         */
        boolean draggable = true;

        public RecipientHolder(String name) {
            this.name = name;
        }

        public RecipientHolder() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public boolean isDraggable() {
            return draggable;
        }

        public void setDraggable(boolean draggable) {
            this.draggable = draggable;
        }
    }

    /**
     * Returns the holder tagged on the highlighted chip, or null when nothing is selected.
     */
    public RecipientHolder getSelectedRecipient() {
        if (mSelectedRecipient == null) {
            return null;
        }

        return (RecipientHolder) mSelectedRecipient.getTag();
    }

    public View getView() {
        return mView;
    }

    /**
     * Hands off to the layout to end a drag in progress; returns this for chaining.
     */
    public WXDragFlowLayoutManager finishDrag() {
        mDragFlowLayout.finishDrag();

        return this;
    }
}
