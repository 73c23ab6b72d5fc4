/*
 * Raises screen brightness on an Activity when a Command config with action screenHighLight names
 * the page that was just entered. update stores the latest config list from RichConfigMessage and
 * the latest lifecycle message, then queues check on a single-thread executor. Checks therefore
 * run off the caller's thread, one at a time, in arrival order. check needs both pieces of state.
 * It skips incomplete configs and those whose stored count has reached show_times, and for a match
 * it sets the brightness and calls SPTool.increment with content_id.
 */
package com.milavan.octopussdk.logicevent.highlight;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.data.SPTool;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.octopussdk.util.DisplayUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 升高亮度
 */
public class HighLightAdapter extends AbsLogicAdapter<IMessage> {

    private LifeCycleMessage mLifeCycleMessage;

    private List<ConfigMessage> mConfigMessageList;

    /**
     * There is one worker thread, so check runs never overlap and follow the order in which
     * messages arrived.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    private static final String COMMAND = "Command";//事件

    private static final String ACTION = "screenHighLight";

    public HighLightAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
        Observable observable1 = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (observable1 != null) {
            observable1.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage message) {

        // Whichever of the config list or the lifecycle message arrives second triggers the first
        // check that can act. Every later message of either kind re-runs check against the latest
        // state.
        if (message instanceof RichConfigMessage) {
            RichConfigMessage richConfigMessage = (RichConfigMessage) message;
            if (richConfigMessage != null) {
                mConfigMessageList = richConfigMessage.getConfigMessageList();
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        check();
                    }
                });
            }
        } else if (message instanceof LifeCycleMessage) {
            mLifeCycleMessage = (LifeCycleMessage) message;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
    }

    private void check() {
        if (CollectionUtils.isEmpty(mConfigMessageList)) {
            return;
        }
        // Taken into a local so that one check run matches every config against the same lifecycle
        // snapshot.
        final LifeCycleMessage lifeCycleMessage = mLifeCycleMessage;
        if (lifeCycleMessage == null) {
            return;
        }
        for (ConfigMessage configMessage : mConfigMessageList) {
            // Any config missing a field used below is skipped, so the later equals calls and
            // parses never see null or blank input.
            if (TextUtils.isEmpty(configMessage.content_id)
                    || configMessage.rule == null
                    || TextUtils.isEmpty(configMessage.rule.enter_page)
                    || configMessage.interact_ui == null
                    || TextUtils.isEmpty(configMessage.interact_ui.type)
                    || configMessage.interact_ui.content == null
                    || TextUtils.isEmpty(configMessage.interact_ui.content.action)
                    || TextUtils.isEmpty(configMessage.interact_ui.content.brightnessValue)) {
                continue;
            }
            //生命周期控制相关
            try {
                //若是已经展示过了需返回
                //最大展示次数
                if (configMessage.lifecycle != null && !TextUtils.isEmpty(configMessage.lifecycle.show_times)) {
                    int showTimes = 0;
                    // A non-numeric show_times throws here. The outer catch swallows it, and the
                    // config is then applied with no cap.
                    int maxShowTimes = Integer.parseInt(configMessage.lifecycle.show_times);
                    //若到达上限，或者总展示次数为0不展示；负数表示不限次数
                    if (maxShowTimes >= 0) {
                        SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
                        // This reads the count under the same content_id key that SPTool.increment
                        // receives after a brightness change.
                        SpModel spModel = sharedPreferencesHelper.get(configMessage.content_id);
                        if (spModel != null) {
                            try {
                                showTimes = Integer.parseInt(spModel.value);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showTimes = 0;
                            }
                        }
                        if (maxShowTimes <= showTimes) {
                            continue;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // All three must match for the action to fire. Example: type "Command", action
            // "screenHighLight", and enter_page equal to the lifecycle key.
            if (configMessage.interact_ui.type.equals(COMMAND)
                    && configMessage.interact_ui.content.action.equals(ACTION)
                    && configMessage.rule.enter_page.equals(lifeCycleMessage.getKey())) {
                if (lifeCycleMessage.getActivityWeakReference() == null) {
                    return;
                }
                Activity activity = lifeCycleMessage.getActivityWeakReference().get();
                if (activity != null) {
                    try {
                        // Example: brightnessValue "200" sets brightness 200 on the activity. If
                        // parsing or setLight throws, the catch is reached before increment, so
                        // the show count is not raised.
                        int brightnessValue = Integer.parseInt(configMessage.interact_ui.content.brightnessValue);
                        DisplayUtils.setLight(activity, brightnessValue);
                        SPTool.increment(mContext, configMessage.content_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
