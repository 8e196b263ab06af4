/*
 * Base screen for a title bar over a SmartRefreshLayout list, with a StateView attached to the
 * list for its loading, retry and empty states. onCreate finds the views by id, makes the activity
 * the refresh and load-more listener, and sends StateView retries to retryClick. It then asks the
 * subclass for a layout manager, an adapter and an item decoration, installs them on the list and
 * calls setView last.
 */
package com.veltato.motor.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.github.nukc.stateview.StateView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public abstract class BaseListStateViewActivity extends BaseButterKnifeActivity
        implements OnRefreshLoadMoreListener {
    /**
     * Unlike BaseListActivity, these views are found with findViewById in onCreate rather than
     * bound by annotation.
     */
    protected MotorTitleView layout_public_title;
    protected SmartRefreshLayout refresh;
    protected RecyclerView fragment_circle_common_recyview;
    public StateView stateView;

    /**
     * Paging defaults for subclasses; this class never reads or changes them.
     */
    protected int page = 1;
    protected int size = 10;
    /**
     * loading执行状态
     */
    public int loading_state;


    @Override
    protected int pushLayoutId() {
        return R.layout.layout_title_and_list_public_state_view;
    }

    protected abstract void setView(@Nullable Bundle savedInstanceState);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout_public_title = findViewById(R.id.layout_public_title);
        fragment_circle_common_recyview = findViewById(R.id.fragment_circle_common_recyview);
        refresh = findViewById(R.id.refresh);
        // This activity receives both refresh and load-more events; being abstract, it leaves
        // those callbacks to subclasses.
        refresh.setOnRefreshLoadMoreListener(this);

        // The StateView is attached to the list view, so its loading, retry and empty layouts
        // appear with the list.
        stateView = StateView.inject(fragment_circle_common_recyview);
        stateView.setOnInflateListener(new StateView.OnInflateListener() {
            @Override
            public void onInflate(int type, @NonNull View inflateView) {
                if (type == StateView.LOADING) {
                    //你也可以通过inflateView来调整点击事件
                    ViewGroup viewGroup = (ViewGroup) inflateView;
                } else if (type == StateView.RETRY) {
                    ViewGroup viewGroup = (ViewGroup) inflateView;
                } else if (type == StateView.EMPTY) {
                    ViewGroup viewGroup = (ViewGroup) inflateView;
                }
            }
        });

        // A tap on the retry layout is passed to the subclass through retryClick.
        stateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                retryClick();
            }
        });

        // The three hooks are called in this order: layout manager, adapter, decoration. Their
        // results are installed directly on the list before setView runs.
        RecyclerView.LayoutManager layoutManager = setLayoutManager();

        RecyclerView.Adapter adapter = setAdapter();

        RecyclerView.ItemDecoration itemDecoration = setItemDecoration();


        fragment_circle_common_recyview.setLayoutManager(layoutManager);
        fragment_circle_common_recyview.setAdapter(adapter);
        fragment_circle_common_recyview.addItemDecoration(itemDecoration);

        // Runs after the list is fully configured, so subclasses can start loading here.
        setView(savedInstanceState);
    }

    protected abstract void retryClick();

    protected abstract RecyclerView.LayoutManager setLayoutManager();

    protected abstract RecyclerView.Adapter setAdapter();

    protected abstract RecyclerView.ItemDecoration setItemDecoration();

    /**
     * 使Dialog在横向上填满屏幕
     *
     * @param dialog Dialog实例
     */
    public void setDialogFullScreen(Dialog dialog) {
        // Only the width changes, to the default display's width; the dialog must already have a
        // window.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = display.getWidth();
        dialog.getWindow().setAttributes(params);
    }

}
