package com.cn.dallevio.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Fragment transactions used by the screens.
 */
public class FragmentUtil {

    // 替换父 Fragment 里的子 Fragment，刷新时再调用会换成新的；MainActivity.onRestart 在 onStart 之前调用，所以不检查状态保存
    public static void setChildFragment(Fragment parent, Fragment child, int containerId) {
        parent.getChildFragmentManager().beginTransaction().replace(containerId, child).commitAllowingStateLoss();
    }

    // 在 Activity 的容器里加入 Fragment
    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment) {
        // Unlike setChildFragment, commit() throws IllegalStateException once the activity has
        // saved its state.
        manager.beginTransaction().add(containerId, fragment).commit();
    }
}
