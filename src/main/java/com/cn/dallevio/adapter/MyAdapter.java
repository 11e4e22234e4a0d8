/*
 * Lists schools in a ListView grouped under initial letters. Each row shows the school name, plus
 * a letter header only when its first pinyin letter differs from the previous row's. The grouping
 * compares neighbours only, so schools must arrive sorted by pinyin for each letter to head one
 * group.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.bean.SchoolBean;

import java.util.List;

public class MyAdapter extends BaseAdapter {

    private final Context context;

    /**
     * Each entry needs a non-empty pinyin, since getView reads its first character.
     */
    private final List<SchoolBean> schools;

    // 创建类ViewHolder用来储存控件，优化Adapter
    static class ViewHolder {
        public TextView tv_index, tv_name;

        /**
         * Expects a non-null view; getView inflates one first. A view with no ViewHolder tag gets
         * a new holder, with its two text views looked up and stored in the tag.
         */
        public static ViewHolder getHolder(View convertView) {
            // 根据控件的状态是否为空来分配内存
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder == null) {
                holder = new ViewHolder();
                holder.tv_index = convertView.findViewById(R.id.tv_index);
                holder.tv_name = convertView.findViewById(R.id.tv_name);

                convertView.setTag(holder);
            }
            return holder;
        }
    }

    public MyAdapter(List<SchoolBean> schools, Context context) {
        super();
        this.schools = schools;
        this.context = context;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position, so callers must read schools
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.child_school, null);
        }

        // 获取优化过的View
        ViewHolder holder = ViewHolder.getHolder(convertView);
        // 获取控件数据
        SchoolBean bean = schools.get(position);
        String item = "" + bean.getPinyin().charAt(0);

        // 规定,给第一个数据设置为字母
        String lastItem = null;
        // Row 0 has no previous row, so lastItem stays null and its letter always shows.
        if (position != 0)
            lastItem = "" + schools.get(position - 1).getPinyin().charAt(0);

        // 如果这个item的首字母和上一级的首字母一样，则把上一级的首字母删去
        // 规定，每个首字母第一次出现时打上标记（排除首字母重复的剩下的字母）
        // remark：TextUtils.equal()专门用于比较String、null
        if (TextUtils.equals(item, lastItem)) {
            // E.g. pinyins "beida", "beishi", "qinghua" give headers b, none, q: row 1's 'b'
            // matches row 0's, so its item becomes null.
            item = null;
        }
        // item == null表示view设置为不可见了（已去除其首字母）。否则，该view被设置为可视
        holder.tv_index.setVisibility(item == null ? View.GONE : View.VISIBLE);
        holder.tv_index.setText(item);
        holder.tv_name.setText(bean.getName());

        return convertView;
    }
}
