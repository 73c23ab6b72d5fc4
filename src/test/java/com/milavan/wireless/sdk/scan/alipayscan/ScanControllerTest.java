package com.milavan.wireless.sdk.scan.alipayscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;

import com.milavan.wireless.sdk.scan.alipayscan.ai.AiInterface;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;
import com.milavan.wireless.sdk.scan.alipayscan.util.AIExecutor;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The camera chain: ScanController over the scan service and camera stand-ins, decoding real
 * barcode images made by the project's QRCodeUtil.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanControllerTest {

    private Application mApp;
    private ScanController mController;
    private final List<CNMaScanResult> mResults = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mController = new ScanController();
        mController.init(mApp, new APTextureView(mApp));
        mController.setEngineCallback(mResults::add);
        mController.setScanType(MaEngineType.BAR);
        mController.active();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mController.release();
        ScanController.setAiInterface(null);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** An NV21 preview frame of the camera's preview size with the picture in the middle of a white field. */
    public static byte[] frame(Camera camera, Bitmap picture) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Bitmap field = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(field);
        canvas.drawColor(Color.WHITE);
        if (picture != null) {
            canvas.drawBitmap(picture, (size.width - picture.getWidth()) / 2f, (size.height - picture.getHeight()) / 2f, null);
        }
        int[] pixels = new int[size.width * size.height];
        field.getPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            nv21[i] = (byte) (Color.red(pixels[i]) * 299 / 1000 + Color.green(pixels[i]) * 587 / 1000 + Color.blue(pixels[i]) * 114 / 1000);
        }
        java.util.Arrays.fill(nv21, pixels.length, nv21.length, (byte) 128);
        return nv21;
    }

    public static Bitmap barcode(Context context, String text) {
        return QRCodeUtil.createBarcode(context, text, 360, 120, false, false);
    }

    private void preview(Bitmap picture) {
        Camera camera = mController.getBqcScanService().getCamera();
        assertNotNull("camera not open", camera);
        shadowOf(camera).invokePreviewCallback(frame(camera, picture));
    }

    @Test
    public void previewFrameWithBarcodeReachesEngineCallback() throws Exception {
        preview(barcode(mApp, "880000000003"));
        waitFor(() -> mResults.size() == 1);
        assertEquals("880000000003", mResults.get(0).maScanResults[0].text);

        // A frame without a code gives nothing; once frozen, no frame reaches the engine.
        preview(null);
        mController.freeze();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mResults.size());
    }

    @Test
    public void pickedPictureIsDecodedOrReportedUnreadable() throws Exception {
        File file = new File(mApp.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            barcode(mApp, "880000000005").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Object> answers = new ArrayList<>();
        ScanController.PictureSelectedCallback cb = new ScanController.PictureSelectedCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFailed(int code) {
                answers.add(code);
            }
        };
        mController.onPictureSelected(Uri.fromFile(file), cb);
        waitFor(() -> answers.size() == 1);
        mController.onPictureSelected(Uri.fromFile(new File(mApp.getCacheDir(), "missing.png")), cb);
        waitFor(() -> answers.size() == 2);
        assertEquals("880000000005", answers.get(0));
        assertEquals(-1, answers.get(1));
    }

    /** The AI detector's fifth value is the detection time; without it no detection time is reported. */
    @Test
    public void aiDetectionTimeNeedsFiveValues() throws Exception {
        final float[][] answer = {{0.1f, 0.2f, 0.9f, 0.8f}};
        ScanController.setAiInterface(new AiInterface() {
            @Override
            public void prepare(Context context) {
            }

            @Override
            public float[] process(byte[] nv21, int width, int height) {
                return answer[0];
            }

            @Override
            public void release(Context context) {
            }
        });
        mController.enableAI(true);
        mController.setScanSuccessInterval(0);

        preview(null);
        waitFor(AIExecutor::isEmpty);
        Thread.sleep(50);
        preview(barcode(mApp, "880000000003"));
        waitFor(() -> mResults.size() == 1);
        assertEquals(0, mResults.get(0).preRecognitionTime);

        answer[0] = new float[]{0.1f, 0.2f, 0.9f, 0.8f, 30f};
        preview(null);
        // The AI thread stores the detection time; the pool reads empty until its task has started.
        waitFor(() -> ReflectionHelpers.<Long>getField(mController, "preRecognitionTime") > 0);
        preview(barcode(mApp, "880000000004"));
        waitFor(() -> mResults.size() == 2);
        long time = mResults.get(1).preRecognitionTime;
        assertTrue(time > 0 && time < System.currentTimeMillis());
    }

    @Test
    public void zbarReadsTheCroppedAreaTheEngineDoesNotLookAt() throws Exception {
        mController.release();
        mController = new ScanController();
        mController.init(mApp, new APTextureView(mApp));
        mController.setEngineCallback(mResults::add);
        mController.setGetRectInterface(() -> new Rect(0, 0, 40, 40));
        mController.setZBarRect(new Rect(100, 160, 540, 320));
        mController.setScanType(MaEngineType.BAR);
        mController.active();
        shadowOf(Looper.getMainLooper()).idle();

        preview(barcode(mApp, "880000000006"));
        waitFor(() -> mResults.size() == 1);
        assertEquals("880000000006", mResults.get(0).maScanResults[0].text);
    }
}
