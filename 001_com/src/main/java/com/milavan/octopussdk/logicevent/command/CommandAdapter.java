/*
 * Turns network (mtop) responses into on-screen prompts. It caches the latest config list, mtop
 * message and lifecycle message delivered through update(). A new config list or a new mtop
 * message queues a check on one background thread. For each config with an mtop rule, mtopCheck
 * matches the API name and reads a dotted path in the response JSON. It compares that value to
 * is_equals, and on a match doCheck applies the show-count, page and lifecycle rules, logs a hit
 * and hands off to UiModel by UI type. The fields are written on the thread that calls update()
 * and read on the executor thread.
 */
package com.milavan.octopussdk.logicevent.command;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.mtop.MtopAdapter;
import com.milavan.octopussdk.event.mtop.MtopMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.logicevent.ui.UiModel;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CommandAdapter extends AbsLogicAdapter<IMessage> {
    private static final String COMMAND = "Command";
    //TODO 是否可以采用分事件类型拆分多个线程池的方式
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor(); //避免多事件并发场景
    private MtopMessage mMtopMessage;
    private List<ConfigMessage> mConfigMessageList;
    private LifeCycleMessage mLifeCycleMessage;

    public CommandAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }

        observable = EventManager.getInstance().getObservable(MtopAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }

        observable = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage message) {
        if (message instanceof RichConfigMessage) {
            RichConfigMessage richConfigMessage = (RichConfigMessage) message;
            if (richConfigMessage != null) {
                // The list is replaced whole, and a check already queued reads whichever list is
                // current when it runs.
                mConfigMessageList = richConfigMessage.getConfigMessageList();
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // This reads the field when the task runs, not when it is queued, so it
                        // uses the newest mtop message at that moment. If none has arrived yet,
                        // check returns at once.
                        check(mMtopMessage);//配置也要重新检查
                        //检查是否需要触发动画
                    }
                });
            }
        } else if (message instanceof MtopMessage) {
            final MtopMessage mtopMessage = (MtopMessage) message;

            // The message is kept so a later config update can re-run the rules against it.
            mMtopMessage = mtopMessage;

            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // This uses the captured local, so the task checks exactly the message that
                    // queued it, even if the field has moved on.
                    check(mtopMessage);
                    //检查是否需要触发动画
                }
            });
        } else if (message instanceof LifeCycleMessage) {
            LifeCycleMessage lifeCycleMessage = (LifeCycleMessage) message;
            // A lifecycle message only updates the cache and triggers no check. doCheck reads it
            // later for the page and lifecycle rules.
            mLifeCycleMessage = lifeCycleMessage;
        }
    }

    //mtop检查
    private void check(MtopMessage mtopMessage) {
        if (CollectionUtils.isEmpty(mConfigMessageList)) {
            return;
        }

        if (mtopMessage == null) {
            return;
        }

        //检查是否命中mtop规则
        for (ConfigMessage configMessage : mConfigMessageList) {
            // Configs that fail the content-id check, or that have no mtop rule, are skipped. A
            // list can fire several configs for one response.
            if (!RuleCheck.checkContentId(configMessage)) continue;

            if (configMessage.rule == null || configMessage.rule.mtop == null) {
                continue;
            }

            mtopCheck(configMessage, mtopMessage);
        }
    }

    //触发执行
    private void doCheck(ConfigMessage configMessage) {
        if (configMessage.interact_ui == null) {
            return;
        }

        String ui_type = configMessage.interact_ui.type;
        if (TextUtils.isEmpty(ui_type)) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        if (!RuleCheck.checkShowTimes(mContext, configMessage)) {
            return;
        }

        // The field is copied once, so the page rule, the lifecycle rule and the UI call all see
        // the same message even if update() replaces it meanwhile.
        final LifeCycleMessage lifeCycleMessage = mLifeCycleMessage;
        if (!RuleCheck.checkPage(configMessage, lifeCycleMessage)) {
            return;
        }

        if (!RuleCheck.checkAppLifeCycle(configMessage, lifeCycleMessage)) {
            return;
        }

        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        // The hit is logged only when a logger exists and the config has a content_id. It is
        // logged before dispatch, so "Banner" and unknown types are logged but draw nothing here.
        if (octopusLog != null && !TextUtils.isEmpty(configMessage.content_id)) {
            Map<String, String> pms = new HashMap<>();
            pms.put("content_id", configMessage.content_id);
            octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", pms);
        }

        //TODO 可以注册UI的实现，外部实现的UI

        switch (ui_type) {
            case "MaskLayer":
                UiModel.doMaskLayer(mContext, configMessage);
                break;
            case "Banner":
                break;
            case "Dialog":
                UiModel.doDialog(configMessage, lifeCycleMessage, mMtopMessage);
                break;
            case "FloatBall":
                UiModel.doFloatBall(configMessage, lifeCycleMessage);
                break;
        }
    }

    //mtop检查
    private void mtopCheck(ConfigMessage configMessage, MtopMessage mtopMessage) {
        if (TextUtils.isEmpty(configMessage.rule.mtop.api_name)) {
            return;
        }

        if (TextUtils.isEmpty(mtopMessage.method)) {
            return;
        }

        if (!mtopMessage.method.equals(configMessage.rule.mtop.api_name)) {
            return;
        }

        String res = configMessage.rule.mtop.res;

        if (TextUtils.isEmpty(res)) {
            return;
        }

        // The regex escapes the dot, so the path is split on literal dots.
        String[] split = res.split("\\.");
        if (CollectionUtils.isEmpty(split)) {
            return;
        }

        // The path needs at least three parts starting with "res". For example, "res.flag" has two
        // parts and is rejected, so a key directly under the root can't be matched.
        // "res.data.flag" passes.
        if (split.length <= 2 || !split[0].equals("res")) {
            return;
        }

        // If the response is null, the has() call below throws NullPointerException, which the
        // catch turns into no match.
        JSONObject jsonObject = mtopMessage.res;
        String lastRealKeyValue = null;
        try {
            // It walks the path below the response root. For "res.data.flag", index 1 descends
            // into "data" and index 2 reads "flag" as a string. A missing key stops the check
            // with no match.
            for (int i = 1; i < split.length; i++) {
                //TODO 保存支持完全N层遍历//递归
                String key = split[i];
                if (jsonObject.has(key)) {
                    if (i < split.length - 1) {
                        // getJSONObject throws when an inner value isn't an object, for example
                        // "data" holding a string. That also ends in the catch with no match.
                        jsonObject = jsonObject.getJSONObject(key);
                    } else {
                        // String.valueOf makes non-string leaves comparable as text. For example,
                        // boolean true becomes "true" and the number 1 becomes "1".
                        lastRealKeyValue = String.valueOf(jsonObject.get(key));
                    }
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(lastRealKeyValue)) {
            return;
        }

        // The match is exact and case-sensitive, and a null is_equals never matches.
        if (lastRealKeyValue.equals(configMessage.rule.mtop.is_equals)) {
            //目标命中事件上报

            doCheck(configMessage);
        }
    }
}
