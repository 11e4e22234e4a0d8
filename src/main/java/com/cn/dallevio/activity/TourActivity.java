/*
 * Travel sale screen that fetches the category list from goods/travel_category and builds one tab
 * and one TourTabFragment per category in a ViewPager. A successful response with data shows the
 * content panel. A response without data, or a request error, shows the failure panel, whose
 * refresh button repeats the same request through init.
 */
package com.cn.dallevio.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.TourTabBean;
import com.cn.dallevio.fragment.TourTabFragment;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class TourActivity extends BaseActivity {

    static String TAG = "TourActivity";
    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.my_tab)
    TabLayout myTab;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.content_liner)
    LinearLayout mContentLiner;
    @Bind(R.id.home_refresh_bt)
    AppCompatTextView mHomeRefreshBt;
    @Bind(R.id.fail_connnect)
    RelativeLayout mFailConnnect;
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private TabFragmentAdapter mAdapter;
    List<TourTabBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);
        ButterKnife.bind(this);
        setWhiteStatusBar();
        setToolbar(mainToolbar, "旅游特卖", 0);
        // These lists are already created at declaration. Creating them again here leaves both
        // empty before the first request.
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        init();
    }

    private void init() {
        getTabName();

    }

    public void getTabName() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("goods/travel_category"));//列表
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // If isSuccess rejects the result, neither panel changes visibility.
                if (isSuccess(result)) {
                    JsonModel<List<TourTabBean>> model = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<List<TourTabBean>>>() {
                    }.getType());
                    if (model.hasData()) {
                        mContentLiner.setVisibility(View.VISIBLE);
                        mFailConnnect.setVisibility(View.GONE);
                        list = model.getData();
                        // Clearing both lists first keeps a refresh from stacking a second set of
                        // titles and fragments.
                        mTitles.clear();
                        mFragments.clear();
                        myTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                        for (int i = 0; i < list.size(); i++) {
                            // setupWithViewPager below rebuilds the tabs from the adapter's
                            // titles, so the tabs added here are replaced.
                            myTab.addTab(myTab.newTab().setText(list.get(i).getName()));
                            mTitles.add(list.get(i).getName());
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Fragments are added in the same order as the titles, so page i shows
                            // the category named by tab i.
                            mFragments.add(TourTabFragment.newInstance(list.get(i).getId()));
                        }
                        mAdapter = new TabFragmentAdapter(getSupportFragmentManager(), mFragments, mTitles);
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setCurrentItem(0);
                        myTab.setupWithViewPager(mViewPager);
                        // The limit equals the page count, so every category page stays loaded.
                        // For example, 6 categories keep up to 6 pages on each side of the current
                        // one.
                        mViewPager.setOffscreenPageLimit(mFragments.size());
                    } else {
                        mContentLiner.setVisibility(View.GONE);
                        mFailConnnect.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mContentLiner.setVisibility(View.GONE);
                mFailConnnect.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.home_refresh_bt)
    public void onViewClicked() {
        init();
    }

}
