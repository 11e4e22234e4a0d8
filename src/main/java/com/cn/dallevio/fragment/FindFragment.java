/*
 * Builds a scrolling screen from two child fragments, a banner in top_banner and a list in
 * bottom_list, with pull-to-refresh. onCreateView inflates, binds views, attaches both children,
 * then wires listeners; a pull or reFresh swaps in a new list fragment only. Clicks on three ids
 * scroll to the top or open other screens, and a shared Handler's delayed spinner reset is
 * cancelled in onDestroyView.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.VipGiftActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.utils.FragmentUtil;

public class FindFragment extends BaseTitleFragment {


    @Bind(R.id.wait_connnect)
    RelativeLayout waitConnnect;
    @Bind(R.id.fail_connnect)
    RelativeLayout failConnnect;
    @Bind(R.id.top_banner)
    FrameLayout topBanner;
    @Bind(R.id.bottom_list)
    FrameLayout bottomList;
    @Bind(R.id.find_scroll)
    NestedScrollView findScroll;
    @Bind(R.id.swipeLayout)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.home_up_bt)
    Button homeUpBt;
    /**
     * Handler() uses the constructing thread's looper, and its runnable touches views, so that
     * thread must be the main thread.
     */
    private Handler handler = new Handler();

    public static FindFragment newInstance() {

        Bundle args = new Bundle();
        FindFragment fragment = new FindFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Marked API 23 because initEvent uses View.setOnScrollChangeListener.
     */
    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // Binding must come before initEvent, which dereferences the bound swipeLayout, findScroll
        // and homeUpBt.
        ButterKnife.bind(this, view);
        initBanner();
        init();
        initEvent();


        return view;
    }

    private void init() {

        // Hands FragmentUtil a new FindListFragment for bottom_list on each call; a new instance
        // requests its list again when its view is created.
        FragmentUtil.setChildFragment(this, FindListFragment.newInstance(), R.id.bottom_list);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initEvent() {
        // Each pull re-runs init, replacing only the list child; the banner stays as first
        // created.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                init();
                // Stops the spinner as soon as init returns, without waiting for the new list's
                // request.
                swipeLayout.setRefreshing(false);


            }
        });
        // Clears any spinner still showing 1.5 s after the view is created; this runs once, not on
        // every refresh, and is dropped in onDestroyView if the view goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
            }
        }, 1500);
        findScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is the vertical offset in pixels, so 1200 shows the button and 999 hides
                // it, rechecked on every scroll change.
                if (scrollY >= 1000) {
                    homeUpBt.setVisibility(View.VISIBLE);
                } else {
                    homeUpBt.setVisibility(View.GONE);

                }
            }
        });

    }


    private void initBanner() {
        FragmentUtil.setChildFragment(this, TopBannerFragment.newInstance(3), R.id.top_banner);
    }

    /**
     * Same swap as init but leaves the spinner alone, so outside callers can reload the list.
     */
    public void reFresh() {
        FragmentUtil.setChildFragment(this, FindListFragment.newInstance(), R.id.bottom_list);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback, so the 1.5 s reset can't reach swipeLayout
        // after unbind nulls it.
        handler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.home_up_bt, R.id.new_vip, R.id.new_vip_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home_up_bt:
                // Jumps without animation; the scroll listener then hides the button because
                // scrollY falls below 1000.
                findScroll.scrollTo(0, 0);
                break;
            case R.id.new_vip:
             startActivity(new Intent(activity, VipGiftActivity.class));
                break;
            case R.id.new_vip_card:
                // WebActivity reads the title, code and url extras; this case passes code 0 and
                // the url key hxmember.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("title", "会员卡");
                intent.putExtra("code", 0);
                intent.putExtra("url", "hxmember");
                startActivity(intent);
                break;

            default:
                break;
        }
    }


}
