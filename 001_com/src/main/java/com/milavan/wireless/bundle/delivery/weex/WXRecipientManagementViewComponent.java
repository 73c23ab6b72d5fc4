/*
 * Hosts an editable recipient list as a Weex component. It inflates the recipient layout, shows
 * the top edit text, hides the bottom bar, and lets WXDragFlowLayoutManager handle dragging,
 * deleting and loading items. The page adds recipients through addItem and ends edit mode through
 * clickRecipientAddButton. The finish button also ends edit mode, and going back saves the list.
 */
package com.milavan.wireless.bundle.delivery.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.sign.WXDragFlowLayoutManager;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXRecipientManagementViewComponent extends WXComponent<View>{

    private WXDragFlowLayoutManager mDragFlowLayoutManager;
    private TextView mFinish;
    private TextView mTopExtendText;

    public WXRecipientManagementViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; the returned view becomes the component's host.
        View view = mLayoutInflater.inflate(R.layout.wx_delivery_recipient_activity, null);
        mFinish = (TextView) view.findViewById(R.id.recipient_finish);
        mFinish.setOnClickListener(mOnClickListener);
        mTopExtendText = (TextView) view.findViewById(R.id.recipient_top_edit_delete);
        mTopExtendText.setVisibility(View.VISIBLE);
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.recipient_bottom_layout);
        bottomLayout.setVisibility(View.GONE);


        // The manager is built on the inflated view and wired in order: draggable, adapter with
        // false, a drag listener given the finish button and top text, then a delete listener.
        // Data is loaded only after that setup.
        mDragFlowLayoutManager = new WXDragFlowLayoutManager(view, R.id.recipient_dragflowLayout);
        mDragFlowLayoutManager.setDraggable(true)
                .registerAdapter(false)
                .registerItemDragListener(mFinish, mTopExtendText)
                .registerItemDeleteListener();
        mDragFlowLayoutManager.initDataForDragFlowLayout();

        return view;
    }

    @Override
    public boolean onActivityBack() {
        // Saves before the base back handling, whatever that returns.
        mDragFlowLayoutManager.saveToSP();
        return super.onActivityBack();
    }

    @JSMethod
    public void addItem(String recipient) {
        // Each add is logged as an "add_signer" click before the item is added.
        CNStatisticHelper.click("add_signer", null);
        mDragFlowLayoutManager.addItem(new WXDragFlowLayoutManager.RecipientHolder(recipient));
    }

    private View.OnClickListener mOnClickListener =
            new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Ending a drag here also hides the finish button and restores the top text to
                    // its edit/delete label.
                    mDragFlowLayoutManager.finishDrag();
                    mFinish.setVisibility(View.GONE);
                    mTopExtendText.setText(R.string.recipient_top_edit_delete);
                }
            };

    @JSMethod
    public void clickRecipientAddButton() {
        // Unlike the finish button, this path leaves the top text as it is.
        if (mFinish.getVisibility() == View.VISIBLE) {
            mFinish.setVisibility(View.GONE);
        }
        mDragFlowLayoutManager.finishDrag();
    }

}
