/*
 * A moment list built on BaseMomentFragment. getData picks its source from the argument flags.
 * isCollect loads the logged-in user's collection, isSelf loads that user's moments of
 * currentType, and otherwise the feed comes from getMoments(0, "", 0). refresh resets page and
 * posts "refresh" on EventBus, while loadMore fetches at the current page. newInstance never sets
 * isCollect, so fragments it creates never show collections.
 */
package com.veltato.motor.controller.fragment.circle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;

import org.greenrobot.eventbus.EventBus;

public class MomentFragment extends BaseMomentFragment implements BaseMomentFragment.EmptyData {
    int currentType = 0;
    boolean isSelf = false;
    boolean isCollect = false;
    private String userId;

    /**
     * A user's moments of the given type (0 动态, 1 文章) when isSelf, otherwise the public feed.
     */
    public static MomentFragment newInstance(boolean isSelf, int currentType, String userId) {
        MomentFragment fragment = new MomentFragment();
        Bundle args = new Bundle();
        args.putBoolean("isSelf", isSelf);
        args.putInt("currentType", currentType);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        fragment_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        setEmptyData(this);
        setMomentAdapter();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            currentType = args.getInt("currentType");
            isSelf = args.getBoolean("isSelf");
            // A missing key reads as false, which is the case for every fragment built by
            // newInstance.
            isCollect = args.getBoolean("isCollect");
            userId = args.getString("userId");
        }
    }

    @Override
    protected void refresh() {
        // page goes back to 1 before the fetch, so the base class restarts the list from the first
        // page.
        page = 1;
        getData();
        EventBus.getDefault().post("refresh");
    }


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return momentAdapter;
    }

    @Override
    protected void loadMore() {
        getData();
    }


    @Override
    public void empty() {
        nestScrollView.setVisibility(View.VISIBLE);
        fragment_error.setVisibility(View.VISIBLE);
        fragment_circle_common_recyview.setVisibility(View.GONE);

    }

    private void getData() {
        if (!isCollect) {
            if (!isSelf) {
                getMoments(0, "", 0);
            } else {
                getMyMoment(userId, currentType);
            }
        } else {
            // For collections, the logged-in user's id replaces the passed userId. It also
            // overwrites the field for later calls.
            userId = MotorApplication.getInstance().getUserInfo().userId;
            getMyCollect(userId, currentType);
        }
    }


    @Override
    public void logOut() {

    }
}
