/* Stand-in for the Weex SDK: image loader adapter the app hands to the engine. */
package com.taobao.weex.adapter;

import android.widget.ImageView;

public interface IWXImgLoaderAdapter {
    void setImage(String url, ImageView view, Object quality, Object strategy);
}
