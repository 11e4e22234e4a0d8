/*
 * Shows one school's recommended goods in a single sideways-scrolling row, and opens a detail page
 * for the tapped item. newInstance stores the school id in the arguments, and onCreate reads it
 * back. onCreateView builds the image options, the list and its adapter, then starts the request.
 * The request callback refills mData, which the adapter also reads, and asks the list to redraw.
 * Each tap sends the item's goods_id to WebActivity.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.GoodsBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HorizontalFragment extends BaseTitleFragment {
    /**
     * Stays 0 when the fragment has no arguments, and is sent as the university_id request
     * parameter.
     */
    private int school_id = 0;

    public static final String SCHOOLID = "school_id";

    private RecyclerView mRecyclerView;

    /**
     * Shared with Myadapter, which reads it for the item count and for binding; it is changed only
     * in onSuccess, right before notifyDataSetChanged.
     */
    private List<GoodsBean> mData = new ArrayList<>();

    Myadapter adapter;

    /**
     * Built in onCreateView before any bind takes place, and used for every item image.
     */
    ImageOptions options;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            school_id = getArguments().getInt(SCHOOLID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods, container, false);
        // The same placeholder is shown while loading and after a failure, and FIT_XY stretches
        // the picture to the view's bounds.
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.sell_nopic)// 设置加载过程中的图片
                .setFailureDrawableId(R.mipmap.sell_nopic)// 设置加载失败后的图片
                .build();
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new Myadapter();


        // A staggered grid with span count 1 in HORIZONTAL orientation lays the items in one row
        // that scrolls sideways; this call replaces the manager set just above.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));
        mRecyclerView.setAdapter(adapter);
        // Keeps this list out of nested scrolling with an enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Runs after setAdapter, so the callback's notifyDataSetChanged reaches an attached
        // adapter.
        getHaoHuo();
        return view;
    }

    /**
     * Loads the recommended goods for school_id and puts them in mData in place of the ones
     * loaded before, so a view created again shows each item once.
     */
    private void getHaoHuo() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("goods/recommend_goods"));
        // The id is sent as a string, so 0 becomes "0" when no school was given.
        params.addBodyParameter("university_id", "" + school_id);
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                Log.i("AAA",result.toString());
                super.onSuccess(result);
                // The base fragment's isSuccess decides whether the response body counts as a
                // success before it is parsed.
                if (HorizontalFragment.this.isSuccess(result)) {
                    JsonModel jsonModel = GsonUtil
                            .GsonToBean(result, new TypeToken<JsonModel<List<GoodsBean>>>() {
                            }.getType());
                    if (jsonModel.hasData()) {
                        List<GoodsBean> newData = (List<GoodsBean>) jsonModel
                                .getData();
                        // An empty list keeps what was shown before: with 5 items on screen, a
                        // response holding [] still leaves those 5 items.
                        if (newData.size() > 0) {
                            mData.clear();
                            mData.addAll(newData);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only go to the base callback, so the current items stay on screen.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * The id travels in the arguments Bundle, which the framework gives back when it recreates the
     * fragment, so onCreate can read it again.
     */
    public static HorizontalFragment newInstance(int schoolId) {
        HorizontalFragment fragment = new HorizontalFragment();
        Bundle args = new Bundle();
        args.putInt(SCHOOLID, schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    class Myadapter extends RecyclerView.Adapter<Myadapter.MyViewHolder> {


        @Override
        public Myadapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Myadapter.MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sell, parent, false));
        }

        public void onBindViewHolder(final Myadapter.MyViewHolder holder, int position) {
            // The position runs from 0 to getItemCount() - 1 and indexes mData directly.
            final GoodsBean gb = mData.get(position);
            holder.goods_name.setText(gb.getGoods_name());
            holder.goods_vip_price.setText("￥" + gb.getShop_price());
            // For a saved price of 12 this reads 已省12元.
            holder.goods_save_price.setText("已省" + gb.getSaved_price() + "元");
            x.image().bind(holder.goods_pic, gb.getGoods_img(), options);
            // A new listener is set on each bind and replaces the one from the item this holder
            // showed before, so a tap opens the item it shows now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets a fixed title, code 0, the "goodshow" url key and
                    // this item's goods_id.
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "goodshow");
                    intent.putExtra("goods_id", gb.getGoods_id());
                    startActivity(intent);
                }
            });


        }

        public int getItemCount() {
            return mData.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatImageView goods_isvip;
            AppCompatTextView goods_vip_price;
            AppCompatTextView goods_save_price;


            public MyViewHolder(View view) {
                super(view);
                // Views are looked up once per holder and reused on every later bind.
                goods_pic = view.findViewById(R.id.goods_pic);
                goods_name = view.findViewById(R.id.goods_name);
                goods_isvip = view.findViewById(R.id.isvip_goods_iv);
                goods_vip_price = view.findViewById(R.id.vip_price);
                goods_save_price = view.findViewById(R.id.save_price);

            }

        }
    }

}
