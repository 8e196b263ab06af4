/*
 * Shows three pages of collected items in a ViewPager: two MomentFragment instances and one
 * AskFragment, each told through its arguments that it is in collect mode and not the user's own
 * view. A custom tab strip of three text-and-marker pairs mirrors the pager. Tapping a tab and
 * swiping to a page both go through showIndex, which restyles the tabs and moves the pager. The
 * left title button closes the screen.
 */
package com.veltato.motor.controller.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CircleViewPagerAdapter;
import com.veltato.motor.controller.fragment.circle.AskFragment;
import com.veltato.motor.controller.fragment.circle.MomentFragment;
import com.veltato.motor.widget.MotorTitleView;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {
    @BindString(R.string.str_dynamic)
    String strDynamic;
    @BindString(R.string.str_article)
    String strArticle;
    @BindString(R.string.str_ask)
    String strAsk;
    @BindView(R.id.dy_imageView)
    ImageView dyImageView;
    @BindView(R.id.dy_tv)
    TextView dyTv;
    @BindView(R.id.article_imageView)
    ImageView articleImageView;
    @BindView(R.id.article_tv)
    TextView articleTv;
    @BindView(R.id.ask_imageView)
    ImageView askImageView;
    @BindView(R.id.ask_tv)
    TextView askTv;
    /**
     * Pages in the order they are handed to the pager adapter, matching titles and the tab indexes
     * 0, 1 and 2 used by showIndex.
     */
    List<Fragment> mFragments = new ArrayList<>();
    /**
     * Arguments for the first page only. onCreate replaces this with a fresh Bundle before each
     * later page, so the three fragments never share one arguments object.
     */
    Bundle bundle=new Bundle();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lines read the bound string fields, so binding must have filled them by the time
        // super.onCreate returns. The titles are added in the same order as mFragments.
        List<String> titles = new ArrayList<>();
        titles.add(strDynamic);
        titles.add(strArticle);
        titles.add(strAsk);
        MomentFragment momentFragment = new MomentFragment();
        // All three pages get isSelf false and isCollect true and differ only in currentType,
        // which is 0, 1 and 3 here; the fragments decide what those values mean.
        bundle.putBoolean("isSelf",false);
        bundle.putBoolean("isCollect",true);
        bundle.putInt("currentType",0);
        momentFragment.setArguments(bundle);
        mFragments.add(momentFragment);
        MomentFragment recomendMomentFragment = new MomentFragment();
        bundle=new Bundle();
        bundle.putBoolean("isSelf",false);
        bundle.putBoolean("isCollect",true);
        bundle.putInt("currentType",1);
        recomendMomentFragment.setArguments(bundle);
        mFragments.add(recomendMomentFragment);
        AskFragment askFragment = new AskFragment();
        bundle=new Bundle();
        bundle.putBoolean("isSelf",false);
        bundle.putBoolean("isCollect",true);
        bundle.putInt("currentType",3);
        askFragment.setArguments(bundle);
        mFragments.add(askFragment);
        activity_user_center_page.setAdapter(new CircleViewPagerAdapter(mFragments, titles, getSupportFragmentManager(), this));
        // Each tab click goes through showIndex, which both restyles the tabs and moves the pager
        // to that page.
        findViewById(R.id.dy).setOnClickListener(view -> showIndex(0));
        findViewById(R.id.article).setOnClickListener(view -> showIndex(1));
        findViewById(R.id.ask).setOnClickListener(view -> showIndex(2));
        activity_user_center_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // A swipe lands here. The nested showIndex call asks the pager for the page it is
            // already on, which ViewPager does not report again, so the tab path and the swipe
            // path do not loop.
            @Override
            public void onPageSelected(int i) {
                showIndex(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Registers this activity for title clicks, which onLeftClick turns into finish().
        title_view.setOnTitleClickListener(this);
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_collect;
    }

    @BindView(R.id.activity_user_center_page)
    ViewPager activity_user_center_page;
    @BindView(R.id.title_view)
    MotorTitleView title_view;

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * Resets all three tabs to the idle look (size 18 sp, color70768f, marker hidden), moves the
     * pager, then gives only the chosen tab the active look. For index 1, the article text becomes
     * 23 sp in color0b1338 with its marker shown, while the other two stay idle. An index outside
     * 0..2 leaves every tab idle.
     */
    private void showIndex(int index) {
        dyTv.setTextSize(18);
        dyTv.setTextColor(getResources().getColor(R.color.color70768f));
        dyImageView.setVisibility(View.GONE);
        articleTv.setTextSize(18);
        articleTv.setTextColor(getResources().getColor(R.color.color70768f));
        articleImageView.setVisibility(View.GONE);
        askTv.setTextSize(18);
        askTv.setTextColor(getResources().getColor(R.color.color70768f));
        askImageView.setVisibility(View.GONE);
        activity_user_center_page.setCurrentItem(index);
        switch (index) {
            case 0:
                dyTv.setTextSize(23);
                dyTv.setTextColor(getResources().getColor(R.color.color0b1338));
                dyImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                articleTv.setTextSize(23);
                articleTv.setTextColor(getResources().getColor(R.color.color0b1338));
                articleImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                askTv.setTextSize(23);
                askTv.setTextColor(getResources().getColor(R.color.color0b1338));
                askImageView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
