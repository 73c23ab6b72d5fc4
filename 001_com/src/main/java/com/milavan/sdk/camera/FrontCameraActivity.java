package com.milavan.sdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.milavan.sdk.common.util.BitmapUtils;

/**
 * Takes a photo with the front camera (through the system camera) and returns RESULT_OK with the
 * photo's file URI in the extra "photoURL"; RESULT_CANCELED when no photo was taken.
 */
public class FrontCameraActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;
    private Uri mTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTarget = BitmapUtils.getUri(this, true);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, mTarget);
        capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
        capture.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        capture.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK
                && BitmapUtils.saveBitmap(this, mTarget, data, requestCode)) {
            Intent result = new Intent();
            result.putExtra("photoURL", mTarget.toString());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
