package com.milavan.sdk.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milavan.sdk.common.weex.model.CNWXResponse;
import com.milavan.stub.server.CourierServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A log file uploaded from the started app: STS credentials from the gateway stand-in over the app's request
 * queue, then the signed upload to the storage stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OSSHelperTest {

    @Before
    public void setUp() throws Exception {
        CourierServer.start(18080);
    }

    @After
    public void tearDown() {
        CourierServer.stop();
    }

    @Test
    public void logFileIsUploadedAndItsUrlAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File log = new File(app.getCacheDir(), "courier.log");
        byte[] bytes = "12:00 scan 880000000001\n".getBytes("UTF-8");
        Files.write(log.toPath(), bytes);
        AtomicReference<CNWXResponse> answer = new AtomicReference<>();
        new OSSHelper().uploadFile(app, log.getPath(), "log", "txt", "courier-log", answer::set);
        for (int i = 0; i < 1500 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(answer.get());
        assertTrue(answer.get().success);
        String url = (String) answer.get().data;
        assertTrue(url, url.matches("https://courier-log\\.oss-cn-hangzhou\\.aliyuncs\\.com/log_\\d{13}\\.txt"));
        String key = url.substring(url.lastIndexOf('/') + 1);
        try (InputStream in = new URL("http://127.0.0.1:18080/oss/courier-log/" + key).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
