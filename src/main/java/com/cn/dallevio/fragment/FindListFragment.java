package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.FindBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Lists discovery activities; each row picks one of two layouts from its type field.
 */
public class FindListFragment extends BaseTitleFragment {

    private RecyclerView mRecyclerView;
    RelativeLayout mFailConnnect;
    AppCompatTextView mHomeRefreshBt;
    TextView noResult;
    /**
     * The adapter reads this list directly, so it must only be changed before notifyDataSetChanged
     * is called.
     */
    private List<FindBean> mData = new ArrayList<>();
    Myadapter adapter;
    ImageOptions options;

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p/>
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, add a {@link android.support.v4.app.LoaderManager.LoaderCallbacks}
     * to the activity and do work once {@link android.app.Activity#onCreate} is called
     * in the {@link android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader} method.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        mFailConnnect = view.findViewById(R.id.fail_connnect);
        mHomeRefreshBt = view.findViewById(R.id.home_refresh_bt);
        noResult = view.findViewById(R.id.no_result_tv);

        // The same placeholder image is used while loading and when loading fails.
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.sell_nopic)
                .setFailureDrawableId(R.mipmap.sell_nopic)
                .build();
        adapter = new Myadapter();

        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(decoration);

        // A one-column staggered grid behaves as a vertical list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        // Nested scrolling is off so the parent NestedScrollView in FindFragment does the
        // scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);
        //重新加载
        mHomeRefreshBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getGoodsList();
            }
        });
        // Loads on every view creation, so each new instance from FindFragment issues its own
        // request.
        getGoodsList();
        return view;
    }


    /**
     * Called when the fragment's view is being destroyed.
     * This is called to undo the binding you set up when the view
     * was created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No fields here are bound through ButterKnife; the views are found by hand.
        ButterKnife.unbind(this);
    }


    public static FindListFragment newInstance() {

        FindListFragment fragment = new FindListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取底部商品列表
     */


    public void getGoodsList() {
        // The user id is read from stored preferences and sent as a string; the request is a GET.
        RequestParams params = new RequestParams(HttpUrl.getUrl("find/activity_list"));
        params.addBodyParameter("user_id",""+ ShareData.getIntData("user_id"));
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    // Parsed only after isSuccess passes; the failure panel shows when isSuccess
                    // fails, when hasData is false, or on a network error.
                    JsonModel<List<FindBean>> model = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<List<FindBean>>>() {
                    }.getType());
                    if (model.hasData()) {
                        mFailConnnect.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        List<FindBean> data = model.getData();
                        // Clear then addAll replaces the list, so a refresh never keeps old rows.
                        mData.clear();
                        mData.addAll(data);
                        adapter.notifyDataSetChanged();
                    } else {
                        mFailConnnect.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                } else {
                    mFailConnnect.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    //获取失败
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                mFailConnnect.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        });

    }


    class Myadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * TYPE_ITEM1 matches a row whose type field is 1; every other value is rendered as
         * TYPE_ITEM2.
         */
        static final int TYPE_ITEM1 = 1;
        static final int TYPE_ITEM2 = 2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == TYPE_ITEM1) {
                View v1 = LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
                holder = new MyViewHolder1(v1);
            } else {
                View v2 = LayoutInflater.from(activity).inflate(R.layout.find_item, parent, false);
                holder = new MyViewHolder2(v2);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder1) {
                MyViewHolder1 viewHolder1 = (MyViewHolder1) holder;
                final FindBean gb = mData.get(position);
                // Pattern "0.00" always prints two decimals.
                DecimalFormat format = new DecimalFormat("0.00");
                viewHolder1.goods_name.setText(gb.getName());
                viewHolder1.goods_vip_price.setText("￥" + gb.getMember_price());
                viewHolder1.goods_market_price.setText("原价：" + gb.getOriginal_price());
                viewHolder1.good_add.setVisibility(View.GONE);
                // Both prices are Strings parsed to float; a price that is not numeric throws
                // NumberFormatException here. For example, original 12.5 and member 10 show
                // 已省2.50元.
                viewHolder1.goods_save_price.setText("已省" + format.format(Float.parseFloat(gb.getOriginal_price()) - Float.parseFloat(gb.getMember_price())) + "元");
                x.image().bind(viewHolder1.goods_pic, gb.getImg_path(), options);
                viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("code", 0);
                        intent.putExtra("url", "activegood");
                        // Both row kinds open WebActivity with the same title and code and differ
                        // only in the url key; activity_id identifies the row.
                        intent.putExtra("activity_id", gb.getId());
                        startActivity(intent);

                    }
                });


            } else if (holder instanceof MyViewHolder2) {
                MyViewHolder2 viewHolder2 = (MyViewHolder2) holder;
                final FindBean gb = mData.get(position);

                viewHolder2.goods_name.setText(gb.getName());
                x.image().bind(viewHolder2.goods_pic, gb.getImg_path(), options);
                viewHolder2.goods_mess.setText(gb.getTitle());
                viewHolder2.goods_time.setText("有效期截止:" + gb.getEnd_time());
                // Swaps between the two labels so exactly one of them is visible, based on the
                // participation flag.
                if (gb.isIs_involvement()) {
                    viewHolder2.goods_accept.setVisibility(View.GONE);
                    viewHolder2.goods_accept_non.setVisibility(View.VISIBLE);
                } else {
                    viewHolder2.goods_accept.setVisibility(View.VISIBLE);
                    viewHolder2.goods_accept_non.setVisibility(View.GONE);
                }

                viewHolder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("code", 0);
                        intent.putExtra("url", "activemore");
                        intent.putExtra("activity_id", gb.getId());
                        startActivity(intent);
                    }
                });

            }

        }


        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Decided from the data, so onCreateViewHolder and onBindViewHolder must agree on this
            // mapping.
            if (mData.get(position).getType() == TYPE_ITEM1) {
                return TYPE_ITEM1;
            }
            return TYPE_ITEM2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views for the generic activity row, inflated from find_item.
         */
        class MyViewHolder2 extends RecyclerView.ViewHolder {
            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatTextView goods_mess;
            AppCompatTextView goods_time;
            AppCompatTextView goods_accept;
            AppCompatTextView goods_accept_non;

            public MyViewHolder2(View itemView) {
                super(itemView);
                goods_pic = itemView.findViewById(R.id.goods_pic);
                goods_name = itemView.findViewById(R.id.goods_name);
                goods_mess = itemView.findViewById(R.id.goods_mess);
                goods_time = itemView.findViewById(R.id.goods_time);
                goods_accept = itemView.findViewById(R.id.goods_accept);
                goods_accept_non = itemView.findViewById(R.id.goods_accept_non);
            }
        }

        /**
         * Views for a product row, inflated from item; good_add is always hidden when bound.
         */
        class MyViewHolder1 extends RecyclerView.ViewHolder {
            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatImageView goods_isvip;
            AppCompatTextView goods_vip_price;
            AppCompatTextView goods_save_price;
            AppCompatTextView goods_market_price;
            AppCompatImageView good_add;

            public MyViewHolder1(View itemView) {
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
