/*
 * Stand-in for the ZBar library (native code that does not load here): an image to scan; only
 * the "Y800" format (one grey byte a pixel) is read.
 */
package net.sourceforge.zbar;

public class Image {
    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private byte[] mData;

    public Image(int width, int height, String format) {
        mWidth = width;
        mHeight = height;
        mFormat = format;
    }

    public void setData(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getFormat() {
        return mFormat;
    }
}
