/*
 * Turns a ConfigMessage's interact_ui content into one of several on-screen presentations: a
 * two-button dialog, a single-notice ball, a list of banners, a carousel activity or a
 * notification view. Each static entry point checks the message chain for nulls and builds uikit
 * models from the content fields or the fastjson items list. When a log and a content_id are
 * present, it records a "UIShowed" hit through the Octopus singleton, then shows the UI. The
 * activity-based paths read the activity from the lifecycle message's weak reference and post the
 * display to its UI thread. The dialog, ball and carousel paths then increment the SPTool counter
 * for content_id, and the notification path does not.
 */
package com.milavan.octopussdk.logicevent.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.data.SPTool;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.mtop.MtopMessage;
import com.milavan.octopussdk.event.push.PushOrderMessage;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;
import com.milavan.octopussdk.uikit.carousel.CarouselModel;
import com.milavan.octopussdk.uikit.floatball.FloatBallManager;
import com.milavan.octopussdk.uikit.floatlayer.DialogModel;
import com.milavan.octopussdk.uikit.floatlayer.FloatDialog;
import com.milavan.octopussdk.uikit.floatlayer.OnDialogClickListener;
import com.milavan.octopussdk.uikit.mobilityfloatball.MobilityFloatBallManager;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notification.NotificationModel;
import com.milavan.octopussdk.uikit.notification.NotificationView;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no fields; the entry points share nothing but the Octopus, SPTool and manager singletons,
 * and none calls another.
 */
public class UiModel {

    /**
     * Shows a two-button dialog on the current activity, on its UI thread. It needs a live
     * AppCompatActivity, and the show hit is logged before the dialog is requested; the SPTool
     * counter goes up once it is shown.
     */
    public static void doDialog(final ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage, MtopMessage mtopMessage) {
        if (lifeCycleMessage == null || lifeCycleMessage.getActivityWeakReference() == null) {
            return;
        }

        if (configMessage == null || configMessage.interact_ui == null) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        ConfigMessage.Content content = configMessage.interact_ui.content;

        // The referent may already be cleared; a null activity ends the call silently, before
        // anything is logged or counted.
        final Activity activity = lifeCycleMessage.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }

        // FloatDialog.showDialog needs an AppCompatActivity, so a plain Activity ends the call
        // here with no hit logged.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }

        // The constructor takes four values, so the forward URL is set separately; the mtop lookup
        // below may replace it.
        final DialogModel dialogModel = new DialogModel(content.title, content.content, content.left_icon_name, content.right_icon_name);
        dialogModel.right_forward_url = content.right_forward_url;

        // "mtop.response.a.b" resolves the path a.b inside the mtop response
        if (!TextUtils.isEmpty(content.right_forward_url) && content.right_forward_url.startsWith("mtop.response")) {
            // Without an mtop message the "mtop.response…" text itself stays as the forward URL.
            if (mtopMessage != null) {

                try {
                    JSONObject jsonObject = mtopMessage.res;

                    // Worked example: "mtop.response.data.url" splits on literal dots into [mtop,
                    // response, data, url]. The loop starts at index 2 to skip the prefix,
                    // descends into "data" and reads "url". String.valueOf turns a non-string
                    // value such as 42 into "42". The bare "mtop.response" gives two keys, so the
                    // loop never runs.
                    String[] keys = content.right_forward_url.split("\\.");
                    String finalString = null;
                    for(int i = 2; i < keys.length; i++) {
                        // A segment missing at any depth ends the walk with nothing read, so the
                        // URL from the config stays. Only a present final segment sets finalString.
                        if(jsonObject.has(keys[i])) {
                             if (i < keys.length -1) {
                                 jsonObject = jsonObject.getJSONObject(keys[i]);
                             }
                             else {
                                 finalString = String.valueOf(jsonObject.get(keys[i]));
                             }
                        } else {
                            break;
                        }
                    }

                    // An empty or absent result keeps the configured URL rather than blanking it.
                    if (!TextUtils.isEmpty(finalString)) {
                        dialogModel.right_forward_url = finalString;
                    }
                } catch (Exception e) {
                    // Any exception in the walk, such as getJSONObject on a value that is not an
                    // object, returns before the hit and the dialog, not just before the URL swap.
                    e.printStackTrace();
                    return;
                }
            }
        }

        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        // A null or empty content_id skips the hit; every entry point repeats this check.
        if (octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
            Map<String, String> map = new HashMap<>();
            map.put("content_id", configMessage.content_id);
            octopusLog.hit("CNOctopus" , "Octous-Content-UIShowed", map);
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener's handlers are empty, so this class reacts to neither button.
                FloatDialog.showDialog((AppCompatActivity) activity, dialogModel, new OnDialogClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }
                });
                SPTool.increment(activity, configMessage.content_id);
            }
        });
    }

    /**
     * Shows one notice built from the first entry of content.items through
     * MobilityFloatBallManager; later entries are ignored. Unlike doDialog it accepts any
     * Activity, and it logs the hit inside the UI-thread runnable rather than before posting it.
     */
    public static void doMobilityFloatBall(final ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        if (lifeCycleMessage == null || lifeCycleMessage.getActivityWeakReference() == null) {
            return;
        }

        if (configMessage == null || configMessage.interact_ui == null) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        ConfigMessage.Content content = configMessage.interact_ui.content;

        final Activity activity = lifeCycleMessage.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }

        ArrayList<com.alibaba.fastjson.JSONObject> list = content.items;

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        NoticeModel noticeModel = null;
        // A null first entry leaves noticeModel null, so the call returns at the next check.
        com.alibaba.fastjson.JSONObject jsonObject = list.get(0);
        if (jsonObject != null) {
            String subId = null;
            if (jsonObject.containsKey("sub_id")) {
                subId = jsonObject.getString("sub_id");
            }

            String noticeIcon = null;
            if (jsonObject.containsKey("icon")) {
                noticeIcon = jsonObject.getString("icon");
            }

            String jumpUrl = null;
            if (jsonObject.containsKey("forward_url")) {
                jumpUrl = jsonObject.getString("forward_url");
            }

            // Any key absent from the entry is passed as null; the four-argument NoticeModel
            // constructor is used here.
            noticeModel = new NoticeModel(configMessage.content_id , subId, noticeIcon, jumpUrl);
        }

        if (noticeModel == null) {
            return;
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final NoticeModel finalNoticeModel = noticeModel;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                if (octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("content_id", configMessage.content_id);
                    octopusLog.hit("CNOctopus" , "Octous-Content-UIShowed", map);
                }

                MobilityFloatBallManager.getInstance().show(activity, finalNoticeModel);

                SPTool.increment(activity , configMessage.content_id);
            }
        });
    }

    /**
     * Builds one NoticeModel per titled entry of content.items and hands the whole list to
     * FloatBallManager on the UI thread.
     */
    public static void doFloatBall(final ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        if (lifeCycleMessage == null || lifeCycleMessage.getActivityWeakReference() == null) {
            return;
        }

        if (configMessage == null || configMessage.interact_ui == null) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        ConfigMessage.Content content = configMessage.interact_ui.content;

        final Activity activity = lifeCycleMessage.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }

        ArrayList<com.alibaba.fastjson.JSONObject> list = content.items;

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Final so the Runnable below can capture it; it is filled before the post and not changed
        // afterward.
        final ArrayList<NoticeModel> bannerModelArrayList = new ArrayList<>();
        for (com.alibaba.fastjson.JSONObject jsonObject : list) {
            String subId = null;
            if (jsonObject.containsKey("sub_id")) {
                subId = jsonObject.getString("sub_id");
            }

            String leftIcon = null;
            if (jsonObject.containsKey("left_icon")) {
                leftIcon = jsonObject.getString("left_icon");
            }

            String title = null;
            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }

            String forwardUrl = null;
            if (jsonObject.containsKey("forward_url")) {
                forwardUrl = jsonObject.getString("forward_url");
            }

            String rightIcon = null;
            if (jsonObject.containsKey("right_icon")) {
                rightIcon = jsonObject.getString("right_icon");
            }

            // can_close is passed on as the raw string; nothing here parses it.
            String canClose = null;
            if (jsonObject.containsKey("can_close")) {
                canClose = jsonObject.getString("can_close");
            }

            // An entry without a title is dropped; for example three entries with one missing its
            // title give two models.
            if (TextUtils.isEmpty(title)) {
                continue;
            }

            NoticeModel bannerModel = new NoticeModel(configMessage.content_id , subId, leftIcon, title, forwardUrl, rightIcon, canClose);
            bannerModelArrayList.add(bannerModel);
        }

        // The show hit is logged once per display when at least one titled item is kept.
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (!bannerModelArrayList.isEmpty() && octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
            Map<String, String> map = new HashMap<>();
            map.put("content_id", configMessage.content_id);
            octopusLog.hit("CNOctopus" , "Octous-Content-UIShowed", map);
        }

        // The post happens even when every entry was dropped, so the manager then receives an
        // empty list and the counter still increments.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBallManager.getInstance().show(activity, bannerModelArrayList);

                SPTool.increment(activity, configMessage.content_id);
            }
        });
    }

    /**
     * Takes a plain Context and launches the carousel directly, with no weak reference and no
     * UI-thread post.
     */
    public static void doMaskLayer(Context context, ConfigMessage configMessage) {
        if (context == null) {
            return;
        }

        if (configMessage == null || configMessage.interact_ui == null) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        ConfigMessage.Content content = configMessage.interact_ui.content;
        // Defaults to 0. For example "15" gives 15, while "abc" throws NumberFormatException,
        // which is caught, and 0 stays. The value goes to the launch as its duration argument.
        int length = 0;
        if (!TextUtils.isEmpty(content.appear_duration)) {
            try {
                length = Integer.parseInt(content.appear_duration);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<com.alibaba.fastjson.JSONObject> list = content.items;

        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        ArrayList<CarouselModel> urlList = new ArrayList<>();

        for(com.alibaba.fastjson.JSONObject jsonObject : list) {
            String subId = null;
            if (jsonObject.containsKey("sub_id")) {
                subId = jsonObject.getString("sub_id");
            }

            String imgUrl = null;
            if (jsonObject.containsKey("img_url")) {
                imgUrl = jsonObject.getString("img_url");
            }

            String forwardUrl = null;
            if (jsonObject.containsKey("forward_url")) {
                forwardUrl = jsonObject.getString("forward_url");
            }

            // Entries without img_url are skipped; if none remain, the check below returns with
            // nothing logged, launched or counted.
            if (TextUtils.isEmpty(imgUrl)) {
                continue;
            }

            CarouselModel carouselModel = new CarouselModel(configMessage.content_id , subId, imgUrl, forwardUrl);
            urlList.add(carouselModel);
        }

        if (CollectionUtils.isEmpty(urlList)) {
            return;
        }

        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
            Map<String, String> map = new HashMap<>();
            map.put("content_id", configMessage.content_id);
            octopusLog.hit("CNOctopus" , "Octous-Content-UIShowed", map);
        }

        // fill_mode and switch_mode are passed through as given, with no validation here.
        CarouselActivity.launch(context, urlList, length, content.fill_mode, content.switch_mode);

        SPTool.increment(context , configMessage.content_id);
    }

    /**
     * Resolves title, description and forward URL from the config, fills placeholders from the
     * push order's notify data, and shows a NotificationView. No weak reference or activity is
     * used, and nothing is posted to a UI thread here.
     */
    public static void doNotification(Context context, ConfigMessage configMessage, PushOrderMessage pushOrderMessage) {
        if (configMessage == null || configMessage.interact_ui == null) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        if (pushOrderMessage == null) {
            return;
        }

        ConfigMessage.Content message = configMessage.interact_ui.content;

        if (message != null) {
            String title = message.title;
            String desc = message.desc;
            String forwordUrl = message.forward_url;

            // An empty title falls back to a fixed default string, which also keeps the equals
            // call below from seeing null.
            if (TextUtils.isEmpty(title)) {
                title = "通知";
            }

            PushOrderMessage.NotifyDataModel notifyDataModel = pushOrderMessage.notifyDataModel;

            // The "$alertTitle" placeholder becomes alert_title when that is non-empty. For
            // example alert_title "Order shipped" yields that title, while an empty alert_title
            // leaves the literal "$alertTitle" shown.
            if (title.equals("$alertTitle")) {
                if (notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.alert_title)) {
                    title = notifyDataModel.alert_title;
                }
            }

            // The isEmpty guard is needed because desc, unlike title, has no default and may be
            // null; "$alertContent" is swapped the same way.
            if (!TextUtils.isEmpty(desc) && desc.equals("$alertContent")) {
                if (notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.alert_content)) {
                    desc = notifyDataModel.alert_content;
                }
            }

            // A non-empty push forward_url overrides the config URL unconditionally; no
            // placeholder is needed for this one.
            if (notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.forward_url)) {
                forwordUrl = notifyDataModel.forward_url;
            }

            IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
            if (octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
                Map<String, String> map = new HashMap<>();
                map.put("content_id", configMessage.content_id);
                octopusLog.hit("CNOctopus" , "Octous-Content-UIShowed", map);
            }

            // Unlike the other display paths, this one does not increment the SPTool counter after
            // showing.
            NotificationModel notificationModel = new NotificationModel(title, desc, forwordUrl);
            NotificationView.showView(context, notificationModel);
        }
    }
}
