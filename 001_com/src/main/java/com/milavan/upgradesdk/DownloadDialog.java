/*
 * Shows an upgrade prompt whose layout switches between a single upgrade button (forced) and an
 * upgrade-plus-ignore pair (optional), and starts the background download when upgrade is tapped.
 * The setters must run before show(), because onCreate builds the views from mForce once; the
 * content text may still change afterwards. Tapping upgrade starts DownloadService and puts a
 * progress callback in UpgradeHelper's single static slot, which DownloadHelper reads while
 * polling on the service's worker thread. Each callback posts to the main-thread handler before
 * touching views. The ignore button removes the download, stops the service and dismisses the
 * dialog.
 */
package com.milavan.upgradesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

class DownloadDialog extends Dialog {
    private LinearLayout lly_force_upgrade;
    private LinearLayout lly_upgrade;

    private TextView tv_force_upgrade;
    private TextView tv_upgrade;
    private TextView tv_ignore;
    private TextView tv_content;

    /**
     * Read only in initView during onCreate, so changing it after the dialog is first shown does
     * not swap the button rows.
     */
    private boolean mForce = false;
    private String mContent = "";
    /**
     * Read at click time, so a null or empty URL makes the upgrade button do nothing.
     */
    private String mDownloadUrl;

    /**
     * Kept so the ignore button stops the same service; it stays null until an upgrade tap, and
     * stopService then returns without doing anything.
     */
    private Intent mServiceIntent;
    /**
     * Callbacks arrive on the download worker thread, so posting through this main-looper handler
     * is what keeps the view updates on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    private void initView() {
        tv_content = (TextView) findViewById(R.id.tv_content);
        lly_force_upgrade = (LinearLayout) findViewById(R.id.lly_force_upgrade);
        lly_upgrade = (LinearLayout) findViewById(R.id.lly_upgrade);

        // Only one row's views are looked up, so in forced mode tv_upgrade and tv_ignore stay
        // null, and in optional mode tv_force_upgrade does.
        if (mForce) {
            lly_force_upgrade.setVisibility(View.VISIBLE);
            lly_upgrade.setVisibility(View.GONE);
            tv_force_upgrade = (TextView) findViewById(R.id.tv_force_upgrade);

            tv_force_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(mDownloadUrl)) {
                        // Each tap starts another service request and replaces the shared
                        // callback; the button is only disabled once the first progress report
                        // arrives.
                        mServiceIntent = DownloadService.startService(getContext(), mDownloadUrl);

                        UpgradeHelper.setProgressCallback(new IProgressCallback() {
                            @Override
                            public void onSuccess() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the button is re-enabled with a fixed label;
                                        // the forced dialog stays open, so another tap starts the
                                        // download again.
                                        tv_force_upgrade.setText("重新下载");
                                        tv_force_upgrade.setTextColor(getContext().getResources().getColor(R.color.black));
                                        tv_force_upgrade.setEnabled(true);
                                    }
                                });
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress(final int progress) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The percentage comes straight from DownloadHelper, for
                                        // example 50 when half the bytes are in; greying and
                                        // disabling the button blocks repeat taps while
                                        // downloading.
                                        tv_force_upgrade.setText("升级中(" + progress + "%)");
                                        tv_force_upgrade.setTextColor(getContext().getResources().getColor(R.color.black_diable));
                                        tv_force_upgrade.setEnabled(false);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        } else {
            lly_force_upgrade.setVisibility(View.GONE);
            lly_upgrade.setVisibility(View.VISIBLE);
            tv_upgrade = (TextView) findViewById(R.id.tv_upgrade);
            tv_ignore = (TextView) findViewById(R.id.tv_ignore);

            tv_upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(mDownloadUrl)) {
                        mServiceIntent = DownloadService.startService(getContext(), mDownloadUrl);

                        UpgradeHelper.setProgressCallback(new IProgressCallback() {
                            @Override
                            public void onSuccess() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Optional mode closes the dialog on success; the label
                                        // reset below still applies to the dismissed views.
                                        dismiss();
                                        tv_upgrade.setText("重新下载");
                                        tv_upgrade.setTextColor(getContext().getResources().getColor(R.color.black));
                                        tv_upgrade.setEnabled(true);
                                    }
                                });
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onProgress(final int progress) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_upgrade.setText("升级中(" + progress + "%)");
                                        tv_upgrade.setTextColor(getContext().getResources().getColor(R.color.black_diable));
                                        tv_upgrade.setEnabled(false);
                                    }
                                });
                            }
                        });
                    }
                }
            });

            tv_ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // stopService returns early when no upgrade was tapped (null intent), so
                        // dismiss still runs in that case.
                        DownloadService.stopService(getContext(), mServiceIntent);
                        DownloadDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Applies content set before show(); later setContent calls write to the view directly.
        tv_content.setText(mContent);

    }

    /**
     * Sizes the window from the default display: 1080 by 1920 pixels gives an 864 by 640 dialog
     * (80 percent of the width, a third of the height). The transparent background leaves only the
     * layout's own drawing visible.
     */
    private void setWidthAndHeight() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(getContext().WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width * 8 / 10;
        params.height = height / 3;

        getWindow().setAttributes(params);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there searches this
        // content view.
        setContentView(R.layout.dialog_download);

        setWidthAndHeight();

        initView();
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    /**
     * A forced dialog is also made non-cancelable, so back presses and outside taps do not close
     * it; passing false leaves cancelability unchanged.
     */
    public DownloadDialog setForce(boolean force) {
        this.mForce = force;
        if (mForce) {
            setCancelable(false);
        }
        return this;
    }

    public DownloadDialog setContent(String content) {
        this.mContent = content;
        // tv_content is null until onCreate, so before show() only the field is stored.
        if (tv_content != null) {
            tv_content.setText(mContent);
        }
        return this;
    }
}
