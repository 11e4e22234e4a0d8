/*
 * Shows a member gift screen: a white status bar, a titled toolbar, and a FindListFragment placed
 * in the bottom_list container. onCreate has to set the content view first, then bind, then set up
 * the toolbar. Until ButterKnife.bind has run, mainToolbar is still null.
 */
package com.cn.dallevio.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.fragment.FindListFragment;
import com.cn.dallevio.utils.FragmentUtil;

public class VipGiftActivity extends BaseActivity {

    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.bottom_list)
    FrameLayout bottomList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_gift);
        ButterKnife.bind(this);
        setWhiteStatusBar();
        setToolbar(mainToolbar, "会员礼包", 0);
        init();
    }

    private void init() {
        // This runs after setContentView, so the bottom_list container already exists when the
        // fragment is added into it.
        FindListFragment mainFragment = FindListFragment.newInstance();
        FragmentUtil.addFragment(activity.getSupportFragmentManager(),
                R.id.bottom_list, mainFragment);
    }

}
