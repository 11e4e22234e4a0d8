/*
 * Lists school names from a search result in a ListView, one child_search_result row per
 * SchoolBean. Rows are recycled through a Holder kept in each view's tag.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.SchoolBean;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    List<SchoolBean> list ;
    Context mContext ;
    public SearchAdapter(List<SchoolBean> data, Context context){
        this. list = data ;
        this. mContext = context ;

    }

    @Override
    public int getCount() {
        return list .size();
    }

    @Override
    public SchoolBean getItem(int position) {
        return list .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position ;
    }

    /**
     * Inflates child_search_result and finds its text view only when convertView is null. A
     * recycled row gives back its Holder, so only the name is rebound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        Holder holder ;
        if (convertView == null) {
            view = convertView ;
            holder = new Holder();
            view = LayoutInflater.from( mContext).inflate(R.layout.child_search_result, null);
            holder.tv_name = view.findViewById(R.id.search_name);
            view.setTag(holder);
        } else {
            view = convertView ;
            holder = (Holder) convertView.getTag();
        }
        SchoolBean sb = list .get(position);
        holder.tv_name.setText(sb.getName());
        return view ;
    }

    class Holder {
        AppCompatTextView tv_name;
    }
}
