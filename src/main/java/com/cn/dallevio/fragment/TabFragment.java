/*
 * Shows one category's goods as a paged vertical list with a status footer, lets a logged-in user
 * add an item to the cart, and flies a copy of its picture to the cart button. newInstance packs
 * the category, start page and filters into arguments that onCreate reads back. onCreateView
 * builds the list and asks getGoodsList for a page, and each scroll that reaches the bottom asks
 * for the next one. Answers add to mData, advance index and set the footer through
 * Myadapter.changeState, with isLoading deciding between appending and replacing. Scrolls, and
 * becoming visible, also broadcast whether the list sits at its top.
 */
package com.cn.dallevio.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.LoginActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.GoodsBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class TabFragment extends BaseTitleFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate; the category id travels
     * under the TITLE key.
     */
    static String INDEX = "index_num";
    public static final String TITLE = "title";
    public static final String SALE = "sale";
    public static final String PRICE = "price";
    public static final String SAVE = "save";
    public static final String TYPE = "type";
    TextView noResult;
    Myadapter adapter;
    /**
     * Filter switches: each one that is true adds its own name with the value true to the list
     * request, and a false one leaves that parameter out.
     */
    boolean sale = false;
    boolean price = false;
    boolean save = false;
    /**
     * Sent as the type parameter only when non-zero, so 0 means no type filter.
     */
    int type = 0;
    private int mCategoryId = 0;
    /**
     * Goods shown by Myadapter, which reads this list directly; each answer either appends to it
     * or replaces it, depending on isLoading.
     */
    private List<GoodsBean> mData = new ArrayList<>();
    /**
     * Starts true, and each new view sets it true again, so the view's first response appends
     * instead of clearing; after any response it is false, and a bottom scroll sets it true again
     * before asking for the next page.
     */
    boolean isLoading = true;
    /**
     * Shows the sell_nopic image while a row's picture loads and when it fails; built in
     * onCreateView before any row is bound.
     */
    ImageOptions options;
    /**
     * Sent as start and raised by one for each non-empty answer, not by pageSize, so starting from
     * 0 the requests carry start 0, 1, 2 with limit 5.
     */
    int index = 0;
    int pageSize = 5;
    private RecyclerView mRecyclerView;
    /**
     * Found in the host activity's layout, not this fragment's; it is the target of the flight
     * animation and changes background after a flight.
     */
    private Button mCartButton;
    /**
     * Replaced by each addGoodsToCart call and read by that call's animator to find points along
     * the curve.
     */
    private PathMeasure mPathMeasure;
    /**
     * Container in this fragment's view that hosts the flying picture copy; all flight coordinates
     * are measured relative to it.
     */
    private FrameLayout mRootRl;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument values overwrite anything given through the setters before this point; without
        // arguments, the field defaults and setter values stay.
        if (getArguments() != null) {
            mCategoryId = getArguments().getInt(TITLE);
            index = getArguments().getInt(INDEX);
            sale = getArguments().getBoolean(SALE);
            price = getArguments().getBoolean(PRICE);
            save = getArguments().getBoolean(SAVE);
            type = getArguments().getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        mRecyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        noResult = view.findViewById(R.id.no_result_tv);

        mCartButton = getActivity().findViewById(R.id.my_cart);
        mRootRl = view.findViewById(R.id.my_layout);

        options = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.sell_nopic).setFailureDrawableId(R.mipmap.sell_nopic).build();
        adapter = new Myadapter();
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // A staggered grid with one vertical column, so rows stack like a plain list.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // On every scroll event, tells the host whether the list is at its top: scrool is
                // true when the list cannot scroll further up, and false otherwise.
                Intent intent = new Intent("com.example.main.RECEIVER");
                if (mRecyclerView.canScrollVertically(-1)) {
                    intent.putExtra("scrool", false);
                } else {
                    intent.putExtra("scrool", true);
                }
                activity.sendBroadcast(intent);

                // reached the bottom and not already loading: fetch the next page
                if (!mRecyclerView.canScrollVertically(1) && !isLoading) {
                    Log.i("duanlian1", "onScrollStateChanged: 进来了");
                    // Set before the request so that later scroll events during the request do not
                    // start a second one, and so that the answer appends.
                    isLoading = true;
                    // Footer state 1 shows the loading view while the next page is fetched.
                    adapter.changeState(1);
                    getGoodsList();
                }

            }
        });
        // A page is requested as soon as the view exists. isLoading is set as at first, so the
        // answer adds to what an earlier view of this fragment loaded instead of replacing it.
        isLoading = true;
        getGoodsList();
        return view;
    }

    /**
     * The setters only change the fields that the next getGoodsList reads; none of them starts a
     * request.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void setSale(boolean sale) {
        this.sale = sale;
    }

    public void setPrice(boolean price) {
        this.price = price;

    }

    public void setSave(boolean save) {
        this.save = save;

    }

    public void setType(int type) {
        this.type = type;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only once the view exists; it sends the same at-top broadcast as onScrolled, so the
        // host learns this tab's scroll state when the tab is shown.
        if (isVisibleToUser && mRecyclerView != null) {
            Intent intent = new Intent("com.example.main.RECEIVER");
            if (mRecyclerView.canScrollVertically(-1)) {
                intent.putExtra("scrool", false);
            } else {
                intent.putExtra("scrool", true);
            }
            activity.sendBroadcast(intent);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Posts one unit of the goods to the cart, with the stored token as a bearer header and the
     * stored school and user ids; the outcome is only shown as a toast, using the server's message
     * when isSuccess is false.
     */
    public void addToCart(int id) {
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/shop_card"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("goods_id", id + "");
        params.addBodyParameter("university_id", ShareData.getIntData("school_id") + "");
        params.addBodyParameter("num", "1");
        params.addBodyParameter("user_id", ShareData.getIntData("user_id") + "");
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i("yyy", s.toString());
                if (isSuccess(s)) {
                    ToastUtil.showShort("加入购物车成功！");
                } else {
                    ToastUtil.showShort(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * 加入购物车的抛物线动画
     *
     * @param goods_img 商品的图像，用于加入购物车的效果
     */
    private void addGoodsToCart(final AppCompatImageView goods_img) {

        // A separate copy of the picture flies, so the row's own image stays in place.
        final ImageView deliverImg = new ImageView(activity);
        deliverImg.setImageDrawable(goods_img.getDrawable());

        RelativeLayout.LayoutParams childLp = new RelativeLayout.LayoutParams(100, 100);
        mRootRl.addView(deliverImg, childLp);

        int[] parentLoc = new int[2];
        mRootRl.getLocationInWindow(parentLoc);

        int startLoc[] = new int[2];
        goods_img.getLocationInWindow(startLoc);

        int endLoc[] = new int[2];
        mCartButton.getLocationInWindow(endLoc);

        // Window positions minus the container's window position give coordinates inside mRootRl,
        // and the flight starts at the picture's centre. Example: a picture at window x 40 that is
        // 200 wide, in a container at x 0, gives startX 140.
        float startX = startLoc[0] - parentLoc[0] + goods_img.getWidth() / 2;
        float startY = startLoc[1] - parentLoc[1] + goods_img.getHeight() / 2;

        // The flight ends on the cart button's top edge, a fifth of its width in from its left; a
        // button at x 600 that is 100 wide gives toX 620.
        float toX = endLoc[0] - parentLoc[0] + mCartButton.getWidth() / 5;
        float toY = endLoc[1] - parentLoc[1];
        Path path = new Path();
        path.moveTo(startX, startY);

        // The control point sits halfway across at the starting height, so the curve leaves flat
        // and then bends toward the cart; from startX 140 to toX 620, the control x is 380.
        path.quadTo((startX + toX) / 2, startY, toX, toY);
        mPathMeasure = new PathMeasure(path, false);

        //  贝塞尔曲线中间过程的点的坐标
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        // Animates the distance along the curve from 0 to its full length over 500 ms at constant
        // speed.
        mValueAnimator.setDuration(500);
        mValueAnimator.setInterpolator(new LinearInterpolator());

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float value = (Float) valueAnimator.getAnimatedValue();
                //  获得当前点的坐标
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // getPosTan writes the point into the shared mCurrentPosition array, and that
                // point becomes the copy's translation from its laid-out position.
                deliverImg.setTranslationX(mCurrentPosition[0]);
                deliverImg.setTranslationY(mCurrentPosition[1]);
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //  小球到达购物车位置时更新购物车图标
                mCount++;
                if (mCount > 0) {
                    // mCount counts finished flights; once one flight has ended, the cart button
                    // takes the float_btn_cart_have background.
                    mCartButton.setBackground(activity.getResources().getDrawable(R.drawable.float_btn_cart_have));
                }

                // The copy is removed only when the flight ends; the cart button then plays the
                // shop_car_scale animation.
                mRootRl.removeView(deliverImg);
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shop_car_scale);
                mCartButton.startAnimation(shake);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mValueAnimator.start();

    }


    private List<Bitmap> mBitmapList = new ArrayList<>();
    /**
     * Reused buffer for the flight's current point, filled by getPosTan on every animation frame.
     */
    private float mCurrentPosition[] = new float[2];

    /**
     * Stores every setting in the arguments bundle, which onCreate reads back, so the settings are
     * kept when the system re-creates the fragment.
     */
    public static TabFragment newInstance(int categoryId, int index, boolean sale, boolean price, boolean save, int type) {
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putInt(TITLE, categoryId);
        args.putInt(INDEX, index);
        args.putBoolean(SALE, sale);
        args.putBoolean(PRICE, price);
        args.putBoolean(SAVE, save);
        args.putInt(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the request from the current field values and handles the answer in the callback;
     * both the footer state and whether mData is appended to or replaced depend on isLoading when
     * the answer arrives.
     */
    public void getGoodsList() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("goods/home_list"));
        params.addBodyParameter("category_id", mCategoryId + "");
        params.addBodyParameter("university_id", ShareData.getIntData("school_id") + "");
        params.addBodyParameter("start", index + "");
        params.addBodyParameter("limit", pageSize + "");
        if (sale) {
            params.addBodyParameter("sale", "true");
        }
        if (price) {
            params.addBodyParameter("price", "true");
        }
        if (save) {
            params.addBodyParameter("save", "true");
        }
        if (type != 0) {
            params.addBodyParameter("type", type + "");
        }
        Log.i("uuu", params.toString());
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (isSuccess(s)) {
                    // Parses the body as a JsonModel that holds a list of GoodsBean.
                    JsonModel<List<GoodsBean>> model = GsonUtil.GsonToBean(s, new TypeToken<JsonModel<List<GoodsBean>>>() {
                    }.getType());
                    if (model.hasData()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        noResult.setVisibility(View.GONE);
                        List<GoodsBean> list = model.getData();
                        // Only an answer that has data moves on to the next page.
                        index++;
                        // When isLoading is false here, the answer replaces the list; both callers
                        // in this class set isLoading to true first, so their answers append.
                        if (!isLoading) {
                            mData.clear();
                        }
                        mData.addAll(list);
                        // State 0 hides every footer view, and the notifyDataSetChanged inside
                        // changeState also draws the new rows.
                        adapter.changeState(0);
                    } else {
                        adapter.changeState(0);
                        // An empty answer while loading more means the pages have run out, so
                        // state 2 shows the end view; otherwise the list is hidden and noResult is
                        // shown.
                        if (isLoading) {
                            adapter.changeState(2);
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            noResult.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A reply that fails isSuccess shows the network error footer, but only while
                    // loading.
                    if (isLoading) {
                        adapter.changeState(3);
                    }
                }
                isLoading = false;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A transport error shows the error footer while loading, and the noResult text
                // otherwise; the list's visibility is not changed here.
                if (isLoading) {
                    adapter.changeState(3);
                } else {
                    noResult.setVisibility(View.VISIBLE);
                }
                isLoading = false;
            }
        });
    }

    /**
     * Binds the rows of mData plus one trailing footer, whose view depends on status: 0 shows
     * nothing, 1 the loading view, 2 the end text and 3 the network error text.
     */
    class Myadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final static int TYPE_ITEM = 0;
        final static int TYPE_FOOTER = 1;
        /**
         * Starts at 1, so the footer shows the loading view until the first answer arrives.
         */
        int status = 1;

        class MyViewHolder extends RecyclerView.ViewHolder {
            AppCompatImageView goods_pic;
            AppCompatTextView goods_name;
            AppCompatImageView goods_isvip;
            AppCompatTextView goods_vip_price;
            AppCompatTextView goods_save_price;
            AppCompatTextView goods_market_price;

            AppCompatImageView good_add;

            public MyViewHolder(View view) {
                super(view);
                goods_pic = view.findViewById(R.id.goods_pic);
                goods_name = view.findViewById(R.id.goods_name);
                goods_isvip = view.findViewById(R.id.isvip_goods_iv);
                goods_vip_price = view.findViewById(R.id.vip_price);
                goods_save_price = view.findViewById(R.id.save_price);
                goods_market_price = view.findViewById(R.id.goods_market_price);

                good_add = view.findViewById(R.id.add_goods_iv);
            }
        }

        /**
         * Holds the three footer views; status picks which one of them is visible, or none.
         */
        class FooterHolder extends RecyclerView.ViewHolder {
            LinearLayout mLoadingViewstub;
            TextView mEndViewstub;
            TextView mNetworkErrorViewstub;

            public FooterHolder(View view) {
                super(view);
                mLoadingViewstub = view.findViewById(R.id.loading_viewstub);
                mEndViewstub = view.findViewById(R.id.end_viewstub);
                mNetworkErrorViewstub = view.findViewById(R.id.network_error_viewstub);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.item, parent, false);
                return new MyViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(activity).inflate(R.layout.sample_common_list_footer, parent, false);
                return new FooterHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                final MyViewHolder myholder = ((MyViewHolder) holder);
                // position is always below mData.size() here, because the last position belongs to
                // the footer.
                final GoodsBean goodsBean = mData.get(position);
                String tag = "";


                // types equal to 1 gets the first red prefix and any other value gets the second;
                // Html.fromHtml renders the font colour.
                if (goodsBean.getTypes() == 1) {
                    tag = "<font color='#FF0000'>[门店直营]</font>" + goodsBean.getGoods_name();
                } else {
                    tag = "<font color='#FF0000'>[总仓包邮]</font>" + goodsBean.getGoods_name();

                }
                myholder.goods_name.setText(Html.fromHtml(tag));

                myholder.goods_vip_price.setText("￥" + goodsBean.getShop_price());
                myholder.goods_save_price.setText("已省" + goodsBean.getSaved_price() + "元");
                myholder.goods_market_price.setText("原价：" + goodsBean.getMarket_price());
                x.image().bind(myholder.goods_pic, goodsBean.getGoods_img(), options);


                // Opens WebActivity on the goodshow page for this row's goods id.
                myholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("title", "详情");
                        intent.putExtra("code", 0);
                        intent.putExtra("url", "goodshow");
                        intent.putExtra("goods_id", goodsBean.getGoods_id());
                        startActivity(intent);
                    }
                });

                myholder.good_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null token counts as logged out and sends the user to LoginActivity;
                        // otherwise the flight animation and the cart request start together, and
                        // the animation runs whatever the request's outcome.
                        if (ShareData.getStringData("token") == null) {
                            ToastUtil.showShort("请先登录");
                            startActivity(new Intent(activity, LoginActivity.class));
                        } else {
                            addGoodsToCart(myholder.goods_pic);
                            addToCart(goodsBean.getGoods_id());
                        }
                    }
                });


            } else if (holder instanceof FooterHolder) {
                FooterHolder footerholder = (FooterHolder) holder;
                // A footer at position 0 means mData is empty; all three views are hidden first,
                // and the switch below then sets them again from status.
                if (position == 0) {
                    footerholder.mLoadingViewstub.setVisibility(View.GONE);
                    footerholder.mEndViewstub.setVisibility(View.GONE);
                    footerholder.mNetworkErrorViewstub.setVisibility(View.GONE);
                }
                switch (status) {
                    case 0: {
                        footerholder.mLoadingViewstub.setVisibility(View.GONE);
                        footerholder.mEndViewstub.setVisibility(View.GONE);
                        footerholder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        footerholder.mLoadingViewstub.setVisibility(View.VISIBLE);
                        footerholder.mEndViewstub.setVisibility(View.GONE);
                        footerholder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    }
                    case 2: {
                        footerholder.mLoadingViewstub.setVisibility(View.GONE);
                        footerholder.mEndViewstub.setVisibility(View.VISIBLE);
                        footerholder.mNetworkErrorViewstub.setVisibility(View.GONE);
                        break;
                    }
                    case 3: {
                        footerholder.mLoadingViewstub.setVisibility(View.GONE);
                        footerholder.mEndViewstub.setVisibility(View.GONE);
                        footerholder.mNetworkErrorViewstub.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

        }

        @Override
        public int getItemCount() {
            // One extra row for the footer, so an empty list still has a count of 1 and shows the
            // footer.
            return mData.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is the footer: with 5 goods the count is 6, and position 5 gets
            // TYPE_FOOTER.
            if (position + 1 == getItemCount()) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Redraws the whole list, not only the footer, on every state change.
         */
        public void changeState(int status) {
            this.status = status;
            notifyDataSetChanged();
        }
    }

    private int mCount = 0;

    private boolean isWaitingForOnMyResume = false;


}
