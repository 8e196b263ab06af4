/*
 * Base for list screens that set up an XRecyclerView once in onCreate and then hand over to the
 * subclass's setView. The list view is used right after super.onCreate returns, so it must already
 * be bound by then. setView runs last, so subclasses get a fully configured list along with the
 * paging fields page and size.
 */
package com.veltato.motor.controller;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.MotorTitleView;

public abstract class MotorBaseListActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener{
    @BindView(R.id.xRecyclerView)
    public XRecyclerView xRecyclerView;
    /**
     * Paging defaults: the first page requested is 1, and each request asks for 10 rows.
     */
    protected int page=1;
    protected int size=10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setHasFixedSize(true);
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        xRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);//设置下拉刷新箭头
        xRecyclerView.setFootViewText("加载中...",getString(R.string.str_no_more));
        // The footer is given full width and a height of 100 dp, converted to pixels for this
        // screen before it is applied.
        xRecyclerView.getFootView().setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this,100)));
        xRecyclerView.getFootView().invalidate();
        xRecyclerView.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        setView(savedInstanceState);
    }

    protected abstract void setView(Bundle savedInstanceState);

}
