/*
 * Shows RequireBean names as toggle tags in a RecyclerView, where any number may be checked at
 * once. The checked flag lives on each bean. Tapping a tag flips its bean, swaps its background
 * and refreshes all rows. getChecked then gathers the ids of the checked beans in list order, and
 * clear unchecks every bean.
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

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceRecycleAdapter extends RecyclerView.Adapter<MultiChoiceRecycleAdapter.MyViewHolder> {

    Context mContext ;
    List<RequireBean> list;

    /**
     * Result buffer reused by getChecked; it is rebuilt on each call, not kept in step with taps.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();
    public MultiChoiceRecycleAdapter(Context context,List<RequireBean> list ) {
        this.mContext = context;
        this. list = list ;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_require, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The bean and holder are captured as final so the click handler below edits this row's
        // bean.
        final RequireBean rb = list.get(position);
        holder.require_tv.setText(rb.getName());

        // The background follows the bean's flag on every bind, so a recycled holder never shows a
        // stale state.
        if(rb.isChecked()){
            holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require_checked));
        }else{
            holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require));
        }

        // The listener is replaced on each bind, tying it to the bean now bound.
        holder. require_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rb.isChecked()){
                    //如果之前是选中状态则切换到非选中状态
                    rb.setChecked(false);
                    holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require));
                }else{
                    //如果之前非选中则切换到选中状态
                    rb.setChecked(true);
                    holder. require_tv.setBackgroundDrawable(mContext.getResources().getDrawable(R.mipmap.require_checked));
                }
                //刷新整个页面
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each position gets its own view type, so RecyclerView never hands a holder bound at one
     * position to another.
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
     * Returns the internal list itself. E.g. with beans of ids 4, 7 and 9 where 4 and 9 are
     * checked, it returns [4, 9]. A later getChecked or clear changes the list a caller is still
     * holding.
     */
    public  List<Integer>  getChecked (){
        mSelectedIds.clear();
        for(int i=0;i<list.size();i++){
            if(list.get(i).isChecked() ){
                mSelectedIds.add(list.get(i).getId());
            }
        }

        return  mSelectedIds ;
    }

    /**
     * Unchecks every bean but does not call notifyDataSetChanged, so rows keep their checked look
     * until the caller refreshes.
     */
    public void clear(){
        mSelectedIds.clear();
        for(int i=0;i<list.size();i++){
            list.get(i).setChecked(false);
        }
    }
}
