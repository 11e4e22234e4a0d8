/*
 * Lists goods search results taken from the shared BaseApplication instance, or shows a no-result
 * panel when that list is empty. onCreateView sets up the list view and then calls setFresh, which
 * copies the shared goods list into mData. The inner adapter reads only mData to build each row. A
 * row shows the name with a red tag, the prices and the saving, and tapping it opens WebActivity
 * for that item. The copy is taken each time the view is created, so later changes to the shared
 * list appear only after the view is rebuilt.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.GoodsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchGoodsFragment extends BaseTitleFragment {
    private int mTitle = 0;
    private RecyclerView mRecyclerView;
    /**
     * Local copy of the shared goods list. The adapter's item count and every bind read from it,
     * not from BaseApplication.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    Myadapter adapter;
    RelativeLayout noResult;
    ImageOptions options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_item, container, false);
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        noResult = view.findViewById(R.id.no_result);
        // One options object serves every row's image load, showing the same placeholder while
        // loading and when loading fails.
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.mipmap.sell_nopic).setFailureDrawableId(R.mipmap.sell_nopic).build();
        adapter = new Myadapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A staggered grid with a single span lays rows out as one vertical column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        // Runs after setAdapter so that notifyDataSetChanged reaches the adapter the list actually
        // shows.
        setFresh();
        return view;
    }

    /**
     * Chooses between the list and the no-result panel by the shared list's size. An empty list
     * only changes visibility and leaves mData as it was.
     */
    private void setFresh() {
        if (BaseApplication.getInstance().getGoodsList().size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
            // Clearing first keeps a repeated call from appending the same goods twice.
            mData.clear();
            mData.addAll(BaseApplication.getInstance().getGoodsList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The argument bundle is empty, and this fragment reads no arguments.
     */
    public static SearchGoodsFragment newInstance() {
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    class Myadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
            return new MyViewHolder(itemView);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder myholder = (MyViewHolder) holder;
            GoodsBean goodsBean = mData.get(position);

            String name = "";
            // A types value of 1 gets the first tag; any other value, including 0, gets the
            // second.
            if (goodsBean.getTypes() == 1) {
                name = "<font color='#FF0000'>[门店直营]</font>" + goodsBean.getGoods_name();
            } else {
                name = "<font color='#FF0000'>[总仓包邮]</font>" + goodsBean.getGoods_name();
            }
            // Html.fromHtml turns the font tag into red styled text, so only the bracketed tag is
            // coloured.
            myholder.goods_name.setText(Html.fromHtml(name));
            myholder.goods_vip_price.setText("￥" + goodsBean.getShop_price());
            DecimalFormat format = new DecimalFormat("0.00");
            // The saving is the market price minus the shop price, shown with two decimals. For
            // example, market "12.5" and shop "10" give "2.50". Both strings must parse as floats,
            // or NumberFormatException is thrown during binding.
            String price = format.format(Float.parseFloat(goodsBean.getMarket_price()) - Float.parseFloat(goodsBean.getShop_price()));
            myholder.goods_save_price.setText("已省" + price + "元");
            myholder.goods_market_price.setText("原价：" + goodsBean.getMarket_price());
            // The add-to-cart icon in the shared row layout is always hidden in search results.
            myholder.good_add.setVisibility(View.GONE);
            x.image().bind(myholder.goods_pic, goodsBean.getGoods_img(), options);
            // A new listener is set on every bind, so a recycled row opens the item it currently
            // shows.
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail page is chosen by the clicked item's goods_id.
                    Intent intent = new Intent(activity, WebActivity.class);
                    // The extras are keyed by strings, so the title, code, url and goods_id keys
                    // must match what WebActivity reads.
                    intent.putExtra("title", "详情");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "goodshow");
                    intent.putExtra("goods_id", goodsBean.getGoods_id());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so an id follows the row slot rather than a particular item.
            return position;
        }

        /**
         * Finds each child view once when the row is inflated, so onBindViewHolder only sets
         * values.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatImageView goods_isvip;
            AppCompatTextView goods_vip_price;
            AppCompatTextView goods_save_price;
            AppCompatTextView goods_market_price;
            AppCompatImageView good_add;

            public MyViewHolder(View itemView) {
                super(itemView);
                goods_pic = itemView.findViewById(R.id.goods_pic);
                goods_name = itemView.findViewById(R.id.goods_name);
                goods_isvip = itemView.findViewById(R.id.isvip_goods_iv);
                goods_vip_price = itemView.findViewById(R.id.vip_price);
                goods_save_price = itemView.findViewById(R.id.save_price);
                goods_market_price = itemView.findViewById(R.id.goods_market_price);
                good_add = itemView.findViewById(R.id.add_goods_iv);
            }
        }
    }
}
