/*
 * Lists question texts from QuestionBean items in a ListView, one child_question row each. Rows
 * are recycled through a Holder kept in each view's tag.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.QuestionBean;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
    List<QuestionBean> list ;
    Context mContext ;
    public QuestionAdapter(List<QuestionBean> data, Context context){
        this. list = data ;
        this. mContext = context ;

    }

    @Override
    public int getCount() {
        return list .size();
    }

    @Override
    public QuestionBean getItem(int position) {
        return list .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id.
        return position ;
    }

    /**
     * Inflates child_question and finds its text view only when convertView is null. A recycled
     * row gives back its Holder, so only the question text is rebound.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view ;
        Holder holder ;
        if (convertView == null) {
            view = convertView ;
            holder = new Holder();
            view = LayoutInflater.from( mContext).inflate(R.layout.child_question, null);
            holder.tv_name = view.findViewById(R.id.qustion_name);
            view.setTag(holder);
        } else {
            view = convertView ;
            holder = (Holder) convertView.getTag();
        }
        QuestionBean qb = list .get(position);
        holder.tv_name.setText(qb.getQuestion());
        return view ;
    }

    class Holder {
        AppCompatTextView tv_name;
    }
}
