/* Stand-in for the Weex SDK: page lifecycle as the host forwards it to modules and components. */
package com.taobao.weex.common;

public interface IWXActivityStateListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityPause();

    void onActivityResume();

    void onActivityStop();

    void onActivityDestroy();

    boolean onActivityBack();
}
