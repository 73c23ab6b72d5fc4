package com.milavan.wireless.adapter.share;

/**
 * The share targets; the value is the share plugin's key.
 */
public enum ShareType {
    Share2DingTalk("dingtalk"),
    Share2Weixin("weixin"),
    Share2WeixinTimeline("weixin_timeline"),
    Share2SinaWeibo("sina_weibo"),
    Share2QQ("qq"),
    Share2Qzone("qzone"),
    Share2Copy("copy"),
    Share2SMS("sms");

    private final String value;

    ShareType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The type of a plugin key, or null.
     */
    public static ShareType getEnum(String value) {
        for (ShareType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
