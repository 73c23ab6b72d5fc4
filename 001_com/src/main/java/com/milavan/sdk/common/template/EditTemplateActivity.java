package com.milavan.sdk.common.template;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.milavan.sdk.CourierSDK;
import com.milavan.sdk.common.base.ToolbarActivity;
import com.milavan.sdk.common.helper.SmsTemplateCacheHelper;
import com.milavan.sdk.common.model.SmsTemplate;
import com.milavan.sdk.common.model.SmsTemplateAttribute;
import com.milavan.sdk.user.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Edits a courier template (router key delivery_edit_sms_template): its name and the values of its
 * client-editable placeholders. In edit mode the template comes as the extra PARAMS_TEMPLATE;
 * otherwise a new copy is made of the first server template (preference "template_list_info").
 * Saving stores it in the courier's template cache.
 */
public class EditTemplateActivity extends ToolbarActivity {

    public static final String PARAMS_ISEDITMODE = "isEditMode";
    public static final String PARAMS_TEMPLATE = "template";

    private SmsTemplate template;
    private EditText nameEdit;
    private final List<EditText> valueEdits = new ArrayList<>();
    private final List<SmsTemplateAttribute> editable = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.cn_edit_template_layout;
    }

    @Override
    public String getPageName() {
        return "Page_CNDDeliverSDK_EditSMS";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(PARAMS_ISEDITMODE, false)) {
            template = getIntent().getParcelableExtra(PARAMS_TEMPLATE);
        } else {
            List<SmsTemplate> list = JSON.parseArray(CourierSDK.instance().preferences().getString("template_list_info", ""), SmsTemplate.class);
            if (list != null && !list.isEmpty()) {
                template = list.get(0);
                template.setTemplatePrivateId(UUID.randomUUID().toString());
            }
        }
        if (template == null) {
            Toast.makeText(this, "没有可用的模板", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setTitle(template.getTitle());
        nameEdit = (EditText) findViewById(R.id.template_name_edit);
        nameEdit.setText(template.getTemplateName());
        LinearLayout fields = (LinearLayout) findViewById(R.id.template_fields);
        for (SmsTemplateAttribute attribute : template.getParameters().getParameters()) {
            if ("CLIENT_EDITABLE_PARAMETER".equals(attribute.getType())) {
                EditText edit = new EditText(this);
                edit.setHint(attribute.getTitle());
                edit.setText(attribute.getValue());
                fields.addView(edit);
                valueEdits.add(edit);
                editable.add(attribute);
            }
        }
        findViewById(R.id.template_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                template.setTemplateName(nameEdit.getText().toString().trim());
                for (int i = 0; i < editable.size(); i++) {
                    editable.get(i).setValue(valueEdits.get(i).getText().toString().trim());
                }
                SmsTemplateCacheHelper.instance().add(template);
                finish();
            }
        });
    }
}
