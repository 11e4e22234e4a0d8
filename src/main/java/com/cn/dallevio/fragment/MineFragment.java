/*
 * Shows the user's profile tab. On every resume it either fetches the user's info from the server
 * or, when the stored user id is 0, fills the views with logged-out defaults. getUserInfo sends an
 * authorized GET, copies the returned fields into the application object and ShareData, and
 * updates the nickname, avatar, coins, savings bars and the member or normal panel. Taps on the
 * sixteen bound views all reach onViewClicked, which opens login, settings, web pages or service
 * screens and checks a stored token before several of them. Views are bound in onCreateView and
 * unbound in onDestroyView, so a late network reply must check that they still exist.
 */
package com.cn.dallevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.activity.AdviseActivity;
import com.cn.dallevio.activity.CenterActivity;
import com.cn.dallevio.activity.KefuActivity;
import com.cn.dallevio.activity.LoginActivity;
import com.cn.dallevio.activity.ReceivingActivity;
import com.cn.dallevio.activity.SetUpActivity;
import com.cn.dallevio.activity.WebActivity;
import com.cn.dallevio.base.BaseApplication;
import com.cn.dallevio.base.BaseTitleFragment;
import com.cn.dallevio.bean.JsonModel;
import com.cn.dallevio.bean.UserBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.GsonUtil;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;
import com.cn.dallevio.view.MySeekBar;
import com.google.gson.reflect.TypeToken;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFragment extends BaseTitleFragment {
    /**
     * Used for the login and profile screens; onActivityResult reloads user info only for this
     * code together with result code 2.
     */
    private static final int REQUESTCODE1 = 1;
    /**
     * Used only for the settings screen; onActivityResult never reloads for it.
     */
    private static final int REQUESTCODE2 = 2;

    /**
     * Log tag for the reply and error logs in getUserInfo.
     */
    private   static String TAG ="MineFragment";
    /**
     * Bound fields are package-private because the binder writes them directly; they are null
     * before onCreateView binds them and after onDestroyView unbinds them.
     */
    @Bind(R.id.avatarImageView)   // 我的界面的头像
            AppCompatImageView avatarImageView;
    @Bind(R.id.nicknameTextView) // 我的界面的昵称
            AppCompatTextView nicknameTextView;
    @Bind(R.id.mineLinearLayout)
    LinearLayoutCompat mineLinearLayout;
    @Bind(R.id.title_left_IV)
    LinearLayoutCompat titleLeftIV;
    @Bind(R.id.title_right_tv)
    AppCompatTextView titleRightTv;
    @Bind(R.id.vipTextView)
    AppCompatTextView vipTextView;
    @Bind(R.id.user_goldnum)
    AppCompatTextView userGoldnum;
    @Bind(R.id.user_vip)
    AppCompatTextView userVip;
    /**
     * progressBar1 and progressBar both show the user's rank and always receive the same value.
     */
    @Bind(R.id.progressBar1)
    MySeekBar progressBar1;
    @Bind(R.id.progressBar)
    SeekBar progressBar;
    @Bind(R.id.receiveTextView)
    AppCompatTextView receiveTextView;
    @Bind(R.id.kefuTextView)
    AppCompatTextView kefuTextView;
    @Bind(R.id.save_money)
    AppCompatTextView mSaveMoney;
    @Bind(R.id.rise_perse)
    AppCompatTextView mRisePerse;
    @Bind(R.id.today_money)
    AppCompatTextView mTodayMoney;
    @Bind(R.id.normal_liner)
    LinearLayoutCompat normalLiner;
    @Bind(R.id.vip_liner1)
    LinearLayoutCompat vipLiner1;

    /**
     * Built once in getData and reused by every avatar load in getUserInfo; it must exist before
     * the first successful reply binds an image.
     */
    ImageOptions options;

    /**
     * The arguments Bundle is empty and only present so the fragment has one.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the returned
        // view is attached later by the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Binding must come before getData, which sets listeners on progressBar1 and progressBar
        // and would hit null fields otherwise.
        ButterKnife.bind(this, view);
        getData();
      return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a getUserInfo reply that arrives afterwards finds
        // nicknameTextView null and returns early.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A user id of 0 means no one is logged in. Any other value triggers a fetch on every
        // resume, so coming back from any started screen redraws the profile.
        if(ShareData.getIntData("user_id")!=0){
            getUserInfo();
        }else{
            // Logged-out defaults; only these four views are reset, and the savings texts, bars
            // and panels keep whatever they last showed.
            nicknameTextView.setText("请登录");
            avatarImageView.setImageResource(R.mipmap.ic_default_avatar_circle);
            vipTextView.setText("普通用户");
            userGoldnum.setText("0个");
        }

    }

    private void getData() {// 加载圆形头像
        options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                //设置加载过程中的图片
                .setLoadingDrawableId(R.mipmap.ic_default_avatar_circle)
                //设置加载失败后的图片
                .setFailureDrawableId(R.mipmap.ic_default_avatar_circle)
                .setCircular(true)
                .build();

        // The thumb-click listener is empty, so thumb taps on progressBar1 are received and
        // ignored.
        progressBar1.setOnClickThumbListener(new MySeekBar.OnClickThumbListener() { //点击滑块监听
            @Override
            public void onClickThumb() {

            }
        });
        // Returning true consumes every touch event, so the user cannot drag this bar; only
        // setProgress in getUserInfo moves it.
        progressBar.setOnTouchListener(new View.OnTouchListener() {  // 解决 禁止进度条滚动
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    // A screen started with REQUESTCODE1 that finishes with result code 2 causes a reload; any
    // other result for that code leaves the views as they are until the next resume.
    if(resultCode==2){
        if (requestCode ==REQUESTCODE1){
            getUserInfo();
        }
    }else if(requestCode==3){
        if(requestCode==REQUESTCODE1||requestCode==REQUESTCODE2){
            avatarImageView.setImageResource(R.mipmap.ic_default_avatar_circle);
            nicknameTextView.setText("请登录");
            vipTextView.setText("普通用户");
            userGoldnum.setText("0个");
        }

    }
    }

    /**
     * Can be called from any thread because the text update is posted to the UI thread. A coin
     * value of 12 shows as "12个". Unlike getUserInfo, it does not store coin_num in ShareData.
     */
    public void setCoinNum(final int coin){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userGoldnum.setText(coin+"个");
            }
        });
    }
    /**
     * The stored user id goes into the path, so user 42 requests user/get_info/42 through
     * HttpUrl.getUrl, and the stored token is sent as a Bearer Authorization header. onResume
     * calls this only when the user id is not 0.
     */
    public void getUserInfo(){ // 获取网络数据
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/get_info/"+ShareData.getIntData("user_id")));
        params.addHeader("Authorization","Bearer "+ShareData.getStringData("token"));
        // The callback is built with the activity, and both overrides call super before doing
        // their own work.
        HttpUtil.http().get(params, new RequestCallBack<String>(activity){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i(TAG,result.toString());
                // The view may have been destroyed (and unbound) before the reply came; the next
                // view asks again when it resumes.
                if (nicknameTextView == null) {
                    return;
                }
                // isSuccess is inherited; when it returns false a toast shows and every view keeps
                // its old content.
                if(MineFragment.this.isSuccess(result)){
                    // The anonymous TypeToken subclass keeps the full JsonModel<UserBean> type, so
                    // Gson can fill data as a UserBean rather than a generic map.
                    JsonModel<UserBean> jsonModel=GsonUtil.GsonToBean(result,new TypeToken<JsonModel<UserBean>>(){}.getType());
                    // When the reply has no data, nothing is stored or shown and no toast appears.
                    if(jsonModel.hasData()){ // data 有数据
                        UserBean.UserInfoBean ufb =jsonModel.getData().getUser_info();
                        // The whole user record is kept on the application object, and selected
                        // fields are copied into ShareData under the keys below.
                        BaseApplication.getInstance().setUfb(ufb);
                        ShareData.saveintData("user_mess_id",ufb.getId());                  // 用户表详情 id
                        // A null image address leaves both the current avatar and the stored
                        // user_photo unchanged; the options show the default circle avatar while
                        // loading or on failure.
                        if(ufb.getHeader_img()!=null){
                            x.image().bind(avatarImageView,ufb.getHeader_img(),options);              // 头像
                            ShareData.saveStringData("user_photo",ufb.getHeader_img());
                        }
                        // A null name shows the fallback nickname and leaves the stored username
                        // as it was.
                        if (ufb.getName() == null) {
                            nicknameTextView.setText("好象520"); // 昵称
                        } else {
                            nicknameTextView.setText(ufb.getName());
                            ShareData.saveStringData("username",ufb.getName());
                        }
                        ShareData.saveintData("user_sex",ufb.getSex());                     // 性别
                        ShareData.saveintData("coin_num",ufb.getGold_coin());           // 当前金币数量
                        ShareData.saveintData("vip_days",ufb.getMember_day());                   //会员时间
                        ShareData.saveBooleanData("wx_lock",ufb.isIs_bind_wechat());                 //  是否绑定微信
                        ShareData.saveBooleanData("qq_lock",ufb.isIs_bind_qq());                   //  是否绑定qq
                        ShareData.saveBooleanData("wb_lock",ufb.isIs_bind_weibo());                 //  是否绑定微博
                        // 0 shows the normal panel and hides the member one, and any other value
                        // does the reverse; GONE makes the hidden panel take no space.
                        if(ufb.getIs_yellow_card()==0){
                            normalLiner.setVisibility(View.VISIBLE);
                            vipLiner1.setVisibility(View.GONE);
                        }else{
                            normalLiner.setVisibility(View.GONE);
                            vipLiner1.setVisibility(View.VISIBLE);
                        }
                        userGoldnum.setText(ufb.getGold_coin()+"个");

                        mSaveMoney.setText("+"+ufb.getUser_saved()+"元");
                        // The (int) cast drops any fractional part, so a rank of 37.8 moves both
                        // bars to 37 while the label shows 37.8%.
                        progressBar.setProgress((int)ufb.getUser_rank());
                        progressBar1.setProgress((int) ufb.getUser_rank());
                        mRisePerse.setText(ufb.getUser_rank()+"%");
                        mTodayMoney.setText("今日已省："+ufb.getUser_today_saved()+"元");

                    }
                }else {
                    ToastUtil.showShort("未获取到用户信息");
                }
            }

            // Errors are only logged; the views keep their earlier values and no toast is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i(TAG,ex.toString());
            }
        });
    }

    /**
     * The binder attaches a listener to exactly these sixteen ids, and every one of them is
     * handled by a case below.
     */
    @OnClick({R.id.title_left_IV, R.id.title_right_tv,R.id.avatarImageView, R.id.goodsTextView,
            R.id.receiveTextView, R.id.kefuTextView, R.id.waitPaymentTextView,
            R.id.waitReceiptTextView, R.id.waitTakesTextView, R.id.waitReturnTextView,
            R.id.mineLinearLayout, R.id.checkVipTextView, R.id.storeTextView, R.id.mine_check_all,
            R.id.vip_liner1,R.id.user_vip})
    public void onViewClicked(View view) {
        // Cases are chosen by the id of the clicked view, which each bound listener passes in
        // unchanged.
        switch (view.getId()) {
            case R.id.title_left_IV:
                // Settings is opened with REQUESTCODE2, which onActivityResult ignores; the
                // profile is still refreshed by onResume when the fragment comes back.
                startActivityForResult(new Intent(activity,SetUpActivity.class),REQUESTCODE2);
                break;

            case R.id.title_right_tv:
                startActivity(new Intent(activity,AdviseActivity.class));  // 建议
                break;
            case R.id.mineLinearLayout: // 未登录时进入登录界面
                // This row and the avatar treat a user id of 0 as logged out; when a user id
                // exists, tapping the row does nothing.
                if (ShareData.getIntData("user_id") == 0) {
                    startActivityForResult(new Intent(activity, LoginActivity.class),REQUESTCODE1);
                }
                break;
            // Both branches use REQUESTCODE1, so a result code 2 from either the login or the
            // profile screen triggers a reload.
            case R.id.avatarImageView://  登入 登录成功之后 进入个人信息界面
                if (ShareData.getIntData("user_id") == 0) {
                    startActivityForResult(new Intent(activity, LoginActivity.class),REQUESTCODE1);
                }else{
                    startActivityForResult(new Intent(activity,CenterActivity.class),REQUESTCODE1);
                }
                break;
            case R.id.user_vip:
                // WebActivity receives a title, code 0 and a short page key under "url"; this case
                // opens the coin-rules page.
                Intent intent = new Intent(activity,WebActivity.class);
                intent.putExtra("title","金币规则");
                intent.putExtra("code",0);
                intent.putExtra("url","goldrule");
                startActivity(intent);
                break;
            case R.id.vip_liner1:
                Intent intent2 = new Intent(activity,WebActivity.class);
                intent2.putExtra("title","会员卡");
                intent2.putExtra("code",0);
                intent2.putExtra("url","hxmember");
                startActivity(intent2);
                break;
            case R.id.checkVipTextView:// 会员中心
                // This case and the others below check whether the stored token is null, while the
                // row and avatar check the user id; the two keys are read independently.
                if (ShareData.getStringData("token")==null) {
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    Intent intent1 = new Intent(activity,WebActivity.class);
                    intent1.putExtra("title","会员卡");
                    intent1.putExtra("code",0);
                    intent1.putExtra("url","hxmember");
                    startActivity(intent1);
                }
                break;
            case R.id.mine_check_all:// 订单模块  全部订单
            if (ShareData.getStringData("token") == null) {
                ToastUtil.showShort("请先登录");
                startActivity(new Intent(activity, LoginActivity.class));
            }else{
                Intent intent1 = new Intent(activity,WebActivity.class);
                intent1.putExtra("title","全部订单");
                intent1.putExtra("code",0);
                intent1.putExtra("url","myorder");
                // The "order" extra goes with the title: 1 here, then 10, 20 and 60 for the order
                // tabs below.
                intent1.putExtra("order",1);
                startActivity(intent1);
            }
            break;
            case R.id.waitPaymentTextView:// 订单模块  待支付
                // The three order tabs from here open WebActivity without the token check that the
                // all-orders case makes.
                Intent intent1 = new Intent(activity,WebActivity.class);
                intent1.putExtra("title","待支付");
                intent1.putExtra("code",0);
                intent1.putExtra("url","myorder");
                intent1.putExtra("order",10);
                startActivity(intent1);
                break;
            case R.id.waitReceiptTextView:// 订单模块 待收货
                Intent intent3 = new Intent(activity,WebActivity.class);
                intent3.putExtra("title","待收货");
                intent3.putExtra("code",0);
                intent3.putExtra("url","myorder");
                intent3.putExtra("order",20);
                startActivity(intent3);
                break;
            case R.id.waitTakesTextView:// 订单模块 已完成
                Intent intent4 = new Intent(activity,WebActivity.class);
                intent4.putExtra("title","已完成");
                intent4.putExtra("code",0);
                intent4.putExtra("url","myorder");
                intent4.putExtra("order",60);
                startActivity(intent4);
                break;
            // Falls through on purpose, so the service row and the returns tab both open
            // KefuActivity.
            case R.id.kefuTextView: // 联系客服
            case R.id.waitReturnTextView:// 订单模块   退货售后
                startActivity(new Intent(activity, KefuActivity.class));
                break;
            case R.id.receiveTextView: // 领取
                // ReceivingActivity opens only when a token is stored; otherwise the user is sent
                // to login without a result code, so no reload follows from onActivityResult.
                if (ShareData.getStringData("token") == null) {
                    ToastUtil.showShort("请登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    startActivity(new Intent(activity, ReceivingActivity.class));
                }
               break;
            case R.id.goodsTextView:// 我的收藏
                if (ShareData.getStringData("token") == null) {
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    Intent intent7 = new Intent(activity,WebActivity.class);
                    intent7.putExtra("title","商品收藏");
                    intent7.putExtra("code",0);
                    intent7.putExtra("url","collect");
                    startActivity(intent7);
                }
                break;
            case R.id.storeTextView:// 金币商城
                if (ShareData.getStringData("token") == null) {
                    ToastUtil.showShort("请先登录");
                    startActivity(new Intent(activity, LoginActivity.class));
                }else{
                    Intent intent6 = new Intent(activity,WebActivity.class);
                    intent6.putExtra("title","金币商城");
                    intent6.putExtra("code",0);
                    intent6.putExtra("url","goldlist");
                    startActivity(intent6);
                }
                break;

        }
    }

}
