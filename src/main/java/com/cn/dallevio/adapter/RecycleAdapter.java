/*
 * Shows RequireBean names as tags in a RecyclerView, where a tap leaves only the tapped bean
 * checked. Tapping an unchecked tag unchecks every other bean, checks this one, records its id in
 * mSelectedId and refreshes all rows. Tapping the checked tag unchecks it and resets the id to -1.
 * getChecked returns that id, and clear resets both the id and every bean.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.RequireBean;

import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {

    Context mContext ;
    List<RequireBean> list;

    /**
     * Holds -1 when nothing is selected; otherwise the id of the checked item.
     */
    private int mSelectedId = -1;
    public RecycleAdapter(Context context,List<RequireBean> list ) {
        this.mContext = context;
        this. list = list ;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_require, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final RequireBean rb = list.get(position);
        holder.require_tv.setText(rb.getName());

        if(rb.isChecked()){
            // The selection is the checked item's id, when bound as when tapped.
            mSelectedId = rb.getId();
            holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require_checked));
        }else{
            holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require));
        }

        holder. require_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rb.isChecked()){
                    // Unchecking redraws only this row, with no refresh, since no other row's
                    // state changed.
                    mSelectedId = -1;
                    //如果之前是选中状态则切换到非选中状态
                    rb.setChecked(false);
                    holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require));
                }else{
                    mSelectedId = rb.getId();
                    // Skips the tapped position and unchecks the rest; e.g. with beans 0 to 3 and
                    // bean 1 checked, tapping 3 clears 0, 1 and 2, then checks 3.
                    for(int i=0;i<list.size();i++){
                        if(i != position) {
                            list.get(i).setChecked(false);
                        }
                    }
                    //如果之前非选中则切换到选中状态
                    rb.setChecked(true);
                    //刷新整个页面
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Each position gets its own view type, so holders are never reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {//必须重写的方法，设置展示的列表数量
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView require_tv;
        public MyViewHolder(View view) {
            super(view);
            require_tv =view. findViewById(R.id.require_tv);
        }
    }

    /**
     * -1 when nothing is picked. If several beans arrive already checked, this holds the id of the
     * last one bound.
     */
    public  int getChecked (){
        return  mSelectedId ;
    }

    /**
     * Does no refresh; the caller must call notifyDataSetChanged to redraw.
     */
    public void clear(){
        mSelectedId = -1;
        for(int i=0;i<list.size();i++){
            list.get(i).setChecked(false);
        }
    }
}
