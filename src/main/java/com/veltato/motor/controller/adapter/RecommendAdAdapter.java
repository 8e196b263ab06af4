/*
 * Supplies pages to a ViewPager from a list, inflating one layout per page and handing each page's
 * view, item and index to the subclass's pushItem to fill. The page view itself is the key
 * returned by instantiateItem, so isViewFromObject compares by equality and destroyItem casts the
 * key back to a View.
 */
package com.veltato.motor.controller.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 活动广告适配器
 */
public abstract class RecommendAdAdapter<T> extends PagerAdapter {
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    /**
     * Fraction of the ViewPager's width each page takes; 1.0 fills it, while 0.8 leaves a fifth of
     * the next page in view.
     */
    private float mPageWidth = 1.0f;

    public RecommendAdAdapter(Context context, List<T> data, int layoutId,float pageWidth){
        this.mContext = context;
        this.mDatas = data;
        this.mLayoutId = layoutId;
        this.mPageWidth = pageWidth;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0.equals(arg1);
    }

    @Override
    public void destroyItem(View parent, int position, Object object) {
        ViewPager viewPager = (ViewPager) parent;
        View view = (View) object;
        viewPager.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId,null,false);
        pushItem(view,mDatas.get(position),position);
        viewGroup.addView(view);
        return  view;
    }

    @Override
    public float getPageWidth(int position) {
        return mPageWidth;
    }

    /**
     * Called once per created page, before the view is added to the container.
     */
    protected abstract void pushItem(View view, T entity, int position);
}
