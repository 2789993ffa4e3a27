/*
 * Serves prebuilt DronePager views to a ViewPager: each page's key object is the view itself,
 * added to the container when instantiated and removed when destroyed, so isViewFromObject is an
 * identity test.
 */
package com.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.SMView.DronePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞机轮播适配器
 */
public class MyDronPagerAdapter extends PagerAdapter {
    private List<DronePager> list = new ArrayList<>();

    public void setList(List<DronePager> list) {
        // The caller's list is kept as given, not copied.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setItemSel(int position) {
        // Every page is updated, attached or not, so exactly one page is highlighted, or none if
        // position is out of range.
        for (int i = 0; i < list.size(); i++) list.get(i).setSel(i == position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(list.get(position));
        return list.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
