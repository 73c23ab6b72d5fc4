/*
 * Base screen for the delivery pages. Each setContentView override wraps the subclass's content in
 * a shared frame with a header bar, back arrow, title, optional action buttons and a divider, then
 * applies status-bar styling. Subclasses choose the frame layout through isFullImmersive and
 * intercept back through onBack. The Controller inner class gives chained setters for the header,
 * which only work once setContentView has bound its views. onResume and onPause report page appear
 * and disappear to statistics, using the class's simple name as the page name.
 */
package com.milavan.wireless.bundle.delivery.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.wireless.bundle.delivery.DeliveryIniter;
import com.milavan.wireless.bundle.delivery.R;
import com.milavan.wireless.bundle.delivery.base.immersive.StatusBarUtil;
import com.milavan.wireless.bundle.delivery.statistic.CNStatisticHelper;
import com.milavan.wireless.bundle.delivery.util.DisplayUtil;
import com.ut.mini.IUTPageTrack;

import java.util.Map;

public class BaseDeliveryActivity extends FragmentActivity implements IUTPageTrack {

    /**
     * Created with the activity, but its methods use header views that exist only after
     * initContentView has run.
     */
    private Controller mController = new Controller();

    private ViewGroup mBaseRoot;
    private ViewGroup mBaseHeader;
    private ImageView mBaseHeaderBack;
    private TextView mBaseHeaderTitle;
    private ViewGroup mBaseHeaderExtendLayout;
    protected ImageView mBaseHeaderExtendVoice;
    protected ImageView mBaseHeaderExtendEdit;
    protected ImageView mBaseHeaderExtendLight;
    protected ImageView mBaseHeaderExtendMore;
    protected TextView mBaseHeaderExtendText;
    protected View mBaseHeaderDivider;
    private ViewGroup mBaseContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the frame with no parent, binds every header field and puts the given view into
     * base_content at full size; the caller's super.setContentView then installs the returned
     * root.
     */
    private View initContentView(View view) {
        View root;
        final int layoutResId;
        // isFullImmersive is read again below for styling, so an override must return the same
        // value both times or the layout and its styling will not match.
        if (isFullImmersive()) {
            layoutResId = R.layout.delivery_base_activity_full;
        } else {
            layoutResId = R.layout.delivery_base_activity;
        }
        root = LayoutInflater.from(this).inflate(layoutResId, null);
        mBaseRoot = root.findViewById(R.id.base_root);
        mBaseHeader = root.findViewById(R.id.base_header);
        mBaseHeaderBack = root.findViewById(R.id.base_header_back);
        mBaseHeaderTitle = root.findViewById(R.id.base_header_title);
        mBaseHeaderExtendLayout = root.findViewById(R.id.base_header_extend_layout);
        mBaseHeaderExtendVoice = root.findViewById(R.id.base_header_extend_voice);
        mBaseHeaderExtendEdit = root.findViewById(R.id.base_header_extend_edit);
        mBaseHeaderExtendLight = root.findViewById(R.id.base_header_extend_light);
        mBaseHeaderExtendMore = root.findViewById(R.id.base_header_extend_more);
        mBaseHeaderExtendText = root.findViewById(R.id.base_header_extend_text);
        mBaseHeaderDivider = root.findViewById(R.id.base_header_divider);
        mBaseContent = root.findViewById(R.id.base_content);

        // A null view leaves the content area empty instead of failing.
        if (view != null) {
            mBaseContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 全联浸策略
        if (isFullImmersive()) {
            // In full mode the header loses its background and is sized to the display width
            // explicitly; the back icon and title colour are switched to match.
            mBaseHeader.setBackgroundResource(android.R.color.transparent);

            ViewGroup.LayoutParams params = mBaseHeader.getLayoutParams();
            params.width = DisplayUtil.getDisplayWidth();
            mBaseHeader.setLayoutParams(params);

            mBaseHeaderBack.setImageResource(R.drawable.delivery_icon_back_dark);
            mBaseHeaderTitle.setTextColor(DeliveryIniter.getContext().getResources().getColorStateList(android.R.color.white));
        }

        // Every setContentView forces the header visible, so a subclass that wants it hidden must
        // call visibleHeader(false) afterwards.
        getController().visibleHeader(true);

        // The back arrow goes through the same performBack path as the hardware back key.
        mBaseHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performBack();
            }
        });

        return root;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CNStatisticHelper.pageAppear(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CNStatisticHelper.pageDisAppear(this, this);
    }

    /**
     * Runs only after super.setContentView, so the status-bar styling acts on the installed frame.
     */
    private void afterSetContentView() {
        immersive();
    }

    protected boolean isFullImmersive() {
        return false;
    }

    /**
     * Default styling, which subclasses may override; if the dark-theme call returns false, a
     * semi-transparent black status bar colour is set instead.
     */
    protected void immersive() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
    }

    protected void transparentRootView() {
        // Clears the root background to colour 0 (fully transparent); mBaseRoot is null until
        // setContentView has run.
        mBaseRoot.setBackgroundColor(0);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(initContentView(view));
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params argument is ignored; content is always added with MATCH_PARENT inside the
        // frame.
        super.setContentView(initContentView(view));
        afterSetContentView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(initContentView(LayoutInflater.from(this).inflate(layoutResID, null)));
        // Only this layout-resource overload keeps the screen on; the View overloads do not add
        // the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        afterSetContentView();
    }

    @NonNull
    public Controller getController() {
        return mController;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back down, the event is consumed only when onBack handled it; otherwise performBack
        // has already called finish and the super call still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (performBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when onBack consumed the action; otherwise it finishes the activity and returns
     * false.
     */
    private boolean performBack() {
        if (onBack()) {
            return true;
        }

        finish();
        return false;
    }

    /**
     * Override and return true to keep the activity open on back from the header arrow, the
     * hardware key or Controller.back.
     */
    public boolean onBack() {
        return false;
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    public String getReferPage() {
        return null;
    }

    @Override
    public Map<String, String> getPageProperties() {
        return null;
    }

    /**
     * Chained setters for the header views bound in initContentView; every method dereferences
     * those fields, so calling any of them before setContentView throws a NullPointerException.
     */
    public class Controller {
        /**
         * 返回
         */
        public Controller back() {
            performBack();

            return this;
        }


        /**
         * header 扩展语音按钮
         */
        public Controller extendVoice(boolean visible, Drawable drawable, View.OnClickListener onClickListener) {
            // Visibility and listener are always replaced, so a null listener clears the click
            // handler, while a null drawable keeps the current image.
            mBaseHeaderExtendVoice.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBaseHeaderExtendVoice.setOnClickListener(onClickListener);
            if (drawable != null) {
                mBaseHeaderExtendVoice.setImageDrawable(drawable);
            }

            return this;
        }

        /**
         * header 扩展编辑按钮
         */
        public Controller extendEdit(boolean visible, Drawable drawable, View.OnClickListener onClickListener) {
            mBaseHeaderExtendEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBaseHeaderExtendEdit.setOnClickListener(onClickListener);
            if (drawable != null) {
                mBaseHeaderExtendEdit.setImageDrawable(drawable);
            }

            return this;
        }

        /**
         * header 扩展闪灯按钮
         */
        public Controller extendLight(boolean visible, Drawable drawable, View.OnClickListener onClickListener) {
            mBaseHeaderExtendLight.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBaseHeaderExtendLight.setOnClickListener(onClickListener);
            if (drawable != null) {
                mBaseHeaderExtendLight.setImageDrawable(drawable);
            }

            return this;
        }


        /**
         * header 扩展更多按钮
         */
        public Controller extendMore(boolean visible, Drawable drawable, View.OnClickListener onClickListener) {
            mBaseHeaderExtendMore.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBaseHeaderExtendMore.setOnClickListener(onClickListener);
            if (drawable != null) {
                mBaseHeaderExtendMore.setImageDrawable(drawable);
            }

            return this;
        }

        /**
         * header 扩展文字按钮
         */
        public Controller extendText(boolean visible, CharSequence text, View.OnClickListener onClickListener) {
            // Same rules as the icon setters: a null text keeps the current label.
            mBaseHeaderExtendText.setVisibility(visible ? View.VISIBLE : View.GONE);
            mBaseHeaderExtendText.setOnClickListener(onClickListener);
            if (text != null) {
                mBaseHeaderExtendText.setText(text);
            }

            return this;
        }

        /**
         * 标题
         */
        public Controller title(CharSequence title) {
            // Unlike extendText, a null title is passed straight to setText rather than skipped.
            mBaseHeaderTitle.setText(title);

            return this;
        }

        /**
         * 控制 header
         */
        public Controller visibleHeader(boolean visible) {
            mBaseHeader.setVisibility(visible ? View.VISIBLE : View.GONE);

            return this;
        }

        public Controller visibleDivider(boolean visible) {
            // Changes only the divider view; visibleHeader does not touch it.
            mBaseHeaderDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

            return this;
        }
    }
}
