/*
 * Acts as a nested-scrolling parent that scrolls itself vertically, from 0 to the top child's
 * height, before an inner list scrolls. onNestedPreScroll and onNestedPreFling both use
 * shouldScroll: while the top can still hide, or while moving down with the list already at its
 * top, this layout takes the motion. Flings run on the OverScroller, and computeScroll replays
 * them through the clamped scrollTo. Every change of scroll position reports the percent and the
 * stuck state to the listener.
 */
package com.cn.dallevio.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * 粘性导航布局，按位置取三个子 View：0 顶部（可滑走），1 导航栏（滑到顶部后粘住），2 ViewPager。
 * 内部列表滑动时通过嵌套滑动先滑动本布局，范围是 0 到顶部高度。
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private NestedScrollingParentHelper mParentHelper = new NestedScrollingParentHelper(this);
    private OverScroller mScroller;
    private OnStickStateChangeListener mListener;
    /**
     * When false, shouldScroll always returns false and all nested motion stays with the inner
     * view.
     */
    private boolean needScroll = true;//是否允许本布局滑动

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
    }

    public void setOnStickStateChangeListener(OnStickStateChangeListener listener) {
        mListener = listener;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    /**
     * 滑到导航栏粘住的位置
     */
    public void setStickNavAndScrollToNav() {
        scrollTo(0, getTopHeight());
    }

    private int getTopHeight() {
        // This is the measured height, so it is 0 before the first measure and scrollTo then
        // clamps every position to 0.
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With fewer than three children, the plain LinearLayout measurement stands.
        if (getChildCount() < 3) {
            return;
        }
        View top = getChildAt(0);
        View nav = getChildAt(1);
        View pager = getChildAt(2);
        // 顶部按自身高度测量，不被容器高度压缩
        measureChild(top, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // ViewPager 高度 = 容器高度 - 导航栏高度，粘住时正好占满
        int pagerHeight = Math.max(0, getMeasuredHeight() - nav.getMeasuredHeight());
        pager.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), pager.getLayoutParams().width),
                MeasureSpec.makeMeasureSpec(pagerHeight, MeasureSpec.EXACTLY));
        // Example: container 1000, nav 100, top 300 gives a pager of 900 and a total of 1300, so
        // scrolling by 300 leaves the nav and the pager filling the container exactly.
        setMeasuredDimension(getMeasuredWidth(), top.getMeasuredHeight() + nav.getMeasuredHeight() + pagerHeight);
    }

    /**
     * y 限制在 0 到顶部高度之间
     */
    @Override
    public void scrollTo(int x, int y) {
        // Example with a top of 300: y = -20 becomes 0 and y = 350 becomes 300.
        y = Math.max(0, Math.min(y, getTopHeight()));
        // Skipping an unchanged position keeps onScrollChanged, and with it the listener, from
        // firing needlessly.
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int topHeight = getTopHeight();
        // The check topHeight > 0 avoids dividing by zero before there is a top child or a
        // measure.
        if (mListener != null && topHeight > 0) {
            mListener.scrollPercent(t * 1f / topHeight);
            mListener.isStick(t == topHeight);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // 上滑且顶部未完全隐藏，或下滑且列表已到顶：由本布局滑动
    private boolean shouldScroll(View target, float dy) {
        int scrollY = getScrollY();
        // A positive dy means the content moves up; a negative dy hands control back to this
        // layout only once the target can no longer scroll up (canScrollVertically(-1) is false).
        return needScroll && ((dy > 0 && scrollY < getTopHeight())
                || (dy < 0 && scrollY > 0 && !target.canScrollVertically(-1)));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        // A new nested gesture stops any fling still running.
        mScroller.abortAnimation();
    }

    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (shouldScroll(target, dy)) {
            int oldY = getScrollY();
            scrollBy(0, dy);
            // Only the distance actually scrolled is reported. Example: scrollY 280, top 300, dy
            // 50 scrolls to 300, consumed is 20, and the list gets the other 30.
            consumed[1] = getScrollY() - oldY;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if (shouldScroll(target, velocityY)) {
            // The fling is bounded to 0 through the top height; returning true keeps the list from
            // flinging too.
            mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, getTopHeight());
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }

    public interface OnStickStateChangeListener {
        /**
         * 是否粘住（顶部完全滑走）
         */
        void isStick(boolean isStick);

        /**
         * 滑动比例，0 为顶部完全展开，1 为粘住
         */
        void scrollPercent(float percent);
    }
}
