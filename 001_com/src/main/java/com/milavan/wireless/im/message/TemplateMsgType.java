package com.milavan.wireless.im.message;

/**
 * Template message layouts; the printed form is the template id a template message carries.
 */
public enum TemplateMsgType {
    TITLE_DESC(1), TITLE_IMAGE_DESC(2);

    private final int templateId;

    TemplateMsgType(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public String toString() {
        return String.valueOf(templateId);
    }
}
