/* Stand-in for the chart Weex plugin: registration target only; the page-facing chart drawing is not in this code. */
package org.weex.plugin.WeexAceChart;

import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXAcePieChartComponent extends WXComponent<View> {
    public WXAcePieChartComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData data) {
        super(instance, parent, data);
    }
}
