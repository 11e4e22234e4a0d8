/*
 * Lists seller search results from the shared BaseApplication instance, or shows a no-result panel
 * when that list is empty. It uses the same flow as the goods search list. onCreateView sets up
 * the list view and calls setFresh, which copies the shared seller list into mData. The adapter
 * binds each SellerBean to a row showing name, distance, spending per person, slogan and image.
 * Tapping a row opens WebActivity with that seller's id.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.SellerBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchSellerFragment extends BaseTitleFragment {
    private RecyclerView mRecyclerView;
    /**
     * Local copy of the shared seller list that every adapter call reads. It is refilled only by
     * setFresh.
     */
    private List<SellerBean> mData = new ArrayList<>();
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
        // All rows share these options: the image is stretched to fill its view, and one
        // placeholder covers both loading and failure.
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.mipmap.sell_nopic).setFailureDrawableId(R.mipmap.sell_nopic).build();
        adapter = new Myadapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // One span makes the staggered grid a plain single vertical column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        // Called after setAdapter so the change notification reaches the attached adapter.
        setFresh();
        return view;
    }

    /**
     * An empty shared seller list only swaps visibility to the no-result panel and does not touch
     * mData.
     */
    private void setFresh() {
        if (BaseApplication.getInstance().getSellerList().size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
            // Clear before addAll so that calling again replaces the rows instead of duplicating
            // them.
            mData.clear();
            mData.addAll(BaseApplication.getInstance().getSellerList());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Puts an empty argument bundle on the fragment; nothing in this class reads arguments.
     */
    public static SearchSellerFragment newInstance() {
        SearchSellerFragment fragment = new SearchSellerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    public class Myadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_seller, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final MyViewHolder myholder = (MyViewHolder) holder;
            SellerBean sellerBean = mData.get(position);
            myholder.seller_name.setText(sellerBean.getName());
            // The distance is written as a raw number with an "m" suffix. For example, a distance
            // of 350 shows as "距离350m".
            myholder.seller_distance.setText("距离" + sellerBean.getDistance() + "m");
            // Per-person spending is shown with a currency prefix and a per-person suffix. For
            // example, 80 becomes "￥80/人".
            myholder.seller_price.setText("￥" + sellerBean.getConsumption() + "/人");
            // The seller's slogan fills the view held as seller_vip_price.
            myholder.seller_vip_price.setText(sellerBean.getSlogan());
            x.image().bind(myholder.seller_pic, sellerBean.getImg_path(), options);
            // The listener is set again on each bind, so a recycled row always opens the seller it
            // now shows.
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail page is chosen by the clicked seller's business_id.
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("title", "商家详情");
                    intent.putExtra("code", 0);
                    intent.putExtra("url", "shopshow");
                    // The seller's id travels under the business_id key, next to the title, code
                    // and url extras that WebActivity reads by name.
                    intent.putExtra("business_id", sellerBean.getId());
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
            // The row position doubles as its id, so ids are not tied to particular sellers.
            return position;
        }

        /**
         * Holds the row's child views, found once per inflated item_seller layout and reused on
         * every later bind.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {

            AppCompatImageView seller_pic;
            AppCompatTextView seller_name;
            AppCompatTextView seller_distance;
            AppCompatTextView seller_price;
            AppCompatTextView seller_vip_price;
            AppCompatTextView seller_vip_have;

            public MyViewHolder(View itemView) {
                super(itemView);
                seller_pic = itemView.findViewById(R.id.seller_pic);
                seller_name = itemView.findViewById(R.id.seller_name);
                seller_distance = itemView.findViewById(R.id.seller_distance);
                seller_price = itemView.findViewById(R.id.seller_price);
                seller_vip_price = itemView.findViewById(R.id.seller_vip_price);
                seller_vip_have = itemView.findViewById(R.id.seller_vip_have);
            }
        }
    }
}
