/*
 * Lists the current user's locally saved article drafts and lets the user open, select and delete
 * them. Loading always goes through getData, which queries ArticleEntityUtil on executorService
 * and hands the result to DraftAdapter on the UI thread. An empty-state page is shown when nothing
 * comes back. The title's right button toggles an edit mode that shows checkboxes and a bottom
 * bar. Adapter callbacks keep checkList, the current selection, in step, and setDeleteStatus arms
 * the button that deletes the selection in the background and reloads.
 */
package com.veltato.motor.controller.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.hyphenate.easeui.widget.ErrorPage;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.DraftAdapter;
import com.veltato.motor.controller.MotorBaseListActivity;
import com.veltato.motor.controller.publish.PublishArticleActivity;
import com.veltato.motor.database.greenDao.util.ArticleEntityUtil;
import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class DraftListActivity extends MotorBaseListActivity implements MotorTitleView.OnTitleClickListener {
    @BindView(R.id.activity_city_title)
    MotorTitleView activity_city_title;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.all_tv)
    TextView all_tv;
    @BindView(R.id.delete_Tv)
    TextView delete_Tv;
    @BindView(com.hyphenate.easeui.R.id.layout_public_error)
    public ErrorPage layout_public_error;
    @BindString(R.string.cancel)
    String strCancel;
    @BindString(R.string.edit)
    String strEdit;
    /**
     * Last result of getData; each load replaces it as a whole rather than editing it in place.
     */
    List<ArticleEntity> list = new ArrayList<>();
    DraftAdapter adapter;
    /**
     * Drafts selected in edit mode, matched by id through isContain.
     */
    List<ArticleEntity> checkList = new ArrayList<>();

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_draft;
    }

    @Override
    protected void setView(Bundle savedInstanceState) {
        StatusbarColorUtils.setLightStatusBar(this, true);
        hideSoftKeyboard();
        activity_city_title.setOnTitleClickListener(this);
        activity_city_title.setTextRight1Draft(strEdit);
        xRecyclerView.addItemDecoration(new MotorDividerDecoration(this));
        // Drafts arrive as one complete list, so only pull-to-refresh is wired, and it reloads
        // everything.
        xRecyclerView.setLoadingMoreEnabled(false);
        layout_public_error.setErrorMessage(getString(R.string.str_no_data), R.drawable.ic_dy_no_data, false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The delete button starts inactive with no listener; setDeleteStatus is the only place
        // that arms it.
        delete_Tv.setTextColor(Color.parseColor("#70768f"));
        delete_Tv.setClickable(false);
        delete_Tv.setOnClickListener(null);
        adapter = new DraftAdapter(list, this);
        xRecyclerView.setAdapter(adapter);
        all_tv.setOnClickListener(view -> {
            adapter.setCheck(true);
            // Selecting all makes checkList a copy of the shown drafts, so later changes to either
            // list do not affect the other.
            checkList = list == null ? new ArrayList<>() : new ArrayList<>(list);
            setDeleteStatus();
        });
        adapter.setDraftDeal(new DraftAdapter.DraftDeal() {
            @Override
            public void delete(ArticleEntity entity) {
                // Single-draft delete runs on the calling thread, unlike the batch delete, and
                // then reloads the list.
                ArticleEntityUtil.getInstance().deleteArticle(entity);
                getData();
            }

            @Override
            public void check(ArticleEntity entity) {
                // Adds the draft only if no entry with the same id is already selected, so a
                // repeated check does not count it twice. It then arms the delete button.
                if (!isContain(entity)) {
                    checkList.add(entity);
                }
                if (checkList.size() > 0) {
                    setDeleteStatus();
                }
            }

            @Override
            public void unCheck(ArticleEntity entity) {
                // Removal happens only when a draft with the same id is present. The delete button
                // stays armed, and its click handler re-checks the size.
                if (isContain(entity)) {
                    checkList.remove(entity);
                }
            }

            @Override
            public void go(ArticleEntity entity) {
                Intent intent = new Intent(DraftListActivity.this, PublishArticleActivity.class);
                // putExtra with an entity needs ArticleEntity to be Serializable or Parcelable.
                intent.putExtra("articleEntity", entity);
                startActivity(intent);
            }
        });
        getData();
    }

    /**
     * Turns the delete button red and clickable and attaches its listener; calling this again just
     * replaces that listener.
     */
    private void setDeleteStatus() {
        delete_Tv.setTextColor(Color.parseColor("#fb613d"));
        delete_Tv.setClickable(true);
        delete_Tv.setOnClickListener(view -> {
            if (checkList.size() > 0) {
                // The confirmation text is filled with the selection count; for example, three
                // selected drafts put 3 into str_delete_hint.
                warningDialog.create("注意", getString(R.string.str_delete_hint, checkList.size()), "取消", "确定", new WarningDialog.OnSelectDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        // Snapshots and clears the selection on the UI thread before deleting in
                        // the background. Checks made while the deletion runs go into the emptied
                        // list and are not deleted. getData then reloads and posts its own UI
                        // update.
                        final List<ArticleEntity> toDelete = new ArrayList<>(checkList);
                        checkList.clear();
                        executorService.execute(() -> {
                            for (int i = 0; i < toDelete.size(); i++) {
                                ArticleEntityUtil.getInstance().deleteArticle(toDelete.get(i));
                            }
                            getData();
                        });
                    }
                }).show();
            }
        });
    }

    /**
     * Scans the whole checkList comparing getId() with ==, without stopping at the first match; an
     * empty list gives false.
     */
    private boolean isContain(ArticleEntity entity) {
        boolean isInner = false;
        for (int i = 0; i < checkList.size(); i++) {
            if (checkList.get(i).getId() == entity.getId()) {
                isInner = true;
            }
        }
        return isInner;
    }

    /**
     * True while the checkboxes and bottom bar are shown; only the right title button toggles it.
     */
    private boolean isEdit = false;

    /**
     * Runs the query off the main thread and touches views only inside runOnUiThread.
     * refreshComplete is called on each load, so a pull-to-refresh spinner stops. A null or empty
     * result shows layout_public_error instead of the list.
     */
    final void getData() {
        executorService.execute(() -> {
            list = ArticleEntityUtil.getInstance().selectAllEntity(MotorApplication.getInstance().getUserInfo().userId);
            runOnUiThread(() -> {
                xRecyclerView.refreshComplete();
                adapter.setList(list);
                if (list != null && list.size() > 0) {
                    xRecyclerView.setVisibility(View.VISIBLE);
                    layout_public_error.setVisibility(View.GONE);
                } else {
                    xRecyclerView.setVisibility(View.GONE);
                    layout_public_error.setVisibility(View.VISIBLE);
                }
            });
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onRight1Click(View v) {
        // The right title text names the action the next tap will take: edit while not editing,
        // cancel while editing.
        if (isEdit) {
            activity_city_title.setTextRight1Draft(strEdit);
            isEdit = false;
        } else {
            isEdit = true;
            activity_city_title.setTextRight1Draft(strCancel);
        }
        adapter.showBox(isEdit);
        /**
         * 显示底部操作栏
         */
        bottomLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }
}
