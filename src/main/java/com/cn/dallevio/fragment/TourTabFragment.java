/*
 * Shows one tour category's goods in a single-column list that loads page by page. newInstance
 * puts the category id into the arguments, onCreate reads it back, and onCreateView builds the
 * list and requests the first page. getGoodsList sends the category, the saved school id, index
 * and pageSize; a reply with data appends to mData and refreshes the adapter. Scrolling to the
 * bottom asks for the next page, and isLoading, set before each request and cleared in both
 * callbacks, keeps a second request from starting while one is pending.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.GoodsBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 旅游特卖：一个分类的商品列表（分页），点击打开旅游详情页
 */
public class TourTabFragment extends BaseTitleFragment {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    static final String CATEGORY_ID = "category_id";
    /**
     * Stays 0 when there are no arguments, and is then sent as category_id 0.
     */
    int categoryId = 0;
    /**
     * Page number sent as "start"; grows by one after each page that has data.
     */
    int index = 0;
    /**
     * Rows asked for per page, sent as limit.
     */
    int pageSize = 5;
    /**
     * True from sending a request until its reply or error is handled.
     */
    boolean isLoading = false;
    /**
     * Rows loaded so far, appended page after page; the adapter reads positions straight from it.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    TextView noResult;
    Myadapter adapter;
    ImageOptions options;

    /**
     * Use this instead of the constructor so the id survives re-creation, since the system
     * rebuilds fragments with the no-argument constructor and restores their arguments.
     */
    public static TourTabFragment newInstance(int categoryId) {
        TourTabFragment fragment = new TourTabFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments categoryId keeps its default of 0.
        if (getArguments() != null) {
            categoryId = getArguments().getInt(CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        noResult = view.findViewById(R.id.no_result_tv);
        // The same placeholder shows while a picture loads and when loading fails.
        options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.sell_nopic).setFailureDrawableId(R.mipmap.sell_nopic).build();
        adapter = new Myadapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A one-column staggered grid behaves as a plain vertical list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 到底部加载下一页
                if (!mRecyclerView.canScrollVertically(1) && !isLoading) {
                    // If the last page held nothing, index did not grow, so each further scroll at
                    // the bottom asks for that same page again.
                    getGoodsList();
                }
            }
        });
        // The first page goes out as soon as the view exists, with index 0.
        getGoodsList();
        return view;
    }

    public void getGoodsList() {
        // Set before sending; both callbacks below clear it.
        isLoading = true;
        RequestParams params = new RequestParams(HttpUrl.getUrl("goods/home_list"));
        params.addBodyParameter("category_id", categoryId + "");
        // Sends 0 when no school was saved, because getIntData returns 0 then.
        params.addBodyParameter("university_id", ShareData.getIntData("school_id") + "");
        // After two pages with data this sends start=2 with limit=5.
        params.addBodyParameter("start", index + "");
        params.addBodyParameter("limit", pageSize + "");
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // isSuccess requires err_code 0; any other reply leaves index and mData unchanged.
                if (isSuccess(s)) {
                    JsonModel<List<GoodsBean>> model = GsonUtil.GsonToBean(s, new TypeToken<JsonModel<List<GoodsBean>>>() {
                    }.getType());
                    if (model.hasData()) {
                        // With index 0 and five goods returned, mData grows to 5 and the next
                        // request sends start=1.
                        index++;
                        mData.addAll(model.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
                // 第一页就没有商品：显示无结果
                noResult.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                // Cleared only after the list and the empty label are updated, so the next bottom
                // scroll can load.
                isLoading = false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failure with nothing loaded shows the empty label too; rows already loaded
                // stay.
                noResult.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                isLoading = false;
            }
        });
    }

    /**
     * Binds rows of mData to R.layout.item; tapping a row opens the tour detail page.
     */
    class Myadapter extends RecyclerView.Adapter<Myadapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatTextView goods_vip_price;
            AppCompatTextView goods_save_price;
            AppCompatTextView goods_market_price;

            public MyViewHolder(View view) {
                super(view);
                goods_pic = view.findViewById(R.id.goods_pic);
                goods_name = view.findViewById(R.id.goods_name);
                goods_vip_price = view.findViewById(R.id.vip_price);
                goods_save_price = view.findViewById(R.id.save_price);
                goods_market_price = view.findViewById(R.id.goods_market_price);
                // 旅游商品不能加入购物车
                view.findViewById(R.id.add_goods_iv).setVisibility(View.GONE);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Final so the click listener below keeps this row's goods.
            final GoodsBean goodsBean = mData.get(position);
            holder.goods_name.setText(goodsBean.getGoods_name());
            // Prices are shown exactly as returned, with no formatting.
            holder.goods_vip_price.setText("￥" + goodsBean.getShop_price());
            holder.goods_save_price.setText("已省" + goodsBean.getSaved_price() + "元");
            holder.goods_market_price.setText("原价：" + goodsBean.getMarket_price());
            // xUtils loads the picture into the view, using the placeholder options.
            x.image().bind(holder.goods_pic, goodsBean.getGoods_img(), options);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // WebActivity gets the page name tourmore and the goods id as tour_id, with
                    // title and code passed as extras.
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "详情");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "tourmore");
                    intent.putExtra("tour_id", goodsBean.getGoods_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows mData, so each notifyDataSetChanged shows every row loaded so far.
            return mData.size();
        }
    }
}
