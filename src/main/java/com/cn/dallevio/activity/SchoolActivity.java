/*
 * Campus picker: it sends the coordinates from the starting intent to the location/universities
 * endpoint, then shows nearby campuses as chips in a list header above a sorted, letter-indexed
 * list of all campuses, and filters that list as the user types. onCreate binds views, builds the
 * adapters and the header in init, starts the request in initData and attaches listeners in
 * initEvent; the request callbacks later fill schoolList and nearList in place. A list, search or
 * chip pick saves the id and name to ShareData and returns RESULT_OK when isLocation is 0,
 * otherwise returns the name in a 'school' extra, and the screen then finishes.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.MyAdapter;
import com.cn.dallevio.adapter.SearchAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.Cheeses;
import com.cn.dallevio.bean.CurrentBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.LocationBean;
import com.cn.dallevio.bean.SchoolBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.FancyIndexer;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.view.FlowLayout;
import com.cn.dallevio.view.MyGrayEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.xutils.http.RequestParams;

public class SchoolActivity extends BaseActivity {

    @Bind(R.id.titleTextView)
    AppCompatTextView titleTextView;  // 标题栏文字

    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;             // 标题栏

    /**
     * Not bound by Butter Knife: this field and reset_location come from the header inflated in
     * init, so they stay null until init runs, and initEvent has to come after it.
     */
    TextView nowSchool;   // 当前校区
    TextView reset_location;      // 重新定位

    @Bind(R.id.school_search_et)
    MyGrayEditText schoolSearchEt;  // 搜索框
    @Bind(R.id.lv_content)
    ListView lvContent;   // 内容列表
    @Bind(R.id.bar)
    FancyIndexer bar;  // 右侧字母

    @Bind(R.id.tv_index_center)
    TextView tvIndexCenter;  // 中间字母

    @Bind(R.id.school_content)
    RelativeLayout schoolContent;     // 学校下内容（有这就父布局设置为RelativeLayout）

    /**
     * Also taken from the header; getAdress appends one chip to it for each nearby campus.
     */
    FlowLayout nearby_school;         //  周边学校
    MyAdapter mMyAdapter;             // 学校适配器
    /**
     * The same list backs mMyAdapter, the letter bar scan and the search filter; each entry sits
     * one position below its lvContent position because of the header.
     */
    List<SchoolBean> schoolList;      //  学校总数据


    @Bind(R.id.no_result_lin)
    LinearLayoutCompat noResultLin;    //  无内容

    @Bind(R.id.search_list)
    ListView searchList;           // 搜索列表

    @Bind(R.id.have_result_lin)
    LinearLayoutCompat haveResultLin;   // 有内容

    @Bind(R.id.search_content)
    LinearLayoutCompat searchContent;     // 搜索内容（有这就父布局设置为LinearLayoutCompat）

    SearchAdapter mAdapter;               // 搜索适配器
    /**
     * Backs mAdapter, and the search click handler indexes it by position, so its contents must
     * match the rows searchList shows.
     */
    List<SchoolBean> msearchList;         // 搜索时显示的集合
    /**
     * Chip click handlers read this list at click time through the index each one captured.
     */
    List<CurrentBean> nearList;           // 周边学校集合

    double longitude = 0;   // 经度
    double latitude = 0;    // 纬度
    String school = "";     //  学校名称
    /**
     * 0 selects the path that saves the pick to ShareData; any other value returns the name in the
     * result intent instead.
     */
    int isLocation = 0;     //  是否是第一次定位进去的
    /**
     * Set by ReFresh; a tap on nowSchool saves it when isLocation is 0.
     */
    int schoolId = 0;       //  学校Id



    /**
     * Order matters: ButterKnife.bind must come before init, which uses the bound views, and init
     * creates the header views that initEvent attaches listeners to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        ButterKnife.bind(this);
        init();
        initData();
        initEvent();
        setStatusBar();

    }

    private void init() {
        // 初始化toolbar
        setToolbar(mainToolbar, "选择校区", 2);

        Intent intent = getIntent();
        longitude = intent.getDoubleExtra("longitude", 0);// 经度
        latitude = intent.getDoubleExtra("latitude", 0);// 纬度
        school = intent.getStringExtra("school");
        isLocation = intent.getIntExtra("isLocation", 0);

        // 初始化数据源
        schoolList = new ArrayList<>();
        msearchList = new ArrayList<>();
        nearList = new ArrayList<>();

        mAdapter = new SearchAdapter(msearchList, activity);
        searchList.setAdapter(mAdapter);

        View header = View.inflate(activity, R.layout.header_listview, null);
        nowSchool = header.findViewById(R.id.now_school);
        reset_location = header.findViewById(R.id.reset_location);

        nearby_school = header.findViewById(R.id.nearby_school);


        // 判断地址是否获取
        if (school.equals("定位失败") || school.equals("定位中...") || school.equals("")) {
            reset_location.setVisibility(View.VISIBLE);
            nowSchool.setVisibility(View.GONE);
        } else {
            nowSchool.setText(school);
        }

        // The header is added before setAdapter, which older ListView versions require.
        lvContent.addHeaderView(header);

        mMyAdapter = new MyAdapter(schoolList, activity);
        lvContent.setAdapter(mMyAdapter);

    }

    public void initData() {
        // The coordinates are sent as strings built by concatenation, for example '0.0' when the
        // intent carried none.
        getAdress(longitude + "", latitude + "");
    }

    /**
     * 事件监听
     */
    public void initEvent() {
        schoolSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {//编辑框改变事件
                String searchContent = s.toString();
                // Any non-empty text swaps the full list for the search panel and keeps every
                // campus whose name contains the text, matched case-sensitively. For example,
                // 'Tech' matches 'Tech Park' but not 'tech'.
                if (searchContent.length() > 0) {
                    schoolContent.setVisibility(View.GONE);
                    SchoolActivity.this.searchContent.setVisibility(View.VISIBLE);
                    List<SchoolBean> temsearchList = new ArrayList<>();
                    for (int i = 0; i < schoolList.size(); i++) {
                        if (schoolList.get(i).getName().contains(searchContent)) {
                            temsearchList.add(schoolList.get(i));
                        }
                    }

                    if (temsearchList.size() <= 0) {
                        noResultLin.setVisibility(View.VISIBLE);
                        haveResultLin.setVisibility(View.GONE);
                    } else {
                        // msearchList is refilled in place because mAdapter holds that same list
                        // object, so notifying the adapter is enough to redraw it.
                        noResultLin.setVisibility(View.GONE);
                        haveResultLin.setVisibility(View.VISIBLE);
                        msearchList.clear();
                        msearchList.addAll(temsearchList);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Clearing the text returns to the full list and leaves msearchList as it was.
                    schoolContent.setVisibility(View.VISIBLE);
                    SchoolActivity.this.searchContent.setVisibility(View.GONE);

                }
            }
        });


        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 搜索后的点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                BaseActivity.closeKeybord(schoolSearchEt, activity);
                if (isLocation == 0) {
                    // Search rows have no header, so position indexes msearchList directly.
                    ShareData.saveintData("school_id", msearchList.get(position).getId());
                    ShareData.saveStringData("school_name", msearchList.get(position).getName());
                    setResult(RESULT_OK);
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("school", msearchList.get(position).getName());
                    setResult(RESULT_OK, intent);
                }

                finish();
            }
        });

        //使用右侧边栏的回调方法，根据字母选择对应的学校信息
        bar.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {
            @Override
            public void onTouchLetterChanged(String letter) {
                System.out.println("letter: " + letter);
                // Scans schoolList in its sorted order and jumps to the first campus whose pinyin
                // begins with the touched letter; if none does, the list stays where it is.
                for (int i = 0; i < schoolList.size(); i++) {
                    if (TextUtils.equals(schoolList.get(i).getPinyin().charAt(0) + "", letter)) {
                        lvContent.setSelection(i + 1);   // position 0 is the header
                        break;
                    }
                }
            }
        });

        // 重新定位的点击事件
        reset_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the lookup with the coordinates held from the intent, but ReFresh only
                // updates the current-campus row.
                ReFresh(longitude + "", latitude + "");
            }
        });

        // 列表条目的点击事件
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so a tap there is ignored and position - 1 maps a row
                // to schoolList; for example, position 3 picks schoolList.get(2).
                if (position > 0) {
                    nowSchool.setVisibility(View.VISIBLE);
                    reset_location.setVisibility(View.GONE);
                    nowSchool.setText(schoolList.get(position - 1).getName());

                    if (isLocation == 0) {
                        ShareData.saveintData("school_id", schoolList.get(position - 1).getId());
                        ShareData.saveStringData("school_name", schoolList.get(position - 1).getName());
                        setResult(RESULT_OK);
                    } else {

                        Intent intent = new Intent();
                        intent.putExtra("school", schoolList.get(position - 1).getName());
                        setResult(RESULT_OK, intent);
                    }
                    finish();

                }
            }
        });

        // 当前校区的点击事件
        nowSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLocation is 0 a campus found by 重新定位 (schoolId) is saved as a list pick is;
                // the campus passed in was already saved. Only RESULT_OK is sent, with no data.
                if (isLocation == 0) {
                    if (schoolId != 0) {
                        ShareData.saveintData("school_id", schoolId);
                        ShareData.saveStringData("school_name", nowSchool.getText().toString());
                    }
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("school", nowSchool.getText().toString());
                    setResult(RESULT_OK, intent);
                }
                finish();

            }
        });

    }


    /**
     * Turns CurrentBean rows into sorted SchoolBean rows. An empty input gives an empty list.
     * getAdress fills schoolList with it.
     */
    private List<SchoolBean> fillAndSortData(List<CurrentBean> schools) {
        List<SchoolBean> sortedList = new ArrayList<>();// 把数据装换为自定义的数据
        if (schools.size() > 0) {
            String[] data = new String[schools.size()];
            for (int i = 0; i < schools.size(); i++) {
                data[i] = schools.get(i).getName();//获取名称
            }

            Locale locale = this.getResources().getConfiguration().locale;
            String country = locale.getCountry();
            // Outside the CN country setting, data is replaced with Cheeses.sCheeseStrings. Only
            // data.length is used after that, so a longer table would index past the schools list.
            if (!country.equals("CN")) {
                data = Cheeses.sCheeseStrings;
            }
            // Each new row copies id, name, coordinates, distance and initials from the
            // CurrentBean at the same index.
            for (int i = 0; i < data.length; i++) { // 将数据填入
                CurrentBean currentBean = schools.get(i);
                sortedList.add(new SchoolBean(currentBean.getId(),
                        currentBean.getName(),
                        currentBean.getLongitude(),
                        currentBean.getLatitude(),
                        currentBean.getDistence(),
                        currentBean.getInitials()
                ));
            }

            // Uses SchoolBean's own ordering; the letter bar's first-match scan relies on this
            // order.
            Collections.sort(sortedList);
        }

        return sortedList;
    }


    /**
     * 刷新
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    private void ReFresh(String longitude, String latitude) {

        // Sends the same request as getAdress but reads only the current campus from the response.
        RequestParams params = new RequestParams(HttpUrl.getUrl("location/universities"));
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", latitude);
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A result that isSuccess rejects leaves the header unchanged.
                if (isSuccess(result)) {
                    JsonModel<LocationBean> model = GsonUtil.GsonToBean(
                            result, new TypeToken<JsonModel<LocationBean>>() {
                            }.getType());

                    if (model.hasData()) {
                        LocationBean bean = model.getData();
                        // A named current campus replaces the header text and stores its id in
                        // schoolId for the nowSchool click; without a name, the re-locate control
                        // comes back.
                        if (bean.getResultList().getCurrent().getName() != null) {
                            reset_location.setVisibility(View.GONE);
                            nowSchool.setVisibility(View.VISIBLE);
                            nowSchool.setText(bean.getResultList().getCurrent().getName());
                            schoolId = bean.getResultList().getCurrent().getId();

                        } else {
                            reset_location.setVisibility(View.VISIBLE);


                            nowSchool.setVisibility(View.GONE);
                        }

                    } else {
                        reset_location.setVisibility(View.VISIBLE);


                        nowSchool.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Any request failure falls back to showing the re-locate control.
                reset_location.setVisibility(View.VISIBLE);


                nowSchool.setVisibility(View.GONE);
            }
        });

    }


    /**
     * 发送请求，获取周边学校
     * 传入经纬度
     */
    private void getAdress(final String longitude, final String latitude) {

        // Fills both nearList and schoolList from a single response to the location/universities
        // request.
        RequestParams params = new RequestParams(HttpUrl.getUrl("location/universities"));
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", latitude);
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (isSuccess(result)) {
                    JsonModel<LocationBean> model = GsonUtil.GsonToBean(
                            result, new TypeToken<JsonModel<LocationBean>>() {
                            }.getType());

                    if (model.hasData()) {
                        LocationBean bean = model.getData();

                        nearList.clear();
                        // nearList is filled before the chips are built, because each chip's
                        // listener reads it by index.
                        nearList.addAll(bean.getResultList().getNearby());
                        // 全部学校：列表、字母栏和搜索都用它
                        schoolList.addAll(fillAndSortData(bean.getResultList().getAllA()));
                        mMyAdapter.notifyDataSetChanged();

                        for (int i = 0; i < nearList.size(); i++) {
                            // Inflated with nearby_school as parent so its layout parameters
                            // apply, but not attached until addView below.
                            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.school_item, nearby_school, false);
                            item.setText(nearList.get(i).getName());
                            // Copies the loop index into a final local so the anonymous listener
                            // can capture it.
                            final int finalI = i;
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A chip pick first shows its name in the header, then returns
                                    // a result the same way as a list pick.
                                    reset_location.setVisibility(View.GONE);
                                    nowSchool.setVisibility(View.VISIBLE);
                                    nowSchool.setText(nearList.get(finalI).getName());

                                    if (isLocation == 0) {
                                        ShareData.saveintData("school_id", nearList.get(finalI).getId());
                                        ShareData.saveStringData("school_name", nearList.get(finalI).getName());
                                        setResult(RESULT_OK);
                                    } else {

                                        Intent intent = new Intent();
                                        intent.putExtra("school", nearList.get(finalI).getName());
                                        setResult(RESULT_OK, intent);
                                    }

                                    finish();
                                }
                            });
                            nearby_school.addView(item);
                        }
                    } else {
                        // With no data, the lists stay as they were and the header switches to the
                        // re-locate control.
                        reset_location.setVisibility(View.VISIBLE);

                        nowSchool.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failed request leaves the lists empty and offers re-locating instead of a
                // campus name.
                reset_location.setVisibility(View.VISIBLE);

                nowSchool.setVisibility(View.GONE);
            }
        });
    }

}
