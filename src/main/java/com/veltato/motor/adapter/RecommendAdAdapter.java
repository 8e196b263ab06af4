/*
 * Generic ViewPager adapter that inflates one page per list element from a given layout. It hands
 * the page view, the element and the position to the subclass's pushItem to fill. Each page view
 * is its own key object, so isViewFromObject compares by equals and destroyItem removes that same
 * view. Every page reports the width fraction given to the constructor.
 */
package com.veltato.motor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * @文件描述：广告页适配器
 */
public abstract class RecommendAdAdapter<T> extends PagerAdapter {

    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;
    /**
     * Fraction of the pager width that each page takes, where 1 fills the pager and 0.8 leaves a
     * fifth of the width for the next page.
     */
    private float mPageWidth = 1;

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged itself.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    public RecommendAdAdapter(Context context, List<T> datas, int layoutId, float pageWidth) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
        mPageWidth = pageWidth;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        return v.equals(obj);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent, so the root's XML layout params are not applied.
        // The view is added to the container after pushItem has filled it.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, null, false);
        pushItem(view, mDatas.get(position), position);
        container.addView(view);
        return view;
    }

    public abstract void pushItem(View view, T item, int position);

    @Override
    public float getPageWidth(int position) {
        return mPageWidth;
    }
}
