/*
 * Shows friend conversations and team conversations as two pages of a ViewPager, with header
 * labels that follow the selected page, plus a popup menu for adding a friend or creating a team.
 * Views and strings are bound through ButterKnife annotations; init runs from onActivityCreated
 * and builds the two child fragments, the adapter, the click and page listeners and the popup, in
 * that order. Tapping a header and swiping both end in showIndex, which restyles both headers and
 * moves the pager. refresh and onHiddenChanged pass updates down to the child fragments.
 */
package com.veltato.motor.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CircleViewPagerAdapter;
import com.veltato.motor.controller.fragment.friend.ConversationTeamFragment;
import com.veltato.motor.controller.friend.AddFriendActivity;
import com.veltato.motor.controller.friend.CreateTeamActivity;
import com.veltato.motor.im.ui.ConversationListFragment;
import com.veltato.motor.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友和组队
 */
public class FriendsFragment extends BaseFragment {
  @BindView(R.id.friendImageView) ImageView friendImageView;
  @BindView(R.id.friendTv) TextView friendTv;
  @BindView(R.id.teamImageView) ImageView teamImageView;
  @BindView(R.id.teamTv) TextView teamTv;
  @BindView(R.id.friendLayout) RelativeLayout friendLayout;
  @BindView(R.id.teamLayout) RelativeLayout teamLayout;
  @BindView(R.id.friend_red_point_image) ImageView friend_red_point_image;
  @BindView(R.id.team_red_point_image) ImageView team_red_point_image;
  @BindView(R.id.add_iv) ImageView add_iv;
  @BindView(R.id.fragment_circle_page) ViewPager fragment_circle_page;
  @BindString(R.string.str_module_friends) String str_module_friends;
  @BindString(R.string.str_module_team) String str_module_team;

  private CircleViewPagerAdapter circleViewPagerAdapter;
  private ConversationListFragment conversationListFragment;
  private ConversationTeamFragment conversationListFragmentTeams;
  /**
   * mFragments and mTitles are index-aligned: position 0 is the friend list and position 1 the
   * team list, matching the cases in showIndex.
   */
  private List<Fragment> mFragments = new ArrayList<Fragment>();
  private List<String> mTitles = new ArrayList<String>();
  /**
   * Set by showIndex: false on page 0, true on page 1.
   */
  private boolean isTeam = false;
  PopupWindow popupWindow;
  private Map<String, Object> params = new HashMap<>();

  @Override
  public void setArguments(Bundle args) {
    super.setArguments(args);
  }

  @Override
  protected int pushLayoutId() {
    return R.layout.fragment_friend;
  }


  /**
   * Each child is refreshed only if it exists and is added, since before init it is null and
   * before attaching it has no views to update.
   */
  public void refresh() {
    if (conversationListFragment != null && conversationListFragment.isAdded()) {
      conversationListFragment.refresh();

    }

    if (conversationListFragmentTeams != null && conversationListFragmentTeams.isAdded()) {
      conversationListFragmentTeams.refreshDataFromDB();
    }
    setRedPoint();
  }

  /**
   * Both headers are first reset to the unselected look (size 18, the grey color, indicator
   * hidden) and the switch below then highlights one, so exactly one header is styled as selected
   * for index 0 or 1; any other index leaves both unselected.
   */
  private void showIndex(int index) {
    teamTv.setTextSize(18);
    teamTv.setTextColor(getResources().getColor(R.color.color70768f));
    teamImageView.setVisibility(View.INVISIBLE);

    friendTv.setTextSize(18);
    friendTv.setTextColor(getResources().getColor(R.color.color70768f));
    friendImageView.setVisibility(View.INVISIBLE);

    // setCurrentItem fires onPageSelected only when the page changes, so showIndex is not
    // re-entered endlessly. Tapping the team header on page 0 runs showIndex(1), which calls
    // setCurrentItem(1), whose onPageSelected(1) calls showIndex(1) again; that inner
    // setCurrentItem(1) finds page 1 already current and fires nothing.
    fragment_circle_page.setCurrentItem(index);
    switch (index) {
      case 0:
        isTeam = false;
        friendTv.setTextSize(23);
        friendTv.setTextColor(getResources().getColor(R.color.color0b1338));
        friendImageView.setVisibility(View.VISIBLE);

        break;
      case 1:
        isTeam = true;
        teamTv.setTextSize(23);
        teamTv.setTextColor(getResources().getColor(R.color.color0b1338));
        teamImageView.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // init needs the bound views and the host activity, which are both in place by this callback.
    init();

  }


  private void init() {
    conversationListFragment = new ConversationListFragment();
    mFragments.add(conversationListFragment);

    conversationListFragmentTeams = new ConversationTeamFragment();
    mFragments.add(conversationListFragmentTeams);

    mTitles.add(str_module_friends);
    mTitles.add(str_module_team);

    // The child fragment manager makes the two conversation fragments belong to this fragment
    // rather than to the activity.
    circleViewPagerAdapter =
        new CircleViewPagerAdapter(mFragments, mTitles, getChildFragmentManager(), mContext);
    fragment_circle_page.setAdapter(circleViewPagerAdapter);

    setRedPoint();

    friendLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showIndex(0);
      }
    });

    teamLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showIndex(1);
      }
    });

    fragment_circle_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {
        showIndex(position);
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    // The popup is built once here and reused on every tap of add_iv.
    initPop();

    add_iv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showPopWindow();
      }
    });

  }

  private void initPop() {

    View popView = LayoutInflater.from(activity).inflate(R.layout.view_friend_pop, null);
    LinearLayout pop_bg = popView.findViewById(R.id.pop_bg);
    // The popup is 131 by 141 dp, converted to pixels for the current screen density; the final
    // true makes it focusable.
    popupWindow = new PopupWindow(popView, DisplayUtils.dip2px(activity, 131), DisplayUtils.dip2px(activity, 141), true);
    //点击窗口外面,窗口消失
    popupWindow.setOutsideTouchable(true);
    //设置可以获取焦点
    popupWindow.setFocusable(true);
    // Whenever the popup closes, by a menu choice or an outside tap, the background alpha is set
    // back to 1.0.
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        setBackgroundAlpha(1.0f);
      }
    });

    popView.findViewById(R.id.friend_layout).setOnClickListener(view -> {
      startActivity(new Intent(mContext, AddFriendActivity.class));
      popupWindow.dismiss();
    });

    popView.findViewById(R.id.team_layout).setOnClickListener(view -> {
      startActivity(new Intent(mContext, CreateTeamActivity.class));
      // mContext is used as an activity here so the create-team screen opens with the bottom-in
      // animation while the current screen stays.
      mContext.overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_stay);
      popupWindow.dismiss();
    });
  }


  private void showPopWindow() {
    // The popup's y offset is the button's height plus 20 px, so a 100 px tall button gives 120.
    int dy = add_iv.getHeight() + 20;
    int[] location = new int[2];
    add_iv.getLocationOnScreen(location);
    Log.i(TAG, "showPopWindow: " + DisplayUtils.getWidthPixels(activity));
    // The x offset is the screen width in pixels minus 50, and Gravity.TOP anchors the popup to
    // the top of the window.
    popupWindow.showAtLocation(add_iv, Gravity.TOP, DisplayUtils.getWidthPixels(activity) - 50, dy);
  }

  /**
   * 获取未读消息
   */
  private int getFriendsUnreadCount() {

    // Sums unread counts over every chat conversation whose id is longer than 15 characters. With
    // ids of 10 and 20 characters holding 3 and 5 unread messages, the result is 5.
    int friendUnreadCount = 0;

    //获取会话信息
    Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();

    //遍历会话
    for (String key : conversations.keySet()) {

      EMConversation conversation = conversations.get(key);

      // 只统计会话 id 长度超过 15 的会话
      if (key.length() <= 15) {
        continue;
      }

      //获取未读消息数量
      int unreadMsgCount = conversation.getUnreadMsgCount();
      friendUnreadCount += unreadMsgCount;
    }

    return friendUnreadCount;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (!hidden) {
      // Each time the fragment becomes visible again, the friend list's header is refreshed; the
      // team list is not refreshed on this path.
      conversationListFragment.refreshHeader();
    }
  }



  private void setRedPoint() {
  }
}
