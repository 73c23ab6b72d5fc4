/*
 * Shows a list of strings as a dimmed action sheet pinned to the bottom of the screen and reports
 * the tapped row to a callback. The constructor builds the window once. The adapter reads mItems
 * and mSelectedIndex when it draws rows, so setmItems and setmSelectedIndex change what the next
 * show() renders without rebuilding the dialog. Tapping a row records it as the selection, closes
 * the sheet, then passes the row's position and text to the callback. setCancelButton wires the
 * close image separately, and show() will not open the sheet for a null or empty list.
 */
package com.milavan.wireless.bundle.delivery.problem;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.component.bottomdialog.CancelClickCallback;
import com.milavan.wireless.bundle.delivery.component.bottomdialog.ItemClickCallback;

import java.util.List;

public class DeliveryProblemActionSheetDialog {

    /**
     * Used by the adapter to create row views and to read dimensions and colors.
     */
    private Context mContext;

    private Dialog mActionSheet;

    /**
     * Shared by the adapter and the row click listener, neither of which keeps its own copy, so a
     * list set through setmItems is what both read next.
     */
    private List<String> mItems;

    private ImageView mCancelButton;

    /**
     * The row drawn in the highlight color; it starts at 0, so the first item looks selected
     * before any tap.
     */
    private int mSelectedIndex = 0;

    public static final String CANCEL = "cancel";

    /**
     * The callback may be null, in which case a tap only records the selection and closes the
     * sheet.
     */
    public DeliveryProblemActionSheetDialog(Context context, List<String> items, final ItemClickCallback callback) {

        this.mContext = context;
        this.mItems = items;

        mActionSheet = new Dialog(context, 16973840);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent; the window attributes set below decide the sheet's width and
        // height.
        View contentView = inflater.inflate(R.layout.delivery_problem_action_sheet, null);
        this.mCancelButton = (ImageView) contentView.findViewById(R.id.cn_wx_btn_cancel);
        ListView itemListView = (ListView) contentView.findViewById(R.id.cn_wx_list);
        ActionSheetItemAdapter adapter = new ActionSheetItemAdapter();
        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before closing so the highlight follows the last tap when the sheet is
                // reopened.
                mSelectedIndex = position;
                dismiss();
                if(callback != null) {
                    // Reads mItems at click time, so after setmItems the text comes from the new
                    // list; tapping row 2 of ["A","B","C"] passes (2, "C").
                    callback.onClick(position, mItems.get(position));
                }
            }
        });

        // set the window mode for the dialog;
        WindowManager.LayoutParams lp = this.mActionSheet.getWindow().getAttributes();
        // Half-strength dimming of the screen behind the sheet, which only shows because
        // FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.5f;
        lp.x = 0;
        lp.y = 0;
        // Full width and content height, together with Gravity.BOTTOM, make the sheet span the
        // screen along its bottom edge.
        lp.width = FrameLayout.LayoutParams.FILL_PARENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        this.mActionSheet.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        this.mActionSheet.getWindow().setGravity(Gravity.BOTTOM);
        this.mActionSheet.getWindow().setAttributes(lp);
        this.mActionSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.mActionSheet.setContentView(contentView);
        // The back key and touches outside both close the sheet without calling either callback.
        this.mActionSheet.setCancelable(true);
        this.mActionSheet.setCanceledOnTouchOutside(true);

    }

    /**
     * Guarded, so calling it while the sheet is already closed does nothing.
     */
    public void dismiss() {
        if(this.mActionSheet != null && this.mActionSheet.isShowing()) {
            this.mActionSheet.dismiss();
        }
    }

    /**
     * The close image reacts only after this is called; a null callback makes it just close the
     * sheet, and nothing is wired if the layout has no such view.
     */
    public void setCancelButton(final CancelClickCallback callback) {
        if(this.mCancelButton != null) {
            this.mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActionSheet.dismiss();

                    if(callback != null) {
                        callback.onClick();
                    }
                }
            });
        }
    }

    /**
     * No notifyDataSetChanged is issued here; the new list is read when the list next lays out its
     * rows.
     */
    public void setmItems(List<String> mItems) {
        this.mItems = mItems;
    }

    /**
     * Moves the highlight for the next render; the index is not range-checked.
     */
    public void setmSelectedIndex(int selectedIndex) {
        this.mSelectedIndex = selectedIndex;
    }

    /**
     * With a null or empty list the sheet stays closed and nothing is reported.
     */
    public void show() {
        if(this.mItems != null && this.mItems.size() > 0) {
            this.mActionSheet.show();
        }
    }

    /**
     * Reads the enclosing dialog's fields directly instead of holding its own list.
     */
    class ActionSheetItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if(mItems != null) {
                return mItems.size();
            }

            return 0;
        }

        @Override
        public String getItem(int position) {
            if(mItems != null) {
                return mItems.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so each row's
            // height, text size and color are set from scratch.
            int height = mContext.getResources().getDimensionPixelSize(R.dimen.delivery_actionsheet_item_height);

            TextView txtName = new TextView(mContext);
            txtName.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            txtName.setGravity(Gravity.CENTER);
            // COMPLEX_UNIT_PX because getDimension already returns pixels; the default unit would
            // scale the size a second time.
            txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.delivery_actionsheet_textsize));

            // A null entry leaves the row blank with the default color.
            if(mItems != null && mItems.get(position) != null) {
                if(mSelectedIndex == position) {
                    txtName.setTextColor(mContext.getResources().getColor(com.milavan.wireless.bundle.delivery.R.color.deli_reci_blue));
                } else {
                    txtName.setTextColor(mContext.getResources().getColor(R.color.delivery_actionsheet_text_normal));
                }
                txtName.setText(mItems.get(position));
            }

            return txtName;
        }
    }

}
