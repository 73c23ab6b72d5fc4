/* Stand-in for the Weex SDK: what the page says about one component node (ref, type, parent, attributes). */
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;
    private final Map<String, Object> mAttributes = new HashMap<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public Map<String, Object> getAttrs() {
        return mAttributes;
    }

    public String getComponentType() {
        return mComponentType;
    }
}
