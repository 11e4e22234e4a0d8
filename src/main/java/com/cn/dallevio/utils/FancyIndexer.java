/*
 * Draws 27 labels in equal-height rows that fill the view and turns touches into a row index.
 * onTouchEvent maps the finger's y to a row, stores it in chosen, calls the listener only when the
 * row changes and redraws; onDraw shows chosen in red and bold. Lifting or cancelling clears
 * chosen without calling the listener.
 */
package com.cn.dallevio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letter bar (A-Z and #) beside the school list; touching or sliding over it reports the letter
 * under the finger.
 */
public class FancyIndexer extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    private static final int CHOSEN_COLOR = Color.parseColor("#E8453C");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxTextSize;
    private int chosen = -1;   // 当前按住的字母，-1 为无
    private OnTouchLetterChangedListener listener;

    public FancyIndexer(Context context) {
        this(context, null);
    }

    public FancyIndexer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FancyIndexer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 13sp cap on the label size, converted to pixels once for this display.
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
        // Centre alignment makes x the middle of each label.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height: 540 px / 27 = 20 px per row.
        float cellHeight = (float) getHeight() / LETTERS.length;
        // Text is 80% of a row but never above 13sp, so a 20 px row gets 16 px text on short bars.
        paint.setTextSize(Math.min(maxTextSize, cellHeight * 0.8f));
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting the average of ascent and descent puts the text's
        // visual middle at the row's middle.
        float baseline = cellHeight / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? CHOSEN_COLOR : NORMAL_COLOR);
            paint.setFakeBoldText(i == chosen);
            canvas.drawText(LETTERS[i], x, cellHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y 300 on a 540 px bar gives 300 / 540 * 27 = 15, the label P.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                // Clamped because MOVE events keep arriving when the finger slides above or below
                // the view, which gives a negative or too large index.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onTouchLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called with the letter ("A" to "Z" or "#") each time the touched letter changes.
     */
    public interface OnTouchLetterChangedListener {
        void onTouchLetterChanged(String letter);
    }
}
