/*
 * Lists the user's saved delivery addresses. The list is fetched from the server into mList and
 * shown through AddressAdapter, switching between an empty-state view and the list. When started
 * with isweb true, tapping a row returns that address to the caller and closes the screen. Adding
 * (the add button) and editing (the adapter's click callback) both open AddAddressActivity with
 * REQUESTCODE1, and onActivityResult reloads the list when it returns.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.AddressAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.AddressBean;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 收货地址
 */

public class ReceivingActivity extends BaseActivity implements AddressAdapter.Callback {

    /**
     * The request code for both adding and editing; its return triggers a reload.
     */
    private static final int REQUESTCODE1 = 1;
    private static final int REQUESTCODE2 = 2;
    /**
     * Set from the "isweb" extra; only when true does a row tap return a result.
     */
    boolean isweb = false;

    Toolbar mainToolbar;
    AppCompatTextView addAddressTV;
    ListView addressLV;

    AddressAdapter adpater;
    /**
     * The adapter is constructed with this list, and getList changes it in place with clear and
     * addAll before notifying the adapter.
     */
    List<AddressBean> mList;

    /**
     * nodata and havedata are toggled together, so only one of the empty state and the list is
     * visible after each load.
     */
    RelativeLayout nodata;
    LinearLayoutCompat havedata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiving);

        // The views are looked up before initData and initEvent, which both use them.
        mainToolbar = findViewById(R.id.mainToolbar);
        addAddressTV = findViewById(R.id.add_address);
        addressLV = findViewById(R.id.address_listview);
        nodata = findViewById(R.id.no_data);
        havedata = findViewById(R.id.have_data);

        initData();
        initEvent();
        setWhiteStatusBar();
    }

    public void initData() {
        setToolbar(mainToolbar, "收货地址", 0);

        isweb = getIntent().getBooleanExtra("isweb",false);


        mList = new ArrayList<>();
        adpater = new AddressAdapter(mList, activity, this);
        addressLV.setAdapter(adpater);
        addressLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With isweb false a row tap does nothing; otherwise the caller gets the address
                // text, its id and the university address under RESULT_OK.
                if (isweb){
                    Intent intent = new Intent();
                    intent.putExtra("address",mList.get(position).getAddress());
                    intent.putExtra("id",mList.get(position).getAddress_id());
                    intent.putExtra("school_address",mList.get(position).getUniversity_address());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        getList();

    }

    //获取信息
    private void getList() {

        // Sends the stored user_id with the Bearer token; every call replaces the whole list.
        RequestParams requestParams = new RequestParams(HttpUrl.getUrl("user/addresses"));
        requestParams.addBodyParameter("user_id", ShareData.getIntData("user_id") + "");
        requestParams.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        HttpUtil.http().get(requestParams, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String jsonData) {
                super.onSuccess(jsonData);
                Log.i("TAG",jsonData.toString());

                // The response envelope is checked with isSuccess before parsing; a failure shows
                // the empty state.
                if (ReceivingActivity.this.isSuccess(jsonData)) {
                    JsonModel jsonModel = GsonUtil.GsonToBean(jsonData, new TypeToken<JsonModel<List<AddressBean>>>() {
                    }.getType());

                    if (jsonModel.hasData()) {

                        nodata.setVisibility(View.GONE);
                        havedata.setVisibility(View.VISIBLE);

                        // Clearing first keeps a reload after adding or editing from duplicating
                        // rows.
                        mList.clear();
                        // getData is cast to a raw Collection because jsonModel is declared as a
                        // raw JsonModel.
                        mList.addAll((Collection) jsonModel.getData());
                        adpater.notifyDataSetChanged();
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                        havedata.setVisibility(View.GONE);
                    }
                } else {
                    nodata.setVisibility(View.VISIBLE);
                    havedata.setVisibility(View.GONE);
                }
            }

            // A network error also shows the empty state instead of keeping a stale list.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                Log.i("TAG",ex.toString());
                nodata.setVisibility(View.VISIBLE);
                havedata.setVisibility(View.GONE);
            }
        });

    }

    public void initEvent() {
        addAddressTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AddAddressActivity.class);
                startActivityForResult(intent, REQUESTCODE1);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads even when the user backs out of
        // AddAddressActivity without saving.
        if (requestCode == REQUESTCODE1) {
            getList();
        }
    }

    /**
     * Called by AddressAdapter with a row index into mList; it sends the row's fields so the edit
     * screen can be filled in, while the add button opens the same screen with no extras.
     */
    @Override
    public void click(int position) {

        AddressBean addressBean = mList.get(position);
        Intent intent = new Intent(activity, AddAddressActivity.class);
        intent.putExtra("address_id", addressBean.getAddress_id());
        intent.putExtra("name", addressBean.getName());
        intent.putExtra("address", addressBean.getAddress());
        intent.putExtra("phone", addressBean.getPhone());
        intent.putExtra("university", addressBean.getUniversity_address());
        intent.putExtra("is_default", addressBean.getIs_default());

        startActivityForResult(intent, REQUESTCODE1);
    }


}
