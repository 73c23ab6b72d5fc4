/*
 * Shows the user's SMS templates in a vertical list and lets them pick one to notify the orders
 * whose ids arrive in the intent. On first creation it may seed two pickup-notice templates into
 * the template cache, once per user, built from a template list stored in shared preferences. The
 * list is filled from the cache's sorted, re-indexed list in onCreate and rebuilt in onResume. The
 * adapter receives the order ids, the entrance type and this activity as send listener. A
 * successful send returns the order ids to the caller and closes the page.
 */
package com.milavan.sdk.common.template;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.milavan.bgxlibrary.CommonRouter;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.ToolbarActivity;
import com.milavan.sdk.common.helper.CNStatisticHelper;
import com.milavan.sdk.common.helper.SmsTemplateCacheHelper;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.user.R;
import com.milavan.wireless.common.service.account.User;

import java.util.List;
import java.util.UUID;

/**
 * 短信模板页
 *
 */
public class SmsTemplateListActivity extends ToolbarActivity implements SendMsgListener {

    /**
     * Entrance types, read from the PARAM_ENTRANCETYPE extra and handed to the adapter; 0 means
     * the intent gave no type.
     */
    public static final int TYPE_SINGLE_MESSAGE_ORDER = 1;// 单个通知,来源为订单列表
    public static final int TYPE_MULTI_MESSAGE_ORDER = 2;// 多个，来源为订单列表
    public static final int TYPE_SINGLE_MESSAGE_SCAN = 3;// 单个通知,来源为扫描入库成功后
    public static final int TYPE_MULTI_MESSAGE_SCAN = 4;// 多个通知,来源为扫描入库成功批量通知后

    public static final String PARAM_ENTRANCETYPE = "entranceType";

    private RecyclerView recyclerView;
    private SmsTemplateAdapter mAdapter;

    public static String PARAM_ORDERIDS = "orderids";

    /**
     * Null when the intent has no PARAM_ORDERIDS extra; the title then counts 0 and the result
     * intent carries null.
     */
    public String[] orderIds;

    public int entranceType = 0;

    /**
     * Reads the stored template_list_info JSON and looks for the template with the fixed
     * pickup-notice title; the loop does not stop at a match, so the last one wins. Each copy gets
     * a fresh random private id, its receiptPlace attribute set to a fixed place and a matching
     * name before it is added to the cache. True is returned whenever that template exists, even
     * if it has no receiptPlace attribute and nothing was added.
     */
    private Boolean getDefaultTemplates() {
        SmsTemplate yzTemplate = null;
        String templateString = CourierSDK.instance().preferences().getString("template_list_info", "");
        List<SmsTemplate> list = JSON.parseArray(templateString, SmsTemplate.class);
        if (list != null && !list.isEmpty()) {
            for (SmsTemplate smsTemplate : list) {
                if ("取件通知短信".equals(smsTemplate.getTitle())) {
                    yzTemplate = smsTemplate;
                }
            }
        }

        if (yzTemplate != null) {
            //门口保安处
            for (SmsTemplateAttribute smsTemplateAttribute : yzTemplate.getParameters().getParameters()) {
                if ("receiptPlace".equals(smsTemplateAttribute.getTitle())) {
                    yzTemplate.setTemplatePrivateId(UUID.randomUUID().toString());
                    smsTemplateAttribute.setValue("门口保安处");
                    yzTemplate.setTemplateName("取件通知-门口保安处");
                    SmsTemplateCacheHelper.instance().add(yzTemplate);
                }
            }
            //小区门口
            SmsTemplate clone = (SmsTemplate) yzTemplate.clone();
            SmsTemplate xqTemplate = clone != null ? clone : yzTemplate;

            for (SmsTemplateAttribute smsTemplateAttribute : xqTemplate.getParameters().getParameters()) {
                if ("receiptPlace".equals(smsTemplateAttribute.getTitle())) {
                    xqTemplate.setTemplatePrivateId(UUID.randomUUID().toString());
                    smsTemplateAttribute.setValue("小区门口");
                    xqTemplate.setTemplateName("取件通知-小区门口");
                    SmsTemplateCacheHelper.instance().add(xqTemplate);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Flag key is per user id, so seeding happens once for each user; with no user a fixed suffix
     * is used instead.
     */
    String getLoadDefaultTemplateKey() {
        User user = CourierSDK.instance().accountService().userInfo();
        return "sms_template_is_load_default" + (user == null ? " userInfo is null" : user.getUserId());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.cn_template_list_layout;
    }

    @Override
    public String getPageName() {
        return "Page_CNDDeliverSDK_SelectSMS";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbar().setNavigationIcon(R.drawable.cn_icon_blue_back);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mAdapter = new SmsTemplateAdapter();

        SharedPreferences inSP = CourierSDK.instance().preferences();
        // Any exception while seeding is caught, so the list below still loads from the cache.
        try {
            SmsTemplateCacheHelper.instance().saveTemplateListInfo();
            // Seeding needs both an absent flag for this user and an empty cache.
            if (!inSP.contains(getLoadDefaultTemplateKey()) && SmsTemplateCacheHelper.instance().getDataListFromCache().isEmpty()) {
                if (getDefaultTemplates()) {
                    // The flag is stored only when the template was found, so a miss is tried
                    // again on the next creation; commit() writes synchronously.
                    inSP.edit().putBoolean(getLoadDefaultTemplateKey(), true).commit();
                }
            }
        } catch (Exception e) {
            System.out.print("haha,sijile");
        }
        // onResume clears and reloads this same list right after onCreate, and again on every
        // return to this page.
        List<SmsTemplate> memoryList = SmsTemplateCacheHelper.instance().getSortedList();
        memoryList = SmsTemplateCacheHelper.instance().resetSectionIndex(memoryList);
        mAdapter.insertItems(memoryList, 0);
        mAdapter.setEnd(true);

        if (getIntent().hasExtra(PARAM_ORDERIDS)) {
            orderIds = getIntent().getStringArrayExtra(PARAM_ORDERIDS);
        }

        if (getIntent().hasExtra(PARAM_ENTRANCETYPE)) {
            entranceType = getIntent().getIntExtra(PARAM_ENTRANCETYPE, 0);
        }
        mAdapter.setOrderIds(orderIds);
        mAdapter.setEntranceType(entranceType);
        int orderCount = (orderIds == null) ? 0 : orderIds.length;
        // Counts the selected recipients, e.g. three order ids give "已选择3人".
        setTitle("已选择" + orderCount + "人");

        mAdapter.setSendMsgListener(this);
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.add_template_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNStatisticHelper.customHit("Page_CNDDeliverSDK_SMSTempList", "add");
                CommonRouter.getInstance().launch("delivery_edit_sms_template");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps the items from onCreate, or from an earlier resume, from being
        // listed twice.
        mAdapter.clearItems();
        List<SmsTemplate> memoryList = SmsTemplateCacheHelper.instance().getSortedList();
        memoryList = SmsTemplateCacheHelper.instance().resetSectionIndex(memoryList);
        mAdapter.insertItems(memoryList, 0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSendMsgFailed() {
        Toast.makeText(this, "发送失败，请重新再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSendMsgSuccess() {
        Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
        //如果短信发送成功，则返回之前页面，刷新之前页面状态
        Intent intent = new Intent();
        // The caller gets back the same ids under order_ids to refresh their state before this
        // page closes.
        intent.putExtra("order_ids", orderIds);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
}
