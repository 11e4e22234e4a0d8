/*
 * Shows a fixed About screen with three rows, each opening WebActivity with its own title and url
 * key. onCreate inflates the layout before binding fields, because binding needs the views to
 * exist. Only after that does it configure the toolbar through the bound field.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;

public class AboutMeActivity extends BaseActivity {

    @Bind(R.id.mainToolbar)
    Toolbar mMainToolbar;
    @Bind(R.id.jianjie)
    LinearLayoutCompat mJianjie;
    @Bind(R.id.lianxi)
    LinearLayoutCompat mLianxi;
    @Bind(R.id.yonghu)
    LinearLayoutCompat mYonghu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ButterKnife.bind(this);
        setWhiteStatusBar();
        setToolbar(mMainToolbar,"关于我们",0);

    }

    /**
     * One handler serves all three rows; the view id picks which title and url key go into the
     * intent, and an id outside the three cases does nothing.
     */
    @OnClick({R.id.jianjie, R.id.lianxi, R.id.yonghu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.jianjie:
                Intent jianjieIntent=new Intent(activity,WebActivity.class);
                jianjieIntent.putExtra("title","简介");
                // Every row passes code 0 and differs only in title and url key, so adding a row
                // needs just another case with those two extras.
                jianjieIntent.putExtra("code",0);
                jianjieIntent.putExtra("url","hxsummary");
                startActivity(jianjieIntent);
                break;
            case R.id.lianxi:
                Intent lianxiIntent=new Intent(activity,WebActivity.class);
                lianxiIntent.putExtra("title","联系我们");
                lianxiIntent.putExtra("code",0);
                lianxiIntent.putExtra("url","contact");
                startActivity(lianxiIntent);
                break;
            case R.id.yonghu:
                Intent yonghuIntent=new Intent(activity,WebActivity.class);
                yonghuIntent.putExtra("title","会员协议");
                yonghuIntent.putExtra("code",0);
                yonghuIntent.putExtra("url","membership");
                startActivity(yonghuIntent);
                break;
        }
    }
}
