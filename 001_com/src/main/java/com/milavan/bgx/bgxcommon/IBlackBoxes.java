package com.milavan.bgx.bgxcommon;

import java.util.TreeMap;

/**
 * The security "black box": a protected string store and request signing.
 */
public interface IBlackBoxes {

    String daynamicGetString(String key);

    int daynamicPutString(String key, String value);

    void daynamicRemoveString(String key);

    String sign(String appKey, TreeMap<String, String> param);
}
