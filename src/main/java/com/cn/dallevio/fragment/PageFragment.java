/*
 * Shows one guide image. newInstance stores a page index and a list of drawable resource ids in
 * the argument bundle, and onCreate reads both back. onCreateView then shows the drawable at that
 * index. The lifecycle runs onCreate before onCreateView, so the fields are set before they are
 * read.
 */
package com.cn.dallevio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseTitleFragment;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends BaseTitleFragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String PAGE_LIST = "page_list";
    private int mPage;

    private List<Integer> list;


    public static PageFragment newInstance(int page, List<Integer> list) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        // The cast means callers must pass an actual ArrayList; any other List implementation
        // throws ClassCastException here.
        args.putIntegerArrayList(PageFragment.PAGE_LIST, (ArrayList<Integer>) list);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getmPage() {
        return mPage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come only from the bundle built in newInstance, so a fragment made any other
        // way has no page list.
        mPage = getArguments().getInt(ARG_PAGE);
        list = getArguments().getIntegerArrayList(PageFragment.PAGE_LIST);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ImageView guideImage = view.findViewById(R.id.guid_image);
        // mPage indexes the id list directly, so it must be between 0 and size minus 1. For
        // example, page 2 with a three-entry list shows the third drawable.
        guideImage.setImageDrawable(activity.getResources().getDrawable(list.get(mPage)));
        return view;
    }
}
