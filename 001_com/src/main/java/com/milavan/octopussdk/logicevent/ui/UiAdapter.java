/*
 * Decides which in-app UI to show from config rules, user info and the app lifecycle. It listens
 * to config, lifecycle and user-info observables; each message updates a cached field and queues
 * check on a single worker thread. check needs all three inputs and passes every config entry
 * through RuleCheck filters. doCheck then logs a hit and dispatches by interaction type, with
 * Command entries sending a request through IMtop instead of showing UI.
 */
package com.milavan.octopussdk.logicevent.ui;

import android.content.Context;
import android.text.TextUtils;

import com.milavan.octopussdk.IMtop;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.config.RichConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UiAdapter extends AbsLogicAdapter<IMessage> {
    /**
     * Cached inputs. check returns early until the list is non-empty and both messages are
     * non-null.
     */
    private List<ConfigMessage> mConfigMessageList;
    private LifeCycleMessage mLifeCycleMessage;
    private UserInfoMessage mUserInfoMessage;
    /**
     * A single worker, so checks run one at a time in the order they were queued.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    public UiAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance()
                .getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }

        observable = EventManager.getInstance()
                .getObservable(AppLifeCycleAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }

        observable = EventManager.getInstance()
                .getObservable(UserInfoAdapter.class);
        if (observable!=null){
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(final IMessage message) {
        if(message==null){
            return;
        }
        if (message instanceof RichConfigMessage) {
            // The list is assigned inside the worker, so it is set in queue order with the checks.
            // check then reads mLifeCycleMessage when it runs, not when it was queued.
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    RichConfigMessage richConfigMessage = (RichConfigMessage) message;
                    if (richConfigMessage != null) {
                        mConfigMessageList = richConfigMessage.getConfigMessageList();
                        check(mLifeCycleMessage);
                    }
                }
            });
            return;
        }

        if (message instanceof LifeCycleMessage) {
            // Captured locally so the queued check evaluates this exact lifecycle event even if a
            // newer one arrives before it runs.
            final LifeCycleMessage localLifeCycleMessage = (LifeCycleMessage) message;
            mLifeCycleMessage = localLifeCycleMessage;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check(localLifeCycleMessage);
                }
            });
            return;
        }

        if (message instanceof UserInfoMessage){
            mUserInfoMessage = (UserInfoMessage) message;
            // A snapshot of the lifecycle at the moment user info arrives; if none has arrived
            // yet, the queued check returns without effect.
            final LifeCycleMessage localLifeCycleMessage = mLifeCycleMessage;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check(localLifeCycleMessage);
                }
            });
        }
    }

    /**
     * Does nothing until config, lifecycle and user info all exist, so whichever of the three
     * arrives last triggers the first evaluation. Each entry that passes every filter is
     * dispatched separately, so one event can show several UIs.
     */
    private void check(LifeCycleMessage localLifeCycleMessage) {
        if (CollectionUtils.isEmpty(mConfigMessageList)) {
            return;
        }

        if (localLifeCycleMessage == null) {
            return;
        }

        if (mUserInfoMessage ==null){
            return;
        }

        //逐条校验配置规则
        for (ConfigMessage configMessage : mConfigMessageList) {
            if (!RuleCheck.checkContentId(configMessage)) {
                continue;
            }

            if (configMessage.rule == null) {
                continue;
            }

            //有mtop字段的配置不在此处校验
            if (configMessage.rule.mtop != null) {
                continue;
            }

            if (!RuleCheck.checkCpCode(configMessage, mUserInfoMessage)) {
                continue;
            }

            if (!RuleCheck.checkCity(configMessage, mUserInfoMessage)) {
                continue;
            }

            boolean flag = RuleCheck.checkAppLifeCycle(configMessage, localLifeCycleMessage);
            if (!flag) {
                continue;
            }

            flag = RuleCheck.checkPage(configMessage, localLifeCycleMessage);
            if (!flag) {
                continue;
            }

            // Only entries that passed every earlier test reach the show-count check.
            if (!RuleCheck.checkShowTimes(mContext, configMessage)) {
                continue;
            }

            doCheck(configMessage, localLifeCycleMessage);
        }

    }

    /**
     * Requires interact_ui with a non-empty type and non-null content for every type, including
     * Banner and Command.
     */
    private void doCheck(ConfigMessage configMessage, LifeCycleMessage localLifeCycleMessage) {
        if (configMessage.interact_ui == null) {
            return;
        }

        String type = configMessage.interact_ui.type;
        if (TextUtils.isEmpty(type)) {
            return;
        }

        if (configMessage.interact_ui.content == null) {
            return;
        }

        // The hit is logged before dispatch, so Banner and unrecognised types are still logged
        // even though they show nothing.
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null) {
            if (!TextUtils.isEmpty(configMessage.content_id)) {
                Map<String, String> args = new HashMap<>();
                args.put("content_id", configMessage.content_id);
                octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", args);
            }
        }

        // Banner has no action and unknown types are ignored. Dialog is passed null as its third
        // argument.
        switch (type) {
            case "FloatBall":
                UiModel.doFloatBall(configMessage, localLifeCycleMessage);
                break;
            case "Dialog":
                UiModel.doDialog(configMessage, localLifeCycleMessage, null);
                break;
            case "MaskLayer":
                UiModel.doMaskLayer(mContext, configMessage);
                break;
            case "Banner":
                break;
            case "Command":
                requestCheck(configMessage);
                break;
            case "MobilityFloatBall":
                UiModel.doMobilityFloatBall(configMessage, localLifeCycleMessage);
                break;
        }

    }

    /**
     * Only Command entries whose content.action equals "requestAPI" exactly and that carry an api
     * block issue a request; otherwise nothing happens.
     */
    private void requestCheck(ConfigMessage configMessage) {
        if (configMessage.interact_ui.content == null) {
            return;
        }
        ConfigMessage.Content content = configMessage.interact_ui.content;
        if (TextUtils.isEmpty(content.action) || !content.action.equals("requestAPI")) {
            return;
        }

        //获取api参数，请求
        if (content.api == null) {
            return;
        }

        ConfigMessage.Api api = content.api;
        IMtop iMtop = Octopus.getInstance().getIMtop();
        if (iMtop != null) {
            // Only non-empty params are copied. For example, userId "u1" with an empty session
            // gives a map holding just userId. A null params block sends an empty map.
            Map<String, String> data = new HashMap<>();
            if (api.params != null) {
                if (!TextUtils.isEmpty(api.params.userId)) {
                    data.put("userId", api.params.userId);
                }
                if (!TextUtils.isEmpty(api.params.session)) {
                    data.put("session", api.params.session);
                }
                if (!TextUtils.isEmpty(api.params.lang)) {
                    data.put("lang", api.params.lang);
                }
                if (!TextUtils.isEmpty(api.params.sessionId)) {
                    data.put("sessionId", api.params.sessionId);
                }
            }

            // The request goes out only when Octopus has an IMtop set; its result is not read
            // here.
            iMtop.doRequest(api.api, api.apiv, data);
        }
    }
}
