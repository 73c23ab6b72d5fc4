/*
 * Wraps the mPaaS BQC camera scanning service and adds three optional checks on each frame: ZBar
 * decoding of a cropped region, an AI detector that can move the focus area, and OCR plugins. The
 * caller runs init, then active to open the camera. The camera callbacks report the parameters on
 * the main thread, and only then configurePreviewAndRecognitionEngine binds the preview, registers
 * the decoders and enables scanning. Results from BQC, ZBar and barcode OCR all go through
 * postResult. postResult throttles them by interval, optionally vibrates, and hands a
 * CNMaScanResult to the registered EngineCallback on the main thread. While the general OCR helper
 * is active, barcode scanning is held off.
 */
package com.milavan.wireless.sdk.scan.alipayscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.MaPictureEngineService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.milavan.wireless.sdk.ai.xnn.Algorithm;
import com.milavan.wireless.sdk.ai.xnn.Ocr;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiInterface;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiPluginListener;
import com.milavan.wireless.sdk.scan.alipayscan.ai.IOcrPlugin;
import com.milavan.wireless.sdk.scan.alipayscan.ai.OcrHelper;
import com.milavan.wireless.sdk.scan.alipayscan.ui.APTextureView;
import com.milavan.wireless.sdk.scan.alipayscan.util.AIExecutor;
import com.milavan.wireless.sdk.scan.alipayscan.util.ImageUtils;
import com.milavan.wireless.sdk.scan.alipayscan.util.ScanExecutor;
import com.milavan.wireless.sdk.scan.alipayscan.util.ScanLog;
import com.milavan.wireless.sdk.scan.alipayscan.util.ThreadUtil;
import com.milavan.wireless.sdk.scan.alipayscan.util.YUVFormatCropperUtils;
import com.milavan.wireless.sdk.scan.alipayscan.util.ZbarDecodeExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 封装BQC SDK的扫描控制器
 *
 */
public class ScanController {

    public static final String TAG = ScanController.class.getSimpleName() + "## ";
    public static final String DEFAULT_CAMERA_PARAMS_STRING = ",,,no,yes,no,yes,c_picture,,,";
    private static AiInterface sAiInterface;

    static {
        // Loading is wrapped so that a device without the library only prints the error, and the
        // class still loads.
        try {
            //为ZBar扫码库加载iconv库
            System.loadLibrary("iconv");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached scan region in preview pixels. Once it is set, onPreviewFrameShow reuses it and does
     * not ask the GetRectInterface again.
     */
    private Rect rect;

    /**
     * Detection start time from the AI thread. It is read and cleared by postResult on the main
     * thread, so both sides lock on the controller.
     */
    private long preRecognitionTime;

    /**
     * Read only when a ScanHandler is created, so a change after that does not reach the existing
     * handler.
     */
    @Deprecated
    public static boolean supportMatrixTransformDataToggle = false;

    /**
     * 扫码结果回调
     */
    public interface EngineCallback {
        void onResultMa(CNMaScanResult result);
    }

    private boolean needVibrator = true;
    private Vibrator vibrator;

    public static interface GetRectInterface {
        Rect get();
    }

    public void setGetRectInterface(GetRectInterface getRectInterface) {
        this.getRectInterface = getRectInterface;
    }

    private GetRectInterface getRectInterface;

    /**
     * 上层注册的扫码结果回调
     */
    private EngineCallback mEngineCallback = null;

    /**
     * 共用的缓存上下文的组件，保存在整个扫码生命周期中
     */
    @NonNull
    private Context mContext;

    private MPaasScanService bqcScanService;


    private CameraHandler cameraScanHandler;

    private boolean bqcServiceSetup;

    private ScanHandler scanHandler;

    @NonNull
    private APTextureView mSurfaceView;

    private boolean mEnableAI = false;

    private boolean mForceCloseAI = false;

    private boolean mEnableBarcodeRotate = false;
    /**
     * 是否扫描结果上抛的时间间隔
     */
    private long lastScanTime = -1;
    /**
     * Minimum gap in milliseconds between two results delivered to the callback; see postResult.
     */
    private long mScanSuccessInterval = 500;

    /**
     * 连续性解码和单一性解码的切换
     */
    private boolean sustained = true;

    /**
     * 相机参数设置完成后回传的postcode，释放相机时使用
     */
    private long postcode = -1;
    @NonNull
    private MaEngineType mScanType = MaEngineType.DEFAULT;

    private OcrHelper mOcrHelper = new OcrHelper();

    /**
     * Sent as merge_camera_param when startPreview opens the camera, so a change takes effect only
     * on the next active call.
     */
    private String mCameraParamsString = DEFAULT_CAMERA_PARAMS_STRING;

    /**
     * Holds the text of the latest non-empty result posted to postResult, and the barcode OCR
     * listener clears it after posting.
     */
    private String mEvaluateResult = null;


    // 厂商sdk提供的回调接口
    private BQCScanEngine.EngineCallback mBQCEngineCallback = new MaScanCallback() {
        @Override
        public void onResultMa(MultiMaScanResult result) {
            // BQC decoder results join the same throttled path as ZBar and OCR results.
            postResult(result);
        }
    };

    private boolean mAutoFocusAreaByAI = false;

    // 这里存储着相机的状态以及当前是否在预览等回调。
    private BQCScanCallback bqcCallback = new BQCScanCallback() {
        @Override
        public void onPreOpenCamera() {

        }

        @Override
        public void onSetEnable() {
        }

        @Override
        public void onOuterEnvDetected(boolean outer) {

        }

        @Override
        public void onCameraOpened() {
        }

        @Override
        public void onStartingPreview() {
        }

        @Override
        public void onCameraReady() {
        }

        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {
            // Both stay 0 if the parameters cannot be read, which later makes the AI step skip
            // detection.
            int width = 0;
            int height = 0;

            try {
                // The preview size is read with its axes swapped: width takes the preview height
                // and height takes the preview width.
                width = camera.getParameters().getPreviewSize().height;
                height = camera.getParameters().getPreviewSize().width;
            } catch (Exception e) {
                width = 0;
                height = 0;
            }

            // ZBar decoding is skipped while the OCR helper is active or while its executor queue
            // is full, so slow decodes drop frames rather than pile up.
            if (mAppendZBarPlugin && !ignoreScanResult() && !ZbarDecodeExecutor.isFull()) {
                tryZBarDecode(bytes, camera.getParameters());
            }

            // Frames are dropped whenever the AI executor is full. AI never runs on devices below
            // SDK 21, because init sets mForceCloseAI there.
            if (mEnableAI && !mForceCloseAI && !AIExecutor.isFull()) {
                if (mForceCloseAI) {
                    return;
                }
                // 接入AI检测，判断画面中是否存在条码区域，必要时据此设置对焦区域
                final int finalWidth = width;
                final int finalHeight = height;
                AIExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        float[] res = null;
                        // With a zero size or no AI interface, res stays null and preRecognition
                        // treats the frame as having no detection.
                        if (finalWidth != 0 && finalHeight != 0 && sAiInterface != null) {
                            res = sAiInterface.process(bytes, finalWidth, finalHeight);
                        }
                        if (preRecognition(res)) {
                            // res[4] is subtracted from the current time, so the stored value
                            // points back to when detection started; preRecognition makes sure
                            // there is a fifth element.
                            synchronized (ScanController.this) {
                                preRecognitionTime = System.currentTimeMillis() - (long) res[4];
                            }
                            // The normalized box from the detector becomes the focus area only
                            // when the caller opted in through setAutoFocusAreaByAI.
                            if (mAutoFocusAreaByAI) {
                                Rect r = getFocusRectByAI(finalWidth, finalHeight, res);
                                bqcScanService.setFocusArea(r);
                            }
                        }
                    }
                });
            }

            // Passing (height, width) swaps the values back, so the helper receives the preview's
            // own width and height.
            if (mOcrHelper.isActive()) {
                mOcrHelper.onPreviewFrame(bytes, height, width);
            }

            // Barcode OCR runs only when the selected scan type includes barcodes and the general
            // OCR helper is not active.
            if (mBarCodeOcrHelper.isActive() && !ignoreScanResult() && MaEngineType.supportBarCode(mScanType)) {
                mBarCodeOcrHelper.onPreviewFrame(bytes, height, width);
            }
        }

        @Override
        public void onPreviewFrameShow() {
            // Posted to the main thread, where the scan region is resolved in this order: the
            // cached rect, then the caller's GetRectInterface, then the full preview size.
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (rect == null) {
                        rect = (getRectInterface != null) ? getRectInterface.get() : null;
                    }
                    if (rect == null) {
                        try {
                            Camera.Size size = bqcScanService.getCamera().getParameters().getPreviewSize();
                            int width = size.width;
                            int height = size.height;
                            rect = new Rect(0, 0, width, height);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (rect != null) {
                        initScanRect(rect);
                    }
                }
            });
        }

        @Override
        public void onParametersSetted(long newPostcode) {
            // The postcode and the setup flag are written on the main thread, the same thread that
            // runs the configuration and later reads them in freeze and setFocusArea.
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // 记录postcode，然后配置预览和识别引擎
                    postcode = newPostcode;
                    bqcServiceSetup = true;
                    configPreviewAndRecognitionEngine();
                }
            });
        }

        @Override
        public void onCameraParametersSetFailed() {

        }

        @Override
        public void onEngineLoadSuccess() {

        }

        @Override
        public void onSurfaceUpdated() {

        }

        @Override
        public void onSurfaceAvaliable() {
            if (bqcScanService != null) {
                cameraScanHandler.onSurfaceViewAvailable();
            }
        }

        @Override
        public void onCameraManualFocusResult(boolean success) {

        }

        @Override
        public void onCameraAutoFocus(boolean success) {

        }

        @Override
        public void onCameraClose() {

        }

        @Override
        public void onCameraFrameRecognized(boolean recognized, long cost) {

        }

        @Override
        public void onError(BQCScanError bqcScanError) {

        }
    };

    /**
     * Runs from onParametersSetted. It does nothing until the camera parameters have been reported
     * and a preview view exists.
     */
    private void configPreviewAndRecognitionEngine() {
        /**
         *  1、设置预览界面
         *  2、注册扫码引擎
         *  3、设置引擎参数及对焦区域
         *  4、设置扫码类型并开启扫码
         */
        if (mSurfaceView != null && bqcServiceSetup) {
            bqcScanService.setDisplay(mSurfaceView);
            cameraScanHandler.onSurfaceViewAvailable();

            // active normally creates the handler first, but this guards the case where it has not
            // run.
            if (scanHandler == null) {
                scanHandler = new ScanHandler();
                scanHandler.setBqcScanService(bqcScanService);
                scanHandler.setSupportMatrixTransformDataToggle(supportMatrixTransformDataToggle);
            }

            MaEngineService mEngineService;

            // The sustained flag is read only here, so setSustained affects the engine registered
            // at the next configuration.
            if (sustained) {
                mEngineService = new SustainedMaEngineService();
            } else {
                mEngineService = new MaEngineService();
            }

            // The same engine class is registered under each type name, so setScanType only
            // switches names and never needs a new registration.
            bqcScanService.regScanEngine(MaEngineType.ALL.toString(), mEngineService.getEngineClazz(), mBQCEngineCallback);
            bqcScanService.regScanEngine(MaEngineType.BAR.toString(), mEngineService.getEngineClazz(), mBQCEngineCallback);
            bqcScanService.regScanEngine(MaEngineType.DEFAULT.toString(), mEngineService.getEngineClazz(), mBQCEngineCallback);
            bqcScanService.regScanEngine(MaEngineType.QRCODE.toString(), mEngineService.getEngineClazz(), mBQCEngineCallback);
            bqcScanService.regScanEngine(MaEngineType.LOTTERY.toString(), mEngineService.getEngineClazz(), mBQCEngineCallback);

            HashMap<String, String> params = new HashMap<>();
            // The barcode rotation setting is sent as one of two fixed engine parameter strings,
            // chosen by enableBarcodeRotate.
            if (mEnableBarcodeRotate) {
                params.put("kBarcodeRotate", "0:2147483647:2");
            } else {
                params.put("kBarcodeRotate", "0:0:2");
            }
            bqcScanService.setEngineParameters(params);

            // A focus rect set before setup is stored in mFocusRect and applied here, once the
            // service can accept it.
            if (mFocusRect != null) {
                bqcScanService.setFocusArea(mFocusRect);
            }
            // Scanning is disabled while the type changes, then enabled again only when OCR is not
            // holding it off.
            scanHandler.disableScan();
            if (mScanType == null) {
                mScanType = MaEngineType.ALL;
            }
            scanHandler.setScanType(mScanType.toString(), MaEngineType.convert(mScanType));
            if (ignoreScanResult()) {
                return;
            }
            scanHandler.enableScan();
        }
    }

    // 根据AI算法来获取扫描区域。
    private Rect getFocusRectByAI(int width, int heigth, float[] res) {
        // The detector returns corners on a unit square. For a 720-pixel-wide frame, res[0] = 0.25
        // gives left = 180.
        Rect rect = new Rect();
        // 根据返回的针对一个长宽为1且仅有一个包裹条形码的算法图来求得在实际图片中的位置
        rect.left = (int) (res[0] * width);
        rect.top = (int) (res[1] * heigth);
        rect.right = (int) (res[2] * width);
        rect.bottom = (int) (res[3] * heigth);

        // 根据坐标点获取到包裹在图片中的矩形，然后传入bqc sdk中初始化到扫描区。
        bqcScanService.setFocusArea(rect);
        return rect;
    }

    /**
     * An active general OCR helper blocks barcode decoding in every path that checks this:
     * enableScan, ZBar and barcode OCR.
     */
    private boolean ignoreScanResult() {
        if (mOcrHelper.isActive()) {
            return true;
        }
        return false;
    }

    /**
     * 初始化函数
     */
    public void init(@NonNull Context context, @NonNull APTextureView view) {
        mContext = context;
        mSurfaceView = view;
        // Vibrator is fetched up front so postResult can vibrate without looking it up again;
        // setNeedVibrator may replace it.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // 初始化线程池
        ScanExecutor.open();

        // 初始化底层的bqc能力
        bqcScanService = new MPaasScanServiceImpl();
        // The BQC service must exist before the camera handler is taken from it below and before
        // active or any setter uses it.
        bqcScanService.serviceInit(null);

        cameraScanHandler = bqcScanService.getCameraHandler();

        // 配置扫描器
        // 此行代码用于设置扫码条码格式
        setupScanner();

        // SDK 21 以下强制关闭AI能力
        mForceCloseAI = Build.VERSION.SDK_INT < 21 ? true : false;
        // 打开附加插件
        AIExecutor.open();
        // Both executors must be open before preview frames arrive, since onPreviewFrame submits
        // work to them.
        ZbarDecodeExecutor.open();

        // Needs mContext, which is set above, and attaches the barcode OCR plugin to its own
        // helper. It stays idle until enableBarcodeOcr activates it.
        initBarcodeOcr();

        // Model preparation runs on the AI executor, so it is queued ahead of any frame detection
        // submitted later.
        if (!mForceCloseAI) {
            AIExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sAiInterface != null) {
                        sAiInterface.prepare(context);
                    }
                }
            });
        }
    }

    /**
     * 设置框选的显示范围，单位是像素
     * @param rect
     */
    private void initScanRect(@NonNull Rect rect) {
        // The cached rect is kept so that later frame callbacks do not recompute the region.
        this.rect = rect;
        // 设置预览扫码范围
        bqcScanService.setScanRegion(rect);
    }

    /**
     * Static, so one AI interface is shared by every controller instance and can be set before any
     * init.
     */
    public static void setAiInterface(AiInterface aiInterface) {
        sAiInterface = aiInterface;
    }

    /**
     * A detection counts only when at least two of the four box coordinates are non-zero. A null
     * array, or one without the fifth value (the detection time), means nothing was found.
     */
    private boolean preRecognition(float[] res) {
        if (res != null) {
            if (res.length < 5) return false;
            // Example: res = {0.1, 0, 0, 0.5, 30} has two non-zero corners, so the detection
            // counts, and preRecognitionTime becomes now minus 30.
            int num = 0;
            if (res[0] != 0 ) num++;
            if (res[1] != 0 ) num++;
            if (res[2] != 0 ) num++;
            if (res[3] != 0 ) num++;

            if (num >= 2) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 切换连续扫码和单次扫码
     * @param sustained
     */
    public void setSustained(boolean sustained) {
        // Read only by configPreviewAndRecognitionEngine, so set it before the camera parameters
        // arrive.
        this.sustained = sustained;
    }

    /**
     * 释放ScanController的所有组件、引擎资源及本身的属性、参数
     */
    public void release() {
        // 关闭AI引擎和包裹

        enableAI(false);
        // AI is switched off first so new frames stop queuing detection before the executors are
        // shut down.
        releaseBarcodeOcr();
        ZbarDecodeExecutor.close();

        mOcrHelper.detach();

        // The AI release task is queued before AIExecutor.close is called, so it follows any
        // detection already queued on that executor.
        if (!mForceCloseAI) {
            // 释放AI资源
            AIExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (sAiInterface != null) {
                        sAiInterface.release(mContext);
                    }
                }
            });
        }

        AIExecutor.close();

        // The service is shut down before the handler is destroyed and the shared scan executor is
        // closed.
        if (bqcScanService != null) {
            bqcScanService.serviceOut(null);
        }
        if (scanHandler != null) {
            scanHandler.removeContext();
            scanHandler.destroy();
        }

        ScanExecutor.close();
    }


    /**
     * 冻结相机预览页
     */
    public void freeze() {
        // Closing the camera comes before releasing with the postcode, which stays -1 if
        // onParametersSetted never ran.
        realStopPreview();
        if (scanHandler != null) {
            scanHandler.disableScan();
        }

        if (bqcScanService != null && cameraScanHandler != null) {
            cameraScanHandler.release(postcode);
        }
        if (scanHandler != null) {
            scanHandler.reset();
        }
    }

    /**
     * 设置监听，对扫描结果进行监听
     * @param callback
     */
    public void setEngineCallback(EngineCallback callback) {
        this.mEngineCallback = callback;
    }

    /**
     * 设置是否需要震动，默认是需要
     *
     * @param need 是否需要震动的标示
     */
    public void setNeedVibrator(boolean need) {
        // mContext must already be set by init, or re-enabling the vibrator here fails.
        needVibrator = need;
        if (needVibrator) {
            vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    private Rect mZBarRect = null;

    /**
     * 设置条形码解析的ROI区域
     * 根据传入的矩形框剪切图片，然后送入ZBar去解析条形码
     * @param rect
     */
    public void setZBarRect(Rect rect) {
        // Replaced again by setFocusArea whenever that is called with a non-null rect.
        mZBarRect = rect;
    }

    // 声明ZBar扫码引擎
    private ImageScanner mScanner;

    /**
     * On by default, so ZBar decoding runs on every frame that has a ZBar rect, unless it is
     * turned off here.
     */
    private boolean mAppendZBarPlugin = true;

    /**
     * 是否启动ZBar的插件进行图形处理
     * @param supportZBarPlugin
     */
    public void appendZBarPlugin(boolean supportZBarPlugin) {
        this.mAppendZBarPlugin = supportZBarPlugin;
    }

    /**
     * 创建ZBar扫描器并启用所有条码格式
     */
    public void setupScanner() {
        // Density 1 makes ZBar scan every pixel row and column. All symbologies are disabled
        // first, and then only those in ALL_FORMATS are enabled.
        mScanner = new ImageScanner();
        mScanner.setConfig(0, Config.X_DENSITY, 1);
        mScanner.setConfig(0, Config.Y_DENSITY, 1);
        mScanner.setConfig(0, Config.ENABLE, 0);
        for (BarcodeFormat format : BarcodeFormat.ALL_FORMATS) {
            mScanner.setConfig(format.getId(), Config.ENABLE, 1);
        }
    }

    /**
     * 打开或关闭相机闪光灯
     */
    public boolean turnFlash(boolean flag) {
        // 获取是否开启闪光灯, 返回true代表已开启, false表示未开启
        if (bqcScanService != null) {
            // The torch is toggled only when its state differs from the request. The returned
            // value is the state read back afterwards, not the requested flag.
            boolean isTorchOn = bqcScanService.isTorchOn();
            // 假如设置的值与当前的值相反, 则切换闪光灯
            if (flag != isTorchOn) {
                bqcScanService.setTorch(!isTorchOn);
            }
            return bqcScanService.isTorchOn();
        }
        return false;
    }

    /**
     * 打开相机
     */
    public void active() {
        // The handler is created here as well, so enableScan below has a target even before the
        // camera parameters arrive.
        if (scanHandler == null) {
            scanHandler = new ScanHandler();
            scanHandler.setBqcScanService(bqcScanService);
            scanHandler.setSupportMatrixTransformDataToggle(supportMatrixTransformDataToggle);
        }

        // Registers bqcCallback with the camera handler before the camera is opened, so no
        // callback is missed.
        cameraScanHandler.init(mContext, bqcCallback);
        startPreview();

        // The camera still opens while OCR is active; only barcode scanning stays disabled.
        if (ignoreScanResult()) {
            return;
        }

        scanHandler.enableScan();
    }

    public void activeOcrPlugin(boolean active) {
        // Switching OCR on disables barcode scanning and switching it off enables it again, but
        // only if the handler already exists.
        mOcrHelper.setActive(active);

        if (ignoreScanResult()) {
            if (scanHandler != null) {
                scanHandler.disableScan();
            }
        } else {
            if (scanHandler != null) {
                scanHandler.enableScan();
            }
        }
    }

    /**
     * 添加OCR插件，并设置识别区域和旋转角度
     */
    public void addOrcPlugin(IOcrPlugin plugin, float[] roi, int rotation) {
        // The plugin, region and rotation go to the general OCR helper. It does not run until
        // activeOcrPlugin(true).
        mOcrHelper.attach(plugin);
        mOcrHelper.setRoi(roi);
        mOcrHelper.setRotation(rotation);
    }

    public OcrHelper getOcrHelper() {
        return mOcrHelper;
    }

    /**
     * 是否启用AI能力
     * @param enable
     */
    public void enableAI(boolean enable) {
        // Checked on each frame, so switching it takes effect on the next preview frame.
        mEnableAI = enable;
    }

    /**
     * 是否根据AI识别结果自动设置对焦区域
     */
    public void setAutoFocusAreaByAI(boolean autoFocusAreaByAI) {
        mAutoFocusAreaByAI = autoFocusAreaByAI;
    }

    /**
     * 支持条码旋转识别
     * @param rotate
     */
    public void enableBarcodeRotate(boolean rotate) {
        mEnableBarcodeRotate = rotate;
    }

    public MPaasScanService getBqcScanService() {
        return bqcScanService;
    }

    public interface PictureSelectedCallback {

        /**
         * 识别成功
         * @param result
         */
        void onSuccess(String result);

        /**
         * 识别失败
         * @param code
         */
        void onFailed(int code);
    }

    public void onPictureSelected(final Uri uri, @NonNull final PictureSelectedCallback cb) {
        ScanExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Decoding and recognition run on the scan executor, and the callback is always
                // posted back to the main thread.
                Bitmap picture = ImageUtils.uri2Bitmap(mContext, uri);
                final MaScanResult result = ((MaPictureEngineService) new MaPictureEngineServiceImpl()).process(picture);
                ThreadUtil.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result or empty text is reported as failure code -1.
                        if (result != null && !TextUtils.isEmpty(result.text)) {
                            cb.onSuccess(result.text);
                        } else {
                            cb.onFailed(-1);
                        }
                    }
                });
            }
        });
    }

    public void setCameraParams(String cameraParams) {
        mCameraParamsString = cameraParams;
    }

    private Rect mFocusRect;

    /**
     * 设置对焦区域，格式按照Rect的标准
     * @param rect
     */
    public void setFocusArea(Rect rect) {
        // Before setup the rect is only stored and applied later by
        // configPreviewAndRecognitionEngine; after setup it goes straight to the service.
        if (bqcScanService != null && bqcServiceSetup) {
            bqcScanService.setFocusArea(rect);
        } else {
            mFocusRect = rect;
        }

        if (rect != null) {
            // The ZBar crop is built from the focus rect with its axes swapped: top becomes left
            // and left becomes top, and likewise for bottom and right.
            mZBarRect = new Rect(rect.top, rect.left, rect.bottom, rect.right);
        }

    }

    @NonNull
    private OcrHelper mBarCodeOcrHelper = new OcrHelper();

    @NonNull
    private Ocr mBarcodeOcr = new Ocr();

    /**
     * Region handed to barcode recognition on every OCR frame; enableBarcodeOcr replaces it.
     */
    private float[] mBarcodeOcrRoi = new float[4];

    /**
     * The roi array is stored as given, and it is read by the barcode OCR plugin on each frame.
     */
    public void enableBarcodeOcr(boolean active, @NonNull float roi[]) {
        mBarcodeOcrRoi = roi;
        mBarCodeOcrHelper.setActive(active);
    }

    /**
     * A value of 0 lets almost every result through, since only a gap above 0 ms is required.
     */
    public void setScanSuccessInterval(long succeedInterval) {
        mScanSuccessInterval = succeedInterval;
    }

    private void initBarcodeOcr() {
        mBarcodeOcr.init(mContext, 3, null);
        mBarCodeOcrHelper.attach(mBarcodeOcrPlugin);
        mBarCodeOcrHelper.setAiPluginListener(mBarcodeOcrListener);
    }


    /**
     * The helper is deactivated and detached before the Ocr engine is released, so no frame
     * reaches an engine that has been released.
     */
    private void releaseBarcodeOcr() {
        mBarCodeOcrHelper.setActive(false);
        mBarCodeOcrHelper.detach();
        mBarcodeOcr.release();
    }

    /**
     * 设置扫码类型
     * @param scanType
     */
    public void setScanType(@NonNull MaEngineType scanType) {
        // Null is replaced by ALL despite the annotation, so the type stored here is never null.
        if (scanType == null) {
            scanType = MaEngineType.ALL;
        }
        mScanType = scanType;
        // Before the handler exists, the type is only stored and applied later during
        // configuration.
        if (scanHandler != null) {
            scanHandler.setScanType(scanType.toString(), MaEngineType.convert(mScanType));
        }
        // All ZBar formats are disabled, then only those mapped from the new type are enabled
        // again, so ZBar follows the same type filter.
        if (mScanner != null) {
            List<BarcodeFormat> formats = MaEngineType.convertZbar(mScanType);
            for (BarcodeFormat format : BarcodeFormat.ALL_FORMATS) {
                mScanner.setConfig(format.getId(), Config.ENABLE, 0);
            }
            for (BarcodeFormat format : formats) {
                mScanner.setConfig(format.getId(), Config.ENABLE, 1);
            }
        }
    }

    public void setOcrPluginListener(AiPluginListener pluginListener) {
        mOcrHelper.setAiPluginListener(pluginListener);
    }

    private void startPreview() {
        Map<String, String> params = new HashMap<>();
        // Frame callbacks are requested here; without them onPreviewFrame would not run, and ZBar,
        // AI and OCR would never see frames.
        params.put("key_support_frame_callback", "yes");
        params.put("merge_camera_param", mCameraParamsString);
        cameraScanHandler.configAndOpenCamera(params);
    }

    @SuppressWarnings("deprecation")
    private void realStopPreview() {
        cameraScanHandler.closeCamera();
    }

    @SuppressWarnings("unchecked")
    private void tryZBarDecode(byte[] input, Camera.Parameters parameters) {
        // Decoding is skipped until a ZBar region is set through setZBarRect or setFocusArea.
        if (mZBarRect == null) return;

        byte[] cropImpl = YUVFormatCropperUtils.cropImage(
                input,
                parameters,
                mZBarRect
        );

        if (cropImpl == null) {
            return;
        }
        // The cropped bytes become a grayscale Y800 image sized to the rect, so the crop must hold
        // exactly width by height luma bytes.
        Image barcode = new Image(mZBarRect.width(), mZBarRect.height(), "Y800");
        barcode.setData(cropImpl);

        // scanImage returns the number of symbols found, so 0 means nothing was decoded in this
        // frame.
        int result = mScanner.scanImage(barcode);
        if (result != 0) {
            SymbolSet symbolSet = mScanner.getResults();
            for (Symbol symbol : symbolSet) {
                String data = symbol.getData();
                if (!TextUtils.isEmpty(data)) {

                    MultiMaScanResult multiMaScanResult = new MultiMaScanResult();
                    multiMaScanResult.maScanResults = new MaScanResult[1];
                    multiMaScanResult.maScanResults[0] = new MaScanResult();
                    multiMaScanResult.maScanResults[0].text = data;

                    postResult(multiMaScanResult);
                    // Only the first symbol with non-empty data is posted, even if more were
                    // decoded.
                    break;
                }
            }
        }
    }

    /**
     * 判断是否结果有效，并且上传回调结果
     * @param multiMaScanResult
     */
    private void postResult(final MultiMaScanResult multiMaScanResult) {
        if (mEngineCallback != null) {
            // Results with empty or missing text still reach the throttle below; only
            // mEvaluateResult ignores them.
            if (multiMaScanResult != null && multiMaScanResult.maScanResults != null
                    && multiMaScanResult.maScanResults.length > 0 && !TextUtils.isEmpty(multiMaScanResult.maScanResults[0].text)) {
                mEvaluateResult = multiMaScanResult.maScanResults[0].text;
            }
            // Throttling, vibration and delivery all run on the main thread, so lastScanTime is
            // touched by one thread only.
            ThreadUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    long currentShotTime = System.currentTimeMillis();
                    // With an interval of 500 and a last delivery at 1000, a result at 1400 is
                    // dropped and one at 1600 is delivered. Since lastScanTime starts at -1, the
                    // first result always passes.
                    if (currentShotTime - lastScanTime > mScanSuccessInterval) {
                        lastScanTime = currentShotTime;

                        if (needVibrator && vibrator != null) {
                            vibrator.vibrate(200l);
                        }
                        // 将厂商sdk获取到的结果转换成在上层使用的实体。
                        CNMaScanResult result = CNMaScanResult.convert(multiMaScanResult);

                        // The pending detection time is attached to this result and cleared, so
                        // each AI detection is reported at most once.
                        synchronized (ScanController.this) {
                            result.preRecognitionTime = preRecognitionTime;
                            preRecognitionTime = 0;
                        }

                        mEngineCallback.onResultMa(result);
                    }
                }
            });
        }
    }

    private AiPluginListener<List<Algorithm.Result>> mBarcodeOcrListener = new AiPluginListener<List<Algorithm.Result>>() {
        @Override
        public void onResult(List<Algorithm.Result> results) {
            if (results != null && results.size() > 0 && !TextUtils.isEmpty(results.get(0).label)) {
                // Only labels made entirely of letters, digits and hyphens are posted; anything
                // else is dropped silently.
                if (checkOcrVaild(results.get(0).label)) {
                    MultiMaScanResult multiMaScanResult = new MultiMaScanResult();
                    multiMaScanResult.maScanResults = new MaScanResult[1];
                    multiMaScanResult.maScanResults[0] = new MaScanResult();
                    multiMaScanResult.maScanResults[0].text = results.get(0).label;
                    ScanLog.d("barcode ocr get result -> " + results.get(0).label);
                    postResult(multiMaScanResult);
                    mEvaluateResult = null;
                }
            }
        }
    };

    private boolean checkOcrVaild(String result) {
        // With both anchors, find succeeds only if the whole label matches. For example, "AB-12"
        // passes and "AB 12" fails.
        Pattern p = Pattern.compile("^[A-Za-z0-9\\-]+$");
        return p.matcher(result).find();
    }

    private IOcrPlugin mBarcodeOcrPlugin = new IOcrPlugin() {
        @Override
        public String name() {
            return "BarcodeOcr";
        }

        @Override
        public Object run(byte[] data, int width, int height, Map params) {
            // Recognition uses the current mBarcodeOcrRoi with a fixed rotation of 90.
            return mBarcodeOcr.recognitionBarcode(data, width, height, mBarcodeOcrRoi, 90);
        }
    };

}
