package com.milavan.wireless.im.message.creator;

/**
 * The content of a template message: the template id (see TemplateMsgType), title, description
 * and, for image templates, the image.
 */
public class TemplateMessageContent {

    private int templateId;
    private String title;
    private String desc;
    private String image;
    private String link;

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
