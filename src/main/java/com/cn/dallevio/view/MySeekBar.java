/*
 * Reports taps that begin on the thumb. ACTION_DOWN records whether the touch point lies inside
 * the thumb's drawn rectangle, and the next ACTION_UP calls the listener if it did, even if the
 * finger moved in between. Every event still goes on to SeekBar, so dragging and progress changes
 * work as usual.
 */
package com.cn.dallevio.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 可以监听点击滑块的 SeekBar。
 */
public class MySeekBar extends SeekBar {

    private OnClickThumbListener mListener;
    private boolean downOnThumb;//按下时是否在滑块上

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickThumbListener(OnClickThumbListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downOnThumb = isOnThumb(event);
                break;
            case MotionEvent.ACTION_UP:
                if (downOnThumb && mListener != null) {
                    mListener.onClickThumb();
                }
                // Cleared so that a later UP without a matching DOWN on the thumb does not fire.
                downOnThumb = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    // 滑块按 (paddingLeft - thumbOffset, paddingTop) 平移后绘制
    private boolean isOnThumb(MotionEvent event) {
        if (getThumb() == null) {
            return false;
        }
        Rect rect = new Rect(getThumb().getBounds());
        // Thumb bounds are relative to the track, so they are shifted into view coordinates before
        // they are tested against the touch point.
        rect.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    public interface OnClickThumbListener {
        void onClickThumb();
    }
}
