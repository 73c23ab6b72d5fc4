/*
 * Turns push messages into in-app UI when they match config rules. It listens to three
 * observables. Config and push messages are kept in volatile fields, and each one queues a check
 * on a single background thread. Lifecycle messages are only stored for later use. check pairs the
 * latest push with every config entry, compares message types, logs a hit and dispatches by the
 * entry's interaction type.
 */
package com.milavan.octopussdk.logicevent.notification;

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
import com.milavan.octopussdk.event.push.PushAdapter;
import com.milavan.octopussdk.event.push.PushOrderMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.ui.UiModel;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.util.CheckUtils;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotificationAdapter extends AbsLogicAdapter<IMessage> {
    /**
     * The latest config list, replaced whole by each RichConfigMessage; volatile so the worker
     * thread reads the newest reference.
     */
    private volatile List<ConfigMessage> mConfigMessageList;
    /**
     * The most recent push. It is only ever overwritten, so a later config update checks the same
     * push again against the new rules.
     */
    private volatile PushOrderMessage mPushOrderMessage;
    /**
     * Stored from lifecycle events but never triggers a check; FloatBall gets whatever value is
     * present when check runs, possibly null.
     */
    private volatile LifeCycleMessage mLifeCycleMessage;
    /**
     * One worker thread, so checks run one at a time in submission order and never overlap.
     */
    private final ExecutorService fixedThreadPool = Executors.newSingleThreadExecutor();

    public NotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Registers with up to three sources; a missing observable is skipped, and that input then
        // stays unset.
        Observable observable = EventManager.getInstance()
                .getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
        observable = EventManager.getInstance()
                .getObservable(PushAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
        observable = EventManager.getInstance()
                .getObservable(AppLifeCycleAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage message) {
        // The branches have no early returns, so a message matching more than one instanceof test
        // is handled by each of them.
        if (message instanceof RichConfigMessage) {
            RichConfigMessage richConfigMessage = (RichConfigMessage) message;
            if (richConfigMessage != null) {
                // The field is set on the caller's thread before queuing, so the queued check may
                // read an even newer list if another config arrives first.
                mConfigMessageList = richConfigMessage.getConfigMessageList();
                fixedThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        check();
                    }
                });
            }
        }
        if (message instanceof PushOrderMessage) {
            mPushOrderMessage = (PushOrderMessage) message;
            fixedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }

        if (message instanceof LifeCycleMessage) {
            mLifeCycleMessage = (LifeCycleMessage) message;
        }
    }

    /**
     * Needs both a push and a non-empty config list, so whichever of the two arrives second
     * triggers the first real dispatch. Each matching entry dispatches on its own, so one push can
     * raise several UIs.
     */
    private void check() {
        // Read each shared field once so one check sees a consistent set of values.
        final List<ConfigMessage> configMessageList = mConfigMessageList;
        final PushOrderMessage pushOrderMessage = mPushOrderMessage;
        final LifeCycleMessage lifeCycleMessage = mLifeCycleMessage;
        if (pushOrderMessage == null) {
            return;
        }
        if (CollectionUtils.isEmpty(configMessageList)) {
            return;
        }

        for (ConfigMessage configMessage : configMessageList) {
            //校验content_id
            if (TextUtils.isEmpty(configMessage.content_id)) {
                continue;
            }

            //校验push的规则
            if (configMessage.rule == null
                    || configMessage.rule.push == null
                    || TextUtils.isEmpty(configMessage.rule.push.message_type)) {
                continue;
            }

            //校验交互类型
            if (configMessage.interact_ui == null
                    || TextUtils.isEmpty(configMessage.interact_ui.type)) {
                continue;
            }

            //判断是否命中了push消息，校验message_type
            String messageType = null;
            try {
                // A positive numeric messageType is used as text; for example 12 becomes "12".
                // Zero or a negative value leaves messageType null and falls back to
                // notifyDataModel.message_type.
                if (pushOrderMessage.messageType > 0) {
                    messageType = String.valueOf(pushOrderMessage.messageType);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(messageType)) {
                if(CheckUtils.isNull(pushOrderMessage.notifyDataModel)){
                    continue;
                }
                messageType = pushOrderMessage.notifyDataModel.message_type;
            }
            // An exact, case-sensitive string match against the rule's message_type; a null
            // fallback value simply fails to match.
            if (!configMessage.rule.push.message_type.equals(messageType)) {
                continue;
            }

            IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
            if (octopusLog != null) {
                // content_id was already required to be non-empty above, so this test always
                // passes here.
                if (!TextUtils.isEmpty(configMessage.content_id)) {
                    Map<String, String> args = new HashMap<>();
                    args.put("content_id", configMessage.content_id);
                    octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", args);
                }
            }

            //按交互类型分发：通知栏 NotificationBar、弹层 MaskLayer、悬浮球 FloatBall
            String type = configMessage.interact_ui.type;
            // interact_ui.type is known to be non-empty here. Types other than these three are
            // ignored without any UI.
            switch (type) {
                case "NotificationBar":
                    UiModel.doNotification(mContext, configMessage, pushOrderMessage);
                    break;
                case "MaskLayer":
                    UiModel.doMaskLayer(mContext, configMessage);
                    break;
                case "FloatBall":
                    // lifeCycleMessage may still be null here if no lifecycle message has arrived
                    // yet.
                    UiModel.doFloatBall(configMessage, lifeCycleMessage);
                    break;
            }
        }
    }
}
