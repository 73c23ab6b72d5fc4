package com.milavan.sdk.common.template;

import com.milavan.sdk.common.model.SmsTemplate;

/**
 * Hears a template the courier confirmed to delete.
 */
public interface OnTemplateChangedListener {
    void onTemplateDeleted(SmsTemplate template);
}
