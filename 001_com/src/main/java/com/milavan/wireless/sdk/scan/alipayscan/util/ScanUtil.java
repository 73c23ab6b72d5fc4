/*
 * Converts the on-screen position and size of a scan window view into the camera preview's pixel
 * space, as a rect, a focus rect or fractions of the preview. Each method reads the preview size
 * from the Camera and returns null if that read throws, except getScanRect, which then returns the
 * unscaled screen rect. When the preview is wider than it is tall, screen x and width are scaled
 * by preview height over device width, so they land on the preview's vertical axis. Results are
 * floored to multiples of 8, or to multiples of 4 in getScanRect.
 */
package com.milavan.wireless.sdk.scan.alipayscan.util;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;

/**
 * 扫码工具类
 */
public class ScanUtil {

    public static Rect calcScanRect(View scanWindow, Camera mCamera, int deviceWidth,
                                    int deviceHeight) {
        // getX and getY are relative to the parent and include translation, unlike
        // getLocationOnScreen used by the deprecated methods.
        int x = (int) scanWindow.getX();
        int y = (int) scanWindow.getY();
        int width = scanWindow.getWidth();
        int height = scanWindow.getHeight();

        Camera.Size si = null;
        try {
            si = mCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        Rect frameRect;
        // Landscape example: a 1280x720 preview on a 1080x1920 device gives both scales of about
        // 0.667. Then x 140 gives 93, floored to 88; y 500 gives 328; and an 800x800 window gives
        // 528x528.
        if (si.width > si.height) {
            double wScale = si.height / (double) deviceWidth;
            double hScale = si.width / (double) deviceHeight;

            // Integer division followed by multiplication floors each value to a multiple of 8.
            int left = ((int)(x * wScale)) / 8 * 8;
            int top = ((int)(y * hScale)) / 8 * 8;
            int calcWidth = ((int)(width * wScale)) / 8 * 8;
            int calcHeight = ((int)(height * hScale)) / 8 * 8;

            // Only negative values, for example from a window placed above or left of its parent's
            // origin, are raised to 0.
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;
            calcWidth = calcWidth < 0 ? 0 : calcWidth;
            calcHeight = calcHeight < 0 ? 0 : calcHeight;

            // 横向预览：以 (top, left, height, width) 形式返回
            frameRect = new Rect(top, left, calcHeight, calcWidth);
        } else {
            // Here x and width scale by preview height over device height, and y and height scale
            // by preview width over device width. The rect keeps the sizes in its right and bottom
            // fields rather than edges.
            double wScale = si.height / (double) deviceHeight;
            double hScale = si.width / (double) deviceWidth;
            int left = ((int)(x * wScale)) / 8 * 8;
            int top = ((int)(y * hScale)) / 8 * 8;
            int calcWidth = ((int)(width * wScale)) / 8 * 8;
            int calcHeight = ((int)(height * hScale)) / 8 * 8;
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;
            calcWidth = calcWidth < 0 ? 0 : calcWidth;
            calcHeight = calcHeight < 0 ? 0 : calcHeight;
            frameRect = new Rect(left, top, calcWidth, calcHeight);
        }

        return frameRect;
    }

    /**
     * Uses the same scaling and rounding as calcScanRect, but right and bottom become true edges
     * and the landscape case is not swapped. The earlier example gives Rect(88, 328, 616, 856).
     */
    public static Rect calcFocusRect(View scanWindow, Camera mCamera, int deviceWidth, int deviceHeight) {
        int x = (int) scanWindow.getX();
        int y = (int) scanWindow.getY();
        int width = scanWindow.getWidth();
        int height = scanWindow.getHeight();

        Camera.Size si = null;
        try {
            si = mCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        Rect frameRect;
        if (si.width > si.height) {
            double wScale = si.height / (double) deviceWidth;
            double hScale = si.width / (double) deviceHeight;

            int left = ((int)(x * wScale)) / 8 * 8;
            int top = ((int)(y * hScale)) / 8 * 8;
            int calcWidth = ((int)(width * wScale)) / 8 * 8;
            int calcHeight = ((int)(height * hScale)) / 8 * 8;

            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;
            calcWidth = calcWidth < 0 ? 0 : calcWidth;
            calcHeight = calcHeight < 0 ? 0 : calcHeight;

            frameRect = new Rect(left, top, left + calcWidth, top + calcHeight);
        } else {
            double wScale = si.height / (double) deviceHeight;
            double hScale = si.width / (double) deviceWidth;
            int left = ((int)(x * wScale)) / 8 * 8;
            int top = ((int)(y * hScale)) / 8 * 8;
            int calcWidth = ((int)(width * wScale)) / 8 * 8;
            int calcHeight = ((int)(height * hScale)) / 8 * 8;
            left = left < 0 ? 0 : left;
            top = top < 0 ? 0 : top;
            calcWidth = calcWidth < 0 ? 0 : calcWidth;
            calcHeight = calcHeight < 0 ? 0 : calcHeight;
            frameRect = new Rect(left, top, left + calcWidth, top + calcHeight);
        }

        return frameRect;
    }

    /**
     * 计算出实际编码后区域的比例，返回 {top, left, height, width}
     */
    public static float[] calcScanROI(View scanWindow, Camera mCamera, int deviceWidth,
                                      int deviceHeight) {
        // Uses the same rounding as calcScanRect, then divides each value by the matching preview
        // side to get a fraction. For example, left 88 over a preview height of 720 is about
        // 0.122.
        float x = scanWindow.getX();
        float y = scanWindow.getY();
        float width = scanWindow.getWidth();
        float height = scanWindow.getHeight();

        Camera.Size si = null;
        try {
            si = mCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        float leftRatio;
        float topRatio;
        float widthRatio;
        float heightRatio;
        if (si.width > si.height) {
            double wScale = si.height / (double) deviceWidth;
            double hScale = si.width / (double) deviceHeight;

            // Each value is floored to a multiple of 8 before it is divided by the preview size.
            leftRatio = ((int)(x * wScale)) / 8 * 8 / (float) si.height;
            topRatio = ((int)(y * hScale)) / 8 * 8 / (float) si.width;
            widthRatio = ((int)(width * wScale)) / 8 * 8 / (float) si.height;
            heightRatio = ((int)(height * hScale)) / 8 * 8 / (float) si.width;
        } else {
            // In this branch x and width scale by preview width over device width and are divided
            // by preview width, with no axis swap.
            double wScale = si.width / (double) deviceWidth;
            double hScale = si.height / (double) deviceHeight;

            leftRatio = ((int)(x * wScale)) / 8 * 8 / (float) si.width;
            topRatio = ((int)(y * hScale)) / 8 * 8 / (float) si.height;
            widthRatio = ((int)(width * wScale)) / 8 * 8 / (float) si.width;
            heightRatio = ((int)(height * hScale)) / 8 * 8 / (float) si.height;
        }
        float[] ratio = new float[4];
        ratio[0] = topRatio;
        ratio[1] = leftRatio;
        ratio[2] = heightRatio;
        ratio[3] = widthRatio;

        return ratio;
    }

    @Deprecated
    public static Rect getForceScanRect(View scanWindow, int deviceWidth, int deviceHeight, Camera mCamera) {
        // Uses the absolute screen position. left, top and right are divided by 8 here and
        // multiplied back at the return, which floors them to multiples of 8.
        int[] location = new int[2];
        scanWindow.getLocationOnScreen(location);

        int leftX = location[0];
        int topY = location[1];
        int rightX = location[0]+ scanWindow.getWidth();
        int bottomY = location[1] + scanWindow.getHeight();

        Camera.Size si = null;
        try {
            si = mCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }

        double wScale = si.height / (double) deviceWidth;
        double hScale = si.width / (double) deviceHeight;

        int left = (int) (leftX * wScale) / 8;
        int top = (int) (topY * hScale) / 8;
        int right = (int) (rightX * wScale) / 8;
        int bottom = (int) (bottomY * hScale) / 8 * 8;

        // bottom is pulled up by 400 when above 800, or by 200 when above 400, then floored to a
        // multiple of 8. For example, 864 becomes 464, 600 becomes 400, and 400 stays as it is.
        if (bottom > 800) {
            bottom = bottom - 400;
            bottom = bottom / 8 * 8;

        } else if (bottom > 400) {
            bottom = bottom - 200;
            bottom = bottom / 8 * 8;

        }


        // The fields are transposed: Rect.left gets top, Rect.top gets left, Rect.right gets
        // bottom and Rect.bottom gets right.
        return new Rect((top*8), (left*8), (bottom), (right*8));
    }

    /**
     * 扫描区域转换成摄像头数据中的位置
     */
    @Deprecated
    public static Rect getScanRect(View scanWindow, Camera mCamera, int deviceWidth, int deviceHeight) {
        int[] location = new int[2];
        scanWindow.getLocationOnScreen(location);

        Rect frame = new Rect(location[0], location[1], location[0] + scanWindow.getWidth(), location[1] + scanWindow.getHeight());

        Camera.Size si = null;
        try {
            si = mCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            // If the read fails, the unscaled screen rect is returned rather than null.
            return frame;
        }

        if (si == null) {
            return null;
        }

        double wScale = si.height / (double) deviceWidth;
        double hScale = si.width / (double) deviceHeight;

        // Adds a margin of 5% of the window size on every side before scaling, so a 400-pixel-wide
        // window gains 20 pixels on the left and on the right.
        int widthZoomInAmount = (int) (scanWindow.getWidth() * 0.05);
        int heightZoomInAmount = (int) (scanWindow.getHeight() * 0.05);


        // Built transposed: vertical screen values fill left and right, and horizontal ones fill
        // top and bottom.
        Rect frameRect = new Rect((int) ((frame.top - heightZoomInAmount) * hScale), (int) ((frame.left - widthZoomInAmount) * wScale),
                (int) ((frame.bottom + heightZoomInAmount) * hScale), (int) ((frame.right + widthZoomInAmount) * wScale));


        int left = frameRect.left < 0 ? 0 : frameRect.left;
        int top = frameRect.top < 0 ? 0 : frameRect.top;
        // Width and height are capped at the preview size and then stored as right and bottom of
        // clampedRect, so from here on those fields hold sizes.
        int width = frameRect.width() > si.width ? si.width : frameRect.width();
        int height = frameRect.height() > si.height ? si.height : frameRect.height();
        Rect clampedRect = new Rect(left, top, width, height);



        //取4的倍数
        Rect frameRectCopy = new Rect(clampedRect.left / 4 * 4, clampedRect.top / 4 * 4, clampedRect.right / 4 * 4, clampedRect.bottom / 4 * 4);

        //按宽高中较大者取正方形区域
        int squre = Math.max(frameRectCopy.right ,frameRectCopy.bottom);
        // Takes half the difference between the two sizes, floored to a multiple of 4. For
        // example, sizes 480 and 320 give a diff of 80 and a square side of 480.
        int diff = Math.abs(frameRectCopy.right - frameRectCopy.bottom) / 8 * 4;

        // The start of the shorter side moves back by diff, which spreads the extra length before
        // and after it. Right and bottom both end up holding the side length.
        if (frameRectCopy.right > frameRectCopy.bottom) {
            frameRectCopy = new Rect(frameRectCopy.left , frameRectCopy.top - diff, squre, squre);
        } else {
            frameRectCopy = new Rect(frameRectCopy.left - diff , frameRectCopy.top, squre, squre);

        }
        return frameRectCopy;
    }

}
