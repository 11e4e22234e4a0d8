/*
 * Shows a banner carousel for one banner type. onCreateView binds the slider, and init asks the
 * server for that type's banners and sets the slider's transformer, indicator and description
 * animation. The reply adds one slide per banner and starts auto-cycling, and tapping a banner
 * that has a url opens it in WebActivity. onDestroyView unbinds, which sets slider to null, and
 * the reply callback checks for that before touching the slider.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.BannerBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.xutils.http.RequestParams;

public class TopBannerFragment extends BaseTitleFragment {
    /**
     * Argument key for the banner type, written by newInstance and read in onCreate.
     */
    public static final String TYPE = "type";
    public static final String URLARGS = "urlargs"; //网址参数
    /**
     * Banner type sent with the request; it is 1 unless the arguments replace it in onCreate.
     */
    int type = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE);
        }
    }



    public static TopBannerFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        TopBannerFragment fragment = new TopBannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_top_banner, container, false);
        // Fills slider from R.id.slider; this must run before init, which uses slider.
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // Only starts the request: the settings below are applied to the slider right away, and
        // the slides are added later in the callback.
        getBannerList();
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setCustomAnimation(new DescriptionAnimation());
    }
    //轮播图
    @Bind(R.id.slider)
    SliderLayout slider;
    private void getBannerList() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("banner/list"));
        params.addBodyParameter("type", type + "");
        Log.i("aaa", params.toString());
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The view may be gone by the time the reply arrives; slider is then null.
                if (slider == null) {
                    return;
                }
                if (isSuccess(s)) {
                    JsonModel<List<BannerBean>> model = GsonUtil.GsonToBean(s, new TypeToken<JsonModel<List<BannerBean>>>() {
                    }.getType());
                    if (model.hasData()) {
                        final List<BannerBean> list = model.getData();
                        // One slide per banner, in the order the server returned them.
                        for (int i = 0; i < list.size(); i++) {
                            // A final copy of i lets each click listener find its own banner.
                            final int position = i;
                            BaseSliderView sliderView = new DefaultSliderView(activity);
                            sliderView.image(list.get(i).getImg_path()).error(R.mipmap.banner_default).setScaleType(BaseSliderView.ScaleType.Fit);
                            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {

                                    // Tapping a banner without a url does nothing; the others open
                                    // their url in WebActivity with the banner extra set to 1.
                                    if (list.get(position).getUrl() != null) {
                                        Intent intent = new Intent(activity, WebActivity.class);
                                        intent.putExtra("title", "活动详情");
                                        intent.putExtra("code", 0);
                                        intent.putExtra("url", list.get(position).getUrl());
                                        intent.putExtra("banner", 1);
                                        startActivity(intent);
                                    }
                                }
                            });
                            slider.addSlider(sliderView);
                        }
                        // Runs only when the reply had data: the first switch comes after 5000 ms,
                        // then one every 5000 ms.
                        slider.startAutoCycle(5000, 5000, true);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // An error adds no slides, so the slider stays empty.
                super.onError(throwable, b);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets slider back to null, which the reply callback checks for.
        ButterKnife.unbind(this);
    }
}
