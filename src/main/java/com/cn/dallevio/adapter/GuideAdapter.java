/*
 * Feeds the intro pager: the page count is the size of the Integer list, and each page is a
 * PageFragment built from its position and the whole list.
 */
package com.cn.dallevio.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn.dallevio.fragment.PageFragment;

import java.util.List;

/**
 * 說明：引導頁adapter，适配初始化时候的页面
 */

public class GuideAdapter extends FragmentPagerAdapter {

    private Context context;
    List<Integer> list ;
    public GuideAdapter(FragmentManager fm,List<Integer> list) {
        super(fm);
        this.context = context;
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a new fragment only when it holds none for this position
        // yet.
        return PageFragment.newInstance(position,list);
    }

    @Override
    public int getCount() {
        return list.size();
    }


}
