package com.milavan.sdk.common.module;

/**
 * A coloured range of a text: [startIndex, endIndex) in color.
 */
public class SpanInfo {
    private int startIndex;
    private int endIndex;
    private final int color;

    public SpanInfo(int start, int end, int color) {
        this.startIndex = start;
        this.endIndex = end;
        this.color = color;
    }

    public int getStartIndex() { return startIndex; }
    public void setStartIndex(int startIndex) { this.startIndex = startIndex; }
    public int getEndIndex() { return endIndex; }
    public void setEndIndex(int endIndex) { this.endIndex = endIndex; }
    public int getColor() { return color; }
}
