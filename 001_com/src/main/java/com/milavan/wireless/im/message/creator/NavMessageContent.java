package com.milavan.wireless.im.message.creator;

import java.util.Map;

/**
 * The content of a navigation card: its flag (which card), a title and the card's fields.
 */
public class NavMessageContent {

    private String flag;
    private String title;
    private Map<String, String> params;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
