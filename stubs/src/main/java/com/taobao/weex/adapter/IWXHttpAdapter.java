/* Stand-in for the Weex SDK: network adapter the app hands to the engine (bundle and fetch requests). */
package com.taobao.weex.adapter;

public interface IWXHttpAdapter {
}
