/*
 * Shows and edits the signed-in user's profile. initData fills the nickname, circular avatar, sex,
 * VIP days and three link switches from values kept in ShareData. Edits to the nickname, sex or
 * avatar go to the server through updateUserInfo, one field per call. An avatar change runs the
 * permission check, then creatDialog, then the camera or gallery, then onActivityResult, which
 * scales the picture, shows it and uploads it. Turning on a link switch runs the WeChat, QQ or
 * Weibo login and hands the returned id to bindOther, whose answer decides where the switch ends
 * up.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseUiListener;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.FileUtils;
import com.cn.dallevio.utils.ImageUtils;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CenterActivity extends BaseActivity {
    private static String TAG = "CenterActivity";
    private Toolbar mainToolbar;
    AppCompatImageView avatarImageView;
    AppCompatTextView nicknameTV;
    EditText userNameEt;
    ImageView userYesBtn;
    AppCompatTextView sexTV;
    AppCompatTextView vipTV;
    AppCompatImageView rightArrow;
    RelativeLayout userPhotoLiner;
    SwitchCompat weiboSW;
    SwitchCompat weixinSW;
    SwitchCompat qqSW;
    ImageOptions options;
    BaseUiListener listener;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes: 0 for the gallery pick and result_carame (1) for the camera both go through
     * onActivityResult. CAMERA_CODE (1) goes through onRequestPermissionsResult, so the equal
     * values do not collide.
     */
    private final int IMAGE_CODE = 0;   //这里的IMAGE_CODE是自己任意定义的
    /**
     * Created in initData. loginToSina uses it, and onActivityResult forwards every result to it
     * so the Weibo login can finish.
     */
    public SsoHandler mSsoHandler;
    public static int CAMERA_CODE = 1;
    private static final int result_carame = 1;
    /**
     * Set by openCarema before the camera starts and read back in onActivityResult. It holds a
     * file URI below Android N and a MediaStore content URI from N on.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);
        // Binding needs the content view to be set already. The binder only attaches click
        // listeners, so the view fields are looked up by hand below.
        ButterKnife.bind(this);
        mainToolbar = findViewById(R.id.mainToolbar);
        avatarImageView = findViewById(R.id.avatarImageView);
        nicknameTV = findViewById(R.id.nicknameTV);
        userNameEt = findViewById(R.id.user_name_et);
        userYesBtn = findViewById(R.id.user_yes_btn);
        sexTV = findViewById(R.id.sexTV);
        vipTV = findViewById(R.id.vipTV);
        rightArrow = findViewById(R.id.right_arrow);
        userPhotoLiner = findViewById(R.id.userPhotoLiner);
        weiboSW = findViewById(R.id.weiboSW);
        weixinSW = findViewById(R.id.weixinSW);
        qqSW = findViewById(R.id.qqSW);
        setWhiteStatusBar();
        // initData runs before initEvent, so the switch states and mSsoHandler exist before any
        // switch listener can fire.
        initData();
        initEvent();
    }

    @OnClick({R.id.vipLiner, R.id.userPhotoLiner, R.id.nicknameLiner, R.id.sexLiner, R.id.user_yes_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.userPhotoLiner:
                // Only CAMERA is checked here, yet both CAMERA and storage write are requested.
                // The answer arrives in onRequestPermissionsResult under CAMERA_CODE, which opens
                // the same dialog once both are granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //当权限被拒绝（第一次申请），或者权限未获取时，去申请权限
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAMERA_CODE);
                } else {
                    //权限已经被允许
                    creatDialog();
                }
                break;
            case R.id.vipLiner:
                // Opens WebActivity with a title, a code of 0 and a url key, which WebActivity
                // itself interprets.
                Intent webIntent = new Intent(activity, WebActivity.class);
                webIntent.putExtra("title", "会员卡");
                webIntent.putExtra("code", 0);
                webIntent.putExtra("url", "hxmember");
                startActivity(webIntent);
                break;
            case R.id.nicknameLiner:
                // Puts the row into edit mode, with the editor and confirm button replacing the
                // label and arrow. The placeholder 未设置 ("not set") is not copied into the editor,
                // so an unset name starts blank.
                userNameEt.setVisibility(View.VISIBLE);
                nicknameTV.setVisibility(View.GONE);
                userYesBtn.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
                if (nicknameTV.getText().toString().equals("未设置")) {
                    userNameEt.setText("");
                } else {
                    userNameEt.setText(nicknameTV.getText().toString());
                }
                // Focus goes to the field first so that the keyboard opened next types into it.
                userNameEt.requestFocus();
                openKeybord(userNameEt, activity);
                break;
            case R.id.sexLiner:
                chooseSexDialog();
                break;
            case R.id.user_yes_btn:
                // A name of 9 or more chars gives a toast and restores the old label without
                // sending anything. Length counts Java chars, so 8 Chinese characters still pass.
                // An empty name gives a toast and keeps the editor shown. Otherwise the label is
                // updated at once and only the name is sent.
                userYesBtn.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
                String nickName = userNameEt.getText().toString();
                if (nickName.length() > 8) {
                    ToastUtil.showShort("昵称长度不能超过8个字");
                    userNameEt.setVisibility(View.GONE);
                    nicknameTV.setVisibility(View.VISIBLE);
                } else if (nickName.equals("") || nickName.length() > 8) {
                    ToastUtil.showShort("昵称不能为空");
                } else {
                    userNameEt.setVisibility(View.GONE);
                    nicknameTV.setVisibility(View.VISIBLE);
                    nicknameTV.setText(nickName);
                    // The label already shows the new name. A failed request only shows a toast
                    // and does not put the old name back.
                    updateUserInfo(nickName, "", null);
                }
                // Runs on every branch, so the keyboard is closed after any confirm.
                closeKeybord(userNameEt, activity);
                break;
        }
    }

    public void initData() {
        setToolbar(mainToolbar, "个人信息", 0);
        // The stored int is shown with 天 appended; for example 30 shows as 30天.
        vipTV.setText(ShareData.getIntData("vip_days") + "天");
        // Circular, center-cropped image with the default avatar while loading and on failure.
        // These options are reused for camera and gallery results.
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).
                setLoadingDrawableId(R.mipmap.ic_default_avatar_circle).
                setFailureDrawableId(R.mipmap.ic_default_avatar_circle).
                setCircular(true).build();
        // A missing username shows 未设置 ("not set"), the exact text the nickname editor checks for.
        nicknameTV.setText(ShareData.getStringData("username") == null ? "未设置" : ShareData.getStringData("username"));
        // Without a stored photo URL the image view keeps the layout's own drawable.
        if (ShareData.getStringData("user_photo") != null) {
            x.image().bind(avatarImageView, ShareData.getStringData("user_photo"), options);
        }
        //性别:1表示男,2表示女
        if (ShareData.getIntData("user_sex") == 1) {
            sexTV.setText("男");
        } else if (ShareData.getIntData("user_sex") == 2) {
            sexTV.setText("女");
        } else {
            // Any other stored value lands here. That includes 0, which chooseSexDialog sends for
            // 保密, so it shows 未设置 on the next load.
            sexTV.setText("未设置");
        }
        // Each switch mirrors its stored link flag. setChecked fires no OnClickListener, so this
        // starts no login.
        if (ShareData.getBooleanData("wx_lock")) {
            weixinSW.setChecked(true);
        } else {
            weixinSW.setChecked(false);
        }
        if (ShareData.getBooleanData("qq_lock")) {
            qqSW.setChecked(true);
        } else {
            qqSW.setChecked(false);
        }
        if (ShareData.getBooleanData("wb_lock")) {
            weiboSW.setChecked(true);
        } else {
            weiboSW.setChecked(false);
        }
        mSsoHandler = new SsoHandler(activity);
    }

    public void initEvent() {
        // Each switch's OnClickListener runs after the switch has toggled, so isChecked gives the
        // new state. Switching off is undone at once, so no link is removed from this screen.
        // Switching on starts that platform's login, and the switch stays on until a callback or
        // onResume turns it off.
        weixinSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinSW.isChecked()) {
                    // With the client installed, WXlogin hands off to WeChat. The switch stays
                    // checked in both branches until onResume resets it from wx_lock.
                    if (BaseApplication.getInstance().api.isWXAppInstalled() && BaseApplication.getInstance().api != null) {
                        WXlogin();
                    }else{
                        ToastUtil.showShort("您还未安装微信客户端");
                    }
                } else {
                    weixinSW.setChecked(true);
                }
            }
        });
        weiboSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weiboSW.isChecked()) {
                    loginToSina();
                } else {
                    weiboSW.setChecked(true);
                }
            }
        });
        qqSW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qqSW.isChecked()) {
                    // A fresh listener is made for each attempt. On completion it reads openid
                    // from the JSON reply and sends it as the QQ id; cancel and error uncheck the
                    // switch. A reply without openid only logs the exception and leaves the switch
                    // on.
                    listener = new BaseUiListener() {
                        @Override
                        public void doComplete(Object values) {
                            super.doComplete(values);
                            Log.i("qqq", values.toString());
                            try {
                                String openId = ((JSONObject) values).getString("openid");
                                bindOther("", openId, "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                            qqSW.setChecked(false);
                            Log.i("qqq", "取消");
                        }

                        @Override
                        public void onError(UiError uiError) {
                            super.onError(uiError);
                            Log.i("qqq", "失败");
                            qqSW.setChecked(false);
                        }
                    };
                    /**通过这句代码，SDK实现了QQ的登录，这个方法有三个参数，第一个参数是context上下文，第二个参数SCOPO 是一个String类型的字符串，表示一些权限
                     这里用"all"表示被授予所有权，第三个参数是一个事件监听器，IUiListener接口的实例，这里用的是BaseUiListener。
                     */
                    BaseApplication.getInstance().mTencent.login(activity, "all", listener);
                } else {
                    qqSW.setChecked(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("qqq", "onResume");
        // onActivityResult has no WeChat handling, so this switch is re-read from wx_lock each
        // time the screen comes back to the front.
        weixinSW.setChecked(ShareData.getBooleanData("wx_lock"));
    }

    //微信登录
    private void WXlogin() {
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access. WeChat returns the state string unchanged in
        // its response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test1";
        BaseApplication.getInstance().api.sendReq(req);
    }

    //微博登录
    private void loginToSina() {
        // The outcome arrives in SelfWbAuthListener. onActivityResult forwards results to this
        // handler for that purpose.
        mSsoHandler.authorize(new SelfWbAuthListener());
    }

    /**
     * Each caller passes one non-empty id. An empty string means that platform is not involved, so
     * its field is left out of the body, and the same test later picks which switch to change.
     * Null ids are not allowed, since equals is called on each one.
     */
    private void bindOther(String WXID, String QQID, String weiboID) {
        RequestParams params = new RequestParams(HttpUrl.getUrl("bind/other"));
        // Both the bearer token and the user id come from ShareData, so a signed-in session is
        // expected.
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id", ShareData.getIntData("user_id") + "");
        if (!WXID.equals("")) {
            params.addBodyParameter("wechat_id", WXID);
        }
        if (!QQID.equals("")) {
            params.addBodyParameter("qq_id", QQID);
        }
        if (!weiboID.equals("")) {
            params.addBodyParameter("weibo_id", weiboID);
        }
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i(TAG, s.toString());
                // On success the requested platform's switch is set on. On failure only err_code
                // 1004 (account already bound) turns it off, and any other code leaves it as it
                // was.
                if (CenterActivity.this.isSuccess(s)) {
                    ToastUtil.showShort("绑定成功");
                    if (!WXID.equals("")) {
                        weixinSW.setChecked(true);
                    }
                    if (!QQID.equals("")) {
                        qqSW.setChecked(true);
                    }
                    if (!weiboID.equals("")) {
                        weiboSW.setChecked(true);
                    }
                } else {
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not JSON or lacks err_code ends in the logged exception
                        // with no toast.
                        jsonObject = new JSONObject(s);
                        if (jsonObject.getInt("err_code") == 1004) {
                            ToastUtil.showShort("账号已被绑定");
                            if (!WXID.equals("")) {
                                weixinSW.setChecked(false);
                            }
                            if (!QQID.equals("")) {
                                qqSW.setChecked(false);
                            }
                            if (!weiboID.equals("")) {
                                weiboSW.setChecked(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                Log.i(TAG, throwable.toString());
                // 没有绑定成功，开关退回
                ToastUtil.showShort(getString(R.string.connect_fail));
                // A network failure turns off the QQ and Weibo switches. The WeChat switch is not
                // changed here.
                if (!QQID.equals("")) {
                    qqSW.setChecked(false);
                }
                if (!weiboID.equals("")) {
                    weiboSW.setChecked(false);
                }
            }
        });
    }

    /**
     * Weibo authorization callbacks. A valid session binds its uid, while cancel and failure turn
     * the switch off and show a toast.
     */
    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The Weibo SDK may call back off the main thread, and this block touches views
            // through bindOther's callback, so it is posted to the UI thread.
            CenterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An invalid session does nothing, so the switch stays on.
                    if (token.isSessionValid()) {
                        Log.i("qqq", token.getUid() + "");
                        bindOther("", "", token.getUid());
                    }
                }
            });

        }

        @Override
        public void cancel() {
            weiboSW.setChecked(false);
            ToastUtil.showShort("取消授权");
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            weiboSW.setChecked(false);
            ToastUtil.showShort(errorMessage.getErrorMessage());
        }
    }

    /**
     * Two-button dialog for the Weibo link, showing the title and content as given. The esc button
     * closes it and keeps the switch on; the confir button closes it and turns the switch off.
     */
    public void showWeiBoCardDialog(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_card, null);
        AppCompatTextView dialogTitle = view.findViewById(R.id.dialog_title);
        AppCompatTextView dialogContent = view.findViewById(R.id.dialog_content);
        Button dialogEsc = view.findViewById(R.id.dialog_esc);
        Button dialogConfir = view.findViewById(R.id.dialog_confir);
        dialogTitle.setText(title);
        dialogContent.setText(content);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialogEsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                weiboSW.setChecked(true);
            }
        });
        dialogConfir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                weiboSW.setChecked(false);
            }
        });
        dialog.show();
    }

    private void chooseSexDialog() {
        // The item index maps to the server's sex code: 0 (男) sends 1, 1 (女) sends 2, and 2 (保密)
        // sends 0. The label changes before the server answers.
        final String[] items = {"男", "女", "保密"};
        android.app.AlertDialog.Builder listDialog = new android.app.AlertDialog.Builder(this);
        listDialog.setTitle("请选择性别");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        sexTV.setText("男");
                        updateUserInfo("", "1", null);
                        break;
                    case 1:
                        sexTV.setText("女");
                        updateUserInfo("", "2", null);
                        break;
                    case 2:
                        sexTV.setText("保密");
                        updateUserInfo("", "0", null);
                        break;
                }
                dialog.dismiss();
            }
        });
        // This button only closes the list, since picking an item has already saved the choice.
        listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        listDialog.create().show();
    }

    private void updateUserInfo(String userName, String userSex, File file) {
        // The path ends in the stored user_mess_id, and the call is authorised with the stored
        // token.
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/update_info/" + ShareData.getIntData("user_mess_id")));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        // An empty string or a null file means "unchanged" and is left out. For example,
        // chooseSexDialog's ("", "2", null) sends just sex=2.
        if (!userName.equals("")) {
            params.addBodyParameter("name", userName);
        }
        if (!userSex.equals("")) {
            params.addBodyParameter("sex", userSex);
        }
        // A file turns the request into multipart, so the image uploads as header_img.
        if (file != null) {
            params.setMultipart(true);
            params.addBodyParameter("header_img", file);
        }
        HttpUtil.http().post(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i(TAG, s.toString());
                // When the server rejects the change, its own message is shown.
                if (isSuccess(s)) {
                    ToastUtil.showShort("修改成功");
                } else {
                    ToastUtil.showShort(getMess(s));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                Log.i(TAG, throwable.toString());
                ToastUtil.showShort("网络链接失败，修改信息失败");
            }
        });
    }


    private void creatDialog() {
        // Index 0 starts the camera. Index 1 opens a picker for any image type under IMAGE_CODE,
        // whose result lands in onActivityResult.
        final String[] items = {"拍照", "相册图片"};
        android.app.AlertDialog.Builder listDialog = new android.app.AlertDialog.Builder(this);
        listDialog.setTitle("提示");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCarema();
                        break;
                    case 1:
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(IMAGE_TYPE);
                        startActivityForResult(intent, IMAGE_CODE);
                        break;
                }
                dialog.dismiss();
            }
        });
        listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        listDialog.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_CODE) {
            // grantResults follows the order requested, CAMERA then storage write, and both must
            // be granted before the dialog opens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //权限被允许
                creatDialog();
            } else {
                //权限申请时  用户没有选择不再询问权限申请  那么describe permission返回true
                // 禁止或者用户拒绝授权时  那么describe permission返回false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                        || !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Shown only when the system will no longer explain one of the two
                    // permissions, for instance after the user chose not to be asked again. A
                    // plain denial stays silent.
                    ToastUtil.showShort("您拒绝了权限申请");
                }
            }
        }
    }

    private void openCarema() {
        // Saves to a timestamped file under FileUtils.getBasePath, and only when external storage
        // is mounted.
        int version = Build.VERSION.SDK_INT;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String filename = getPhotoFileName();
            try {
                File file = null;
                file = new File(FileUtils.getBasePath(this), filename);
                if (version < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    imageUri = this.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                // Any failure while building the URI or starting the camera ends in the catch with
                // a toast.
                startActivityForResult(intent, result_carame);

            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showShort("无法打开相机");
            }

        } else {
            ToastUtil.showShort("请先插入存储卡");
        }
    }

    private String getPhotoFileName() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The name is 14 digits of local time in yyyyMMddHHmmss plus .jpg, so two shots in the
        // same second share a name.
        return simpleDateFormat.format(date) + ".jpg";
    }

    //{拍照后回调} 启动MediaStore，拍照，返回图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the picture saved at imageUri is resolved to a real path, scaled by
        // ImageUtils, shown and uploaded. A null scaled path changes nothing.
        if (requestCode == result_carame && resultCode == RESULT_OK) {
            if (imageUri != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                String scaledPath = ImageUtils.createImageByScaleKG(FileUtils.getRealFileFromURI(this, imageUri));
                if(scaledPath!=null){
                    x.image().bind(avatarImageView, scaledPath, options);
                    updateUserInfo("", "", new File(scaledPath));
                }
            }

        }
        if (requestCode == IMAGE_CODE && resultCode == RESULT_OK) {
            // Gallery result: data.getData() gives the chosen image's content URI.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // Resolves the picked content URI to a file path through the DATA column; no cursor,
            // no row or no column gives a null path, for which the scaler returns null.
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String img_path = actual_image_column_index != -1 && actualimagecursor.moveToFirst() ? actualimagecursor.getString(actual_image_column_index) : null;
            // As in the camera branch, the image is shown and uploaded only when scaling returns a
            // path.
            String scaledPath=ImageUtils.createImageByScaleKG(img_path);
            if(scaledPath!=null){
                x.image().bind(avatarImageView, scaledPath, options);
                updateUserInfo("", "", new File(scaledPath));
            }
        }
        //QQ登录回调
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        // These SDK hand-offs run for every result, so the QQ login started from its switch can
        // complete through this activity.
        if (requestCode == Constants.REQUEST_API) {
            if (resultCode == Constants.REQUEST_LOGIN) {
                Tencent.handleResultData(data, new BaseUiListener());
            }
        }

        if (mSsoHandler != null) {
            // Weibo's SsoHandler receives every result as well.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReturn() {
        super.onReturn();
        // Result code 3 tells the launching screen that this one closed through onReturn.
        setResult(3);
        finish();
    }

}
