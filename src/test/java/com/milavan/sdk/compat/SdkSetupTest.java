package com.milavan.sdk.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.milavan.bgx.bgxcommon.SDKEnv;
import com.uploader.export.UploaderGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;

/**
 * The SDK set-up helpers: the security black box's store and signing, and the MTOP and uploader set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest {

    @Test
    public void blackBoxStoresRemovesAndSigns() {
        Application app = RuntimeEnvironment.getApplication();
        BlackBoxes2RD box = new BlackBoxes2RD(app);
        box.daynamicPutString("sid", "s-1");
        assertEquals("s-1", new BlackBoxes2RD(app).daynamicGetString("sid"));
        box.daynamicRemoveString("sid");
        assertNull(box.daynamicGetString("sid"));
        assertEquals("courier-local", box.getAppKeyByIndex(0));
        assertEquals("courier-log", box.getStaticExtraData("oss_bucket"));

        TreeMap<String, String> params = new TreeMap<>();
        params.put("method", "milavan.yima.sms.send");
        params.put("mobile", "13900000001");
        String sign = box.sign("courier-local", params);
        assertNotNull(sign);
        params.put("mobile", "13900000002");
        assertNotEquals(sign, box.sign("courier-local", params));
        assertNull(box.sign("unknown-app", params));
    }

    @Test
    public void uploaderKeyGoesIntoTheSlotOfItsEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        MtopManager.initArupload(app, SDKEnv.PRE_ONLINE, false);
        assertNotNull(UploaderGlobal.retrieveElement(1));
        MtopManager.initArupload(app, SDKEnv.DAILY, false);
        assertNotNull(UploaderGlobal.retrieveElement(2));
        MtopManager.initMtop(app, SDKEnv.DAILY, true, 0, 2);
        assertEquals(EnvModeEnum.TEST, Mtop.instance(app, "tbrpsdk_android").getEnvMode());
    }
}
