/*
 * A moment list built on BaseMomentFragment whose arguments set the type, the flags, the user id
 * and a UserEntity. refresh and loadMore both fetch through getData. When isCollect is false,
 * getASK loads the list for the passed entity. When it is true, the logged-in user's collection
 * for currentType is loaded. An empty result shows the no-data page that setView prepares.
 */
package com.veltato.motor.controller.fragment.circle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.UserEntity;

import org.greenrobot.eventbus.EventBus;

public class AskFragment extends BaseMomentFragment implements BaseMomentFragment.EmptyData {
    int currentType = 0;
    boolean isSelf = false;
    boolean isCollect = false;
    private String userId;
    private UserEntity entity;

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
            isCollect = args.getBoolean("isCollect");
            userId = args.getString("userId");
            // If there is no "entity" key, entity stays null and getASK receives null.
            entity = (UserEntity) args.getSerializable("entity");
        }
    }

    @Override
    protected void refresh() {
        // Resetting page before getData makes a refresh start again from the first page. loadMore
        // keeps whatever page the base class holds.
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
            getASK(entity);
        } else {
            // For collections, the id of the logged-in user replaces the "userId" argument, so
            // that argument only matters when isCollect is false.
            userId = MotorApplication.getInstance().getUserInfo().userId;
            getMyCollect(userId, currentType);
        }
    }


    @Override
    public void logOut() {

    }
}
