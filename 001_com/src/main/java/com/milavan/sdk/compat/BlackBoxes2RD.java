/*
 * Adapts the security-guard library to the IBlackBoxes interface: the constructor initializes
 * SecurityGuardManager on the application context and keeps its instance, and every other method
 * forwards to one of its components. Dynamic string storage goes to the dynamic data store, app
 * keys and extra data come from the static data store, and sign turns a sorted parameter map into
 * one string with TopUtil before handing it to the secure signature component.
 */
package com.milavan.sdk.compat;

import android.content.Context;

import com.milavan.bgx.bgxcommon.IBlackBoxes;
import com.milavan.sdk.common.util.TopUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.SecurityGuardParamContext;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;
import java.util.TreeMap;

public class BlackBoxes2RD implements IBlackBoxes {
    private final Context context;
    private SecurityGuardManager mSecurityGuardManager;

    public BlackBoxes2RD(Context applicationContext) {
        // Stores the application context rather than the caller's context, so the manager and the
        // lookups in sign are tied to the process-wide context.
        this.context = applicationContext.getApplicationContext();
        // Initialization runs before getInstance, and the instance fetched next relies on it
        // having run.
        SecurityGuardManager.getInitializer().initialize(this.context);
        this.mSecurityGuardManager = SecurityGuardManager.getInstance(this.context);
    }

    @Override
    public String daynamicGetString(String key) {
        return this.mSecurityGuardManager.getDynamicDataStoreComp().getString(key);
    }

    @Override
    public int daynamicPutString(String key, String value) {
        return this.mSecurityGuardManager.getDynamicDataStoreComp().putString(key, value);
    }

    @Override
    public void daynamicRemoveString(String key) {
        this.mSecurityGuardManager.getDynamicDataStoreComp().removeString(key);
    }

    public String getAppKeyByIndex(int index) {
        IStaticDataStoreComponent staticDataStoreComp = this.mSecurityGuardManager.getStaticDataStoreComp();
        // Returns null instead of throwing when the manager offers no static data store component;
        // the same rule holds in getStaticExtraData.
        return staticDataStoreComp != null ? staticDataStoreComp.getAppKeyByIndex(index) : null;
    }

    public String getStaticExtraData(String key) {
        IStaticDataStoreComponent staticDataStoreComp = this.mSecurityGuardManager.getStaticDataStoreComp();
        return staticDataStoreComp != null ? staticDataStoreComp.getExtraData(key) : null;
    }

    @Override
    public String sign(String appKey, TreeMap<String, String> param) {
        // Fetches the manager again from the stored context rather than using the field.
        ISecureSignatureComponent secureSignatureComp = SecurityGuardManager.getInstance(this.context).getSecureSignatureComp();
        // Because TreeMap iterates keys in ascending order, the same parameters give the same
        // input string whatever order they were put in.
        StringBuffer stringBuffer = TopUtil.getBeforeSign(param, new StringBuffer());
        HashMap hashMap = new HashMap();
        // The signature component reads the string to sign from the parameter map under the key
        // "INPUT".
        hashMap.put("INPUT", stringBuffer.toString());
        SecurityGuardParamContext securityGuardParamContext = new SecurityGuardParamContext();
        securityGuardParamContext.appKey = appKey;
        securityGuardParamContext.paramMap = hashMap;
        securityGuardParamContext.requestType = 2;
        return secureSignatureComp.signRequest(securityGuardParamContext);
    }
}
