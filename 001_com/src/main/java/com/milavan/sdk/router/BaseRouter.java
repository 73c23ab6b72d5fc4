package com.milavan.sdk.router;

import java.util.HashMap;

/**
 * Base of the route tables. registerRoutes keeps the map it is handed, so the add helpers, which
 * take no map, write into it; a key added again replaces the earlier page. The base registration
 * adds the native pages that the code launches by key.
 */
public class BaseRouter {

    protected HashMap<String, RouterModel> routers;

    public void registerRoutes(HashMap<String, RouterModel> routers) {
        this.routers = routers;
        addNativePage("my_conversation", "com.milavan.sdk.msg.MessageActivity");
        addNativePage("delivery_edit_sms_template", "com.milavan.sdk.common.template.EditTemplateActivity");
    }

    protected void addWeexPage(String group, String bundle, String bundleVersion, String key, String path, String pageVersion) {
        addScriptPage(RouterModel.Type.WEEX, group, bundle, bundleVersion, key, path, pageVersion);
    }

    protected void addWeexSinglePage(String group, String bundle, String bundleVersion, String key, String path, String pageVersion) {
        addScriptPage(RouterModel.Type.WEEX_SINGLE, group, bundle, bundleVersion, key, path, pageVersion);
    }

    protected void addLegoxPage(String group, String bundle, String bundleVersion, String key, String path, String pageVersion) {
        addScriptPage(RouterModel.Type.LEGOX, group, bundle, bundleVersion, key, path, pageVersion);
    }

    protected void addH5Page(String key, String daily, String pre, String online) {
        RouterModel model = new RouterModel();
        model.type = RouterModel.Type.H5;
        model.key = key;
        model.urls = new String[]{daily, pre, online};
        routers.put(key, model);
    }

    protected void addNativePage(String key, String className) {
        RouterModel model = new RouterModel();
        model.type = RouterModel.Type.NATIVE;
        model.key = key;
        model.className = className;
        routers.put(key, model);
    }

    private void addScriptPage(RouterModel.Type type, String group, String bundle, String bundleVersion, String key, String path, String pageVersion) {
        RouterModel model = new RouterModel();
        model.type = type;
        model.key = key;
        model.group = group;
        model.bundle = bundle;
        model.bundleVersion = bundleVersion;
        model.path = path;
        model.pageVersion = pageVersion;
        routers.put(key, model);
    }
}
