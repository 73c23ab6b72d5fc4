package com.milavan.wireless.cdss;

import android.text.TextUtils;

import com.milavan.wireless.cdss.comon.TopicInitPriority;
import com.milavan.wireless.cdss.core.TopicManager;
import com.milavan.wireless.cdss.core.UpwardSync;
import com.milavan.wireless.cdss.core.channel.ChannelContainer;
import com.milavan.wireless.cdss.core.facade.SyncFacade;
import com.milavan.wireless.cdss.core.listener.ChannelResponseListener;
import com.milavan.wireless.cdss.protocol.model.UpdateInfoDO;
import com.milavan.wireless.cdss.utils.CDSSLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The CDSS facade: topics, the bound user, foreground state, uploads and the listeners of what
 * the server sends. The app's other parts reach it by reflection by name.
 */
public class CDSS {
    private static final String TAG = "CDSS";
    private static final String DEFAULT_VERSION = "1.0";

    /** Every topic registered in this run, so they can be registered again for a new user. */
    private static final Map<String, Topic> sTopics = new LinkedHashMap<>();
    private static final List<DataUpdateListener> sDataListeners = new ArrayList<>();
    private static final Map<String, List<DataUpdateListener>> sTopicDataListeners = new LinkedHashMap<>();
    private static final List<CommandReceiveListener> sCommandListeners = new ArrayList<>();
    private static final Map<String, List<ChannelResponseListener>> sChannelListeners = new LinkedHashMap<>();

    /**
     * Registers (or bumps) the topics and asks the server for what they need.
     */
    public static void registerTopics(Topic... topics) {
        synchronized (sTopics) {
            for (Topic topic : topics) {
                sTopics.put(topic.name, topic);
                TopicManager.getInstance().saveTopic(topic);
            }
        }
        UpwardSync.init();
    }

    public static void registerNoLoginTopics(String[] topics) {
        List<Topic> list = new ArrayList<>();
        for (String name : topics) {
            list.add(new Topic(name, DEFAULT_VERSION, false, TopicInitPriority.LOW.getLevel()));
        }
        registerTopics(list.toArray(new Topic[0]));
    }

    /**
     * Subscribes need-login topics and initialises them again from the server.
     */
    public static void initTopics(String[] topics) {
        synchronized (sTopics) {
            for (String name : topics) {
                Topic topic = sTopics.get(name);
                if (topic == null) {
                    topic = new Topic(name, DEFAULT_VERSION, true, TopicInitPriority.MIDDLE.getLevel());
                    sTopics.put(name, topic);
                }
                TopicManager.getInstance().saveTopic(topic);
            }
        }
        UpwardSync.init(Arrays.asList(topics));
    }

    public static void uninitTopics(String[] topics) {
        synchronized (sTopics) {
            for (String name : topics) {
                sTopics.remove(name);
            }
        }
        UpwardSync.uninit(topics);
    }

    /**
     * Uploads data for topic; the answer reaches the topic's ChannelResponseListeners with this
     * request id.
     */
    public static void request(String topic, String data, String requestId) {
        SyncFacade.request(topic, data, requestId);
    }

    /**
     * Binds the logged-in user: topics stored for someone else are dropped and registered again,
     * then the user's topics are initialised, waiting uploads are sent and pushes are taken.
     */
    public static void bindUser(String userId) {
        if (TextUtils.isEmpty(userId)) {
            unbindUser();
            return;
        }
        CDSSLogger.i(TAG, "bind user {}", userId);
        CDSSContext.userId = userId;
        TopicManager.getInstance().checkUserSwitch(userId);
        synchronized (sTopics) {
            for (Topic topic : sTopics.values()) {
                TopicManager.getInstance().saveTopic(topic);
            }
        }
        UpwardSync.init();
        UpwardSync.sendWaitUpwardRequestFromDB();
        ChannelContainer.startPush();
    }

    public static void unbindUser() {
        CDSSLogger.i(TAG, "unbind user {}", CDSSContext.userId);
        CDSSContext.userId = null;
        ChannelContainer.stopPush();
    }

    /**
     * The app came to the foreground (true) or left it: back in front, what waited is sent.
     */
    public static void setForeground(boolean foreground) {
        boolean was = CDSSContext.sAppOnForeground;
        CDSSContext.sAppOnForeground = foreground;
        if (foreground && !was) {
            UpwardSync.init();
            UpwardSync.sendWaitUpwardRequestFromDB();
        }
    }

    public static void addDataUpdateListener(DataUpdateListener listener) {
        synchronized (sDataListeners) {
            if (!sDataListeners.contains(listener)) {
                sDataListeners.add(listener);
            }
        }
    }

    public static void addDataUpdateListener(String topic, DataUpdateListener listener) {
        synchronized (sDataListeners) {
            List<DataUpdateListener> list = sTopicDataListeners.get(topic);
            if (list == null) {
                list = new ArrayList<>();
                sTopicDataListeners.put(topic, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static void addCommandReceiveListener(CommandReceiveListener listener) {
        synchronized (sCommandListeners) {
            if (!sCommandListeners.contains(listener)) {
                sCommandListeners.add(listener);
            }
        }
    }

    public static void addChannelResponseListener(String topic, ChannelResponseListener listener) {
        synchronized (sChannelListeners) {
            List<ChannelResponseListener> list = sChannelListeners.get(topic);
            if (list == null) {
                list = new ArrayList<>();
                sChannelListeners.put(topic, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public static List<ChannelResponseListener> channelResponseListeners(String topic) {
        synchronized (sChannelListeners) {
            List<ChannelResponseListener> list = sChannelListeners.get(topic);
            return list == null ? new ArrayList<ChannelResponseListener>() : new ArrayList<>(list);
        }
    }

    public static void notifyDataUpdate(String topic, UpdateInfoDO info) {
        List<DataUpdateListener> listeners;
        synchronized (sDataListeners) {
            listeners = new ArrayList<>(sDataListeners);
            if (sTopicDataListeners.get(topic) != null) {
                listeners.addAll(sTopicDataListeners.get(topic));
            }
        }
        for (DataUpdateListener l : listeners) {
            try {
                l.onUpdate(topic, info);
            } catch (RuntimeException e) {
                CDSSLogger.e(TAG, "data listener failed", e);
            }
        }
    }

    public static void notifyClearCommand(String topic) {
        List<CommandReceiveListener> listeners;
        synchronized (sCommandListeners) {
            listeners = new ArrayList<>(sCommandListeners);
        }
        for (CommandReceiveListener l : listeners) {
            try {
                l.onClearDataCommand(topic);
            } catch (RuntimeException e) {
                CDSSLogger.e(TAG, "command listener failed", e);
            }
        }
    }
}
