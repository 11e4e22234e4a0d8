/*
 * Collects a recipient's name, phone, school area and detail address, then either creates a new
 * delivery address or edits an existing one on the server. In onCreate, the address_id extra picks
 * the mode, which sets the toolbar title and button text and prefills the form. Tapping the area
 * opens SchoolActivity for a result, and the result's school extra fills the area field.
 * Submitting validates the inputs and then calls setAddress or changeAddress; each finishes with
 * RESULT_OK on a successful response.
 */
package com.cn.dallevio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.view.MyEditText;

import org.xutils.http.RequestParams;

public class AddAddressActivity extends BaseActivity {

    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.nameEditText)
    MyEditText nameEditText;
    @Bind(R.id.phoneNumEditText)
    MyEditText phoneNumEditText;
    @Bind(R.id.areaTextView)
    AppCompatTextView areaTextView;
    @Bind(R.id.addressEditText)
    MyEditText addressEditText;
    @Bind(R.id.add_address)
    AppCompatTextView addAddress;
    @Bind(R.id.choose_area)
    LinearLayoutCompat choose_area;
    /**
     * Request code sent with the SchoolActivity launch and matched in onActivityResult to
     * recognise the picker's reply.
     */
    private static final int REQUEST_CODE_SCHOOL = 1;
    /**
     * Zero means add mode; any other value is an existing address being edited, and it is sent as
     * address_id to the edit endpoint.
     */
    int address_id;

    String name;
    String phone;
    String university;
    String address;
    int is_default;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ButterKnife.bind(this);
        mainToolbar = findViewById(R.id.mainToolbar);
        Intent intent=getIntent();
        address_id=intent.getIntExtra("address_id",0);
         // A missing extra defaults to 0, so launching without address_id opens the add form.
         if(address_id==0){
                setToolbar(mainToolbar,"新增收货地址",0);
                addAddress.setText("确认新增");
             // In add mode the area starts as the stored school_name when one exists; otherwise it
             // keeps the layout's text, and submit rejects it while it equals the placeholder
             // checked in onViewClicked.
             if(ShareData.getStringData("school_name")!=null) {
                 areaTextView.setText(ShareData.getStringData("school_name"));
             }
        }else{
            setToolbar(mainToolbar,"修改地址",0);
            addAddress.setText("确认修改");
            // Edit mode prefills every input from the caller's extras, so the form opens showing
            // the saved address.
            name=intent.getStringExtra("name");
            address=intent.getStringExtra("address");
            phone=intent.getStringExtra("phone");
            university=intent.getStringExtra("university");
            is_default=intent.getIntExtra("is_default",0);

            nameEditText.setText(name);
            phoneNumEditText.setText(phone);
            areaTextView.setText(university);
            addressEditText.setText(address);

        }
        setWhiteStatusBar();
        initData();
        initEvent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQUEST_CODE_SCHOOL:
                // Only an OK reply updates the area; a cancelled picker leaves the previous text
                // as it was.
                if (resultCode == RESULT_OK){
                    if(ShareData.getStringData("school_name")!=null) {
                        areaTextView.setText(intent.getStringExtra("school"));
                    }

                }
                break;

        }

    }

    /**
     * Posts a new address to user/address with the stored bearer token and user id. The body is
     * read straight from the inputs, which onViewClicked has already validated. On success,
     * RESULT_OK goes back to the launching screen and this one closes.
     */
    private void setAddress() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/address"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id", "" + ShareData.getIntData("user_id"));
        params.addBodyParameter("name", nameEditText.getText().toString());
        params.addBodyParameter("phone", phoneNumEditText.getText().toString());
        params.addBodyParameter("university_address", areaTextView.getText().toString());
        params.addBodyParameter("address", addressEditText.getText().toString());
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", result.toString());
                if (isSuccess(result)) {
                    ToastUtil.showShort("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 留在本页，用户可改正后再提交
                    ToastUtil.showShort(getMess(result));
                }
            }

            // Network or callback errors are only logged after the base handling, so the form
            // stays open with no further message from this class.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TAG", ex.toString());
            }
        });

    }
    /**
     * Sends the same request as setAddress, but to user/edit_address and with address_id added, so
     * the server updates that record instead of creating one.
     */
    private void changeAddress() {
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/edit_address"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id", "" + ShareData.getIntData("user_id"));
        params.addBodyParameter("address_id","" + address_id);
        params.addBodyParameter("name", nameEditText.getText().toString());
        params.addBodyParameter("phone", phoneNumEditText.getText().toString());
        params.addBodyParameter("university_address", areaTextView.getText().toString());
        params.addBodyParameter("address", addressEditText.getText().toString());
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", result.toString());
                if (isSuccess(result)) {
                    ToastUtil.showShort("修改成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 留在本页，用户可改正后再提交
                    ToastUtil.showShort(getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TAG", ex.toString());
            }
        });

    }

    private void initEvent() {

    }

    public void initData() {

    }

    /**
     * Submit checks the fields in a fixed order and stops at the first failure with its own toast:
     * name, phone, area placeholder, then detail address. Only when all of them pass does
     * address_id choose between adding and editing.
     */
    @OnClick({R.id.choose_area, R.id.add_address, R.id.areaTextView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.areaTextView:
                Intent intent = new Intent(activity, SchoolActivity.class);
                // A stored coordinate string is parsed as a double, and the literal 0 in the other
                // branch widens to 0.0, so the picker always receives a double extra. A stored
                // value that isn't numeric would throw NumberFormatException here.
                intent.putExtra("longitude", ShareData.getStringData("longitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("longitude")));
                intent.putExtra("latitude", ShareData.getStringData("latitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("latitude")));
                intent.putExtra("school", ShareData.getStringData("school_name"));
                intent.putExtra("isLocation",1);
                startActivityForResult(intent, REQUEST_CODE_SCHOOL);
                break;
            case R.id.choose_area:
                // Performs the same launch as the area text, so the whole row and its text open
                // the picker identically.
                Intent intent2 = new Intent(activity, SchoolActivity.class);
                intent2.putExtra("longitude", ShareData.getStringData("longitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("longitude")));
                intent2.putExtra("latitude", ShareData.getStringData("latitude") == null ? 0 : Double.parseDouble(ShareData.getStringData("latitude")));
                intent2.putExtra("school", ShareData.getStringData("school_name"));
                intent2.putExtra("isLocation",1);
                startActivityForResult(intent2, REQUEST_CODE_SCHOOL);
                break;
            case R.id.add_address:
                if (nameEditText.getText().toString().equals("")) {
                    ToastUtil.showShort("姓名不能为空");
                } else if (!isMobileNO(phoneNumEditText.getText().toString())) {
                    ToastUtil.showShort("请输入正确的电话号码");
                } else if (areaTextView.getText().toString().equals("请选择所在区域")) {
                    ToastUtil.showShort("学校不能为空");
                } else if (addressEditText.getText().toString().equals("")) {
                    ToastUtil.showShort("详细地址不能为空");
                } else {
                    if(address_id==0) {
                        setAddress();
                    }else{
                        changeAddress();
                    }
                }
                break;
        }
    }

    /**
     * Requires exactly 11 digits: one of the listed three-digit prefixes followed by eight more.
     * For instance, "17412345678" fails because 174 is not in 17[0135678], while "14712345678"
     * passes. Null or empty input returns false before any matching.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        // For example, "13812345678" matches. "15412345678" fails because 154 is excluded by [0-35-9].
        String telRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";//验证手机号
        return mobiles.matches(telRegex);
    }

}
