package com.milavan.wireless.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alibaba.android.anyimageview.AnyImageView;
import com.alibaba.android.shareframework.plugin.SharePluginInfo;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.impl.img.ImageLoaderAdapter;
import com.milavan.wireless.adapter.impl.share.ShareAdapter;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.adapter.img.IImageRenderCallback;
import com.milavan.wireless.adapter.share.IShareCallback;
import com.milavan.wireless.adapter.share.ShareContent;
import com.milavan.wireless.adapter.share.ShareException;
import com.milavan.wireless.adapter.share.ShareItem;
import com.milavan.wireless.adapter.share.ShareType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The image adapter as the IM screens find it, and the share adapter's menu and direct share.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    @Test
    public void imageLoadsIntoTheViewAndAMissingOneFails() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().equals("/avatar.png");
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) {
                    png.writeTo(out);
                }
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            ImageLoaderAdapter loader = new ImageLoaderAdapter();
            loader.init(activity.getApplication(), new HashMap<>());
            AdapterManager.getInstance().registerAdapter(IImageAdapter.class, loader);
            IImageAdapter adapter = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AnyImageView view = new AnyImageView(activity);
            List<String> events = new ArrayList<>();
            Bitmap[] shown = new Bitmap[1];
            IImageRenderCallback callback = new IImageRenderCallback() {
                public void onStart(String url, View v) {
                    events.add("start");
                }

                public void onCompleted(String key, View target, Bitmap bitmap) {
                    events.add("done");
                    shown[0] = bitmap;
                }

                public void onFailed(String key, View target, Throwable errInfo) {
                    events.add("failed");
                }

                public void onCancelled(String key, View target) {
                    events.add("cancelled");
                }
            };
            adapter.loadImage(view, base + "/avatar.png", callback);
            adapter.loadImage(view, base + "/missing.png", callback);
            for (int i = 0; i < 3000 && events.size() < 4; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(events.toString(), events.contains("done") && events.contains("failed"));
            assertEquals(8, shown[0].getWidth());
            assertNotNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void shareMenuMarksInstalledTargetsAndSharesTheChosenOne() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Map<ShareType, ShareItem> items = new HashMap<>();
        items.put(ShareType.Share2Copy, new ShareItem(ShareType.Share2Copy, "复制", 11, 12));
        items.put(ShareType.Share2Weixin, new ShareItem(ShareType.Share2Weixin, "微信", 21, 22));
        HashMap<String, Object> params = new HashMap<>();
        params.put("appName", "courier");
        params.put("parameters", items);
        ShareAdapter adapter = new ShareAdapter();
        adapter.init(activity, params);
        List<Object> clicks = new ArrayList<>();
        adapter.registerShareResultListener((cancel, type) -> clicks.add(cancel ? "cancel" : type));

        ShareContent content = new ShareContent();
        content.title = "运单";
        content.content = "880000000001 已签收";
        Map<ShareType, ShareContent> contents = new HashMap<>();
        contents.put(ShareType.Share2Copy, content);
        adapter.showShareWindow(activity, contents, null, "分享");
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_menu_grid);
        assertEquals(2, grid.getAdapter().getCount());
        Map<String, Integer> icons = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            SharePluginInfo info = (SharePluginInfo) grid.getAdapter().getItem(i);
            icons.put(info.mPluginKey, info.mIconResource);
        }
        assertEquals(11, (int) icons.get("copy"));
        assertEquals(22, (int) icons.get("weixin"));
        int copy = ((SharePluginInfo) grid.getAdapter().getItem(0)).mPluginKey.equals("copy") ? 0 : 1;
        grid.performItemClick(null, copy, copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("运单 880000000001 已签收", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ShareType.Share2Copy, clicks.get(0));

        // Direct share to WeChat: fails while it is not installed, reaches it once it is.
        List<String> results = new ArrayList<>();
        IShareCallback callback = new IShareCallback() {
            public void onPrepare(ShareType shareType, ShareContent c) {
            }

            public void onSuccess(ShareType shareType, ShareContent c) {
                results.add("success");
            }

            public void onFailure(ShareType shareType, ShareContent c, ShareException e) {
                results.add("failure");
            }
        };
        adapter.share(activity, ShareType.Share2Weixin, content, callback);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName send = new android.content.ComponentName("com.tencent.mm", "com.tencent.mm.Send");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(send);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(send, filter);
        adapter.share(activity, ShareType.Share2Weixin, content, callback);
        assertEquals("[failure, success]", results.toString());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
    }
}
