/*
 * Recording overlay that inflates its own layout once and then switches among display states by
 * toggling child visibility and the background drawable. The states are initial hint, recording,
 * release-to-cancel, too short and stopped, and callers choose which one to show. updateRecordTime
 * adds a countdown once the passed time reaches 50, and updateVolumRate hands the level to the
 * MicView.
 */
package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.wireless.im.ui.R;

public class RecordDialog extends RelativeLayout {

    private ImageView toastImage;
    private TextView tooShortToastText;
    private TextView toastTime;
    private TextView toastText;
    private ImageView holdToSpeakImage;
    private MicView mVolume;
    private TextView toastRelease;

    public RecordDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecordDialog(context);
    }

    public RecordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecordDialog(context);
    }

    public RecordDialog(Context context) {
        super(context);
        initRecordDialog(context);
    }

    /**
     * @return void
     * @Title: initRecordDialog
     * @Description: 把录制组件对象进行初始化
     */
    private void initRecordDialog(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, so the
        // returned view is this layout and the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.im_record_dialog, this, true);
        toastImage = (ImageView) view.findViewById(R.id.toast_image);
        toastTime = (TextView) view.findViewById(R.id.toast_time);
        toastText = (TextView) view.findViewById(R.id.toast_text);
        toastRelease = (TextView) view.findViewById(R.id.record_release);
        holdToSpeakImage = (ImageView) view.findViewById(R.id.hold_to_speak_image);
        tooShortToastText = (TextView) view.findViewById(R.id.too_short_toast_text);
        mVolume = (MicView) view.findViewById(R.id.voice);
    }

    /**
     * @return void
     * @Title: canceling
     * @Description: 当手指离开取消发送的时 录音组件的效果设定
     */
    public void canceling() {
        // The delete image, the release hint and the second background together mark the state in
        // which letting go discards the recording.
        toastImage.setVisibility(View.VISIBLE);
        toastImage.setImageResource(R.drawable.im_record_delete);

        toastTime.setVisibility(View.GONE);
        toastText.setVisibility(View.GONE);
        toastRelease.setVisibility(View.VISIBLE);

        holdToSpeakImage.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.im_record_dialog_bg2);
    }


    /**
     * @return void
     * @Title: initRecordDialog
     * @Description: 设置录音组件的显示样式 为初始状态
     */
    public void initRecordDialog() {
        // Resets to the start state; toastImage is made invisible rather than gone, so it keeps
        // its space in the layout.
        toastTime.setVisibility(View.GONE);
        toastText.setText("手指上滑，取消发送");
        toastText.setVisibility(View.VISIBLE);
        toastRelease.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.VISIBLE);
        mVolume.setVisibility(View.VISIBLE);
        if (tooShortToastText != null) {
            tooShortToastText.setVisibility(View.GONE);
        }
        toastImage.setVisibility(View.INVISIBLE);
        toastImage.setImageResource(R.drawable.im_record_delete);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
    }

    /**
     * @return void
     * @Title: recording
     * @Description: 设置录音组件的显示效果 为录音中状态
     */
    public void recording(int millisecond) {
        toastImage.setVisibility(INVISIBLE);
        // At 50 or more the countdown text replaces the hint text, and below that the hint is
        // shown; for example, 12 shows the hint and 52 the countdown.
        if (millisecond >= 50) {
            toastTime.setVisibility(View.VISIBLE);
            toastText.setVisibility(View.GONE);
        } else {
            toastTime.setVisibility(View.GONE);
            toastText.setVisibility(View.VISIBLE);
        }
        toastRelease.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.VISIBLE);
        mVolume.setVisibility(View.VISIBLE);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
    }

    /**
     * @return void
     * @Title: stopRecord
     * @Description: 设置录音组件 为停止录音状态
     */
    public void stopRecord() {
        // Hides every child but leaves the background and this view's own visibility as they are.
        toastImage.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        toastText.setVisibility(View.GONE);
        toastTime.setVisibility(View.GONE);
        toastRelease.setVisibility(View.GONE);
        tooShortToastText.setVisibility(GONE);
    }

    /**
     * @return void
     * @Title: tooShort
     * @Description: 按压的时间过短提醒 处理 录音的时间太短
     */
    public void tooShort() {
        toastImage.setVisibility(View.GONE);
        holdToSpeakImage.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.im_record_dialog_bg1);
        toastText.setVisibility(View.GONE);
        toastTime.setVisibility(View.GONE);
        toastRelease.setVisibility(View.GONE);
        mVolume.setVisibility(View.GONE);
        // Only the too-short text stays visible, on the first background.
        tooShortToastText.setVisibility(VISIBLE);
    }


    /**
     * @return void
     * @Title: updateRecordTime
     * @Description: 录音接近60秒时显示剩余时间倒计时
     */
    public void updateRecordTime(int millisecond, boolean isCancelRecord) {
        // The countdown is made visible only when not cancelling and while the release hint is
        // hidden, so it does not appear over the cancel state; the text and background below are
        // still updated in either case.
        if (millisecond >= 50 && !isCancelRecord && toastRelease.getVisibility() == View.GONE) {
            toastTime.setVisibility(View.VISIBLE);
        }
        if (millisecond >= 50) {
            // The remaining count is 60 minus the passed value, floored at 0: 55 shows 5 and 63
            // shows 0.
            int value = 60 - millisecond;
            if (value < 0) {
                value = 0;
            }
            toastTime.setText(String.format("%d", value));
            toastText.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.im_record_dialog_bg2);
        }
    }

    /**
     * @param value
     * @return void
     * @Title: updateVolumRate
     * @Description: 根据取到的音量级别 更新显示画面
     */
    public void updateVolumRate(int value) {
        // Drawing is left to MicView; the value is passed through unchanged.
        mVolume.updateVolumRate(value);
    }
}
