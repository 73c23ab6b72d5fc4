package com.milavan.wireless.im;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.channel.ChannelModule;
import com.milavan.wireless.im.channel.ImClient;
import com.milavan.wireless.im.channel.ImException;
import com.milavan.wireless.im.contact.Contact;
import com.milavan.wireless.im.contact.ContactService;
import com.milavan.wireless.im.conversation.ConversationService;
import com.milavan.wireless.im.message.MessageService;
import com.milavan.wireless.im.module.media.AudioRecordModule;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.module.media.IMediaPlayerModule;
import com.milavan.wireless.im.module.media.MediaPlayerModule;
import com.milavan.wireless.im.module.monitor.IStatisticsModule;
import com.milavan.wireless.im.module.storage.FileStorageModule;
import com.milavan.wireless.im.module.upload.FileUploadModule;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.support.Broadcast;
import com.milavan.wireless.im.support.L;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The IM engine: set up once by the app (init), then logged in for the app's user (login). It
 * holds the services (conversations, contacts, messages), the channel that brings new messages,
 * and the modules (statistics, audio, upload, storage). isInitSuccess holds once the engine is set
 * up and a user is logged in.
 */
public class IMServiceEngine {

    private static final String TAG = "IMServiceEngine";
    private static final IMServiceEngine INSTANCE = new IMServiceEngine();

    private volatile boolean mInit;
    private volatile Contact mCurrentContact;
    private Context mContext;
    private IMConfig mConfig;
    private ImClient mClient;
    private final L mLog = new L();
    private IStatisticsModule mStatisticsModule;
    private Broadcast mBroadcast;
    private ConversationService mConversationService;
    private ContactService mContactService;
    private MessageService mMessageService;
    private ChannelModule mChannelModule;
    private IFileUploadModule mFileUploadModule;
    private IAudioRecordModule mAudioRecordModule;
    private IMediaPlayerModule mMediaPlayerModule;
    private final FileStorageModule mFileStorageModule = new FileStorageModule();

    public static IMServiceEngine getInstance() {
        return INSTANCE;
    }

    public static boolean isInitSuccess() {
        return INSTANCE.mInit && INSTANCE.mCurrentContact != null;
    }

    /**
     * Sets the engine up (again, with fresh state, when called a second time). No user is logged in
     * afterwards.
     */
    public synchronized void init(Context context, IMConfig config) {
        if (mChannelModule != null) {
            mChannelModule.stop();
        }
        mContext = context.getApplicationContext();
        mConfig = config;
        mClient = new ImClient(config.serverHost);
        mCurrentContact = null;
        mStatisticsModule = config.statisticsModuleCreator == null ? null : config.statisticsModuleCreator.getModule();
        if (mStatisticsModule != null) {
            Map<String, Object> settings = new HashMap<>();
            settings.put("appCode", config.appCode);
            settings.put("env", config.env);
            settings.put("channel", config.channel);
            mStatisticsModule.initialize(settings);
        }
        mBroadcast = config.broadcastCreator == null ? null : config.broadcastCreator.getBroadcast();
        mContactService = new ContactService();
        mConversationService = new ConversationService(this);
        mMessageService = new MessageService(this);
        mChannelModule = new ChannelModule(this);
        mFileUploadModule = new FileUploadModule(mClient);
        mAudioRecordModule = new AudioRecordModule(new File(mContext.getCacheDir(), "im_audio"), mFileUploadModule);
        mMediaPlayerModule = new MediaPlayerModule();
        mInit = true;
    }

    /**
     * Logs the user (known by the courier account id, name and mobile) in on the IM server; the call
     * blocks. The callback hears INFO_LOGIN_SUCCESS or ERROR_LOGIN.
     */
    public void login(Contact user, IEngineCallback callback) {
        try {
            JSONObject reply = (JSONObject) mClient.call("/im/login", new JSONObject()
                    .fluentPut("cnUserId", user.getCnUserId()).fluentPut("name", user.getName())
                    .fluentPut("nick", user.getNick()).fluentPut("mobile", user.getMobile())
                    .fluentPut("appCode", mConfig.appCode));
            Contact me = ContactService.fromJson(reply.getJSONObject("user"));
            mContactService.put(me);
            mChannelModule.reset(reply.getLongValue("seq"));
            mCurrentContact = me;
            mLog.i(TAG, "logged in as " + me.getUserId());
            try {
                // The user's conversations are kept at hand for the screens.
                mConversationService.fetchSessions(0, 50);
            } catch (ImException e) {
                mLog.w(TAG, "conversations not loaded: " + e.getMessage());
            }
            mChannelModule.initTopics();
            if (callback != null) {
                callback.onInfo(IEngineCallback.INFO_LOGIN_SUCCESS);
            }
        } catch (ImException e) {
            mLog.e(TAG, "login failed: " + e.getCode() + " " + e.getMessage());
            if (callback != null) {
                callback.onError(IEngineCallback.ERROR_LOGIN, e.getMessage());
            }
        }
    }

    /** Logs the user out: the channel stops and isInitSuccess no longer holds. */
    public void logout(IEngineCallback callback) {
        mChannelModule.stop();
        mCurrentContact = null;
        mConversationService.clear();
        if (callback != null) {
            callback.onInfo(IEngineCallback.INFO_LOGOUT_SUCCESS);
        }
    }

    /** Sends an engine event to the app, when the app gave a broadcast. */
    public void broadcast(String action, Map<String, Serializable> data) {
        if (mBroadcast != null) {
            mBroadcast.sendBroadcast(action, data);
        }
    }

    public ImClient getClient() {
        return mClient;
    }

    public ConversationService getConversationService() {
        return mConversationService;
    }

    public MessageService getMessageService() {
        return mMessageService;
    }

    public ContactService getContactService() {
        return mContactService;
    }

    public ChannelModule getChannelModule() {
        return mChannelModule;
    }

    public Contact currentContact() {
        return mCurrentContact;
    }

    /** The logged-in user's IM id, 0 when nobody is logged in. */
    public long currentUserId() {
        Contact me = mCurrentContact;
        return me == null || me.getUserId() == null ? 0 : me.getUserId();
    }

    public String getAppCode() {
        return mConfig == null ? null : mConfig.appCode;
    }

    public IStatisticsModule getStatisticsModule() {
        return mStatisticsModule;
    }

    public IAudioRecordModule getAudioRecordModule() {
        return mAudioRecordModule;
    }

    public IMediaPlayerModule getMediaPlayerModule() {
        return mMediaPlayerModule;
    }

    public L getLog() {
        return mLog;
    }

    public Context getGlobalContext() {
        return mContext;
    }

    public IFileUploadModule getFileUploadModule() {
        return mFileUploadModule;
    }

    public FileStorageModule getFileStorageModule() {
        return mFileStorageModule;
    }

    /** Runs a server call off the main thread. */
    public void background(Runnable task) {
        Coordinator.getInstance().postTask(task);
    }
}
