/*
 * Serves a fragment pager its pages and titles from two parallel lists, and builds custom tab
 * views that show those titles. Pages are counted from the fragment list, and each title is read
 * at the same position, so the title list must be at least as long. Tab views are inflated once
 * and cached in the order they are first requested.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veltato.motor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments and titles are matched by index, so entry i of each list describes the same page.
 */
public class CircleViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> strings;
    private Context context;
    private List<View> tabViews = new ArrayList<>();

    public CircleViewPagerAdapter(List<Fragment> fragments, List<String> strings, FragmentManager fm, Context context) {
        super(fm);
        this.strings = strings;
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return strings.get(position);
    }

    public View getTabView(int position) {
        // Only the first two calls inflate a view. Each later call returns the cached view at
        // index position, so the cache matches positions only if the first two calls ask for 0 and
        // then 1.
        if (tabViews.size() < 2) {
            // Inflating with a null parent gives the tab root view no layout params from a
            // container, which suits handing it to a tab as a custom view.
            View view = LayoutInflater.from(context).inflate(R.layout.layout_tab_layout_red_point, null);
            TextView tv = view.findViewById(R.id.red_point_text);
            tv.setText(strings.get(position));
            tabViews.add(view);
            return view;
        } else {
            return tabViews.get(position);
        }

    }
}
