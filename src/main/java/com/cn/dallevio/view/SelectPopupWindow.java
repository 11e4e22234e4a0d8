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
import com.cn.dallevio.adapter.MultiChoiceRecycleAdapter;
import com.cn.dallevio.bean.RequireBean;

import java.util.List;

public class SelectPopupWindow extends PopupWindow {
    AppCompatTextView require_clear, require_confirm;
    LinearLayout content2;
    RecyclerView sortRecycler, categoryRecycler, typeRecycler;
    MultiChoiceRecycleAdapter sortAdapter;
    RecycleAdapter categoryAdapter, typeAdapter;

    /**
     * sortOptions and categoryOptions are always bound, typeOptions may be null.
     */
    public SelectPopupWindow(Activity mContext, SelectCategory selectCategory, List<RequireBean> sortOptions, List<RequireBean> typeOptions, List<RequireBean> categoryOptions) {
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

        // A null typeOptions hides the whole content2 section, and typeRecycler and typeAdapter stay
        // null for the life of the window.
        if (typeOptions != null) {
            content2.setVisibility(View.VISIBLE);
            typeRecycler = view.findViewById(R.id.my_recycle3);
            typeAdapter = new RecycleAdapter(mContext, typeOptions);
            typeRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
            typeRecycler.setAdapter(typeAdapter);
        } else {
            content2.setVisibility(View.GONE);
        }
        sortRecycler = view.findViewById(R.id.my_recycle1);
        categoryRecycler = view.findViewById(R.id.my_recycle2);

        sortAdapter = new MultiChoiceRecycleAdapter(mContext, sortOptions);
        categoryAdapter = new RecycleAdapter(mContext, categoryOptions);

        sortRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        sortRecycler.setAdapter(sortAdapter);

        categoryRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        categoryRecycler.setAdapter(categoryAdapter);

        /*清空*/
        require_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortAdapter.clear();
                categoryAdapter.clear();
                sortAdapter.notifyDataSetChanged();
                categoryAdapter.notifyDataSetChanged();
                // typeAdapter exists only when typeOptions was non-null in the constructor; this
                // check mirrors that and prevents touching an uncreated adapter.
                if (typeOptions != null){
                    typeAdapter.clear();
                    typeAdapter.notifyDataSetChanged();
                }
            }
        });

        /*过滤*/
        require_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCategory != null) {
                    if (typeOptions != null) {
                        // Argument order is sort, type, category, as in the interface.
                        selectCategory.selectCategory(sortAdapter.getChecked(), typeAdapter.getChecked(), categoryAdapter.getChecked());
                    } else {
                        // With no type options the middle argument is the fixed value 0, so the
                        // receiver cannot tell it apart from a real checked value of 0 from
                        // typeAdapter.
                        selectCategory.selectCategory(sortAdapter.getChecked(), 0, categoryAdapter.getChecked());
                    }
                }
                // The popup closes after confirm even when no selectCategory listener was given.
                dismiss();
            }
        });
    }


    public interface SelectCategory {
        void selectCategory(List<Integer> sortIds, int typeId, int categoryId);
    }
}
