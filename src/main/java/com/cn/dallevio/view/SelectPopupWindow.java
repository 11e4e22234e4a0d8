package com.cn.dallevio.view;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cn.dallevio.R;
import com.cn.dallevio.adapter.RecycleAdapter;
import com.cn.dallevio.adapter.RecycleAdapter1;
import com.cn.dallevio.bean.RequireBean;

import java.util.List;

public class SelectPopupWindow extends PopupWindow {
    AppCompatTextView require_clear, require_confirm;
    LinearLayout content2;
    RecyclerView myrecycle1, myrecycle2, myrecycle3;
    RecycleAdapter1 adapter1;
    RecycleAdapter adapter2, adapter3;

    /**
     * The list parameters are ordered table1, table3, table2, unlike the recycler fields; table1
     * and table2 are always bound, table3 may be null.
     */
    public SelectPopupWindow(Activity mContext, SelectCategory selectCategory, List<RequireBean> table1, List<RequireBean> table3, List<RequireBean> table2) {
        super();
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_quyu_choose_view, null);
        require_clear = view.findViewById(R.id.require_clear);
        require_confirm = view.findViewById(R.id.require_confirm);
        content2 = view.findViewById(R.id.content2);


        //获得窗口的长和宽
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);


        setContentView(view);
        setWidth(dm.widthPixels);
        // The popup spans the full screen width and half the screen height, e.g. 1080x1920 pixels
        // gives 1080x960.
        setHeight(dm.heightPixels / 2);

        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_pop));
        // Outside touches and focus together let a tap outside or the back key close the popup.
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        view.setFocusableInTouchMode(true);

        // A null table3 hides the whole content2 section, and myrecycle3 and adapter3 stay null
        // for the life of the window.
        if (table3 != null) {
            content2.setVisibility(View.VISIBLE);
            myrecycle3 = view.findViewById(R.id.my_recycle3);
            adapter3 = new RecycleAdapter(mContext, table3);
            myrecycle3.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            myrecycle3.setAdapter(adapter3);
        } else {
            content2.setVisibility(View.GONE);
        }
        myrecycle1 = view.findViewById(R.id.my_recycle1);
        myrecycle2 = view.findViewById(R.id.my_recycle2);

        adapter1 = new RecycleAdapter1(mContext, table1);
        adapter2 = new RecycleAdapter(mContext, table2);

        myrecycle1.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        myrecycle1.setAdapter(adapter1);

        myrecycle2.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        myrecycle2.setAdapter(adapter2);

        /*清空*/
        require_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter1.clear();
                adapter2.clear();
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                // adapter3 exists only when table3 was non-null in the constructor; this check
                // mirrors that and prevents touching an uncreated adapter.
                if (table3 != null){
                    adapter3.clear();
                    adapter3.notifyDataSetChanged();
                }
            }
        });

        /*过滤*/
        require_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCategory != null) {
                    if (table3 != null) {
                        // Argument order is adapter1, adapter3, adapter2, matching the interface
                        // parameters table1, table3, table2, not the order the lists were given to
                        // the constructor.
                        selectCategory.selectCategory(adapter1.getChecked(), adapter3.getChecked(), adapter2.getChecked());
                    } else {
                        // With no third table the middle argument is the fixed value 0, so the
                        // receiver cannot tell it apart from a real checked value of 0 from
                        // adapter3.
                        selectCategory.selectCategory(adapter1.getChecked(), 0, adapter2.getChecked());
                    }
                }
                // The popup closes after confirm even when no selectCategory listener was given.
                dismiss();
            }
        });
    }


    public interface SelectCategory {
        void selectCategory(List<Integer> table1, int table3, int table2);
    }
}
