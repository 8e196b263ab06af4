/*
 * Shows three message tabs over a ViewPager: comment records, like records and fan messages. Each
 * tab header is a text plus an indicator image. setTopViewDefault resets all three headers to the
 * plain style, and the chosen one is then made bold, larger and marked. Tapping a header styles it
 * and moves the pager, while swiping styles it through onPageSelected, so both paths give the same
 * look. initView and initFragment run after super.onCreate and use the bound view fields, so those
 * fields must be set by then.
 */
package com.veltato.motor.controller.mine;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CircleViewPagerAdapter;
import com.veltato.motor.controller.fragment.user.FansMessageFragment;
import com.veltato.motor.controller.fragment.user.UserCommentFragment;
import com.veltato.motor.controller.fragment.user.UserLikeFragment;

import java.util.ArrayList;
import java.util.List;

public class InteractNoticeActivity extends BaseButterKnifeActivity {

    @BindView(R.id.back_iv)
    ImageView back_iv;

    @BindView(R.id.commentLayout)
    LinearLayout commentLayout;

    @BindView(R.id.likeLayout)
    LinearLayout likeLayout;

    @BindView(R.id.focusLayout)
    LinearLayout focusLayout;

    @BindView(R.id.commentTv)
    TextView commentTv;

    @BindView(R.id.commentImageView)
    ImageView commentImageView;

    @BindView(R.id.likeTv)
    TextView likeTv;

    @BindView(R.id.likeImageView)
    ImageView likeImageView;

    @BindView(R.id.focusTv)
    TextView focusTv;

    @BindView(R.id.focusImageView)
    ImageView focusImageView;

    @BindView(R.id.activity_user_center_page)
    ViewPager activity_user_center_page;

    /**
     * Raw list of the three fragments in tab order; indexes 0, 1 and 2 must match the positions
     * handled in onPageSelected and in the header click listeners.
     */
    List mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initFragment();
    }

    private void initFragment() {
        UserCommentFragment commentFragment = new UserCommentFragment();
        Bundle bundle = new Bundle();
        // The comment and like fragments get curType 1 and 2 through their arguments, while the
        // fans fragment gets no arguments.
        bundle.putInt("curType", 1);
        commentFragment.setArguments(bundle);
        mFragments.add(commentFragment);

        UserLikeFragment likeFragment = new UserLikeFragment();
        Bundle likeArgs = new Bundle();
        likeArgs.putInt("curType", 2);
        likeFragment.setArguments(likeArgs);
        mFragments.add(likeFragment);

        FansMessageFragment fansFragment = new FansMessageFragment();
        mFragments.add(fansFragment);

        // One title per fragment, in the same order, and the pager adapter receives both lists.
        List<String> mTitles = new ArrayList<>();
        mTitles.add("1");
        mTitles.add("2");
        mTitles.add("3");
        // Any exception while installing the adapter or the listener is printed and not rethrown,
        // so onCreate still completes.
        try {
            activity_user_center_page.setAdapter(new CircleViewPagerAdapter(mFragments, mTitles, getSupportFragmentManager(), this));
            // ViewPager does not call onPageSelected for the starting page, so this listener does
            // not set the first tab's look at launch.
            activity_user_center_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions outside 0 to 2 change nothing, so the headers keep their previous
                    // style.
                    if (position == 0) {
                        setTopViewDefault();
                        commentTv.setTextColor(getResources().getColor(R.color.color0b1338));
                        commentTv.setTypeface(Typeface.DEFAULT_BOLD);
                        commentTv.setTextSize(20);
                        commentImageView.setVisibility(View.VISIBLE);
                    } else if (position == 1) {
                        setTopViewDefault();
                        likeTv.setTextColor(getResources().getColor(R.color.color0b1338));
                        likeTv.setTypeface(Typeface.DEFAULT_BOLD);
                        likeTv.setTextSize(20);
                        likeImageView.setVisibility(View.VISIBLE);
                    } else if (position == 2) {
                        setTopViewDefault();
                        focusTv.setTextColor(getResources().getColor(R.color.color0b1338));
                        focusTv.setTypeface(Typeface.DEFAULT_BOLD);
                        focusTv.setTextSize(20);
                        focusImageView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the fragment references the list was holding.
        mFragments.clear();
    }

    private void initView() {
        back_iv.setOnClickListener(view -> {
                    finish();
                }
        );

        // The style is applied here, then again by onPageSelected when setCurrentItem changes the
        // page. Both write the same values, so the repeat has no visible effect.
        commentLayout.setOnClickListener(view -> {
                    setTopViewDefault();
                    commentTv.setTextColor(getResources().getColor(R.color.color0b1338));
                    commentTv.setTypeface(Typeface.DEFAULT_BOLD);
                    commentTv.setTextSize(20);
                    commentImageView.setVisibility(View.VISIBLE);
                    activity_user_center_page.setCurrentItem(0);
                }
        );

        likeLayout.setOnClickListener(view -> {
            setTopViewDefault();
            likeTv.setTextColor(getResources().getColor(R.color.color0b1338));
            likeTv.setTypeface(Typeface.DEFAULT_BOLD);
            likeTv.setTextSize(20);
            likeImageView.setVisibility(View.VISIBLE);
            activity_user_center_page.setCurrentItem(1);
        });

        focusLayout.setOnClickListener(view -> {
            setTopViewDefault();
            focusTv.setTextColor(getResources().getColor(R.color.color0b1338));
            focusTv.setTypeface(Typeface.DEFAULT_BOLD);
            focusTv.setTextSize(20);
            focusImageView.setVisibility(View.VISIBLE);
            activity_user_center_page.setCurrentItem(2);
        });
    }

    private void setTopViewDefault() {
        // The plain style is color70768f, normal weight and size 17 sp, against color0b1338, bold
        // and 20 sp for the selected tab. The indicator is set INVISIBLE rather than GONE, so it
        // keeps its space and the header does not shift.
        commentTv.setTextColor(getResources().getColor(R.color.color70768f));
        commentTv.setTypeface(Typeface.DEFAULT);
        commentTv.setTextSize(17);
        commentImageView.setVisibility(View.INVISIBLE);

        likeTv.setTextColor(getResources().getColor(R.color.color70768f));
        likeTv.setTypeface(Typeface.DEFAULT);
        likeTv.setTextSize(17);
        likeImageView.setVisibility(View.INVISIBLE);

        focusTv.setTextColor(getResources().getColor(R.color.color70768f));
        focusTv.setTypeface(Typeface.DEFAULT);
        focusTv.setTextSize(17);
        focusImageView.setVisibility(View.INVISIBLE);
    }


    @Override
    protected int pushLayoutId() {
        // This layout must contain every id bound by the annotations above, or binding fails.
        return R.layout.activity_system_notice;
    }
}
