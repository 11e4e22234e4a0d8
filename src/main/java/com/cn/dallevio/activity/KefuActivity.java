/*
 * Shows a customer-service screen with a fixed list of seventeen question-and-answer pairs, a call
 * button and a WeChat QR image fetched from the server. onCreate binds the views, then initData
 * starts the server request and fills the list, and initEvent wires the clicks. The getInfo
 * response fills wechat_Pic and stores the phone number under "connect_phone" in ShareData, which
 * the call and long-press handlers read later. Calling and saving the image each go through a
 * runtime permission request, and onRequestPermissionsResult resumes the action under CALL_CODE or
 * STORAGE_CODE. savePic downloads the image to a timestamped file and asks the media scanner to
 * index it.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.QuestionAdapter;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.KefuBean;
import com.cn.dallevio.bean.QuestionBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.FileUtils;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class KefuActivity extends BaseActivity {
    //相关参数定义
    LinearLayoutCompat leftIV;//左边按钮
    /**
     * The FAQ entries in display order; the adapter is built on this list, and item clicks read
     * entries back through mAdapter.getItem.
     */
    List<QuestionBean> list;//数据
    QuestionAdapter mAdapter;//适配器
    ListView listview;//问题列表
    AppCompatImageView kefuCallIV, kefuCodeIV;
    /**
     * Display options for the QR image: it is stretched to the view, and the same placeholder
     * shows while loading and on failure.
     */
    ImageOptions options;
    /**
     * Stays empty until getInfo receives a non-empty image URL; the empty string is the "no WeChat
     * service" marker checked before saving.
     */
    String wechat_Pic = "";
    /**
     * Request codes matched in onRequestPermissionsResult, so the two values must stay different.
     */
    public static int STORAGE_CODE = 1;
    public static int CALL_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up before initData and initEvent run because both use these fields.
        setContentView(R.layout.activity_kefu);
        leftIV = findViewById(R.id.title_left_IV);
        kefuCallIV = findViewById(R.id.kefu_call);
        kefuCodeIV = findViewById(R.id.kefu_code_iv);
        listview = findViewById(R.id.kefu_listview);

        initData();
        initEvent();
        setStatusBar();
    }

    /**
     * 初始化数据
     */
    public void initData() {
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.sell_nopic)
                .setFailureDrawableId(R.mipmap.sell_nopic)
                .build();

        // The request is asynchronous, so the list is built without waiting; until the response
        // arrives, wechat_Pic is empty and a long press shows the not-available toast.
        getInfo();

        list = new ArrayList<>();
        // Entries are numbered 1 to 17 and appear in the order they are added.
        list.add(new QuestionBean(1,"好象有货的经营理念是什么？","好象有货的核心理念是：坚持不以商品差价赚钱，竭尽全力为会员省钱；我们不卖货，我们只做好货的仓储室，让你随时随地能享受无差价购物。"));
        list.add(new QuestionBean(2,"好象有货是否保证正品？如何保障？","好象有货全场商品由品牌方供应，保证正品，可以提供9天无理由退换货保障。"));
        list.add(new QuestionBean(3,"好象有货的“门店直营”和“总仓发货”商品有什么区别？","门店直营商品由各线下门店仓库集中采购囤货，可实现当天下单当天取货，也可直接到门店的仓库直接选购。总仓发货商品属于公司总部集中采购的商品，部分由供应商邮寄到用户手中，大多数属于总部仓库集中囤货，再邮寄到用户手中。"));
        list.add(new QuestionBean(4,"好象有货的商品完全无差价吗？","好象有货的“无差价”概念属于加上交易成本后的成本价。无差价是相对于靠商品盈利的企业，好象有货不依靠商品差价盈利。"));
        list.add(new QuestionBean(5,"可以在哪些地方购买好象有货的商品？","仅支持在好象有货APP和小程序内下单，除此之外，线下门店或其他渠道，都不支持下单。"));
        list.add(new QuestionBean(6,"好象会员有哪些特权？","好象会员除了全场商品无差价购物外，还可享受好象合作消费超级优惠价，以及好象运营团队提供的其他福利。"));
        list.add(new QuestionBean(7,"好象有货专属客服是什么？","指的是好象会员一对一的微信客服，仅会员用户享有。在成为会员后即可添加一对一客服微信，任何疑问都可找专属客服解决。"));
        list.add(new QuestionBean(8,"全场商品都支持9天无理由退换货吗？","除虚拟商品和保质期3个月内的特殊商品外，全场支持9天无理由退换货。"));
        list.add(new QuestionBean(9,"好象有货全场包邮吗？能不能送货上门？","好象有货部分商品包邮，在提交订单时可查看。如果需要送货上门，则须额外支付配送费1-5元，具体以各分店收费为准。"));
        list.add(new QuestionBean(10,"订单已提交成功，什么时候可以发货。","一般在16点提交的订单当天发货，16点之后的订单第二天发货。门店直营商品当天可取货或配送上门。"));
        list.add(new QuestionBean(11,"下单之后可以修改订单信息吗？","不支持修改订单信息，在发货前可选择取消订单，一但发货不可取消。"));
        list.add(new QuestionBean(12,"可以指定快递吗？","好象有货商品由总部统一协调发货，不支持指定快递。一般邮寄到附近的门店取货点，若周边没有门店再直接邮寄到用户手中。"));
        list.add(new QuestionBean(13,"为什么订单上显示的快递单号查询不到配送信息？","一般商品发货成功后，可在24小时后查询到具体的物流信息；如果超时还不能查询到物流信息，请联系你的专属客服帮你处理。"));
        list.add(new QuestionBean(14,"请问如何联系到给我送货的快递员？","总仓邮寄商品可咨询相应快递公司；门店直营商品可微信咨询专属客服帮你查询。"));
        list.add(new QuestionBean(15,"售后审核通过后，商品如何退回？","总仓邮寄商品直接邮寄到指定地址；门店直营商品需将商品送回线下店取货点。"));
        list.add(new QuestionBean(16,"退货后我的退款退到哪里？","退货审核通过后，将商品送到相应地址，在对方确认收货并验收成功后，退款将由银行账户转款到你的账户。"));
        list.add(new QuestionBean(17,"到好象商家消费如何使用优惠？","到具有好象有货合作商家标识的商家，可出示APP内的电子会员卡获取相应优惠。"));

        mAdapter = new QuestionAdapter(list, activity);
        listview.setAdapter(mAdapter);
    }

    /**
     * 页面绑定事件
     */
    public void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into the adapter, and the entry's text
                // goes to AnswerActivity as the "question" and "answer" extras.
                QuestionBean item = mAdapter.getItem(position);
                Intent intent = new Intent(activity, AnswerActivity.class);
                intent.putExtra("question", item.getQuestion());
                intent.putExtra("answer", item.getAnwser());
                startActivity(intent);
            }
        });
        //设置返回
        leftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        kefuCallIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a null value counts as missing; the number is whatever getInfo stored under
                // "connect_phone".
                if (ShareData.getStringData("connect_phone") == null) {
                    ToastUtil.showShort("客服忙，请稍后重试！");
                } else {
                    // ACTION_DIAL only opens the dialer and places no call itself; CALL_PHONE is
                    // asked first, and its answer (a denial too) dials in onRequestPermissionsResult
                    // with CALL_CODE.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, CALL_CODE);
                    } else {
                        Intent intent = new Intent();
                        //系统默认的Action
                        intent.setAction(Intent.ACTION_DIAL);
                        // A stored number 4001234567 gives the URI "tel:4001234567".
                        intent.setData(Uri.parse("tel:" + ShareData.getStringData("connect_phone")));
                        activity.startActivity(intent);
                    }
                }

            }
        });
        kefuCodeIV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The first long press only asks for storage permission; when it is granted, the
                // callback makes the same empty-URL check as below.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                } else {
                    // Saving is attempted only once getInfo has stored a non-empty image URL.
                    if (!wechat_Pic.equals("")) {
                        savePic();
                    } else {
                        ToastUtil.showShort("暂未开通客服微信服务号，请电话联系客服。");
                    }
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    //保存图片
    private void savePic() {
        // The request points at the QR image URL that getInfo saved.
        RequestParams params = HttpUtil.params(wechat_Pic);
        String name = getPhotoFileName();
        String path = null;
        try {
            // The file goes into the app's base path under a timestamp name from getPhotoFileName.
            path = FileUtils.getBasePath(activity) + "/" + name;
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.setSaveFilePath(path);
        // With auto-resume off, xUtils does not continue a partial download, so each save starts
        // the file from scratch.
        params.setAutoResume(false);
        HttpUtil.http().get(params, new ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                // Broadcasting the saved file to the media scanner lets the gallery list it, which
                // the success toast relies on.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(result));
                activity.sendBroadcast(intent);
                ToastUtil.showShort("保存成功,请到相册查看！");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs the failure under the tag "ppp" before telling the user to phone instead.
                Log.i("ppp", ex.toString());
                ToastUtil.showShort("保存失败，请电话联系客服。");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each branch handles only the result of its own request code; a denied request where the
        // system will still show a rationale shows no toast (a denied call still dials).
        if (requestCode == STORAGE_CODE) {
            //对权限申请结果进行判断
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the long-press check, so a granted request leads straight into the save
                // without a second press.
                if (!wechat_Pic.equals("")) {
                    savePic();
                } else {
                    ToastUtil.showShort("暂未开通客服微信服务号，请电话联系客服。");
                }
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtil.showShort("您拒绝了权限申请");
                return;
            }
        }
        if (requestCode == CALL_CODE) {
            //对权限申请结果进行判断
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                //系统默认的Action
                intent.setAction(Intent.ACTION_DIAL);
                // Reads the number again at grant time, so it uses the latest value getInfo
                // stored.
                intent.setData(Uri.parse("tel:" + ShareData.getStringData("connect_phone")));
                startActivity(intent);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                    ToastUtil.showShort("您拒绝了权限申请");
                }
                // 拨号界面不需要权限，拒绝后照样打开
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ShareData.getStringData("connect_phone"))));
                // Ends the handler once the dialer has been opened for the denied call request.
                return;
            }
        }
    }

    //自定义保存图片的名称
    public String getPhotoFileName() {
        Date date = new Date();
        // The pattern gives fourteen digits to the second, so the name is those digits plus
        // ".jpg"; the fixed locale keeps the format the same on every device.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        return dataFormat.format(date) + ".jpg";
    }


    private void getInfo() {
        // The service info is requested per school: the stored "school_id" integer is sent as the
        // university_id body parameter, turned into a string by concatenation.
        RequestParams params = new RequestParams(HttpUrl.getUrl("server"));
        params.addBodyParameter("university_id", ShareData.getIntData("school_id") + "");
        HttpUtil.http().get(params, new RequestCallBack<String>(activity) {
            @Override
            public void onSuccess(String result) {
                // The base callback's handling runs first, before this class parses the body.
                super.onSuccess(result);
                // Only a result that passes isSuccess is parsed; any other result shows the "no
                // info" toast and changes nothing.
                if (isSuccess(result)) {
                    JsonModel<KefuBean> bean = GsonUtil.GsonToBean(result, new TypeToken<JsonModel<KefuBean>>() {
                    }.getType());
                    // Without data, neither the image nor the phone number is updated, so
                    // wechat_Pic stays empty.
                    if (bean.hasData()) {
                        KefuBean data = bean.getData();
                        //判断是否含有数据返回便绑定
                        if (!data.getWechat_pic().equals("")) {
                            // The image is shown and its URL kept together, so a long press saves
                            // the same picture that is on screen.
                            x.image().bind(kefuCodeIV, data.getWechat_pic(), options);
                            wechat_Pic=data.getWechat_pic();
                        }
                        // The phone number is stored even when the picture URL is empty; both the
                        // call click and the permission callback read it from here.
                        ShareData.saveStringData("connect_phone",data.getTel());
                    }
                } else {
                    ToastUtil.showShort("未获取到用户信息");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only delegates to the base callback; this screen adds no error message of its
                // own.
                super.onError(ex, isOnCallback);
            }
        });
    }
}
