/*
 * Runs the search screen. Each non-empty edit of the text box sends a search request, and the
 * response decides which of three panels shows: the default panel (morenLiner), a no-result panel,
 * or a two-tab pager of goods and seller results. Search history is kept in ShareData under
 * "search_history": setHistory reloads it and rebuilds the history chips, and a successful new
 * search writes to it. Tapping a history or hot-keyword chip only sets the box text, so it goes
 * through the same text watcher. The filter button opens one of two popups, chosen by the current
 * tab, and their callbacks re-run searchKey with the chosen flags and category.
 */
package com.cn.dallevio.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.TabFragmentAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.bean.HotKey;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.RequireBean;
import com.cn.dallevio.bean.SearchBean;
import com.cn.dallevio.fragment.SearchGoodsFragment;
import com.cn.dallevio.fragment.SearchSellerFragment;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.view.FlowLayout;
import com.cn.dallevio.view.MyGrayEditText;
import com.cn.dallevio.view.SelectPopupWindow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchActivity extends BaseActivity {

    @Bind(R.id.search_et)
    MyGrayEditText searchEt;
    @Bind(R.id.search_cancle)
    AppCompatTextView searchCancle;
    @Bind(R.id.history_flowlayout)
    FlowLayout historyFlowlayout;
    @Bind(R.id.key_flowlayout)
    FlowLayout keyFlowlayout;
    @Bind(R.id.history_title)
    AppCompatTextView historyTitle;
    @Bind(R.id.moren_liner)
    LinearLayoutCompat morenLiner;
    @Bind(R.id.no_result)
    RelativeLayout noResult;
    @Bind(R.id.search_list_liner)
    LinearLayout searchListLiner;
    @Bind(R.id.my_tab)
    TabLayout myTab;
    @Bind(R.id.home_select)
    AppCompatTextView homeSelect;
    @Bind(R.id.my_viewpager)
    ViewPager myViewpager;
    @Bind(R.id.no_history)
    TextView noHistory;
    @Bind(R.id.view_transparent)
    View viewTransparent;

    /**
     * Set in onCreate before initData runs; setHistory and getHotKey use it to inflate one label
     * per chip.
     */
    private LayoutInflater mInflater;

    /**
     * Built in initData; searchKey notifies it after it replaces the fragments.
     */
    private TabFragmentAdapter mAdapter;
    //是否是商品
    boolean isGoods = true;

    /**
     * In-memory copy of the stored history, refilled by setHistory. Chip click listeners index
     * into it, so it is cleared and refilled together with the chips.
     */
    private List<String> historyArrayList = new ArrayList<String>();
    /**
     * Index 0 is goods and index 1 is sellers in both lists; the page listener's isGoods relies on
     * this order.
     */
    private List<String> mTitles = new ArrayList<String>();
    private List<Fragment> mFragments = new ArrayList<Fragment>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before initData and initEvent, since both touch the bound views right
        // away.
        ButterKnife.bind(this);
        mInflater = LayoutInflater.from(this);
        setStatusBar();
        initData();
        initEvent();
    }

    private void initData() {
        //获取本地存储的搜索历史
        setHistory();
        mTitles.add("商品");
        mTitles.add("商家");
        myTab.setTabMode(TabLayout.MODE_FIXED);
        for(int i=0;i<mTitles.size();i++){
            myTab.addTab(myTab.newTab().setText(mTitles.get(i)));
        }
        mFragments.add(SearchGoodsFragment.newInstance());
        mFragments.add(SearchSellerFragment.newInstance());
        mAdapter = new TabFragmentAdapter(activity.getSupportFragmentManager(),mFragments,mTitles);
        myViewpager.setAdapter(mAdapter);
        myViewpager.setCurrentItem(0);
        myTab.setupWithViewPager(myViewpager);
        myViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the goods tab because goods is added first to both lists. isGoods
                // picks which filter popup home_select opens.
                if(position==0){
                    isGoods=true;
                }else{
                    isGoods=false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // These lists feed the filter popups; goodsTypeOptions is read here but not passed to either
        // popup.
        goodsSortOptions = BaseApplication.getInstance().getGoodsSortOptions();
        goodsCategoryOptions =BaseApplication.getInstance().getGoodsCategoryOptions();
        goodsTypeOptions = BaseApplication.getInstance().getGoodsTypeOptions();
        sellerSortOptions = BaseApplication.getInstance().getSellerSortOptions();
        sellerCategoryOptions =BaseApplication.getInstance().getSellerCategoryOptions();
        //获取热搜关键字
        getHotKey();
    }

    private void setHistory(){
        // The list and the flow layout are both emptied before refilling, so repeated calls (after
        // a saved search or a clear) do not duplicate entries.
        historyArrayList.clear();
        historyArrayList.addAll(ShareData.getDataList("search_history"));
        if(historyArrayList.size()<=0){
            noHistory.setVisibility(View.VISIBLE);
        }else{
            noHistory.setVisibility(View.GONE);
        }
        historyFlowlayout.removeAllViews();
        //历史记录布局
        for(int i=0;i<historyArrayList.size();i++){
            TextView tv= (TextView) mInflater.inflate(R.layout.search_label_tv, historyFlowlayout, false);
            tv.setText(historyArrayList.get(i));
            // The listener reads historyArrayList at click time. That stays correct because the
            // list and the chips are only ever rebuilt together.
            final int index=i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the TextWatcher added in initEvent, so a tap on a chip starts
                    // a search for that text; setSelection moves the cursor after the last
                    // character.
                    searchEt.setText(historyArrayList.get(index));
                    searchEt.setSelection(historyArrayList.get(index).length());
                }
            });
            historyFlowlayout.addView(tv);
        }
    }

    private void initEvent(){
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key=s.toString();
                // Every non-empty edit sends an unfiltered search: type and both category ids 0
                // and every flag false, so searchKey adds none of its optional parameters. Typing
                // "ab" sends two requests, for "a" and then "ab".
                if(key.length()>0){
                    searchKey(key,0,false,false,false,0,0,false,false);
                }else{
                    // Emptying the box sends no request; it brings back the default panel and
                    // hides both result panels.
                    morenLiner.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    searchListLiner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called only from initData, so it runs once per screen. The chips are appended to
     * keyFlowlayout without clearing it first. If the check fails or there is no data, the keyword
     * panel stays empty.
     */
    private void getHotKey(){
        RequestParams params = new RequestParams(HttpUrl.getUrl("search/popular"));
        params.addBodyParameter("university_id",ShareData.getIntData("school_id")+"");
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(isSuccess(result)){
                    JsonModel<List<HotKey>> jsonModel = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<List<HotKey>>>(){}.getType());
                    if(jsonModel.hasData()){
                        final List<HotKey> hotList = jsonModel.getData();
                        for(int i=0;i<hotList.size();i++){
                            TextView tv= (TextView) mInflater.inflate(R.layout.search_label_tv, keyFlowlayout, false);
                            tv.setText(hotList.get(i).getKeyword());
                            // Same pattern as the history chips: a tap sets the box text, and the
                            // text watcher then runs the search.
                            final int index=i;
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchEt.setText(hotList.get(index).getKeyword());
                                    searchEt.setSelection(hotList.get(index).getKeyword().length());
                                }
                            });
                            keyFlowlayout.addView(tv);
                        }
                    }
                }
            }
        });
    }

    /**
     * 搜索关键字
     * @param keyword
     */
    private void searchKey(final String keyword,
                           int type,
                           boolean sale,
                           boolean price,
                           boolean goods_price,
                           int goods_cate_id,
                           int business_cate_id,
                           boolean business_price,
                           boolean distance){
        RequestParams params = new RequestParams(HttpUrl.getUrl("search/search_list"));
        // Every request carries the school id and the stored coordinates, whatever filters are
        // set.
        params.addBodyParameter("university_id",ShareData.getIntData("school_id")+"");
        params.addBodyParameter("keyword",keyword);//搜索关键字
        params.addBodyParameter("longitude",ShareData.getStringData("longitude"));
        params.addBodyParameter("latitude",ShareData.getStringData("latitude"));
        // Each optional filter is added only when it is set; a 0 id or type and a false flag leave
        // the parameter out. For example, goods_cate_id 4 with sale true adds goods_cate_id=4 and
        // sale=true and nothing else from this group.
        if(type!=0)params.addBodyParameter("type",type+"");//商品类型
        if(sale)params.addBodyParameter("sale","true");//商品销量
        if(price)params.addBodyParameter("save","true");//价格
        if(goods_price)params.addBodyParameter("goods_price","true");//商品价格
        if(goods_cate_id!=0)params.addBodyParameter("goods_cate_id",goods_cate_id+"");//商品分类(0, 表示商品分类不限)
        if(business_cate_id!=0)params.addBodyParameter("business_cate_id",business_cate_id+"");//商家分类(0, 表示商家分类所有)
        if(business_price)params.addBodyParameter("business_price","true");//商家价格
        if(distance)params.addBodyParameter("distance","true");//距离
        Log.i("ddd",params.toString());
        // Requests are not cancelled; with fast typing an older response can arrive after a
        // newer one, so a response for a keyword no longer in the box is dropped.
        HttpUtil.http().get(params,new RequestCallBack<String>(activity){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if(!keyword.equals(searchEt.getText().toString()))return;
                if(isSuccess(result)){
                    JsonModel<SearchBean> jsonModel=GsonUtil.GsonToBean(result,new TypeToken<JsonModel<SearchBean>>(){}.getType());
                    if(jsonModel.hasData()){
                        morenLiner.setVisibility(View.GONE);
                        noResult.setVisibility(View.GONE);
                        searchListLiner.setVisibility(View.VISIBLE);
                        // The results go to the application-wide holder, not to the fragments
                        // directly. The fragment list is then refilled with fresh instances and
                        // the adapter is notified.
                        BaseApplication.getInstance().setGoodsList(jsonModel.getData().getList().getGoods());
                        BaseApplication.getInstance().setSellerList(jsonModel.getData().getList().getBusiness());
                        mFragments.clear();
                        mFragments.add(SearchGoodsFragment.newInstance());
                        mFragments.add(SearchSellerFragment.newInstance());
                        mAdapter.notifyDataSetChanged();
                        //在此将搜索成功关键字进行保存在本地
                        boolean isExist=false;
                        // The history is read again from storage here, not taken from
                        // historyArrayList. The loop only sets a flag, so a keyword already in
                        // history leaves storage and chips unchanged.
                        List<String> keyList=ShareData.getDataList("search_history");
                        for(String key:keyList){
                            if(key.equals(keyword)){
                                isExist=true;
                            }
                        }
                        Log.i("eee",isExist+"");
                        if(!isExist){
                            // History is capped at 10. When full, the newest keyword replaces the
                            // last entry. Example: with 10 entries, a new keyword overwrites index
                            // 9 and the size stays 10. A keyword that goes on typing the last entry
                            // replaces it too, so the prefixes of one word are not all kept.
                            if(keyList.size()>0&&keyword.startsWith(keyList.get(keyList.size()-1))){
                                keyList.set(keyList.size()-1,keyword);
                            }else if(keyList.size()<10){
                                keyList.add(keyword);
                            }else{
                                keyList.set(keyList.size()-1,keyword);
                            }
                            // After saving, setHistory rebuilds the chips from what was just
                            // stored.
                            ShareData.saveDataList("search_history",keyList);
                            //动态刷新歷史
                            setHistory();
                        }
                    }else{
                        // The request worked but the parsed model reports no data, so the
                        // no-result panel replaces both other panels.
                        morenLiner.setVisibility(View.GONE);
                        noResult.setVisibility(View.VISIBLE);
                        searchListLiner.setVisibility(View.GONE);
                    }
                }else{
                    // A response that fails isSuccess is shown the same way as an empty result.
                    morenLiner.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                    searchListLiner.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({R.id.clear_history, R.id.search_cancle, R.id.home_select})
    public void onViewClicked(View view) {
        // The three ids here are exactly those the generated binder gives click listeners.
        switch (view.getId()) {
            case R.id.clear_history:
                // null is passed to storage, and setHistory then reloads whatever storage returns.
                // It rebuilds the chips and the noHistory state from that.
                ShareData.saveDataList("search_history",null);
                setHistory();
                break;
            case R.id.search_cancle:
                finish();
                break;
            case R.id.home_select:
                if(isGoods){
                    // Each popup is built on the first tap and reused after that. Its third option
                    // list is passed as null. The dismiss listener is set again on every show,
                    // replacing the one before.
                    if(goodsPopupWindow == null){
                        goodsPopupWindow = new SelectPopupWindow(activity,selectGoodsCategory,goodsSortOptions,null,goodsCategoryOptions);
                    }
                    // Anchors the popup below homeSelect, shifted 5 pixels to the left.
                    goodsPopupWindow.showAsDropDown(homeSelect, -5, 0);
                    // The overlay is shown with the popup and hidden again by
                    // PopupDismissListener.
                    viewTransparent.setVisibility(View.VISIBLE);
                    goodsPopupWindow.setOnDismissListener(new PopupDismissListener());
                }else{
                    //商家
                    if(sellerPopupWindow == null){
                        sellerPopupWindow = new SelectPopupWindow(activity,selectSellerCategory,sellerSortOptions,null,sellerCategoryOptions);
                    }
                    sellerPopupWindow.showAsDropDown(homeSelect, -5, 0);
                    viewTransparent.setVisibility(View.VISIBLE);
                    sellerPopupWindow.setOnDismissListener(new PopupDismissListener());
                }
                break;
        }
    }
    //商品弹出层
    private SelectPopupWindow goodsPopupWindow=null;
    //商家弹出层
    private SelectPopupWindow sellerPopupWindow=null;

    /**
     * These start empty and are replaced in initData with the lists held by BaseApplication.
     * initData runs in onCreate, before any click can build a popup.
     */
    private List<RequireBean> goodsSortOptions = new ArrayList<>();
    private List<RequireBean> goodsCategoryOptions = new ArrayList<>();
    private List<RequireBean> goodsTypeOptions = new ArrayList<>();
    private List<RequireBean> sellerSortOptions = new ArrayList<>();
    private List<RequireBean> sellerCategoryOptions = new ArrayList<>();


    /**
     * One class serves both popups; on either dismissal it hides the dim overlay shown with the
     * popup.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {

            viewTransparent.setVisibility(View.GONE);
        }

    }
    private SelectPopupWindow.SelectCategory selectGoodsCategory = new SelectPopupWindow.SelectCategory() {

        @Override
        public void selectCategory( List<Integer> selectedCategoryIndexs, int topPosition, int subPosition) {
            //类型
            int type=0;
            //筛选
            boolean sale=false;
            boolean price=false;
            boolean goodsPrice=false;
            //商品分类
            int goods_cate_id=0;

            // Each selected index sets one flag: 1 sets sale, 2 sets goodsPrice and 3 sets price.
            // Any other index is ignored, and a repeated index only sets the same flag again. For
            // example, [1, 3] gives sale and price true and goodsPrice false.
            if(selectedCategoryIndexs.size()>0){
                for (int i = 0; i < selectedCategoryIndexs.size(); i++) {
                    if(selectedCategoryIndexs.get(i)==1){
                        sale=true;
                    }else if(selectedCategoryIndexs.get(i)==2){
                        goodsPrice=true;
                    }else if(selectedCategoryIndexs.get(i)==3){
                        price=true;
                    }
                }
            }
            // subPosition -1 means no sub-category was chosen and maps to 0, the "any category"
            // value that searchKey leaves out. Otherwise the sub-position itself is sent, so
            // subPosition 4 sends goods_cate_id=4. topPosition is not read.
            if(subPosition!=-1){
                goods_cate_id=subPosition;
            }else{
                goods_cate_id=0;
            }
            // Re-runs the current box text with the chosen filters; the seller-only arguments stay
            // 0 and false.
            searchKey(searchEt.getText().toString(),type,sale,price,goodsPrice,goods_cate_id,0,false,false);
        }
    };
    //商家
    private SelectPopupWindow.SelectCategory selectSellerCategory = new SelectPopupWindow.SelectCategory() {

        @Override
        public void selectCategory( List<Integer> selectedCategoryIndexs, int topPosition, int subPosition) {
            //筛选
            boolean sale=false;
            boolean price=false;
            //商家分类
            int business_cate_id=0;
            // Here only indexes 1 (sale) and 2 (price) are read; any other index is ignored.
            if(selectedCategoryIndexs.size()>0){
                for (int i = 0; i < selectedCategoryIndexs.size(); i++) {
                    if(selectedCategoryIndexs.get(i)==1){
                        sale=true;
                    }else if(selectedCategoryIndexs.get(i)==2){
                        price=true;
                    }
                }
            }
            // The same -1 rule as the goods callback: -1 sends no business_cate_id, and any other
            // value is sent as the id.
            if(subPosition!=-1){
                business_cate_id=subPosition;
            }else{
                business_cate_id=0;
            }
            // sale and price fill searchKey's business_price and distance arguments, in that
            // order. Every goods argument stays 0 or false.
            searchKey(searchEt.getText().toString(),0,false,false,false,0,business_cate_id,sale,price);
        }
    };

}
