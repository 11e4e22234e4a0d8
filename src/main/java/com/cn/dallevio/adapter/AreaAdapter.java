/*
 * Lists AreaBean names in a ListView, one dialog_bottom_child row per item showing its name. The
 * list is held by reference, so the caller's later changes show after notifyDataSetChanged.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.AreaBean;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
    List<AreaBean> list ;
    Context mContext ;
    public AreaAdapter(List<AreaBean> data, Context context){
        this. list = data ;
        this. mContext = context ;
        this. mContext.getResources();

    }

    @Override
    public int getCount() {
        return list .size();
    }

    @Override
    public AreaBean getItem(int position) {
        return list .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position ;
    }

    /**
     * A null convertView gets a newly inflated row whose Holder is kept in its tag. A recycled row
     * reuses its tag, so only the text is rebound for the position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        Holder holder ;
        if (convertView == null) {
            view = convertView ;
            holder = new Holder();
            view = LayoutInflater.from( mContext).inflate(R.layout.dialog_bottom_child, null);
            holder.tv = view.findViewById(R.id.area_name);
            view.setTag(holder);
        } else {
            view = convertView ;
            holder = (Holder) convertView.getTag();
        }
        AreaBean ab = list .get(position);
        holder.tv.setText(ab.getName());
        return view ;
    }

    class Holder {
        TextView tv;
    }
}
