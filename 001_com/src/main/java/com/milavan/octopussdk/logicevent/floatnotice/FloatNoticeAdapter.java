/*
 * Keeps the latest FloatBall config and the latest user info, both received by observing the
 * config and user-info observables hooked up in init. Each accepted message re-runs
 * updateFloatNotice to rebuild what the current NoticeView shows. That method passes through gates
 * in order: the view must still be alive, the config must carry items, the show count stored under
 * content_id must be below show_times, and the rule must allow the user's cp code and city. Items
 * with a title become NoticeModel entries, each logged as a hit, and the whole list goes to
 * refreshData.
 */
package com.milavan.octopussdk.logicevent.floatnotice;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notice.NoticeView;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 角标事件处理器
 */
public class FloatNoticeAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * 当前角标配置信息.
     */
    private ConfigMessage mConfigMessage;

    /**
     * 当前登录用户信息
     */
    private UserInfoMessage mUserInfoMessage;

    public FloatNoticeAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the last accepted FloatBall config, or null until one has arrived.
     */
    public ConfigMessage getConfigMessage() {
        return mConfigMessage;
    }

    @Override
    public void init() {
        // init must run before any message can arrive. If EventManager has no observable for a
        // source, that source is skipped silently and this adapter never hears from it.
        Observable observable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
        Observable userInfoObservable = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (userInfoObservable != null) {
            userInfoObservable.registerObserver(this);
        }
    }

    /**
     * Each message replaces one piece of stored state and re-renders. User info that arrives
     * before any config is kept, and the render returns early until the config is present.
     */
    @Override
    public void update(IMessage message) {
        if (message instanceof ConfigMessage) {
            ConfigMessage newCfg = (ConfigMessage) message;
            if (newCfg == null || newCfg.interact_ui == null) {
                return;
            }
            if (TextUtils.isEmpty(newCfg.interact_ui.type)) {
                return;
            }
            // Only FloatBall configs replace the stored one. A config of any other type is
            // ignored, so it does not clear an earlier float notice.
            if (newCfg.interact_ui.type.equals("FloatBall")) {
                // 处理配置信息
                this.mConfigMessage = newCfg;
                updateFloatNotice();
            }
        } else if (message instanceof UserInfoMessage) {
            // Stored as-is, even when cpCode or cityCode is blank. The rule checks below treat
            // blank fields as a pass.
            this.mUserInfoMessage = (UserInfoMessage) message;
            updateFloatNotice();
        }
    }

    /**
     * 更新角标.
     */
    public void updateFloatNotice() {
        // The view is reached through a static weak reference. If no view exists or it has been
        // collected, nothing is rendered until a later message arrives.
        if (NoticeView.mNoticeViewWeakReference == null) {
            return;
        }
        NoticeView noticeView = NoticeView.mNoticeViewWeakReference.get();
        if (noticeView == null) {
            return;
        }
        if (mConfigMessage == null) {
            return;
        }
        if (mConfigMessage.interact_ui == null) {
            return;
        }
        if (mConfigMessage.interact_ui.content == null) {
            return;
        }
        // Without items there is nothing to show, and the view keeps whatever it displayed before.
        if (CollectionUtils.isEmpty(mConfigMessage.interact_ui.content.items)) {
            return;
        }


        try {
            //生命周期控制相关.若是已经展示过了需返回
            //最大展示次数
            if (mConfigMessage.lifecycle != null
                    && !TextUtils.isEmpty(mConfigMessage.lifecycle.show_times)
                    && !TextUtils.isEmpty(mConfigMessage.content_id)) {
                int showTimes = 0;
                // The show count is stored as a string keyed by content_id. This method only reads
                // the count and does not increment it.
                SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
                SpModel spModel = sharedPreferencesHelper.get(mConfigMessage.content_id);
                if (spModel != null) {
                    try {
                        // An unparsable stored value counts as zero shows.
                        showTimes = Integer.parseInt(spModel.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showTimes = 0;
                    }
                }
                // A non-numeric show_times throws here. The outer catch swallows it, so the notice
                // is still shown without any cap. A negative value also never caps. Example:
                // show_times "3" with a stored count of 3 clears the view, while "0" always clears
                // it.
                int maxShowTimes = Integer.parseInt(mConfigMessage.lifecycle.show_times);
                //若到达上限，或者总展示次数为0不展示
                if (maxShowTimes >= 0 && maxShowTimes <= showTimes) {
                    noticeView.refreshData(null);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //规则验证相关
        if (mConfigMessage.rule != null) {

            //CP标识验证
            if (!CollectionUtils.isEmpty(mConfigMessage.rule.cp_code)
                    && !mConfigMessage.rule.cp_code.contains("ALL")) {
                // The user is rejected only when the config lists specific codes and the user has
                // a cp code outside them. Example: cp_code ["A","B"] with user "C" returns without
                // refreshing, so the view keeps its old data. With no user info, or a blank
                // cpCode, the check passes.
                if (mUserInfoMessage != null
                        && !TextUtils.isEmpty(mUserInfoMessage.cpCode)
                        && !mConfigMessage.rule.cp_code.contains(mUserInfoMessage.cpCode)) {
                    return;
                }
            }

            //cityCode验证
            if (!CollectionUtils.isEmpty(mConfigMessage.rule.city)
                    && !mConfigMessage.rule.city.contains("ALL")) {
                // Uses the same pass and reject logic as the cp code check, applied to cityCode
                // against rule.city.
                if (mUserInfoMessage != null
                        && !TextUtils.isEmpty(mUserInfoMessage.cityCode)
                        && !mConfigMessage.rule.city.contains(mUserInfoMessage.cityCode)) {
                    return;
                }
            }
        }

        // 设置角标消息
        ArrayList<JSONObject> retItems = mConfigMessage.interact_ui.content.items;
        if (!CollectionUtils.isEmpty(retItems)) {
            ArrayList<NoticeModel> data = new ArrayList<>();
            for (JSONObject jsonObject : retItems) {
                String subId = null;
                if (jsonObject.containsKey("sub_id")) {
                    subId = jsonObject.getString("sub_id");
                }
                String leftIconUrl = null;
                if (jsonObject.containsKey("left_icon")) {
                    leftIconUrl = jsonObject.getString("left_icon");
                }
                String title = null;
                if (jsonObject.containsKey("title")) {
                    title = jsonObject.getString("title");
                }
                String forwardUrl = null;
                if (jsonObject.containsKey("forward_url")) {
                    forwardUrl = jsonObject.getString("forward_url");
                }
                String rightIconUrl = null;
                if (jsonObject.containsKey("right_icon")) {
                    rightIconUrl = jsonObject.getString("right_icon");
                }
                String canClose = null;
                if (jsonObject.containsKey("can_close")) {
                    canClose = jsonObject.getString("can_close");
                }
                // Items without a title are dropped. If no item has a title, refreshData receives
                // an empty list.
                if (!TextUtils.isEmpty(title)) {
                    NoticeModel noticeModel = new NoticeModel(mConfigMessage.content_id, subId, leftIconUrl, title, forwardUrl, rightIconUrl, canClose);
                    // The show_times limit is copied onto each model as the raw string, or null
                    // when the config has no lifecycle.
                    noticeModel.showTimes = mConfigMessage.lifecycle == null ? null : mConfigMessage.lifecycle.show_times;
                    data.add(noticeModel);
                    //使用量打点
                    {
                        IOctopusLog iOctopusLog = Octopus.getInstance().getOctopusLog();
                        //有效触达
                        if (iOctopusLog != null && !TextUtils.isEmpty(mConfigMessage.content_id)) {
                            Map<String, String> logValue = new HashMap<>();
                            logValue.put("content_id", mConfigMessage.content_id);
                            // Two events are logged per titled item, so three titled items produce
                            // six hits. Nothing is logged when content_id is blank or no log is
                            // set.
                            iOctopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", logValue);
                            iOctopusLog.hit("CNOctopus", "Octous-Content-UIShowed", logValue);
                        }
                    }
                }
            }
            // Replaces the view's data with the freshly built list.
            noticeView.refreshData(data);
        }
    }
}
