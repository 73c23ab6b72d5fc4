/*
 * Binds one SMS template to a list row and, when the row is tapped with order ids set, asks for
 * confirmation and sends that template for those orders through the request queue. setSmsTemplate
 * fills the views and wires the row, edit and delete clicks; edit mode must be set before it, as
 * it is read there, while the order ids, send listener and change listener are read when a click
 * or response happens. A send builds its parameters from the template's client-editable
 * attributes, allows one request in flight, broadcasts the order ids on success and then tells the
 * send listener about success or failure.
 */
package com.milavan.sdk.common.template;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.JsonObjectRequest;
import com.milavan.bgxlibrary.CommonRouter.Builder;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.BaseViewHolder;
import com.milavan.sdk.common.base.CPJsonObjectRequest;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.common.module.SimpleMsg;
import com.milavan.sdk.common.widget.CustomDialog;
import com.milavan.sdk.common.widget.RichTextView;
import com.milavan.sdk.user.R;

import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 短信模板的ViewHolder
 */
public class SmsTemplateViewHolder extends BaseViewHolder {
    private ImageView mTemplateTypeImg;
    private TextView mTemplateTypeTV;
    private TextView mTemplateTitleTV;
    private View mSectionHeaderLay;
    private View mPaddingTopView;
    private RichTextView mTemplateContentTV;
    private Button mEditBtn;
    private Button mDeleteBtn;
    private SmsTemplate mSmsTemplate;
    /**
     * Non-null while a send is pending; both response callbacks set it back to null.
     */
    private JsonObjectRequest mSendMsgRequest;


    private SendMsgListener mSendMsglistener;
    private boolean isEditMode;
    private OnTemplateChangedListener listener;

    private String[] mOrderIds;

    public int getEntranceType() {
        return entranceType;
    }

    public void setEntranceType(int entranceType) {
        this.entranceType = entranceType;
    }

    /**
     * Sent as the entranceType entry of the SMS content; 0 unless set.
     */
    private int entranceType = 0;

    /**
     * Does not look up the child views; only the three-argument constructor runs setupViews.
     */
    public SmsTemplateViewHolder(View itemView) {
        super(itemView);
    }

    public SmsTemplateViewHolder(Context context, ViewGroup parent, int viewResId) {
        super(context, parent, viewResId);
        setupViews();
    }

    /**
     * The confirm click shows the progress dialog before calling this, so a call while a request
     * is pending only dismisses that dialog and sends nothing more.
     */
    private void doSendMsg() {
        if (mSendMsgRequest != null) {
            dismissProgressDialog();
            return;
        }
        mSendMsgRequest = CPJsonObjectRequest.generatorLKJsonObjectRequest("milavan_yima_sms_send_response",
                getSendMsgParams(), new CPJsonObjectRequest.RequestHandler() {
                    @Override
                    public void onResponseSuccess(JSONObject response) {
                        // 通知订单列表，更改订单状态
                        notifySmsSendComplete();

                        // The broadcast runs before the listener, whose success handler in the
                        // list screen finishes the page.
                        dismissProgressDialog();
                        mSendMsgRequest = null;
                        if (mSendMsglistener != null) {
                            mSendMsglistener.onSendMsgSuccess();
                        }
                    }

                    @Override
                    public void onResponseFailed(SimpleMsg failMsg) {
                        dismissProgressDialog();
                        // Clearing the field lets the user send again after a failure.
                        mSendMsgRequest = null;
                        if (mSendMsglistener != null) {
                            mSendMsglistener.onSendMsgFailed();
                        }
                    }
                });
        // Caching is off so Volley does not store this response.
        mSendMsgRequest.setShouldCache(false);
        CourierSDK.instance().requestQueue().add(mSendMsgRequest);
    }

    /**
     * Builds the two request fields: method, and paras holding a JSON object with content,
     * orderIdList, templateName and templateId. Only attributes of type CLIENT_EDITABLE_PARAMETER
     * go into content, keyed by title, so a later attribute with the same title overwrites an
     * earlier one. For example, an editable attribute titled receiptPlace with value X and
     * entrance type 3 give content {receiptPlace: X, entranceType: "3"}.
     */
    private TreeMap<String, String> getSendMsgParams() {
        // TreeMap keeps the field names sorted.
        TreeMap<String, String> params = new TreeMap<String, String>();
        HashMap<String, Object> paramsMap = new HashMap<>();

        HashMap<String, String> contentMap = new HashMap<>();
        SmsTemplateAttribute[] smsTemplateAttributes = mSmsTemplate.getParameters().getParameters();
        for (SmsTemplateAttribute attribute : smsTemplateAttributes) {
            if ("CLIENT_EDITABLE_PARAMETER".equals(attribute.getType())) {
                contentMap.put(attribute.getTitle(), attribute.getValue());
            }
        }
        contentMap.put("entranceType", String.valueOf(entranceType));

        paramsMap.put("content", contentMap);
        paramsMap.put("orderIdList", mOrderIds);
        paramsMap.put("templateName", mSmsTemplate.getTemplateName());
        paramsMap.put("templateId", mSmsTemplate.getTemplateId());

        params.put("method", "milavan.yima.sms.send");
        params.put("paras", JSON.toJSONString(paramsMap));
        return params;
    }

    /**
     * 请求短信发送已完成，更新订单状态
     */
    private void notifySmsSendComplete() {
        // No broadcast for null or empty order ids; otherwise receivers of
        // order_notification_state_changed get the ids under order_ids.
        if (mOrderIds == null) return;

        if (mOrderIds.length == 0) return;

        Intent intent = new Intent("order_notification_state_changed");
        intent.putExtra("order_ids", mOrderIds);
        getContext().sendBroadcast(intent);
    }

    private void setupViews() {
        mTemplateTypeImg = (ImageView) findViewById(R.id.template_type_img);
        mTemplateTypeTV = (TextView) findViewById(R.id.template_type_tv);
        mTemplateTitleTV = (TextView) findViewById(R.id.template_title_tv);
        mTemplateContentTV = (RichTextView) findViewById(R.id.template_content_tv);
        mSectionHeaderLay = (View) findViewById(R.id.section_header_lay);
        mEditBtn = (Button) findViewById(R.id.template_edit_btn);
        mDeleteBtn = (Button) findViewById(R.id.template_delete_btn);
        mPaddingTopView = findViewById(R.id.padding_top_view);
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setOnTemplateChangedListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    public void setOrderIds(String[] orderIds) {
        this.mOrderIds = orderIds;
    }

    public void setSendMsglistener(SendMsgListener listener) {
        this.mSendMsglistener = listener;
    }

    /**
     * Runs on every bind and sets the click handlers again, so they act on the template bound
     * last.
     */
    public void setSmsTemplate(final SmsTemplate smsTemplate) {
        this.mSmsTemplate = smsTemplate;
        mTemplateTypeImg.setBackgroundColor(smsTemplate.getColor());
        mTemplateTypeTV.setText(smsTemplate.getTitle());
        mTemplateTitleTV.setText(smsTemplate.getTemplateName());
        // Opaque ARGB, as the attributes' colours are.
        int smsTxtSelectColor = 0xFFFA641F;
        int smsTxtNormalColor = 0xFF8A9299;
        mTemplateContentTV.setRichText(smsTemplate.getContent(), smsTemplate.getParameters().getParameters(), smsTxtSelectColor, smsTxtNormalColor, true);
        // Only rows flagged as section header show the header and top padding; both are hidden
        // otherwise, since rows are reused.
        if (smsTemplate.isSectionHeader()) {
            mSectionHeaderLay.setVisibility(View.VISIBLE);
            mPaddingTopView.setVisibility(View.VISIBLE);
        } else {
            mSectionHeaderLay.setVisibility(View.GONE);
            mPaddingTopView.setVisibility(View.GONE);
        }
        // In edit mode no send click is attached to the row; the edit and delete buttons are shown
        // instead.
        if (isEditMode) {
            mEditBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发送短信
                    if (mOrderIds != null) {
                        CNStatisticHelper.customHit("Page_CNDDeliverSDK_SelectSMS", "select");
                        CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getContext());
                        dialogBuilder.setTitle("确认发送" + mOrderIds.length + "条" + smsTemplate.getTitle() + "吗?")
                                .setMessage(smsTemplate.getRealContent())
                                .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CNStatisticHelper.customHit("Page_CNDDeliverSDK_SelectSMS", "boxConfirm");
                                        // Progress is shown first; doSendMsg dismisses it on
                                        // either response, or at once if a send is already
                                        // pending.
                                        showProgressDialog("发送中...");
                                        doSendMsg();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CNStatisticHelper.customHit("Page_CNDDeliverSDK_SelectSMS", "boxCancel");
                                        dialog.dismiss();
                                    }
                                })
                                .setTitleIcon(R.drawable.cn_send_msg_dialog_icon)
                                .create(R.layout.cn_custom_dialog_blue).show();
                    }
                }
            });
        }
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDDeliverSDK_SelectSMS", "edit");
                // Opens the edit screen by router key, passing edit mode and the template id as
                // parameters and the template object itself as an extra.
                new Builder().addKey("delivery_edit_sms_template")
                        .addParameters(EditTemplateActivity.PARAMS_ISEDITMODE, "YES")
                        .addParameters("template_id", mSmsTemplate.getTemplateId())
                        .addExtras(EditTemplateActivity.PARAMS_ISEDITMODE, true)
                        .addExtras(EditTemplateActivity.PARAMS_TEMPLATE, mSmsTemplate).build().launch();
            }
        });
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder dialogBuilder = new CustomDialog.Builder(getContext());
                dialogBuilder.setTitle("是否删除模板?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CNStatisticHelper.customHit("Page_CNDDeliverSDK_SelectSMS", "deleteConfirm");
                                // Deletion is left to the change listener; this holder only asks
                                // the user to confirm.
                                listener.onTemplateDeleted(smsTemplate);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create(R.layout.cn_custom_dialog_blue).show();
            }
        });
    }
}
