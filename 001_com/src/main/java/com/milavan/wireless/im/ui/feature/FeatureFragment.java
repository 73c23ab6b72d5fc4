package com.milavan.wireless.im.ui.feature;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.IMServiceEngine;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;
import com.milavan.wireless.im.ui.MessagePresenter;
import com.milavan.wireless.im.ui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The "+" board of the chat: "图片" picks a picture, uploads it and sends it as an image message of
 * its size.
 */
public class FeatureFragment extends Fragment {

    private static final int PICK_IMAGE = 11;

    private MessagePresenter presenter;
    private Long sessionId;
    private String targetUserId;

    public void setSendPresenter(MessagePresenter presenter, Long sessionId, String targetUserId) {
        this.presenter = presenter;
        this.sessionId = sessionId;
        this.targetUserId = targetUserId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout board = new LinearLayout(inflater.getContext());
        board.setPadding(32, 32, 32, 32);
        TextView image = new TextView(inflater.getContext());
        image.setText("图片");
        image.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        image.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.im_ic_feature, 0, 0);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        board.addView(image);
        return board;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null
                || presenter == null) {
            return;
        }
        final Uri uri = data.getData();
        final android.content.Context context = getContext().getApplicationContext();
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                final File file = new File(context.getCacheDir(), "im_pick_" + System.currentTimeMillis());
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } catch (Exception e) {
                    toast(context, "图片读取失败");
                    return;
                }
                final BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                UploadFileInfo info = new UploadFileInfo();
                info.setFilePath(file.getAbsolutePath());
                IMServiceEngine.getInstance().getFileUploadModule().upload(info, new IFileUploadListener() {
                    @Override
                    public void onStart(UploadFileInfo i) {
                    }

                    @Override
                    public void onPaused(UploadFileInfo i) {
                    }

                    @Override
                    public void onResume(UploadFileInfo i) {
                    }

                    @Override
                    public void onCancel(UploadFileInfo i) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(UploadFileInfo i, final UploadResult result) {
                        Coordinator.getInstance().postUiTask(new Runnable() {
                            @Override
                            public void run() {
                                presenter.sendImageMessage(result.getUrl(), bounds.outWidth, bounds.outHeight);
                            }
                        });
                    }

                    @Override
                    public void onError(String code, Throwable e) {
                        toast(context, "图片上传失败");
                    }
                });
            }
        });
    }

    private static void toast(final android.content.Context context, final String text) {
        Coordinator.getInstance().postUiTask(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
