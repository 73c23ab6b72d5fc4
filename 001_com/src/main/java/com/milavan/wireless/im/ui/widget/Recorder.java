/*
 * Drives voice recording from a RecordButton gesture, an IAudioRecordModule fetched from a
 * Supplier and a RecordDialog overlay. A long press reaches onTouchDown, which checks storage,
 * requests permissions and starts the module with mRecordCallback. Moves switch between the
 * recording and cancel states by testing whether the finger has left the button, and release
 * either cancels or stops the module. The module's results are re-posted to one Handler, which
 * also runs the countdown and volume refresh Runnables, and a finished recording goes to the
 * onRecordFinish listener.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.module.media.IAudioRecordModule;
import com.milavan.wireless.im.support.Action;
import com.milavan.wireless.im.support.Supplier;
import com.milavan.wireless.im.util.FileUtil;
import com.milavan.wireless.im.util.PermissionUtil;

public class Recorder implements RecordButton.Callback {

    /**
     * Handler delay in milliseconds between redraws of the last volume while waiting for a real
     * reading.
     */
    private static final int recordImageFakeRefreshInterval = 150;

    private Context context;

    private Supplier<IAudioRecordModule> recorder;

    private RecordButton recordButton;

    private RecordDialog recordDialog;

    /**
     * Set only once permission is granted and storage is writable; onTouchUp does nothing while it
     * is false.
     */
    private boolean permissionReady;

    private onRecordFinish onRecordFinish;

    private AudioManager audioManager;

    /**
     * True while the too-short prompt is on screen; both touch handlers return early during that
     * time.
     */
    private boolean recordshortable;

    private Rect recordDialogRect;
    private Rect recordButtonRect;

    /**
     * True while the finger is outside the button, so release cancels instead of sending.
     */
    private boolean recordCancelable;

    /**
     * Latest progress from the module, reset to 0 after each success or error.
     */
    private int recordTime = 0;

    public Recorder(Context applicationContext,
                    Supplier<IAudioRecordModule> recorder,
                    RecordDialog recordDialog,
                    RecordButton recordButton) {
        this.context = applicationContext;
        this.recordDialog = recordDialog;
        this.recorder = recorder;
        this.recordButton = recordButton;
        this.recordButton.setCallback(this);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void createAudioMessage(String recordUrl, int recordTime, String mediaId) {
        if (this.onRecordFinish != null) {
            this.onRecordFinish.onFinish(recordUrl, recordTime, mediaId);
        }
    }

    public void cancel() {
        if (this.recorder != null) {
            // Same teardown as the cancel branch of onTouchUp: discard the recording, hide the
            // overlay and drop every pending refresh.
            this.recorder.get().cancel();
        }
        if (this.recordDialog != null) {
            this.recordDialog.setVisibility(View.GONE);
        }
        handler.removeCallbacks(recordRefresh);
        handler.removeCallbacks(recordImageRefresh);
        handler.removeCallbacks(recordImageFakeRefresh);
        recordCancelable = false;
    }

    /**
     * Created with no Looper, so it posts to the looper of the thread that builds this Recorder.
     */
    private Handler handler = new Handler();

    private IAudioRecordModule.Callback mRecordCallback = new IAudioRecordModule.Callback() {

        @Override
        public void onSuccess(Object... objects) {
            // Fewer than two results are treated like a generic error, which ends in the too-short
            // prompt.
            if (objects == null || objects.length < 2) {
                onError(0, "");
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recordDialog.setVisibility(View.GONE);
                    handler.removeCallbacks(recordRefresh);
                    handler.removeCallbacks(recordImageRefresh);
                    handler.removeCallbacks(recordImageFakeRefresh);
                    String mediaId = null;
                    // Results are the path, the duration as an Integer and, if present, a media id
                    // at index 2.
                    if (objects.length == 3) {
                        mediaId = (String) objects[2];
                    }
                    createAudioMessage((String) objects[0], (Integer) objects[1], mediaId);
                    recordTime = 0;
                }
            });

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Errors fall into three cases. This message means the recorder threw and is shown as
            // missing microphone permission. Code -2 is shown as a general failure. Anything else,
            // including the short-tap path from onTouchUp, is shown as too short.
            if (errorMessage != null && errorMessage.equals("recordExceptionCaught")) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setVisibility(View.GONE);
                        recordDialog.stopRecord();
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        showToast("无麦克风权限");
                        recordTime = 0;
                    }

                });
            } else if (errorCode == -2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        recordDialog.setVisibility(View.GONE);
                        recordDialog.stopRecord();
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        recordTime = 0;
                        showToast("录音失败,请稍后再试!");
                    }

                });

            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag blocks new gestures until the delayed hide below clears it.
                        recordshortable = true;
                        recordDialog.tooShort();
                        int waitTime = 1000;
                        // If the overlay is hidden, it is shown after 300 ms and the hide is
                        // pushed back by the same amount, so the prompt stays up for 1000 ms
                        // either way: a hidden overlay is shown at 300 and hidden at 1300.
                        if (recordDialog.getVisibility() != View.VISIBLE) {
                            recordDialog.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recordDialog.setVisibility(View.VISIBLE);
                                }
                            }, 300);
                            waitTime += 300;
                        }
                        recordDialog.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recordDialog.setVisibility(View.GONE);
                                recordshortable = false;
                            }
                        }, waitTime);
                        handler.removeCallbacks(recordRefresh);
                        handler.removeCallbacks(recordImageRefresh);
                        handler.removeCallbacks(recordImageFakeRefresh);
                        recordTime = 0;
                    }
                });

            }
        }

        @Override
        public void onProgress(int currentTime) {
            // Each tick schedules one countdown update and one volume read; the volume read
            // restarts the repeat chain.
            recordTime = currentTime;
            // 录音时间接近60秒时的倒计时更新
            handler.post(recordRefresh);
            // 录音时音量更新
            handler.post(recordImageRefresh);
        }
    };

    @Override
    public void onTouchDown() {
        // Cleared first, so any early return below leaves onTouchUp inert for this gesture.
        this.permissionReady = false;
        // 如果还在声音过短提示的过程中 直接返回
        if (recordshortable) {
            return;
        }
        // A free size from 1 to 15 is reported as low storage and exactly 0 as missing permission;
        // any other value, including a negative one, continues.
        long size = FileUtil.getSDFreeSize();
        if (size > 0 && size < 16) {
            showToast("手机存储空间不足");
            return;
        } else if (size == 0) {
            showToast("需要申请权限，请进入设置-应用-选择本应用-权限进行设置");
            return;
        }
        try {
            // The audio mode is switched to normal before recording; a SecurityException from the
            // system is only logged.
            if (audioManager.getMode() != AudioManager.MODE_NORMAL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (SecurityException e) {
            Log.w("AUDIO_RECORD", "onTouchDown", e);
        }
        // 获得权限后开始录音
        PermissionUtil.requestSDCardAndRecordPermission(this.context, new Action<Object>() {
            @Override
            public void done(Object o) {
                // Runs once permissions are granted; the dialog is reset before the module starts,
                // so an earlier state does not show.
                if (FileUtil.isSDStorageWritable()) {
                    Recorder.this.permissionReady = true;
                    Recorder.this.recordDialog.setVisibility(View.VISIBLE);
                    Recorder.this.recordDialog.initRecordDialog();
                    Recorder.this.recorder.get().start(mRecordCallback);
                    if (Recorder.this.recordButton.getVisibility() == View.VISIBLE) {
                        Recorder.this.recordButton.setText("松开 结束");
                    }
                } else {
                    Recorder.this.showToast("请插入sd卡");
                }
            }
        });
        // Logged whenever the checks above pass, regardless of the permission result.
        IMServiceEngine.getInstance().getStatisticsModule().ctrlClick("Page_CustomerInteraction_IMConversation", "Page_CustomerInteraction_IMConversation-voiceButton");
    }

    @Override
    public void onTouchMove(float x, float y) {
        // Both rects are filled by recordRefresh, which runs only after progress starts, so moves
        // before the first progress tick are ignored.
        if (recordDialogRect == null || recordButtonRect == null) {
            return;
        }

        // x and y are relative to the button, so adding the button's global left and top gives
        // global coordinates to test against the same rect. With the button spanning top 1700 to
        // bottom 1850, a finger at y = -50 gives 1650, which is outside, and switches to the
        // cancel state.
        int absX = (int) (recordButtonRect.left + x);
        int absY = (int) (recordButtonRect.top + y);

        if (recordButtonRect.contains(absX, absY)) {
            recordCancelable = false;
            recordDialog.recording(recordTime);
        } else {
            recordCancelable = true;
            recordDialog.canceling();
        }
    }

    @Override
    public void onTouchUp(boolean longPressed) {
        // permissionReady is cleared only in onTouchDown. A tap released without a long press
        // after an earlier recording therefore still gets past this check, stops the module and
        // shows the too-short prompt through the call at the end.
        if (!permissionReady) {
            return;
        }
        this.recordDialog.initRecordDialog();
        // 如果还在声音过短提示的过程中 直接返回
        if (recordshortable) {
            return;
        }
        if (recordButton.getVisibility() == View.VISIBLE) {
            this.recordButton.setText("请长按讲话");
        }
        try {
            if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
        } catch (SecurityException e) {
            Log.w("AUDIO_RECORD", "onTouchUp", e);
        }
        if (!FileUtil.isSDStorageWritable()) {
            return;
        }
        if (null == this.recordDialog) {
            return;
        }
        // A release outside the button discards the recording instead of stopping it.
        if (recordCancelable) {
            if (this.recorder != null) {
                this.recorder.get().cancel();
            }
            if (this.recordDialog != null) {
                this.recordDialog.setVisibility(View.GONE);
            }
            handler.removeCallbacks(recordRefresh);
            handler.removeCallbacks(recordImageRefresh);
            handler.removeCallbacks(recordImageFakeRefresh);
            recordCancelable = false;
            return;
        }

        if (this.recorder != null) {
            this.recorder.get().stop();
        }
        // A release that never became a long press is reported as too short; a real one waits for
        // the module to report success or error after stop.
        if (!longPressed && this.mRecordCallback != null) {
            this.mRecordCallback.onError(0, "record time short"); // 未长按时按录音过短处理
        }
    }

    // 更新录音组件时间的Runnable,同时记录录音组件和按钮的位置
    private Runnable recordRefresh = new Runnable() {
        @Override
        public void run() {
            // A left edge of 0 or less is taken as not laid out yet and keeps the previous dialog
            // rect.
            int left = recordDialog.getLeft();
            if (left > 0) {
                if (recordDialogRect == null) {
                    recordDialogRect = new Rect();
                }
                recordDialogRect.left = left;
                recordDialogRect.top = recordDialog.getTop();
                recordDialogRect.right = recordDialog.getRight();
                recordDialogRect.bottom = recordDialog.getBottom();
            }
            Rect visibleRect = new Rect();
            recordButton.getGlobalVisibleRect(visibleRect);
            // A zero width leaves the last known button rect in place.
            if (visibleRect.right - visibleRect.left > 0) {
                if (recordButtonRect == null) {
                    recordButtonRect = new Rect();
                }
                recordButtonRect.left = visibleRect.left;
                recordButtonRect.top = visibleRect.top;
                recordButtonRect.right = visibleRect.right;
                recordButtonRect.bottom = visibleRect.bottom;
            }
            recordDialog.updateRecordTime(recordTime, recordCancelable);
        }
    };

    private int volume = 0;


    // 录音时音量更新的Runnable
    private Runnable recordImageRefresh = new Runnable() {
        @Override
        public void run() {
            // Drops the pending repeat before drawing a fresh reading, so only one repeat chain
            // runs at a time.
            handler.removeCallbacks(recordImageFakeRefresh);
            volume = 0;
            if (recorder != null) {
                volume = recorder.get().getVolume();
            }
            recordDialog.updateVolumRate(volume);
            handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
        }
    };

    // 两次音量更新之间按上次音量重复刷新的Runnable
    private Runnable recordImageFakeRefresh = new Runnable() {
        @Override
        public void run() {
            recordDialog.updateVolumRate(volume);
            // The chain stops once the last reading was 0 and resumes with the next progress tick.
            if (volume > 0) {
                handler.postDelayed(recordImageFakeRefresh, recordImageFakeRefreshInterval);
            }
        }
    };

    /**
     * Receives the file path, duration and optional media id of a finished recording.
     */
    public interface onRecordFinish {
        public abstract void onFinish(String recordUrl, int recordTime, String mediaId);
    }


    public void setOnRecordFinish(onRecordFinish onRecordFinish) {
        this.onRecordFinish = onRecordFinish;
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
