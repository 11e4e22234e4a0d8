/*
 * Shows a user's saved delivery addresses in a ListView, and lets each row be made the default,
 * opened for editing through the Callback, or deleted after a confirm dialog. getView binds a row
 * and sets its click handlers. The default and delete handlers call setMoren and setDelete. Each
 * sends a request with the stored token, and when isSuccess reads err_code 0 from the reply it
 * changes the shared list in place and calls notifyDataSetChanged. The list passed to the
 * constructor is held, not copied, so the caller sees these edits. A non-zero code shows the
 * reply's msg in a toast instead.
 */
package com.cn.dallevio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.AddressBean;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class AddressAdapter extends BaseAdapter {
    /**
     * Backing rows; the same object the caller passed in, edited in place by setMoren and
     * setDelete.
     */
    List<AddressBean> list ;
    Context mContext ;
    /**
     * Gets the row position when the edit label is tapped; this adapter does no editing itself.
     */
    private Callback mCallback;
    public AddressAdapter(List<AddressBean> data, Context context, Callback callback){
        this. list = data ;
        this. mContext = context ;
        this.mCallback = callback;

    }

    @Override
    public int getCount() {
        return list .size();
    }

    @Override
    public AddressBean getItem(int position) {
        return list .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when a row above is deleted.
        return position ;
    }

    /**
     * Reuses convertView and its Holder when given one, otherwise inflates address_child and
     * caches the looked-up views in its tag. Every listener is set again on each call because a
     * recycled view still carries the previous row's handlers.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        final Holder holder ;
        final AddressBean ab = list .get(position);
        if (convertView == null) {
            view = convertView ;
            holder = new Holder();
            view = LayoutInflater. from(mContext).inflate(R.layout.address_child , null);
            holder .tv_address = view.findViewById(R.id. address_name);
            holder .tv_name =view.findViewById(R.id. recievname);
            holder .tv_phone = view.findViewById(R.id. phone_num);
            holder .iv_moren = view.findViewById(R.id. address_moren);
            holder .tv_edit = view.findViewById(R.id. edit);
            holder .tv_delete = view.findViewById(R.id. delete);
            view .setTag( holder);
        } else {
            view = convertView ;
            holder = (Holder) view .getTag();
        }

        // University part and address part are joined with no separator, e.g. "North Campus" and
        // "Dorm 3" show as "North CampusDorm 3".
        holder .tv_address.setText( ab.getUniversity_address()+ab.getAddress());
        holder.tv_name.setText(ab.getName());
        holder.tv_phone.setText(ab.getPhone());
        // A default row (is_default 1) shows the filled icon and has its listener cleared, so
        // tapping it sends nothing. Any other value shows the outline icon, and tapping it makes
        // this address the default.
        if(ab.getIs_default() == 1){
            holder .iv_moren.setImageResource(R.mipmap.address_moren);//默认
            holder .iv_moren.setOnClickListener(null);
        }else{
            holder .iv_moren.setImageResource(R.mipmap.address_shemoren);
            holder .iv_moren.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMoren(ab.getAddress_id(),position);
                }
            });
        }
        holder .tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was last bound.
                mCallback.click(position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开“确认删除弹窗”，点击“确认”调用删除地址接口
                showCardDialog(ab.getAddress_id(),position,"提示","确认删除地址？");
            }
        });
        return view ;
    }

    /**
     * View cache kept in each row's tag so findViewById runs only when a row is first inflated.
     */
    class Holder {
        AppCompatTextView tv_address;
        AppCompatTextView tv_name;
        AppCompatTextView tv_phone;
        AppCompatImageView iv_moren;
        AppCompatTextView tv_edit;
        AppCompatTextView tv_delete;
    }



    /**
     * Builds a dialog_card dialog with the given title and text. Cancel only dismisses; confirm
     * starts setDelete for the id and then dismisses at once, without waiting for the reply.
     */
    public void showCardDialog(final int id, final int position, String dialog_title, String dialog_content){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.DialogTheme);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_card, null);
        AppCompatTextView dialog_title_tv = view.findViewById(R.id.dialog_title);
        AppCompatTextView dialog_content_tv = view.findViewById(R.id.dialog_content);
        Button dialog_esc_btn = view.findViewById(R.id.dialog_esc);
        Button dialog_confirm_btn = view.findViewById(R.id.dialog_confir);
        dialog_title_tv.setText(dialog_title);
        dialog_content_tv.setText(dialog_content);
        builder.setView(view);
        final Dialog dialog = builder.create();
        dialog_esc_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_confirm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setDelete(id,position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Asks the server to make address id the user's default. It sends the stored token as a Bearer
     * header, plus the stored user_id and the address id as text parameters.
     */
    private void setMoren(final int id, final int position){
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/default_address"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("user_id",ShareData.getIntData("user_id")+"");
        params.addBodyParameter("address_id",id+"");

        // The callback is built with the adapter's context, and its base onSuccess and onError run
        // first through the super calls.
        HttpUtil.http().get(params, new RequestCallBack<String>(mContext) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", result.toString());
                if (isSuccess(result)) {
                    ToastUtil.showShort("设置成功");
                    // On success exactly one row, the one with this address id, ends with
                    // is_default 1 and every other row gets 0, so the list shows a single default.
                    List<AddressBean > newlist = new  ArrayList<>();
                    for(int i=0;i<list.size();i++){
                        AddressBean ab = list .get(i);
                        if(ab.getAddress_id() == id){
                            ab.setIs_default(1);
                        }else{
                            ab.setIs_default(0);
                        }
                        newlist.add(ab);
                    }
                    // Clearing and refilling keeps the same list object, which the caller also
                    // holds, instead of swapping in newlist.
                    list.clear();
                    list.addAll(newlist);
                    notifyDataSetChanged();
                } else {
                    // On a non-zero err_code the server's msg is shown and the list is left
                    // unchanged.
                    ToastUtil.showShort(getMess(result));
                }
            }
            // Network or callback failures are only logged: no toast, and the list is unchanged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.i("TAG", ex.toString());
            }
        });
    }

    /**
     * Asks the server to delete address id; the row stays on screen until a success reply arrives.
     */
    private void setDelete(final int id, final int position){
        RequestParams params = new RequestParams(HttpUrl.getUrl("user/delete_address"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        params.addBodyParameter("address_id",id+"");

        HttpUtil.http().get(params, new RequestCallBack<String>(mContext) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("TAG", result.toString());
                if (isSuccess(result)) {
                    ToastUtil.showShort("删除成功");
                    // Removes the row with this address id, wherever it is by the time the reply
                    // comes back.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAddress_id() == id) {
                            list.remove(i);
                            // Stops at the first match, so only one row is removed even if ids
                            // repeat.
                            break;
                        }
                    }
                    notifyDataSetChanged();
                } else {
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

    /**
     * True only when the reply parses as JSON with an integer err_code of 0. Malformed JSON or a
     * missing err_code leaves errcode at -1, which gives false.
     */
    public boolean isSuccess(String result) {
        int errcode = -1;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            errcode = jsonObject.getInt("err_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (errcode == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same parse as isSuccess, but returns the code itself, or -1 when it can't be read.
     */
    public int getErrcode(String result) {
        int errcode = -1;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            errcode = jsonObject.getInt("err_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errcode;
    }

    /**
     * Returns the reply's msg, or an empty string when the JSON or the field can't be read.
     */
    public String getMess(String result) {
        String msg = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            msg = jsonObject.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Implemented by the screen that owns the list, to handle the edit action for a row position.
     */
    public interface Callback {
        void click(int position);
    }
}
