/*
 * Plays one sound at a time through a single process-wide MediaPlayer, from an app asset or from a
 * path or URL. Each play call releases the previous player before creating a new one, prepares
 * asynchronously, starts when prepared and releases on completion. The one StateListener set here
 * hears start, completion and error for whichever sound is current.
 */
package com.milavan.wireless.bundle.delivery.helper;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;

/**
 * 针对系统mediaplayer做状态管理（防止生命周期处理等）
 */
public class TMediaPlayerProxy {
    private static final String TAG = TMediaPlayerProxy.class.getSimpleName() + "# ";

    // 生命周期
    public static interface StateListener {
        public void onStart();
        public void onComplete();
        public void onError(int what, @NonNull String extra);

    }

    /**
     * Guards lazy creation, so concurrent first calls get the same instance.
     */
    private static final Object mLock = new Object();
    private static TMediaPlayerProxy mTMediaPlayerProxy;

    private MediaPlayer mMediaPlayer;
    private StateListener mStateListener;

    private TMediaPlayerProxy() {
    }

    public static TMediaPlayerProxy getInstance() {
        synchronized (mLock) {
            if (null == mTMediaPlayerProxy) {
                mTMediaPlayerProxy = new TMediaPlayerProxy();
            }

            return mTMediaPlayerProxy;
        }
    }

    private void play(@NonNull String target, int type) {
        // 1、reset
        release();

        mMediaPlayer = new MediaPlayer();

        try {
            setDataSource(target, type);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mStateListener) {
                mStateListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, String.valueOf(e.getMessage()));
            }
            return;
        }

        // Set before prepareAsync, since the stream type must be chosen before the player
        // prepares.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置播放的音频流类型

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.d(TAG, "onPrepared");
                //设置当缓冲完成时，开始播放

                mMediaPlayer.start();
                if (null != mStateListener) {
                    mStateListener.onStart();
                }
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "onCompletion");

                // Released first, so the player is already gone when onComplete runs.
                release();

                if (null != mStateListener) {
                    mStateListener.onComplete();
                }
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError");
                if (null != mStateListener) {
                    mStateListener.onError(what, String.valueOf(extra));
                }

                // Returning false makes MediaPlayer go on to call the completion listener, which
                // releases the player and also reports onComplete after the error.
                return false;
            }
        });

        // 加载资源
        mMediaPlayer.prepareAsync();
    }

    private void setDataSource(String target, int type) throws Exception {
        // Type 0 opens a file from the app's assets and passes its descriptor range. Type 1 passes
        // the string to MediaPlayer as a path or URL. Any other type sets no source.
        if (type == 0) {
            AssetManager assetManager = DeliveryIniter.getContext().getAssets();
            AssetFileDescriptor afd = assetManager.openFd(target);
            try {
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
            } finally {
                afd.close();
            }
        } else if (type == 1) {
            mMediaPlayer.setDataSource(target);
        }
    }

    public void playUrl(String url) {
        play(url, 1);
    }

    public void playFile(String file) {
        play(file, 0);
    }

    public void setStateListener(StateListener stateListener) {
        this.mStateListener = stateListener;
    }

    /**
     * Does nothing when no player exists.
     */
    public void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop in invalid state", e);
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


}
