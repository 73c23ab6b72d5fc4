package com.milavan.upgradesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milavan.cs.update.UpdateUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

/**
 * The upgrade prompt from UpdateUtil, the download through the system DownloadManager (Robolectric's, which this
 * test drives as the system would, fetching the file from a local HTTP server) and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private static final byte[] APK = "PK-not-really-an-apk".getBytes();

    @Test
    public void optionalUpgradeDownloadsShowsProgressAndOpensTheInstaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, APK.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
            Activity activity = Robolectric.setupActivity(Activity.class);
            UpdateUtil.useOld = false;
            assertTrue(UpdateUtil.showUpgrade(activity, false, "修复若干问题", url));
            DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.lly_force_upgrade).getVisibility());
            assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            TextView upgrade = dialog.findViewById(R.id.tv_upgrade);
            upgrade.performClick();

            Intent started = shadowOf(activity.getApplication()).getNextStartedService();
            assertEquals(url, started.getDataString());
            DownloadService service = Robolectric.buildIntentService(DownloadService.class, started).create().get();
            java.lang.reflect.Method handle = DownloadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            // The service's worker thread, which polls until the download ends.
            Thread worker = new Thread(() -> {
                try {
                    handle.invoke(service, started);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            worker.start();

            // The system's part: the request is enqueued, then runs, then completes.
            DownloadManager manager = (DownloadManager) activity.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            ShadowDownloadManager shadow = shadowOf(manager);
            for (int i = 0; i < 1500 && shadow.getRequestCount() == 0; i++) {
                Thread.sleep(20);
            }
            DownloadManager.Request enqueued = shadow.getRequest(0) != null ? shadow.getRequest(0) : shadow.getRequest(1);
            ShadowDownloadManager.ShadowRequest request = shadowOf(enqueued);
            assertEquals(url, request.getUri().toString());
            request.setTotalSize(0);
            request.setStatus(DownloadManager.STATUS_PENDING);
            Thread.sleep(300);
            request.setTotalSize(APK.length);
            request.setBytesSoFar(APK.length / 2);
            request.setStatus(DownloadManager.STATUS_RUNNING);
            for (int i = 0; i < 1500 && !upgrade.getText().toString().equals("升级中(50%)"); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("升级中(50%)", upgrade.getText().toString());
            assertFalse(upgrade.isEnabled());

            File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "my_app.apk");
            try (InputStream in = new URL(url).openStream()) {
                Files.write(target.toPath(), in.readAllBytes());
            }
            request.setBytesSoFar(APK.length);
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            worker.join(30000);
            assertFalse(worker.isAlive());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());

            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.milavan.upgradesdk.fileprovider", install.getData().getAuthority());
            assertEquals("/downloads/my_app.apk", install.getData().getPath());
            assertEquals(new String(APK), new String(Files.readAllBytes(target.toPath())));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void forcedPromptOffersOnlyTheUpgradeAndOldModeShowsNone() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateUtil.useOld = true;
        assertFalse(UpdateUtil.showUpgrade(activity, true, "必须升级", "http://127.0.0.1/app.apk"));
        UpdateUtil.useOld = false;
        assertTrue(UpdateUtil.showUpgrade(activity, true, "必须升级", "http://127.0.0.1/app.apk"));
        DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lly_force_upgrade).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.lly_upgrade).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
