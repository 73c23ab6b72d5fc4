package com.milavan.wireless.sdk.ai;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.TextView;

import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;

import java.io.File;

/**
 * A routed OCR page: it takes a photo with the camera, reads it, and answers the route's callback
 * with what it read (null when the photo is cancelled or unreadable). With the extra "closeSelf"
 * it closes after answering; otherwise another photo can be taken.
 */
public abstract class OcrCaptureActivity extends Activity {

    public static final int REQUEST_CAPTURE = 0x0c;
    private File mPhoto;
    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setGravity(Gravity.CENTER);
        mStatus.setOnClickListener(v -> capture());
        setContentView(mStatus);
        if (savedInstanceState == null) {
            capture();
        }
    }

    private void capture() {
        mStatus.setText("拍照中");
        mPhoto = new File(getCacheDir(), "ocr_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhoto));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode != RESULT_OK || mPhoto == null || !mPhoto.isFile()) {
            answer(null);
            return;
        }
        mStatus.setText("识别中");
        read(mPhoto);
    }

    /**
     * Reads the photo, then calls {@link #answer(Object)} (on the main thread).
     */
    protected abstract void read(File photo);

    protected void answer(Object result) {
        boolean closeSelf = getIntent().getBooleanExtra("closeSelf", false);
        if (closeSelf) {
            TicketManager.doCallback(getIntent(), new RouteCallback.Result<>(result));
            finish();
        } else {
            TicketManager.doCallbackSticky(getIntent(), new RouteCallback.Result<>(result));
            mStatus.setText(result == null ? "未识别，点击重拍" : "已识别，点击再拍");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TicketManager.release(this);
    }
}
