package com.milavan.octopussdk;

import android.app.Application;

import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.mtop.MtopAdapter;
import com.milavan.octopussdk.event.push.PushAdapter;
import com.milavan.octopussdk.event.time.TimeAdapter;
import com.milavan.octopussdk.event.top.TopAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.logicevent.command.CommandAdapter;
import com.milavan.octopussdk.logicevent.floatlayer.FloatLayerAdapter;
import com.milavan.octopussdk.logicevent.floatnotice.FloatNoticeAdapter;
import com.milavan.octopussdk.logicevent.highlight.HighLightAdapter;
import com.milavan.octopussdk.logicevent.network.NetworkAdapter;
import com.milavan.octopussdk.logicevent.notification.NotificationAdapter;
import com.milavan.octopussdk.logicevent.order.TimeOutOrderAdapter;
import com.milavan.octopussdk.logicevent.ui.UiAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The operational-content engine: it sets up the sources (remote config, pages, user, gateway answers, push,
 * TOP results, clock), then creates the logic adapters and has each register with the sources it listens to.
 */
public class Octopus {
    private static final Octopus INSTANCE = new Octopus();

    private IOctopusLog mOctopusLog;
    private IMtop mIMtop;
    private List<AbsLogicAdapter> mAdapters;

    public static Octopus getInstance() {
        return INSTANCE;
    }

    public IOctopusLog getOctopusLog() {
        return mOctopusLog;
    }

    public IMtop getIMtop() {
        return mIMtop;
    }

    /**
     * Sets the engine going for the application.
     */
    public synchronized void init(Application application, IOctopusLog log, IMtop mtop) {
        // A second init (a new application) starts the engine over with new adapters.
        EventManager.getInstance().clear();
        mOctopusLog = log;
        mIMtop = mtop;
        EventManager.getInstance().addSource(ConfigAdapter.class);
        UserInfoAdapter.start();
        AppLifeCycleAdapter.start(application);
        MtopAdapter.start();
        PushAdapter.start();
        TopAdapter.start();
        TimeAdapter.start();
        mAdapters = Arrays.<AbsLogicAdapter>asList(new UiAdapter(application), new CommandAdapter(application),
                new NotificationAdapter(application), new FloatNoticeAdapter(application), new FloatLayerAdapter(application),
                new HighLightAdapter(application), new NetworkAdapter(application), new TimeOutOrderAdapter(application));
        for (AbsLogicAdapter adapter : mAdapters) {
            adapter.init();
        }
        // Last: the current rules reach adapters that are already listening.
        ConfigAdapter.start();
    }
}
