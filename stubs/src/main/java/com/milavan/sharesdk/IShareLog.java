/* Stand-in for the share SDK over WeChat (the WeChat SDK and app cannot be had here): where the
 * SDK reports its share events. */
package com.milavan.sharesdk;

import java.util.Map;

public interface IShareLog {
    void hit(String action, String desc, Map<String, String> paramsMap);
}
