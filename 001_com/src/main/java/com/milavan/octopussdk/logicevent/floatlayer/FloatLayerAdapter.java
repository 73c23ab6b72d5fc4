/*
 * Shows a carousel screen for a "MaskLayer" config. It keeps the latest config, lifecycle and
 * user-info messages. Any new lifecycle or user-info message, or a new MaskLayer config, re-runs
 * check() on the thread calling update(), with no executor. check needs both a config and a
 * lifecycle message. It filters by carrier code, city, app lifecycle status and entry page.
 * doCheck then builds carousel items from the content, checks the show limit, launches
 * CarouselActivity and records the show through SPTool.
 */
package com.milavan.octopussdk.logicevent.floatlayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.RuleCheck;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.data.SPTool;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;
import com.milavan.octopussdk.uikit.carousel.CarouselModel;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.ArrayList;

//悬浮层规则的封装
public class FloatLayerAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * Only one config is held, the most recent MaskLayer one, so a newer MaskLayer config replaces
     * the older.
     */
    private ConfigMessage mConfigMessage;

    private LifeCycleMessage mLifeCycleMessage;

    private UserInfoMessage mUserInfoMessage;

    public FloatLayerAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        Observable observable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }


        observable = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }

        observable = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (observable != null) {
            observable.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage message) {
        if (message == null) return;

        if (message instanceof ConfigMessage) {

            ConfigMessage configMessage = (ConfigMessage) message;

            if (configMessage == null || configMessage.interact_ui == null) return;

            String ui_type = configMessage.interact_ui.type;
            if (TextUtils.isEmpty(ui_type)) {
                return;
            }

            // Only "MaskLayer" is stored and checked. The other listed types and unknown types are
            // dropped without touching the cached config.
            switch (ui_type) {
                case "FloatBall":
                    break;
                case "MaskLayer":
                    mConfigMessage = configMessage;
                    check();
                    break;
                case "Dialog":
                    break;
                case "Banner":
                    break;
            }
        } else if (message instanceof LifeCycleMessage) {
            LifeCycleMessage lifeCycleMessage = (LifeCycleMessage) message;
            mLifeCycleMessage = lifeCycleMessage;
            // Every lifecycle change re-evaluates the stored config, so the carousel can launch
            // again on later page changes while the show limit allows.
            check();
        } else if (message instanceof UserInfoMessage) {
            UserInfoMessage userInfoMessage = (UserInfoMessage) message;
            mUserInfoMessage = userInfoMessage;
            check();
        }
    }

    private void check() {
        if (mConfigMessage == null) return;

        if (mLifeCycleMessage == null) return;

        //业务规则（回头会有一些通用的，单领出来出来。回头看看怎么样处理合理）

        //检查
        if (mConfigMessage.rule == null) return;

        // An empty list or one containing "ALL" passes everyone. Otherwise only a known, non-empty
        // cpCode missing from the list rejects. For example, with rule [A,B], user code C returns,
        // while no user info passes.
        if (!CollectionUtils.isEmpty(mConfigMessage.rule.cp_code)) {
            //检测cp_code
            if (!mConfigMessage.rule.cp_code.contains("ALL")) {
                if (mUserInfoMessage != null && !TextUtils.isEmpty(mUserInfoMessage.cpCode) && !mConfigMessage.rule.cp_code.contains(mUserInfoMessage.cpCode)) {
                    return;
                }
            }
        }

        if (!CollectionUtils.isEmpty(mConfigMessage.rule.city) && !mConfigMessage.rule.city.contains("ALL")) {
            // City follows the same rule: "ALL", a missing user or an empty city code passes.
            if (mUserInfoMessage != null && !TextUtils.isEmpty(mUserInfoMessage.cityCode) && !mConfigMessage.rule.city.contains(mUserInfoMessage.cityCode)) {
                return;
            }
        }

        if (!TextUtils.isEmpty(mConfigMessage.rule.applife)) {
            if (mLifeCycleMessage == null) return;
            // applife must equal the lifecycle status exactly, and enter_page below must equal the
            // lifecycle key exactly. An empty rule value skips that test.
            if (!mConfigMessage.rule.applife.equals(mLifeCycleMessage.getStatus())) {
                return;
            }
        }

        if (!TextUtils.isEmpty(mConfigMessage.rule.enter_page)) {
            if (mLifeCycleMessage == null) return;
            if (!mConfigMessage.rule.enter_page.equals(mLifeCycleMessage.getKey())) {
                return;
            }
        }

        doCheck();
    }

    private void doCheck() {
        if (mConfigMessage == null || mConfigMessage.interact_ui == null || mConfigMessage.interact_ui.content == null) return;

        if (TextUtils.isEmpty(mConfigMessage.interact_ui.type)) return;

        String appear_duration = mConfigMessage.interact_ui.content.appear_duration;
        // -1 is passed to the activity when appear_duration is empty or not an integer. For
        // example, "abc" logs the parse error and stays -1, while "5" gives 5.
        int duration = -1;
        if (!TextUtils.isEmpty(appear_duration)) {
            try {
                duration = Integer.parseInt(appear_duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayList<JSONObject>  jsonObjectArrayList = mConfigMessage.interact_ui.content.items;

        if (CollectionUtils.isEmpty(jsonObjectArrayList)) return;

        //图片 跳转链接
        ArrayList<CarouselModel> carouselModelArrayList = new ArrayList<>();

        for (JSONObject jsonObject : jsonObjectArrayList) {
            String sub_id = null;
            // Every key is optional. A missing sub_id or forward_url leaves null in the model.
            boolean contains = jsonObject.containsKey("sub_id");
            if (contains) {
                sub_id = jsonObject.getString("sub_id");
            }

            String img_url = null;
            if (jsonObject.containsKey("img_url")) {
                img_url = jsonObject.getString("img_url");
            }

            String forward_url = null;
            if (jsonObject.containsKey("forward_url")) {
                forward_url = jsonObject.getString("forward_url");
            }

            // Items without an image URL are dropped.
            if (TextUtils.isEmpty(img_url)) continue;

            carouselModelArrayList.add(new CarouselModel(mConfigMessage.content_id, sub_id, img_url, forward_url));//模型回头优化
        }
        // If no item has an image, nothing is launched and no show is counted.
        if (CollectionUtils.isEmpty(carouselModelArrayList)) return;
        // The show limit is checked only after at least one usable item exists, so an empty config
        // never uses up a count.
        if (!RuleCheck.checkShowTimes(mContext, mConfigMessage)) return;
        CarouselActivity.launch(mContext, carouselModelArrayList, duration, mConfigMessage.interact_ui.content.fill_mode, mConfigMessage.interact_ui.content.switch_mode);
        // The stored value for this content_id is incremented after the launch call. A null
        // content_id is passed to both the model and this call unchanged.
        SPTool.increment(mContext, mConfigMessage.content_id);
    }
}
