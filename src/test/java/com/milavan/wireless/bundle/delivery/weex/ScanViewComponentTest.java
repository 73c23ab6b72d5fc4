package com.milavan.wireless.bundle.delivery.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ScanControllerTest;
import com.milavan.wireless.sdk.scan.alipayscan.ui.ScanView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The "scan-view" component the start registers, placed on a page by the host, over the camera
 * chain. (A plain activity hosts the page: the Weex container's native library can be loaded by
 * one Robolectric sandbox only, and this test needs the native graphics one.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanViewComponentTest {

    @Test
    public void decodedCodeIsFiredToThePageAndPauseFreezes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(activity);
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("codeType", "bar");
        attrs.put("hideRay", "true");
        WXComponent scan = page.createComponent("scan-view", "s1", attrs, Collections.singletonList("result"));
        page.onActivityResume();
        shadowOf(Looper.getMainLooper()).idle();

        Field f = ScanView.class.getDeclaredField("mController");
        f.setAccessible(true);
        ScanController controller = (ScanController) f.get(scan.getHostView());
        Camera camera = controller.getBqcScanService().getCamera();
        shadowOf(camera).invokePreviewCallback(ScanControllerTest.frame(camera, ScanControllerTest.barcode(app, "880000000003")));
        for (int i = 0; i < 3000 && page.getFiredEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, page.getFiredEvents().size());
        WXSDKInstance.PageEvent event = page.getFiredEvents().get(0);
        assertEquals("s1:result", event.ref + ":" + event.type);
        assertEquals("880000000003", event.data.get("result"));

        // Paused, the page hears nothing more.
        page.onActivityPause();
        shadowOf(camera).invokePreviewCallback(ScanControllerTest.frame(camera, ScanControllerTest.barcode(app, "880000000004")));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.getFiredEvents().size());
        page.onActivityDestroy();
        assertTrue(page.isDestroy());
    }
}
