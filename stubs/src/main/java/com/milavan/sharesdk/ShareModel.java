/* Stand-in for the share SDK over WeChat: what is shared, and to which platform
 * ("wx_friends" or "wx_timeline"). */
package com.milavan.sharesdk;

public class ShareModel {
    public String title;
    public String text;
    public String link;
    public String img_url;
    public String platform;
}
