/*
 * Shows one category's sellers as a scrolling list that fills page by page from the
 * "business/list" endpoint, with a footer row that reports loading, end of list or network error.
 * onCreate reads the category, start page and sort flags from the arguments. onCreateView then
 * builds the list and issues the first request. The scroll listener broadcasts whether the list is
 * at its top and asks for the next page at the bottom. The isLoading flag, the page counter index,
 * the mData list and the adapter's footer status are shared between the scroll listener and the
 * request callbacks, which decide from isLoading whether a response is appended or replaces the
 * list.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.SellerBean;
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
 * 分类Fragment
 */
public class SellerTabFragment extends BaseTitleFragment {
    /**
     * Argument keys used by newInstance and read back in onCreate; TITLE holds the category id,
     * not a title.
     */
    public static final String TITLE = "title";
    static String INDEX = "index_num";
    public static final String PRICE = "price";
    public static final String DISTANCE = "distance";

    /**
     * Sent as category_id on every request; stays 0 when no arguments were supplied.
     */
    private int mCategoryId = 0;
    boolean price = false;
    boolean distance = false;

    private RecyclerView mRecyclerView;
    private List<SellerBean> mData = new ArrayList<>();
    Myadapter adapter;
    /**
     * Starts true, so a request made before any callback has finished is treated as a next-page
     * load and appends to mData. It is set back to false when either callback finishes.
     */
    boolean isLoading = true;
    /**
     * Page counter sent as "start". It goes up by one per non-empty page, not by pageSize, so with
     * pageSize 5 the second request sends start=1, limit=5.
     */
    int index = 0;
    int pageSize = 5;
    ImageOptions options;

    TextView noResult ;

    public SellerTabFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys read as 0 or false, so a fragment built without newInstance lists category
        // 0 from page 0 with no sorting.
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(TITLE);
            index = getArguments().getInt(INDEX);
            price = getArguments().getBoolean(PRICE);
            distance = getArguments().getBoolean(DISTANCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        noResult = view.findViewById(R.id.no_result_tv);
        // One options object is shared by every row's image load; the same placeholder shows while
        // loading and on failure.
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.sell_nopic)//加载中默认显示图片
                .setFailureDrawableId(R.mipmap.sell_nopic)//加载失败后默认显示图片
                .build();
        adapter = new Myadapter();
        //添加分割线
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // One span in vertical orientation, so the staggered grid acts as a plain vertical list.
        mRecyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list is at its very top, so
                // "scrool" is true exactly at the top. This runs on every scroll callback, not
                // just on state changes.
                Intent intent = new Intent("com.example.main.RECEIVER1");
                if (mRecyclerView.canScrollVertically(-1)) {
                    intent.putExtra("scrool", false);
                } else {
                    intent.putExtra("scrool", true);
                }
                activity.sendBroadcast(intent);
                // Cannot scroll down means the footer row is reached. The isLoading check stops
                // repeated onScrolled calls from firing duplicate requests for the same page while
                // one is in flight.
                if (!mRecyclerView.canScrollVertically(1) && !isLoading) {
                    Log.i("duanlian", "onScrollStateChanged: 进来了");
                    // Set before the request so that the callback appends the new page and the
                    // footer shows the loading row in the meantime.
                    isLoading = true;
                    adapter.changeState(1);
                    getSellerList();
                }
            }


        });
        // The first page is requested as soon as the view exists. Because isLoading starts true,
        // the result is appended, and an empty first page shows the end footer rather than
        // noResult.
        getSellerList();
        return view;
    }

    /**
     * mRecyclerView is null until onCreateView runs, so the top-of-list broadcast is only resent
     * for a tab that already has a view when it becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //如果Fragment可见并且已经创建
        if (isVisibleToUser && mRecyclerView != null) {
            Intent intent = new Intent("com.example.main.RECEIVER1");
            if (mRecyclerView.canScrollVertically(-1)) {
                intent.putExtra("scrool", false);
            } else {
                intent.putExtra("scrool", true);
            }
            activity.sendBroadcast(intent);
        }
    }

    /**
     * These setters only change what the next getSellerList call sends; none of them reloads the
     * list or resets mData.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setPrice(boolean price) {
        this.price = price;
    }

    public void setDistance(boolean distance) {
        this.distance = distance;
    }


    /**
     * 获取商家列表
     */

    public void getSellerList() {
        // Builds the request from the current category, the stored school id and coordinates, and
        // the page counter. The price and distance flags are only added when true, so a false flag
        // is simply absent.
        RequestParams params = new RequestParams(HttpUrl.getUrl("business/list"));
        params.addBodyParameter("category_id", "" + mCategoryId);
        params.addBodyParameter("university_id", "" + ShareData.getIntData("school_id"));
        params.addBodyParameter("longitude", ShareData.getStringData("longitude"));
        params.addBodyParameter("latitude", ShareData.getStringData("latitude"));
        params.addBodyParameter("start", "" + index);
        params.addBodyParameter("limit", "" + pageSize);
        if (price)
            params.addBodyParameter("price", "true");
        if (distance)
            params.addBodyParameter("distance", "true");
        Log.i("rrr", params.toString());
        HttpUtil.http().get(params,
                new RequestCallBack<String>(activity) {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        // isSuccess comes from the RequestCallBack base class. When it rejects the
                        // response, only a next-page load shows the error footer, and the list is
                        // left unchanged.
                        if (isSuccess(result)) {
                            JsonModel<List<SellerBean>> jsonModel = GsonUtil.GsonToBean(result,
                                    new TypeToken<JsonModel<List<SellerBean>>>(){}.getType());
                            if (jsonModel.hasData()) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                noResult.setVisibility(View.GONE);
                                List<SellerBean> temData = jsonModel.getData();
                                // When isLoading is false, the call did not come from the scroll
                                // listener or the initial load. The response then replaces the
                                // current rows instead of being appended to them.
                                if (!isLoading)
                                    mData.clear();
                                // The counter only advances on a page that had data, so after an
                                // empty page or an error the next request asks for the same start
                                // again.
                                index++;
                                mData.addAll(temData);
                                adapter.changeState(0);
                            } else {
                                // An empty page during a next-page load marks the end of the list
                                // in the footer. Otherwise the whole list is hidden and the
                                // noResult text is shown.
                                adapter.changeState(0);
                                if (isLoading)
                                    adapter.changeState(2);
                                else {
                                    mRecyclerView.setVisibility(View.GONE);
                                    noResult.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (isLoading)
                            adapter.changeState(3);
                        // Cleared after every success path, which re-enables the scroll listener's
                        // bottom check.
                        isLoading = false;
                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // On a failed next-page load the footer shows the error row; otherwise
                        // noResult is made visible without hiding the list.
                        if (isLoading)
                            adapter.changeState(3);
                        else
                            noResult.setVisibility(View.VISIBLE);
                        isLoading = false;
                    }
                });
    }

    /**
     * Adapter over the fragment's mData list plus one trailing footer row. Its footer appearance
     * is driven by status: 0 hidden, 1 loading, 2 end, 3 network error.
     */
    public class Myadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int TYPE_ITEM = 0;
        static final int TYPE_FOOTER = 1;
        /**
         * Starts at 1, so the footer shows the loading row until the first response arrives.
         */
        int status = 1;

        //获取数据的数量

        @Override
        public int getItemCount() {
            // The extra position is the footer, so an empty list still has one row.
            return mData.size() + 1;
        }

        //决定元素的布局使用哪种类型
        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer. With 3 sellers, positions 0 to 2 are items and
            // 3 is the footer.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_seller, parent, false);
                return new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.sample_common_list_footer, parent, false);
                return new FooterHolder(view);
            }

        }


        @Override
        public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // position is always below mData.size() here, because the last position is typed
                // as the footer.
                final SellerBean seller = mData.get(position);
                myViewHolder.seller_name.setText(seller.getName());
                myViewHolder.seller_distance.setText("距离" + seller.getDistance());
                myViewHolder.seller_price.setText("￥" + seller.getConsumption() + "/人");
                myViewHolder.seller_vip_price.setText(seller.getSlogan());
                // The image is loaded asynchronously into the row's view. Recycled rows are
                // rebound with the new seller's path.
                x.image().bind(myViewHolder.seller_pic, seller.getImg_path(), options);
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the shared web screen on its "shopshow" page for this seller. The
                        // captured seller is the one bound at this position.
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", "商家详情");
                        intent.putExtra("code", 0);
                        intent.putExtra("url", "shopshow");
                        intent.putExtra("business_id", seller.getId());
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof FooterHolder) {
                FooterHolder footerHolder = (FooterHolder) holder;
                // Position 0 is the footer only when mData is empty. All three rows are hidden
                // first, but the status switch below sets them again anyway.
                if (position == 0) {
                    footerHolder.mLoadingViewstub.setVisibility(View.GONE);
                    footerHolder.mEndViewstub.setVisibility(View.GONE);
                    footerHolder.mNetworkErrorViewstub.setVisibility(View.GONE);
                }
                switch (status) {
                    case 0:
                        //全部隐藏
                        footerHolder.mLoadingViewstub.setVisibility(View.GONE);
                        footerHolder.mEndViewstub.setVisibility(View.GONE);
                        footerHolder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    case 1:
                        //loading
                        footerHolder.mLoadingViewstub.setVisibility(View.VISIBLE);
                        footerHolder.mEndViewstub.setVisibility(View.GONE);
                        footerHolder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    case 2:
                        //加载完成
                        footerHolder.mLoadingViewstub.setVisibility(View.GONE);
                        footerHolder.mEndViewstub.setVisibility(View.VISIBLE);
                        footerHolder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    case 3:
                        //网络错误
                        footerHolder.mLoadingViewstub.setVisibility(View.GONE);
                        footerHolder.mEndViewstub.setVisibility(View.GONE);
                        footerHolder.mNetworkErrorViewstub.setVisibility(View.VISIBLE);
                        break;
                }
            }


        }

        /**
         * Rebinds every row, not just the footer, because notifyDataSetChanged is used. This also
         * makes newly added mData items appear after a page load.
         */
        public void changeState(int status) {
            this.status = status;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the three footer rows that the status switch toggles, one per loading, end and
         * error state.
         */
        class FooterHolder extends RecyclerView.ViewHolder
        {
            LinearLayout mLoadingViewstub;
            TextView mNetworkErrorViewstub;
            TextView mEndViewstub;
            public FooterHolder(View view) {
                super(view);
                mLoadingViewstub = view.findViewById(R.id.loading_viewstub);
                mEndViewstub = view.findViewById(R.id.end_viewstub);
                mNetworkErrorViewstub = view.findViewById(R.id.network_error_viewstub);
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView seller_pic;//商家图片
            AppCompatTextView seller_name;//商家名称
            AppCompatTextView seller_distance;//商家距离
            AppCompatTextView seller_price;//人均消费
            AppCompatTextView seller_vip_price;//会员价
            /**
             * Looked up here but never set in onBindViewHolder, so it keeps whatever its layout
             * defines.
             */
            AppCompatTextView seller_vip_have;//是否有会员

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

    /**
     * The first argument becomes the category id (TITLE), and index becomes the starting page
     * (INDEX).
     */
    public static SellerTabFragment newInstance(int categoryId, int index, boolean price, boolean distance) {
        // The price and distance flags are stored under PRICE and DISTANCE beside the values the
        // comment above names. onCreate reads all four back, so the fragment can be recreated from
        // them.
        SellerTabFragment fragment = new SellerTabFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, categoryId);
        args.putInt(INDEX, index);
        args.putBoolean(PRICE, price);
        args.putBoolean(DISTANCE, distance);
        fragment.setArguments(args);
        return fragment;
    }


}
