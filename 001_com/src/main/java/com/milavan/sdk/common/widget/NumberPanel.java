/*
 * A four-digit keypad shown in a PopupWindow along the bottom of an activity. The constructor
 * inflates the layout once and routes the digit keys, the delete key and the close button to
 * onClick. Digits collect in numList, and putNumIntoTextView copies them into four display boxes.
 * When the fourth digit lands, the joined string goes to the callback, and the caller may answer
 * with showError or dismiss. showPanel must be called to display the panel, and it restarts entry
 * each time.
 */
package com.milavan.sdk.common.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavan.sdk.user.R;

import java.util.ArrayList;

public class NumberPanel implements View.OnClickListener{

    /**
     * The joining loop in onClick reads exactly four entries, so it relies on this value being 4.
     */
    private static final int MAX_LEN = 4;
    /**
     * Inflated once in the constructor and reused by every popup that showPanel creates.
     */
    View panelView;
    /**
     * Null until showPanel runs; each showPanel replaces it with a new window.
     */
    private PopupWindow popupWindow;
    private Activity activity;
    private NumberCallback numberCallback;
    private TextView titleText;
    private TextView tipText;
    private TextView num0,num1,num2,num3,num4,num5,num6,num7,num8,num9,numBlank;
    private ImageView numDel;
    private TextView text1,text2,text3,text4;
    private ImageView closeButton;
    /**
     * Boxes in display order; used to clear them and to mark them all for the error state.
     */
    private ArrayList<TextView> showTextList = new ArrayList<>();

    public interface NumberCallback{
        void onComplete(String number);
    }

    public NumberPanel(Activity activity, NumberCallback numberCallback){
        this.activity = activity;
        this.numberCallback = numberCallback;
        // Inflating with a null root drops the layout root's own layout params, so the popup's
        // size comes from the PopupWindow constructor in showPanel.
        panelView = LayoutInflater.from(activity).inflate(R.layout.view_take_order_num_panel, null);
        findViews(panelView);
    }

    /**
     * Digits as one-character strings in the order typed, never more than MAX_LEN of them.
     */
    private ArrayList<String> numList = new ArrayList<>();

    private void findViews(View view) {
        closeButton = (ImageView)view.findViewById(R.id.closeButton);
        text1 =((TextView)view.findViewById(R.id.text1));
        text2 =((TextView)view.findViewById(R.id.text2));
        text3 =((TextView)view.findViewById(R.id.text3));
        text4 =((TextView)view.findViewById(R.id.text4));
        tipText = (TextView)view.findViewById(R.id.tipText);
        titleText = (TextView)view.findViewById(R.id.title);
        num1 = (TextView)view.findViewById(R.id.num1);
        num2 = (TextView)view.findViewById(R.id.num2);
        num3 = (TextView)view.findViewById(R.id.num3);
        num4 = (TextView)view.findViewById(R.id.num4);
        num5 = (TextView)view.findViewById(R.id.num5);
        num6 = (TextView)view.findViewById(R.id.num6);
        num7 = (TextView)view.findViewById(R.id.num7);
        num8 = (TextView)view.findViewById(R.id.num8);
        num9 = (TextView)view.findViewById(R.id.num9);
        numBlank = (TextView)view.findViewById(R.id.numBlank);
        num0 = (TextView)view.findViewById(R.id.num0);
        numDel = (ImageView)view.findViewById(R.id.numDel);
        numDel.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        num0.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);

        // onClick tells digit keys apart by these Integer tags; a clicked view without a tag is
        // ignored.
        num0.setTag(0);
        num1.setTag(1);
        num2.setTag(2);
        num3.setTag(3);
        num4.setTag(4);
        num5.setTag(5);
        num6.setTag(6);
        num7.setTag(7);
        num8.setTag(8);
        num9.setTag(9);

        showTextList.add(text1);
        showTextList.add(text2);
        showTextList.add(text3);
        showTextList.add(text4);
    }

    /**
     * Wipes the tip, all box texts and their selected (error) state before redrawing, so any key
     * press also clears a shown error. Entries past the fourth have no box and are skipped.
     */
    private void putNumIntoTextView(ArrayList<String> numList) {
        tipText.setText("");
        for (TextView textView : showTextList) {
            textView.setText("");
            textView.setSelected(false);
        }
        for (int i = 0; i < numList.size(); i++) {
            String num = numList.get(i);
            if (i == 0) {
                text1.setText(num);
            } else if (i == 1) {
                text2.setText(num);
            } else if (i == 2) {
                text3.setText(num);
            } else if (i == 3) {
                text4.setText(num);
            }
        }
    }

    public void dismiss() {
        // A popup of a finishing activity is left alone, and any exception from dismiss is printed
        // and swallowed.
        if (popupWindow != null && popupWindow.isShowing() && !activity.isFinishing()) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isShowing() {
        return (popupWindow != null && popupWindow.isShowing() && !activity.isFinishing());
    }

    @Override
    public void onClick(View view) {
        if(view == closeButton) {
            dismiss();
        } else if(view == numDel) {
            // Delete on an empty list changes nothing but still redraws, which clears an error
            // message.
            if(numList.size() > 0) {
                numList.remove(numList.size() -1);
            }
            putNumIntoTextView(numList);
        } else  {
            Integer tag = (Integer) view.getTag();
            if(tag != null) {
                String num = String.valueOf(tag);
                // Typing after a full entry starts over: with 1,2,3,4 shown, pressing 5 leaves
                // only "5", and the callback waits for three more digits.
                if(numList.size() < MAX_LEN) {
                    numList.add(num);
                } else {
                    numList.clear();
                    numList.add(num);
                }
                putNumIntoTextView(numList);
                // Fires each time the count reaches four, not just once: 1,2,3,4 gives "1234",
                // then delete and 7 gives "1237".
                if(numList.size() == MAX_LEN) {
                    if(numberCallback != null) {
                        String numSrt = "";
                        for(int i = 0; i< 4; i++) {
                            numSrt += numList.get(i);
                        }
                        numberCallback.onComplete(numSrt);
                    }
                }
            }

        }
    }

    /**
     * Marks every box as selected and shakes it 30 px to the right. The move lasts 100 ms and
     * plays four times in all, the first run plus three repeats. The same animation object is
     * shared by all four boxes.
     */
    public void showError(String msg) {
        TranslateAnimation animation = new TranslateAnimation(0, 30, 0, 0);
        animation.setDuration(100);// 设置动画持续时间
        animation.setRepeatCount(3);//设置重复次数
        animation.setInterpolator(new LinearInterpolator());
        for(TextView textView : showTextList) {
            textView.setSelected(true);
            textView.startAnimation(animation);//开始动画
        }
        tipText.setText(msg);
    }

    public void showPanel() {
        // Each showing starts from empty boxes, whatever was typed last time.
        numList.clear();
        putNumIntoTextView(numList);
        popupWindow = new PopupWindow(panelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // With setOutsideTouchable, a background drawable lets a touch outside the popup dismiss
        // it, which on older Android versions does not happen without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the decor view, so the full-width panel sits at the bottom of the activity
        // window.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void showTitle(String text) {
        // A null or empty title keeps the current title text.
        if(!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
    }
}
