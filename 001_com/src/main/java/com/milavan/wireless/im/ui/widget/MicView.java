package com.milavan.wireless.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The volume meter of the record dialog: bars filled up to the input level (0-100).
 */
public class MicView extends View {

    private static final int BARS = 7;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int volume;

    public MicView(Context context) {
        super(context);
    }

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateVolumRate(int value) {
        volume = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public int getVolume() {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lit = (volume * BARS + 99) / 100;
        float h = getHeight() / (float) (BARS * 2);
        for (int i = 0; i < BARS; i++) {
            paint.setColor(i < lit ? 0xFFFFFFFF : 0x55FFFFFF);
            float bottom = getHeight() - i * 2 * h;
            canvas.drawRect(0, bottom - h, getWidth() * (i + 3f) / (BARS + 2f), bottom, paint);
        }
    }
}
