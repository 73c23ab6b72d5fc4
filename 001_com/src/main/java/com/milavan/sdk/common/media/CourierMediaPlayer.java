/*
 * Plays short audio clips from res/raw through one lazily built MediaPlayer. play(int) builds the
 * player when the field is null, or stops a running clip, then resets it, points it at the
 * resource and prepares it asynchronously, starting once prepared. The completion and error
 * listeners release the player and null the field, so the next call builds a new one. play(String)
 * maps a name to a raw resource id, and the playOn helpers pass fixed ids.
 */
package com.milavan.sdk.common.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.milavan.sdk.user.R;

/**
 * 播放res/raw下的音频文件，文件名可带.mp3或.wav后缀
 */

public class CourierMediaPlayer {

    private static final String TAG = "CourierMediaPlayer";

    private static final float BEEP_VOLUME = 1.0f;
    private static final long VIBRATE_DURATION = 200L;

    private Context context;
    /**
     * Null before the first play and again after a clip ends or fails; when not null it is a live,
     * unreleased player.
     */
    private MediaPlayer mediaPlayer;

    public CourierMediaPlayer(final Context context) {
        this.context = context;
    }

    private void buildMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                mediaPlayer = null;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                //播放失败
                player.release();
                mediaPlayer = null;
                // Returning true marks the error as handled, so the completion listener does not
                // also run on this released player.
                return true;
            }
        });
    }


    public void play(int id) {
        try {
            if (mediaPlayer == null) {
                buildMediaPlayer();
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
            // reset() puts a reused player back into the idle state, where setDataSource is
            // accepted.
            mediaPlayer.reset();

            AssetFileDescriptor file = context.getResources().openRawResourceFd(id);
            try {
                // The offset and length select the clip inside the package file that the
                // descriptor points into.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // prepareAsync returns at once; playback starts in onPrepared above, and a failure
            // reaches the error listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Errors such as an unknown id are only printed, and the caller gets no signal.
            e.printStackTrace();
        }
    }

    public void play(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The name is cut at its first dot, so "cn_neworder.mp3" becomes "cn_neworder"; an unknown
        // name yields id 0 and nothing plays.
        if (fileName.endsWith(".mp3")) {
            fileName = fileName.substring(0, fileName.indexOf("."));
        } else if (fileName.endsWith(".wav")) {
            fileName = fileName.substring(0, fileName.indexOf("."));
        }
        int identifier = context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
        if (identifier != 0) {
            play(identifier);
        }
    }

    public void playOnNewOrder() {
        play(R.raw.cn_neworder);
    }

    public void playOnAppendOrder() {
        play(R.raw.cn_appendorder);
    }

    public void playOnCancelOrder() {
        play(R.raw.cn_cancelorder);
    }

    public void playOnCompanyOrder() {
        play(R.raw.cn_companyorder);
    }

    public void playTaskReassignFailed() {
        play(R.raw.cn_task_reassign_failed);
    }

    public void playTaskReassignSucceeded() {
        play(R.raw.cn_task_reassign_succeeded);
    }
}
