package com.milavan.one.hybrid.common.module;

import static com.milavan.one.hybrid.HybridPage.idle;
import static com.milavan.one.hybrid.HybridPage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.service.H5Service;
import com.milavan.bgx.spm.ISpm;
import com.milavan.one.hybrid.HybridPage;
import com.milavan.one.hybrid.HybridPage.Calls;
import com.milavan.one.hybrid.WeexSDKManager;
import com.milavan.one.hybrid.common.base.BaseHybridModel;
import com.milavan.one.hybrid.common.base.HybridResponse;
import com.milavan.one.hybrid.common.base.IHybridCallback;
import com.milavan.one.hybrid.common.base.IUploadImageAdapter;
import com.milavan.one.hybrid.common.taskcenter.CNCTask;
import com.milavan.one.hybrid.common.taskcenter.CNCTaskCenter;
import com.milavan.one.hybrid.common.view.LoadingProgressDialog;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The hybrid modules as pages reach them after the Weex set-up: by module name and method through
 * the Weex host, and by "Module.action" through the H5 container.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridModulesTest {

    /** A page activity that carries an SPM tag. */
    public static class SpmActivity extends Activity implements ISpm {
        String spmc;

        @Override
        public void setSpmc(String spmc) {
            this.spmc = spmc;
        }
    }

    private Application app;
    private HybridPage page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WeexSDKManager.getInstance().initialize(app, false, false, "CourierSDK", "CNGroup", null, null, null);
        if (WeexSDKManager.getInstance().getDatabase() != null) {
            WeexSDKManager.getInstance().getDatabase().close();
            WeexSDKManager.getInstance().setDatabase(null);
        }
        WeexSDKManager.getInstance().setImageUploadAdapter(null);
        page = new HybridPage(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @Test
    public void modulesAreRegisteredByNameAndSharedH5ActionsReachTheirOwnModule() {
        assertSame(CNCToast.class, WXSDKEngine.getModuleClass("CNCToast"));
        assertSame(CNCKVStorage.class, WXSDKEngine.getModuleClass("CNCKVStorage"));
        assertTrue(H5Service.getInstance().getActions().containsAll(
                java.util.Arrays.asList("CNCToast.show", "CNCLoadingView.show", "CNCLogin.login", "CNCUtils.isInstallApp",
                        "CNCDownloadFile.download")));

        page.h5("CNCToast.show", "msg", "from h5");
        assertEquals("from h5", ShadowToast.getTextOfLatestToast());
        page.h5("CNCLoadingView.show");
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingProgressDialog);
    }

    private static JSONArray rows(JSONObject answer) {
        return JSONArray.parseArray(answer.getString("data"));
    }

    @Test
    public void databaseRunsSqlAndTransactionsRollBackOrCommit() {
        page.weex("CNCDatabase", "execSQL", "create table t (id integer, name text)");
        page.weex("CNCDatabase", "execMutiSQL", JSONArray.parseArray("[\"insert into t values (1, 'a')\", \"insert into t values (2, null)\"]"));
        JSONArray all = rows(page.weex("CNCDatabase", "query", "select * from t order by id").last());
        assertEquals(2, all.size());
        assertEquals("a", all.getJSONObject(0).get("name"));
        assertEquals("2", all.getJSONObject(1).get("id"));
        assertFalse(all.getJSONObject(1).containsKey("name"));

        page.weex("CNCDatabase", "beginTransaction");
        page.weex("CNCDatabase", "execSQL", "insert into t values (3, 'c')");
        page.weex("CNCDatabase", "rollback");
        assertEquals("2", rows(page.weex("CNCDatabase", "query", "select count(*) n from t").last()).getJSONObject(0).getString("n"));
        page.h5("CNCDatabase.beginTransaction");
        page.h5("CNCDatabase.execSQL", "sql", "insert into t values (4, 'd')");
        assertTrue(page.h5("CNCDatabase.commit").last().getBooleanValue("success"));
        assertEquals("d", rows(page.h5("CNCDatabase.query", "sql", "select name from t where id = 4").last()).getJSONObject(0).getString("name"));

        assertNull(page.weex("CNCDatabase", "query", "select * from t where id = 99").last().get("data"));
        assertEquals("1008", page.weex("CNCDatabase", "query", "select * from nowhere").last().getString("code"));
        assertEquals("1004", page.h5("CNCDatabase.query").last().getString("code"));
    }

    @Test
    public void databaseAnswersAFailingH5StatementWithAFailure() {
        assertEquals("1008", page.h5("CNCDatabase.query", "sql", "select * from nowhere").last().getString("code"));
    }

    @Test
    public void downloadFetchesListsAndRemovesFiles() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "waybill list".getBytes(StandardCharsets.UTF_8);
            boolean found = exchange.getRequestURI().getPath().equals("/list.csv");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            final Calls ok = page.weex("CNCDownloadFile", "download", URLEncoder.encode(
                    "{\"name\":\"list.csv\",\"downloadUrl\":\"" + base + "/list.csv\"}", "utf-8"));
            waitFor(() -> ok.last() != null);
            String path = ok.last().getJSONObject("data").getString("path");
            assertEquals("waybill list", new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            assertEquals(Collections.singletonList("list.csv"),
                    page.weex("CNCDownloadFile", "queryDownloadedFileList").last().getJSONObject("data").getJSONArray("list"));

            final Calls missing = page.weex("CNCDownloadFile", "download", URLEncoder.encode(
                    "{\"name\":\"gone.csv\",\"downloadUrl\":\"" + base + "/gone.csv\"}", "utf-8"));
            waitFor(() -> missing.last() != null);
            assertEquals("1006", missing.last().getString("code"));
            final HybridPage.Bridge h5 = page.h5("CNCDownloadFile.download", "name", "h5.csv", "downloadUrl", base + "/list.csv");
            waitFor(() -> h5.last() != null);
            assertTrue(h5.last().getBooleanValue("success"));

            assertTrue(page.weex("CNCDownloadFile", "removeDownloadedFile", "list.csv").last().getBooleanValue("success"));
            assertEquals("1006", page.weex("CNCDownloadFile", "removeDownloadedFile", "list.csv").last().getString("code"));
            assertEquals("1006", page.weex("CNCDownloadFile", "removeDownloadedFile", "../shared_prefs").last().getString("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void fileWritesReadsAndDeletesOnlyInsideTheSandbox() {
        assertTrue(page.weex("CNCFile", "writeFile", "notes/a.txt", "第一行").last().getBooleanValue("success"));
        assertEquals("第一行", page.weex("CNCFile", "readFile", "notes/a.txt").last().getString("data"));
        assertEquals("第一行", page.h5("CNCFile.readFile", "relativePath", "notes/a.txt").last().getString("data"));
        assertTrue(page.weex("CNCFile", "deleteFile", "notes/a.txt").last().getBooleanValue("success"));
        assertEquals("1006", page.weex("CNCFile", "readFile", "notes/a.txt").last().getString("code"));

        JSONObject escape = page.weex("CNCFile", "writeFile", "../../shared_prefs/x.xml", "bad").last();
        assertEquals("1006", escape.getString("code"));
        assertTrue(escape.getString("message").contains("invalid relativePath"));
        assertFalse(new File(app.getFilesDir().getParentFile(), "shared_prefs/x.xml").exists());
        assertEquals("1004", page.h5("CNCFile.writeFile", "content", "x").last().getString("code"));
    }

    @Test
    public void internationalizationAnswersBuildLocaleAndLanguage() {
        assertEquals("zh-CN", page.instance.callModuleMethod("CNCInternationalization", "getBuildLocale"));
        app.getSharedPreferences("app_config_common_liter", Context.MODE_PRIVATE).edit()
                .putString("app-locale-language", "en").putString("app-locale-country", "US").commit();
        assertEquals("en-US", page.instance.callModuleMethod("CNCInternationalization", "getBuildLocale"));
        java.util.Locale d = java.util.Locale.getDefault();
        assertEquals(d.getLanguage() + "-" + d.getCountry(), page.instance.callModuleMethod("CNCInternationalization", "getLanguage"));
    }

    @Test
    public void kvStorageKeepsEachValueTypeTheWayItWasSet() {
        page.weex("CNCKVStorage", "setItem", "count", 5);
        page.weex("CNCKVStorage", "setItem", "name", "张三");
        page.weex("CNCKVStorage", "setItem", "obj", JSONObject.parseObject("{\"a\":1}"));
        assertEquals(5, page.weex("CNCKVStorage", "getItem", "count", null).last().getJSONObject("data").get("value"));
        assertEquals("张三", page.weex("CNCKVStorage", "getItem", "name", null).last().getJSONObject("data").get("value"));
        assertEquals(1, page.weex("CNCKVStorage", "getItem", "obj", null).last().getJSONObject("data").getJSONObject("value").get("a"));

        JSONObject none = page.weex("CNCKVStorage", "getItem", "nothing", null).last();
        assertFalse(none.getBooleanValue("success"));
        assertEquals("读取失败", none.getString("message"));
        assertEquals("d", page.weex("CNCKVStorage", "getItem", "nothing", "d").last().getJSONObject("data").get("value"));
        page.weex("CNCKVStorage", "removeItem", "count");
        assertEquals(0, page.weex("CNCKVStorage", "getItem", "count", 0).last().getJSONObject("data").get("value"));

        page.h5("CNCKVStorage.setItem", "key", "h5", "value", "v");
        assertEquals("v", page.weex("CNCKVStorage", "getItem", "h5", null).last().getJSONObject("data").get("value"));
        assertEquals("1004", page.h5("CNCKVStorage.getItem").last().getString("code"));
    }

    @Test
    public void loadingViewShowsMessageAndDismisses() {
        page.weex("CNCLoadingView", "show", "加载中");
        LoadingProgressDialog dialog = (LoadingProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("加载中", ((TextView) dialog.findViewById(com.milavan.weex.sdk.R.id.message)).getText().toString());
        page.weex("CNCLoadingView", "dismiss");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingViewShownTwiceIsStillDismissed() {
        page.weex("CNCLoadingView", "show", "加载中");
        page.weex("CNCLoadingView", "show", "提交中");
        LoadingProgressDialog dialog = (LoadingProgressDialog) ShadowDialog.getLatestDialog();
        page.weex("CNCLoadingView", "dismiss");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logWritesTheFiveLevelsUnderTheWeexTag() {
        for (String level : new String[]{"verbose", "debug", "info", "warn", "error"}) {
            page.weex("CNCLog", level, level + " line");
        }
        page.h5("CNCLog.error", "message", "h5 line");
        // Weex pages reach the log module WeexManager registers last under "CNCLog"; H5 pages reach CNCLog.
        java.util.List<ShadowLog.LogItem> weex = ShadowLog.getLogsForTag("weexLog");
        assertEquals(5, weex.size());
        assertEquals(android.util.Log.VERBOSE, weex.get(0).type);
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("[Weex]");
        assertEquals(1, logs.size());
        assertEquals(android.util.Log.ERROR, logs.get(0).type);
        assertEquals("h5 line", logs.get(0).msg);
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() {
        ConnectivityManager cm = (ConnectivityManager) page.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", page.weex("CNCNetwork", "getNetworkType").last().getJSONObject("data").get("type"));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", page.h5("CNCNetwork.getNetworkType").last().getJSONObject("data").get("type"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", page.weex("CNCNetwork", "getNetworkType").last().getJSONObject("data").get("type"));
    }

    @Test
    public void payAndAuthAreRefusedByTheBillingStandIn() throws Exception {
        final Calls pay = page.weex("CNCPay", "doPay", "app_id=1&biz_content=x&sign=y");
        final Calls auth = page.weex("CNCPay", "getAuthCode", "apiname=com.alipay.account.auth");
        waitFor(() -> pay.last() != null && auth.last() != null);
        assertFalse(pay.last().getBooleanValue("success"));
        assertEquals("4000", pay.last().getString("code"));
        assertFalse(auth.last().getBooleanValue("success"));
        assertNull(auth.last().get("data"));
        assertEquals("1004", page.h5("CNCPay.doPay").last().getString("code"));
    }

    @Test
    public void phoneOpensTheDialerAndRefusesABlankNumber() {
        assertTrue(page.weex("CNCPhone", "call", "10086").last().getBooleanValue("success"));
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Uri.parse("tel:10086"), dial.getData());
        assertEquals("1004", page.weex("CNCPhone", "call", "   ").last().getString("code"));
        assertEquals("1004", page.h5("CNCPhone.call", "phoneNo", "").last().getString("code"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void spmTagIsSetOnTheHostActivity() {
        HybridPage spmPage = new HybridPage(Robolectric.buildActivity(SpmActivity.class).setup().get());
        spmPage.weex("CNCSpm", "setSpmC", "c.delivery");
        assertEquals("c.delivery", ((SpmActivity) spmPage.activity).spmc);
        spmPage.h5("CNCSpm.setSpmC", "spmc", "c.h5");
        assertEquals("c.h5", ((SpmActivity) spmPage.activity).spmc);
    }

    @Test
    public void taskCenterHandsOutConsumesAndAnnouncesTasks() {
        CNCTaskCenter.getInstance().addTask(new CNCTask("pickup", Collections.<String, Object>singletonMap("id", "7")));
        JSONObject task = page.weex("CNCTaskCenterModule", "getTaskWithParam", JSONObject.parseObject("{\"taskName\":\"pickup\"}")).last();
        assertEquals("7", task.getJSONObject("data").getJSONObject("params").get("id"));
        assertTrue(page.weex("CNCTaskCenterModule", "markTaskConsumeWithParam",
                JSONObject.parseObject("{\"taskName\":\"pickup\",\"consumeStatus\":true}")).last().getBooleanValue("success"));
        assertFalse(page.weex("CNCTaskCenterModule", "getTaskWithParam", JSONObject.parseObject("{\"taskName\":\"pickup\"}")).last().getBooleanValue("success"));

        Calls executor = page.weex("CNCTaskCenterModule", "registerExecutorWithParam", JSONObject.parseObject("{\"taskName\":\"refresh\"}"));
        CNCTaskCenter.getInstance().addTask(new CNCTask("refresh", null));
        CNCTaskCenter.getInstance().addTask(new CNCTask("refresh", null));
        assertEquals(2, executor.answers.size());
        assertTrue(executor.keptAlive && executor.last().getBooleanValue("success"));
    }

    @Test
    public void toastShowsTheMessage() {
        assertTrue(page.weex("CNCToast", "show", "已签收", 2000, 0).last().getBooleanValue("success"));
        assertEquals("已签收", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadGoesThroughTheAppsAdapter() {
        assertEquals("1005", page.weex("CNCUploadImage", "upload", JSONObject.parseObject("{\"path\":\"/p.jpg\"}")).last().getString("code"));
        WeexSDKManager.getInstance().setImageUploadAdapter(new IUploadImageAdapter() {
            @Override
            public void upload(BaseHybridModel model, IHybridCallback callback) {
                CNCUploadFile.UploadModel m = (CNCUploadFile.UploadModel) model;
                callback.onResult(HybridResponse.newSuccessResponseWithKV("url", "oss://" + m.bucketName + m.path));
            }
        });
        assertEquals("oss://sign/p.jpg", page.weex("CNCUploadImage", "upload",
                JSONObject.parseObject("{\"path\":\"/p.jpg\",\"bucketName\":\"sign\"}")).last().getJSONObject("data").get("url"));
        assertEquals("oss://doc/f.pdf", page.h5("CNCUploadFile.upload", "path", "/f.pdf", "bucketName", "doc")
                .last().getJSONObject("data").get("url"));
    }

    @Test
    public void voicePlaysPromptsAndSpeaks() throws Exception {
        page.weex("CNCVoice", "success");
        page.h5("CNCVoice.error");
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(ToneGenerator.TONE_CDMA_ABBR_ALERT, ShadowToneGenerator.getPlayedTones().get(1).type());

        page.instance.callModuleMethod("CNCVoice", "voicePlay", URLEncoder.encode("{\"text\":\"请签收\",\"rate\":0.5}", "utf-8"));
        final ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor(() -> "请签收".equals(tts.getLastSpokenText()));
    }

    @Test
    public void locationAnswersFixesPermissionAndMapApps() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        final Calls denied = page.weex("CNCLocation", "getLocationPermission");
        waitFor(() -> denied.last() != null);
        assertEquals(Boolean.FALSE, denied.last().getJSONObject("data").get("granted"));

        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location gps = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        gps.setLatitude(30.28);
        gps.setLongitude(120.15);
        gps.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, gps);
        final HybridPage.Bridge h5 = page.h5("CNCLocation.getLocation");
        waitFor(() -> h5.last() != null);
        assertEquals(30.28, h5.last().getJSONObject("data").getDoubleValue("latitude"), 1e-6);
        final Calls granted = page.weex("CNCLocation", "getLocationPermission");
        shadowOf(lm).simulateLocation(gps);
        waitFor(() -> granted.last() != null);
        assertEquals(Boolean.TRUE, granted.last().getJSONObject("data").get("granted"));

        // the last fix the locus store holds, if any (the store is the app's own, shared with the tracking)
        com.milavan.wireless.locus.SimpleLocation last = com.milavan.wireless.locus.Locus.getLastLocation(app);
        JSONObject coordinate = page.weex("CNCLocation", "getCoordinate").last();
        assertEquals(last != null, coordinate.getBooleanValue("success"));
        if (last != null) {
            assertEquals(last.getLongitude(), coordinate.getJSONObject("data").getDoubleValue("lon"), 1e-6);
        }

        assertEquals(Boolean.FALSE, page.weex("CNCLocation", "isInstallGaodeMap").last().get("success"));
        android.content.pm.PackageInfo amap = new android.content.pm.PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        assertEquals(Boolean.TRUE, page.weex("CNCLocation", "isInstallGaodeMap").last().get("success"));
        page.weex("CNCLocation", "jumpToGaodeMap", "网点", "30.1", "120.2");
        Intent nav = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertTrue(nav.getDataString().contains("dlat=30.1&dlon=120.2"));
    }
}
