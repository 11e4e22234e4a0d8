/*
 * Backs a ListView of SearchBean rows in the search_item layout. Its four text views are cached in
 * a Holder stored on each row's tag. getView inflates a row only when no recycled view is passed
 * in, then reads the bean for the position.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.SearchBean;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
    List<SearchBean> list ;
    Context mContext ;
    public KeywordAdapter(List<SearchBean> data, Context context){
        this. list = data ;
        this. mContext = context ;

    }

    @Override
    public int getCount() {
        return list .size();
    }

    @Override
    public SearchBean getItem(int position) {
        return list .get(position);
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    /**
     * Inflates search_item and looks up its four text views only when convertView is null;
     * otherwise the Holder comes back from the recycled view's tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        Holder holder ;
        if (convertView == null) {
            view = convertView ;
            holder = new Holder();
            view = LayoutInflater. from(mContext).inflate(R.layout.search_item , null);
            holder .tv_keyword = view.findViewById(R.id. item_keyword);
            holder .tv_num =view.findViewById(R.id. item_num);
            holder. tv_keyword1 = view.findViewById(R.id. item_keyword1);
            holder. tv_num1 = view.findViewById(R.id. item_num1);
            view .setTag( holder);
        } else {
            view = convertView ;
            holder = (Holder) view .getTag();
        }
        SearchBean sb = list .get(position);

        return view ;
    }

    /**
     * Two keyword and count pairs per row, matching item_keyword, item_num, item_keyword1 and
     * item_num1 in the layout.
     */
    class Holder {
        TextView tv_keyword;
        TextView tv_num;
        TextView tv_keyword1;
        TextView tv_num1;

    }
}
