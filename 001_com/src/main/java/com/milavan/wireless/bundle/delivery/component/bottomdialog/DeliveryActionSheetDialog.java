/*
 * Builds a bottom-anchored, dimmed dialog that lists strings and reports which one was tapped. The
 * constructor inflates the layout, attaches an inner adapter over the shared item list and sets up
 * the window; setCancelButton and setPrimaryIndex can then be called before show(). Tapping a row
 * or the cancel button dismisses the dialog first and then calls the matching callback. The
 * adapter reads mItems, mContext and primaryIndex from the outer instance each time it builds a
 * row.
 */
package com.milavan.wireless.bundle.delivery.component.bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;

import java.util.List;

public class DeliveryActionSheetDialog {

    public static final String CANCEL = "cancel";

    private Context mContext;

    private List<String> mItems;
    private Button mCancelButton;

    private Dialog mActionSheet;

    // 主色调,-1无色调
    private int primaryIndex = -1;

    public DeliveryActionSheetDialog(Context context, List<String> items, final ItemClickCallback callback) {
        mContext = context;
        mItems = items;
        mActionSheet = new Dialog(mContext, 16973840);
        View view = LayoutInflater.from(context).inflate(
                R.layout.delivery_action_sheet, null);
        mCancelButton = (Button) view.findViewById(R.id.cn_wx_btn_cancel);
        ListView cn_wx_list = (ListView) view.findViewById(R.id.cn_wx_list);
        ActionSheetItemAdapter adapter = new ActionSheetItemAdapter();
        cn_wx_list.setAdapter(adapter);
        cn_wx_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The sheet closes before the callback runs; tapping the second row of ["A", "B"]
                // calls onClick(1, "B").
                dismiss();
                if (callback != null) {
                    callback.onClick(position, mItems.get(position));
                }
            }
        });

        // These attributes make the window full width and as tall as its content, and setGravity
        // pins it to the bottom edge with the background dimmed to half.
        WindowManager.LayoutParams p = mActionSheet.getWindow().getAttributes();
        p.dimAmount = 0.5f;
        p.x = 0;
        p.y = 0;
        p.width = LayoutParams.MATCH_PARENT;
        p.height = LayoutParams.WRAP_CONTENT;
        mActionSheet.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        mActionSheet.getWindow().setGravity(Gravity.BOTTOM);
        mActionSheet.getWindow().setAttributes(p);
        mActionSheet.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActionSheet.setContentView(view);
        mActionSheet.setCancelable(true);
        // Back press and touches outside the sheet close it without calling either callback.
        mActionSheet.setCanceledOnTouchOutside(true);
    }

    /**
     * Does nothing if the dialog is already hidden, so calling it twice is harmless.
     */
    public void dismiss() {
        if (mActionSheet != null && mActionSheet.isShowing()) {
            mActionSheet.dismiss();
        }
    }

    public void setCancelButton(final String cancel, final CancelClickCallback callback) {
        // With a null label, the button keeps its layout text and this method attaches no listener
        // to it.
        if (cancel != null && mCancelButton != null) {
            mCancelButton.setText(cancel);
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the row handler, this calls the Dialog directly and skips the
                    // isShowing check in dismiss().
                    mActionSheet.dismiss();
                    if (callback != null) {
                        callback.onClick();
                    }
                }
            });
        }
    }

	/**
     * @param primaryIndex the primaryIndex to set
	 */
	public void setPrimaryIndex(int primaryIndex) {
		// getView reads this value only when it builds a row, so set it before show().
		this.primaryIndex = primaryIndex;
	}

	/**
     * 选项框体
	 */
	public void show() {
        // A null or empty list leaves the dialog hidden, so neither callback can fire.
        if (mItems != null && mItems.size() > 0) {
            mActionSheet.show();
        }
    }

	/**
	 * List适配
	 */
	class ActionSheetItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
            return mItems != null ? mItems.size() : 0;
        }

		@Override
		public String getItem(int position) {
            // Passes position to get without a range check, so it needs an index below getCount().
            return mItems != null ? mItems.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id, so the id given to the click listener equals the
			// tapped position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.delivery_actionsheet_item_height);

			TextView textView = null;
			// A new TextView is built on every call, and convertView is never reused.
			textView = new TextView(mContext);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, h);
			textView.setLayoutParams(param);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.delivery_actionsheet_textsize));
			// A null entry gets an empty row with the default text color.
			if (mItems != null && mItems.get(position) != null) {
				textView.setTextColor(
                        mContext.getResources().getColor(primaryIndex == position ? R.color.delivery_actionsheet_text_primary : R.color.delivery_actionsheet_text_normal));
				textView.setText(mItems.get(position));
			}
			return textView;
		}
	}
}
