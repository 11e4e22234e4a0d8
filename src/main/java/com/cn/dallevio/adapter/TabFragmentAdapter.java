/*
 * Drives a tabbed ViewPager from two parallel lists: fragments for pages and strings for tab
 * titles. The page count comes from the title list, so the fragment list must be at least that
 * long or getItem fails. setFragments removes the old fragments from the FragmentManager before
 * swapping the list. getItemPosition returning POSITION_NONE makes the pager drop and request
 * every page again after the refresh.
 */
package com.cn.dallevio.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 描述：tab-viewPager切换界面的adapte
 */

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list_fragment;       //fragment列表
    private List<String> list_Title;            //tab名的列表
    private FragmentManager fm;

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {

        return list_fragment.get(position);         //获取指定位置的fragment
    }

    @Override
    public int getCount() {

        return list_Title.size();                   //返回fragment数量
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //重写tab的标题
        if (list_Title.size() > 0) {
            // The modulo keeps the index inside the title list; since the count equals its size,
            // it equals position.
            return list_Title.get(position % list_Title.size());
        } else
            return null;
    }

    public void setFragments(List<Fragment> fragments) {

        if (this.list_fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.list_fragment) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal at once, so the old fragments are gone before the pager asks for
            // new ones.
            fm.executePendingTransactions();
        }
        this.list_fragment = fragments;
        notifyDataSetChanged();

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
