/*
 * Draws a swipe-to-confirm bar: a gradient fills the view, a hint label sits in the centre and an
 * arrow sits at the left. A press left of the arrow's right edge starts a drag, each move shifts
 * the arrow by the pointer delta and fades the label, and release animates the arrow either home
 * or to the right end, where IPanGestureListener.onPanFinish is called. The arrow's home position
 * is captured on the first press. The flags isPanFinish, isAnimating and hasMoved are shared
 * between touch handling and the animation listeners and decide whether later presses are taken.
 * After a finished swipe, presses are refused until reset() clears the flags.
 */
package com.milavan.one.hybrid.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.weex.sdk.R;

/**
 * 右滑已到达
 * 支持滑动，刷新状态，滑动完成后回调
 */
public class PanGestureView extends FrameLayout {

    private TextView hintTxtView;
    private ImageView arrowImageView;

    /**
     * Pointer position at the press; the label fade measures drag distance from startX, while
     * previousX/Y hold the last event so each move applies only its own delta.
     */
    private float startX = 0;
    private float startY = 0;
    private float previousX = 0;
    private float previousY = 0;
    private boolean isPanFinish = false;
    /**
     * -1 means the arrow's home position has not been captured yet; it is read on the first press,
     * after layout, and then serves as the left limit for dragging and the target for snapping
     * back.
     */
    private float xPos = -1;
    private float yPos = -1;
    private boolean hasMoved = false;//记录滑动手势中，是否有拖动
    /**
     * True from the start to the end of a translate animation; presses during that time are
     * refused.
     */
    private boolean isAnimating = false;// 标记箭头动画时

    private final int ANIMATE_STATE_ORIGIN = 1;// 初始的动画
    private final int ANIMATE_STATE_END = 2;// 滑过到末端的动画
    private IPanGestureListener gestureListener;

    public PanGestureView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        // FrameLayout draws children in the order they are added, so the background goes first and
        // stays beneath the label and the arrow.
        initBackground(context);
        initTxtView(context);
        initArrowImg(context);
    }

    /**
     * Add箭头Image(透明背景)
     */
    private void initArrowImg(Context context) {
        arrowImageView = new ImageView(context);
        arrowImageView.setContentDescription("icon-arrow");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // 25 dp from the left edge; at 320 dpi that is 25 × 320 / 160 = 50 px.
        layoutParams.setMargins((int) dp2pixel(25, context), 0, 0, 0);

        arrowImageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.cn_arrow));

        addView(arrowImageView, layoutParams);
    }

    /**
     * Add 文字(透明背景)
     */
    private void initTxtView(Context context) {
        hintTxtView = new TextView(context);
        hintTxtView.setText("向右滑我已到达");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        hintTxtView.setTextColor(android.graphics.Color.WHITE);
        hintTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        addView(hintTxtView, layoutParams);
    }

    /**
     * 背景View
     */
    private void initBackground(Context context) {
        //渐变背景
        FrameLayout rootLayout = new FrameLayout(context);

        int color1 = Color.parseColor("#1fca23");
        int color2 = Color.parseColor("#27B865");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color1, color2});

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        rootLayout.setBackgroundDrawable(gradientDrawable);

        addView(rootLayout, layoutParams);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {// 如果返回true，说明事件需要被消费掉
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isPanFinish) {
                // 当已经滑到终点时，再滑动，让滑动事件直接被下层View消费cell
                return false;
            }
            if (isAnimating) {
                // 当动画乱入时，让事件下发下一级最后一个事件（不消费滑动事件）
                return false;
            }

            // 确定箭头初始位置
            if (xPos == -1) {
                // Read here rather than in the constructor because the arrow has no laid-out
                // position until the view has been measured and placed.
                xPos = arrowImageView.getX();
                yPos = arrowImageView.getY();
            }

            startX = event.getX();
            startY = event.getY();
            previousX = startX;
            previousY = startY;

            // Only presses from the left edge up to the arrow's right edge start a drag; returning
            // false on ACTION_DOWN means the rest of that gesture is not delivered here.
            if (startX < 0 || startX > arrowImageView.getX() + arrowImageView.getWidth()) {
                return false;// false事件下发到下一步
            }

            return true;// true事件故阻消费掉

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float currentX = event.getX();
            float currentY = event.getY();
            float deltaX = currentX - previousX;
            float deltaY = currentY - previousY;
            previousX = currentX;
            previousY = currentY;

            // Moves are applied only while the arrow's right edge is inside the view, so one large
            // delta can push it past the edge, after which further moves leave it where it is.
            if (arrowImageView.getX() + arrowImageView.getWidth() <= getWidth()) {// 当箭头右边界小于控件右边界，才移动
                updateImagePosAndTextAlpha(deltaX, deltaY);//更新位置
            }

            // The arrow and the right edge are both in this view's coordinates. For a 1000 px wide
            // view, the swipe counts as finished within 200 px of the right edge.
            if (Math.abs(arrowImageView.getX() + arrowImageView.getWidth() - getWidth()) < 0.2 * getWidth()) {// 滑动接近最右端，则认为滑动结束
                isPanFinish = true;
            } else {
                isPanFinish = false;
            }

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.previousX = event.getX();
            this.previousY = event.getY();

            // A press with no accepted move, such as a tap, is consumed without any animation.
            if (!hasMoved) {
                return true;// 若无移动，那就取消事件 阻止下发 // 该处return true，表示捕获UP点击事件
            }

            // ACTION_CANCEL always sends the arrow home and clears isPanFinish, even when the
            // swipe had reached the end.
            if (!isPanFinish || event.getAction() == MotionEvent.ACTION_CANCEL) {// 当未滑到末端，则恢复原状
                isPanFinish = false;
                animateToOrigin();
            } else {// 当滑到末端，则执行动画，并触发监听器回调
                animateToEnd();
            }
        }
        // Reached for UP or CANCEL once an animation has been started, and for any other action.
        return super.onTouchEvent(event);
    }


    //==============动画与动作===============================

    /**
     * 重置
     */
    public void reset() {
        // Flags clear at once so the next press is accepted, while the arrow's x and the label's
        // alpha are restored 500 ms later on the label's message queue.
        isPanFinish = false;
        hasMoved = false;// 同时置为false，否则当再次点击时，箭头会归位
        isAnimating = false;
        hintTxtView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //重置View状态
                arrowImageView.setX(xPos);
                hintTxtView.setAlpha(1);
            }
        }, 500);
    }

    /**
     * 归为原位
     */
    private void animateToOrigin() {
        translateImageToState(ANIMATE_STATE_ORIGIN);// 移动到初始位置
        alphaTxtToState(ANIMATE_STATE_ORIGIN);
    }

    /**
     * 移动到末端
     */
    private void animateToEnd() {
        translateImageToState(ANIMATE_STATE_END);
        alphaTxtToState(ANIMATE_STATE_END);
    }

    /**
     * 滑动更新 更新位置
     */
    private void updateImagePosAndTextAlpha(float deltaX, float deltaY) {
        // A delta that would take the arrow left of its home is dropped whole rather than clamped:
        // at xPos + 3, a move of -5 leaves it at xPos + 3.
        if (arrowImageView.getX() + deltaX < xPos) {
            return;
        }

        arrowImageView.setX(arrowImageView.getX() + deltaX);
        // Alpha falls with drag distance from the press as a share of the view width: dragging 250
        // px across a 1000 px view gives 0.75.
        hintTxtView.setAlpha(1 - 1 * (previousX - startX) / getWidth());// 设置文字渐隐
        hasMoved = true;
    }

    /**
     * TranslateAnimation only shifts where the arrow is drawn, from offset 0 to endX relative to
     * its current x; the real position is written in onAnimationEnd. Going home from x 600 with
     * xPos 70 animates -530 px over 1000 ms; going to the end in a 1000 px view with the arrow at
     * 750 and 100 px wide animates 150 px over 300 ms.
     */
    private void translateImageToState(int ANIMATE_STATE) {
        float startX = 0;
        float endX = 0;
        int duration = 0;
        if (ANIMATE_STATE == ANIMATE_STATE_ORIGIN) {
            endX = xPos - arrowImageView.getX();
            duration = 1000;
        }
        if (ANIMATE_STATE == ANIMATE_STATE_END) {
            endX = PanGestureView.this.getWidth() - (arrowImageView.getX() + arrowImageView.getWidth());// 1.越出本View右边界2.向右移动越出父View边界
            duration = 300;
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        translateAnimation.setDuration(duration);
        arrowImageView.startAnimation(translateAnimation);

        final int finalANIMATE_STATE = ANIMATE_STATE;// 需加入final修饰符
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @SuppressWarnings("SuspiciousNameCombination")
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing hasMoved and isAnimating lets the next press start a fresh drag; the
                // end state snaps the arrow's right edge to the view's right edge before the
                // listener is told.
                hasMoved = false;//此时一旦move 归位无效
                isAnimating = false;//此时一旦move 归位无效

                if (finalANIMATE_STATE == ANIMATE_STATE_ORIGIN) {
                    arrowImageView.setX(xPos);
                    arrowImageView.setY(yPos);
                }

                if (finalANIMATE_STATE == ANIMATE_STATE_END) {
                    arrowImageView.setX(PanGestureView.this.getWidth() - arrowImageView.getWidth());
                    arrowImageView.setY(yPos);

                    // With no listener set, the finish goes unreported.
                    if (gestureListener != null) {
                        gestureListener.onPanFinish();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Starts from the label's current, possibly faded, alpha; the durations match
     * translateImageToState so the text and the arrow finish together, and the final alpha is
     * written once the animation ends.
     */
    private void alphaTxtToState(int ALPHA_STATE) {
        float startAlpha = hintTxtView.getAlpha();
        float endAlpha = 0f;
        int duration = 0;

        if (ALPHA_STATE == ANIMATE_STATE_ORIGIN) {
            endAlpha = 1f;
            duration = 1000;
        }

        if (ALPHA_STATE == ANIMATE_STATE_END) {
            endAlpha = 0f;
            duration = 300;
        }

        AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(duration);
        hintTxtView.startAnimation(animation);

        final int finalAlphaState = ALPHA_STATE;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (finalAlphaState == ANIMATE_STATE_ORIGIN) {
                    hintTxtView.setAlpha(1);
                }

                if (finalAlphaState == ANIMATE_STATE_END) {
                    hintTxtView.setAlpha(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

//===============工具类================================

    /**
     * dp转px
     */
    private float dp2pixel(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline; without resources the value is returned
        // unscaled.
        Resources res = context.getResources();
        if (res == null) {
            return dp;
        }
        return dp * ((float) res.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);

    }

    /**
     * px转dp
     */
    private float pixel2dp(float px, Context context) {
        // Inverse of dp2pixel: 50 px at 320 dpi gives 25 dp; without resources the value is
        // returned unchanged.
        Resources res = context.getResources();
        if (res == null) {
            return px;
        }
        return px / ((float) res.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    //===============回调===========================================

    /**
     * 回调接口
     */
    public interface IPanGestureListener {
        void onPanFinish();
    }

    /**
     * 对外公开设置，设置回调接口
     */
    public void setGestureListener(IPanGestureListener listener) {
        // Replaces any earlier listener; null turns the finish callback off.
        gestureListener = listener;
    }
}
