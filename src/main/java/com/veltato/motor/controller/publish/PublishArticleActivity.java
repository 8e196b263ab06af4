/*
 * Lets the user compose an article as an ordered stack of block views (paragraph title, text,
 * image, video), with a title, a required label, an optional topic and an optional location. Each
 * block is a PubArticleLayout held in `list`, and `list` must stay in the same order as
 * parentView's children because each view's tag is its index. It can start from a local draft or a
 * published moment passed in the intent. dealData turns the blocks into JSON on articleEntity.
 * publish validates that entity and hands it to the cover-selection screen, and a back press on a
 * non-moment article stores it as a local draft.
 */
package com.veltato.motor.controller.publish;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindString;
import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.CateAdapter;
import com.veltato.motor.controller.circle.SelectCoverActivity;
import com.veltato.motor.database.greenDao.util.ArticleEntityUtil;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.model.HomeModel;
import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.LabelEntity;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.article.PubArticleLayout;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//发布文章
public class PublishArticleActivity extends PublishBaseActivity implements AMapLocationListener {
    /**
     * Created empty in initUI when absent, replaced by an intent draft, and filled by dealData
     * before publishing or saving.
     */
    private ArticleEntity articleEntity;//草稿
    /**
     * Requested together in onCreate; a denial of any entry logs it and shows the hint dialog,
     * while a full grant does nothing further.
     */
    public static final String[] publishPermissons = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA
    };
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.parent_view)
    LinearLayout parentView;
    @BindView(R.id.cate_layout)//右侧pop
    LinearLayout cate_layout;
    @BindView(R.id.label_tv)
    TextView label_tv;
    @BindView(R.id.cate_listView)
    ListView cate_listView;
    @BindView(R.id.drawer_layout)//右侧抽屉
    DrawerLayout drawerLayout;
    @BindView(R.id.title_et)//标题
    EditText title_et;
    @BindView(R.id.activity_publish_dynamic_location_close)//删除地点
            ImageView activity_publish_dynamic_location_close;
    @BindView(R.id.activity_publish_dynamic_location_content)//位置
            TextView activity_publish_dynamic_location_content;
    @BindView(R.id.activity_publish_dynamic_location)//位置
            RelativeLayout activity_publish_dynamic_location;
    @BindView(R.id.activity_publish_dynamic_topic_content)//话题内容
            TextView activity_publish_dynamic_topic_content;
    @BindView(R.id.activity_publish_dynamic_topic_close)//删除话题
            ImageView activity_publish_dynamic_topic_close;
    @BindView(R.id.activity_publish_dynamic_topic)//话题
            RelativeLayout activity_publish_dynamic_topic;

    @BindView(R.id.label_layout)//标签选择
            RelativeLayout label_layout;
    @BindView(R.id.title_text_right1)//发布
            TextView title_text_right1;
    @BindView(R.id.title_text_left)//返回键
            TextView title_text_left;
    @BindString(R.string.str_article_back_hint)
    String str_article_back_hint;
    @BindString(R.string.str_article_back_think)
    String str_article_back_think;
    @BindString(R.string.str_exit)
    String str_exit;
    @BindView(R.id.split_line)
    View split_line;
    /**
     * Block views in display order; index i matches parentView child i and the view's tag, which
     * addItemInfo and addAllView keep in step. A block of type -1 is the placeholder that dealData
     * leaves out.
     */
    List<PubArticleLayout> list = new ArrayList<>();
    private HotTopicEntity hotTopicEntity;
    /**
     * Set only when editing a published moment; its presence makes back skip draft saving and
     * makes dealData copy the moment id into mysqlId.
     */
    private MomentEntity momentEntity;
    /**
     * Stays null until getLabel's request succeeds, and createListDialog does nothing while it is
     * null.
     */
    private List<LabelEntity> labelEntityList;
    CateAdapter cateAdapter;
    private ActionBarDrawerToggle mToggle;
    /**
     * Request code for the cover-selection screen; a RESULT_OK reply to it finishes this screen.
     */
    private final int PUBLISH_OK = 257;
    /**
     * Paragraph titles (type 0) gathered each time the drawer opens; it backs the drawer list.
     */
    private List<PublishItemEntity> cateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI runs before the intent extras are read, so articleEntity is still null there: a
        // fresh entity and a default block are made, and an intent draft later replaces both.
        super.onCreate(savedInstanceState);
        currentType = 1;
        initUI();
        getLabel();

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, publishPermissons, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e(TAG, "Denied permission = " + permission);
                showHintDialog();
            }
        });

        // Location is also asked for on its own with request code 258, the same code initUI uses
        // when no cached fix exists.
        requestPermission(258, getString(R.string.str_need_location_per));//地理位置

        if (getIntent().getSerializableExtra("articleEntity") != null) {
            articleEntity = (ArticleEntity) getIntent().getSerializableExtra("articleEntity");
            showData();
        }
        // Moment fields are copied onto the current entity only when non-empty, so blank moment
        // fields leave the existing values in place.
        if (getIntent().getSerializableExtra("moment") != null) {
            momentEntity = (MomentEntity) getIntent().getSerializableExtra("moment");
            showDetailData();
            if (!TextUtils.isEmpty(momentEntity.location)) {
                articleEntity.location = momentEntity.location;
            }
            if (momentEntity.coordinate != null) {
                articleEntity.coordinate = momentEntity.coordinate;
            }

            if (!TextUtils.isEmpty(momentEntity.lableId)) {
                articleEntity.lableId = momentEntity.lableId;
                articleEntity.lableName = momentEntity.lableName;
            }
            if (!TextUtils.isEmpty(momentEntity.topicId)) {
                articleEntity.topicId = momentEntity.topicId;
                articleEntity.topicName = momentEntity.topicName;
            }
        }
    }

    @Override
    public void initUI() {
        // The coordinate is seeded from the application's cached fix only when the entity has none
        // yet; without a cached fix, location permission is requested instead.
        StatusbarColorUtils.setLightStatusBar(this, true);
        showRightIcon(title_text_right1, false);
        title_text_center.setText(R.string.publish_article);
        if (articleEntity == null) {
            addDefault();
            articleEntity = new ArticleEntity();
        }
        label_layout.setOnClickListener(view -> createListDialog());
        if (MotorApplication.getInstance().getCurrentLocation() == null) {
            requestPermission(258, getString(R.string.str_need_location_per));
        } else {
            AMapLocation mapLocation = MotorApplication.getInstance().getCurrentLocation();
            if (articleEntity.coordinate == null) {
                articleEntity.coordinate = new MotorLatLng();
                articleEntity.coordinate.lng = mapLocation.getLongitude();
                articleEntity.coordinate.lat = mapLocation.getLatitude();
            }
        }
        activity_publish_dynamic_location_close.setOnClickListener(view -> {
            //清除位置
            setLocatonNull();
        });

        activity_publish_dynamic_topic_close.setOnClickListener(view -> {
            // Clearing sets both topic fields to empty strings, not null, and hides the close
            // button until a topic is chosen again.
            articleEntity.topicId = "";
            articleEntity.topicName = "";
            activity_publish_dynamic_topic_content.setText("选择话题");
            activity_publish_dynamic_topic_close.setVisibility(View.INVISIBLE);
        });
        title_text_right1.setOnClickListener(view -> publish());
        title_text_left.setOnClickListener(view -> onBackPressed());

        if (topicEntity != null) {
            setTopicInto(topicEntity);
        }

        initLocationAndTopic(activity_publish_dynamic_location, activity_publish_dynamic_topic_content);
        cateAdapter = new CateAdapter(cateList, this);
        cate_listView.setAdapter(cateAdapter);
        // Finds the first type-0 block whose text equals the tapped title and scrolls to that
        // child's top. When no block matches, k ends at list.size() and falls back to 0. For
        // example, with titles at blocks 1 and 4, tapping block 4's title scrolls to child 4, but
        // two titles with the same text always lead to the first one.
        cate_listView.setOnItemClickListener((adapterView, view, i, l) -> {
            PublishItemEntity entity = cateList.get(i);
            int k;
            for (k = 0; k < list.size(); k++) {
                PublishItemEntity item = list.get(k).getInfo();
                if (item.type == 0) {
                    if (entity.content.equals(item.content)) {
                        break;
                    }
                }
            }
            if (k >= list.size()) {
                k = 0;
            }

            float titleTop = parentView.getTop();
            // This reads parentView's child at the list index, which relies on list and parentView
            // having the same order.
            titleTop = parentView.getChildAt(k).getTop();
            Log.i(TAG, "onItemClick: " + titleTop);
            drawerLayout.closeDrawer(Gravity.START);
            scroll_view.smoothScrollTo(0, (int) titleTop);
        });

        mToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.str_cate, R.string.str_cate) {
            @Override
            public void onDrawerClosed(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // cateList is rebuilt on every open, so the drawer shows the titles in their
                // current order and text.
                cateList.clear();
                for (int i = 0; i < list.size(); i++) {
                    PublishItemEntity item = list.get(i).getInfo();
                    if (item.type == 0) {
                        cateList.add(item);
                    }
                }
                cateAdapter.notifyDataSetChanged();
                cate_listView.invalidate();
                invalidateOptionsMenu();
            }
        };
        mToggle.syncState();
        // With the indicator off, the drawer opens only through the cate_layout click below.
        mToggle.setDrawerIndicatorEnabled(false);
        cate_layout.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.START));

        drawerLayout.setDrawerListener(mToggle);
    }

    /**
     * Only the place name and its views are reset; articleEntity.coordinate is left as it is.
     */
    private void setLocatonNull() {
        articleEntity.location = "";
        activity_publish_dynamic_location_content.setText("添加地点");
        activity_publish_dynamic_location_close.setVisibility(View.INVISIBLE);
    }

    /**
     * Replaces every block, the default included, with blocks parsed from the moment's JSON
     * content.
     */
    private void showDetailData() {
        if (momentEntity == null) {
            return;
        }
        title_et.setText(momentEntity.title);
        label_tv.setText(momentEntity.lableName);
        if (!TextUtils.isEmpty(momentEntity.topicName)) {
            activity_publish_dynamic_topic_content.setText(momentEntity.topicName);
        }
        if (!TextUtils.isEmpty(momentEntity.location)) {
            activity_publish_dynamic_location_content.setText(momentEntity.location);
        }
        showRightIcon(title_text_right1, true);
        parentView.removeAllViews();
        list.clear();
        addItemInfo(JSONArray.parseArray(momentEntity.content, PublishItemEntity.class));
        parentView.invalidate();
    }

    //刷新数据
    private void showData() {
        // A draft without a database id is not shown, so the default block made in initUI stays on
        // screen.
        if (articleEntity.getId() == null) {
            return;
        }
        title_et.setText(articleEntity.getTitle());
        label_tv.setText(articleEntity.getLableName());
        if (!TextUtils.isEmpty(articleEntity.topicName)) {
            activity_publish_dynamic_topic_content.setText(articleEntity.topicName);
        }
        if (!TextUtils.isEmpty(articleEntity.location)) {
            activity_publish_dynamic_location_content.setText(articleEntity.location);
        }
        showRightIcon(title_text_right1, true);
        parentView.removeAllViews();
        list.clear();
        addItemInfo(JSONArray.parseArray(articleEntity.content, PublishItemEntity.class));
        parentView.invalidate();
    }

    private void addItemInfo(List<PublishItemEntity> publishItemEntities) {
        // Both callers clear list and parentView first, so index i is also the child index. Each
        // block gets the total count so it can place itself within the article, and only the last
        // one shows its four-option row.
        int total = publishItemEntities.size();
        for (int i = 0; i < total; i++) {
            PublishItemEntity item = publishItemEntities.get(i);
            PubArticleLayout layout = new PubArticleLayout(this);
            layout.setDefault(false);
            list.add(i, layout);
            layout.setTag(i);
            layout.setPublishItemEntity(item);
            layout.updateUI(total);
            setListener(layout);
            if (i == total - 1) {
                layout.showFourItem(true);
            } else {
                layout.showFourItem(false);
            }
            parentView.addView(layout);
        }
    }

    //添加默认布局
    private void addDefault() {
        // The placeholder gets type -1 so dealData skips it, its tag is the current list size, and
        // it shows its four-option row so a first block type can be chosen.
        PubArticleLayout defaultLayout = new PubArticleLayout(this);
        defaultLayout.showFourItem(true);
        defaultLayout.setDefault(true);
        defaultLayout.getInfo().type = -1;
        setListener(defaultLayout);
        defaultLayout.setTag(list.size());
        list.add(defaultLayout);
        defaultLayout.updateUI(0);
        parentView.addView(defaultLayout);
    }

    //发布
    public void publish() {
        // The checks run in order and stop at the first failure. dealData runs before the block
        // checks so the entity matches the screen when it goes to the cover screen.
        if (TextUtils.isEmpty(title_et.getText().toString().trim())) {
            ToastUtils.showShortToast(this, R.string.limit_title);
            return;
        }
        if (TextUtils.isEmpty(articleEntity.lableId)) {
            ToastUtils.showShortToast(this, R.string.label_pls);
            return;
        }
        dealData();
        if (list.size() < 1) {
            ToastUtils.showShortToast(this, R.string.limit_content);
            return;
        }
        //判断长度、段落数量，图片视频少于一个
        int length = 0;
        int cate = 0;
        int imgVideo = 0;
        for (int i = 0; i < list.size(); i++) {
            PublishItemEntity item = list.get(i).getInfo();
            if (item.type == 2 || item.type == 3) {
                imgVideo++;
            }
            if (!TextUtils.isEmpty(item.content)) {
                length = length + item.content.length();
            }
            if (item.type == 0) {
                cate++;
            }
        }
        if (length > 5000) {
            ToastUtils.showLongToast(this, R.string.str_max_text_length);
            return;
        }
        if (cate > 30) {
            ToastUtils.showLongToast(this, R.string.str_max_topic_length);
            return;
        }
        // At least one block of type 2 or 3 is required even when the text limits pass.
        if (imgVideo == 0) {
            ToastUtils.showLongToast(this, R.string.limit_pic_video);
            return;
        }
        Log.i(TAG, "publish: " + articleEntity.toString());
        //跳转到封面选择页面
        Intent intent = new Intent(this, SelectCoverActivity.class);
        intent.putExtra("articleEntity", articleEntity);
        startActivityForResult(intent, PUBLISH_OK);
    }

    //处理草稿数据
    private void dealData() {
        // Builds the entity from the screen; only blocks with type 0 or above are kept, so the
        // placeholder never reaches content or list.
        if (momentEntity != null) {
            articleEntity.mysqlId = momentEntity.id;
        }
        //图文
        articleEntity.title = title_et.getText().toString().trim();
        JSONArray jsonArray = new JSONArray();
        List<PublishItemEntity> entities = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PublishItemEntity item = list.get(i).getInfo();
            if (item.type >= 0) {
                jsonArray.add(JSON.toJSONString(item));
                entities.add(item);
            }
        }
        articleEntity.list = entities;
        articleEntity.content = jsonArray.toJSONString();
        // The timestamp is the current local time as a "yyyy-MM-dd HH:mm:ss" string, refreshed on
        // each call.
        articleEntity.time = DateTimeUtils.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss");
        articleEntity.userId = MotorApplication.getInstance().getUserInfo().userId;
        // This replaces the content set above: the final value is a JSON array of the item objects
        // themselves rather than of their string forms.
        articleEntity.content = JSONArray.parseArray(JSON.toJSONString(articleEntity.list)).toJSONString();
        // coverImages and latlon are JSON copies of images and coordinate, so any later change to
        // those fields needs another dealData call.
        articleEntity.coverImages = JSONArray.parseArray(JSON.toJSONString(articleEntity.images)).toJSONString();
        articleEntity.latlon = JSON.toJSONString(articleEntity.coordinate);
    }

    //获取分类
    private void getLabel() {
        // The response goes through parseResult, and the "lables" array becomes labelEntityList. A
        // parse failure is only printed and a server error is ignored, so the label list stays
        // null in both cases.
        HomeModel.getInstance().getTagList(new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String json, Object obj) {
                try {
                    JSONObject jsonObject = JSON.parseObject(parseResult(json));
                    labelEntityList = JSONArray.parseArray(jsonObject.getString("lables"), LabelEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String type, int state) {

            }
        });
    }

    //发布点击回退按钮
    @Override
    public void onBackPressed() {
        // When editing a published moment, back leaves without saving a local draft.
        if (momentEntity == null) {
            showWarning();
        } else {
            super.onBackPressed();
        }
    }

    private void showWarning() {
        // dealData runs first so title and list reflect the screen. The confirm dialog appears
        // only for a new draft (no id) with a title or at least one real block. Its right button
        // saves and exits, and its left button keeps the user editing. An existing draft is saved
        // without asking.
        dealData();
        if (articleEntity.getId() == null && (!TextUtils.isEmpty(articleEntity.title) || articleEntity.list.size() >= 1)) {
            warningDialog.create("", str_article_back_hint, str_article_back_think, str_exit,
                    new WarningDialog.OnSelectDialogListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            //存储草稿
                            saveData();
                        }
                    }).show();
        } else {
            //存储草稿
            saveData();
        }
    }

    private void saveData() {
        // Nothing is stored when there is no title and no real block, but the screen always
        // closes.
        if (!TextUtils.isEmpty(articleEntity.title) || articleEntity.list.size() >= 1) {
            ArticleEntityUtil.getInstance().addArticle(articleEntity);
        }
        finish();
    }

    //选择标签
    private void createListDialog() {
        // The dialog's selected index maps straight into labelEntityList, so the names array must
        // be built in the same order.
        if (labelEntityList == null) {
            return;
        }
        String[] labelNames = new String[labelEntityList.size()];
        for (int i = 0; i < labelEntityList.size(); i++) {
            labelNames[i] = labelEntityList.get(i).getName();
        }

        listDialog.create("", labelNames, (text, selectedIndex) -> {
            articleEntity.lableId = labelEntityList.get(selectedIndex).getLableId();
            articleEntity.lableName = labelEntityList.get(selectedIndex).getName();
            label_tv.setText(labelEntityList.get(selectedIndex).getName());
        }).show();
    }

    //统计分类标题
    private int dealCateLayout() {
        // Counts paragraph titles, shows the drawer button only when there is at least one, and
        // returns the count.
        int cate = 0;
        for (int i = 0; i < list.size(); i++) {
            PublishItemEntity item = list.get(i).getInfo();
            if (item.type == 0) {
                cate++;
            }
        }
        if (cate > 0) {
            cate_layout.setVisibility(View.VISIBLE);
        } else {
            cate_layout.setVisibility(View.GONE);
        }
        return cate;
    }

    //点击写 类型+子父级根据type，在list的位置，0代表第一项，其他递增
    PubArticleLayout pubArticleLayout;
    private PubArticleLayout clickView;

    private void setListener(PubArticleLayout layout) {
        // Going over 30 paragraph titles only shows a warning; the block is still added. Types 0
        // and 1 are added at once, while types 2 and 3 first go through a permission request with
        // code 306, and permissionRoad records which picker follows.
        layout.setWriteClick(type -> {
            if (type == 0) {
                int cate = dealCateLayout();
                if (cate > 30) {
                    ToastUtils.showLongToast(this, "段落标题最多30个");
                }
            }
            if (layout.isDefault()) {
                pubArticleLayout = layout;
            } else {
                pubArticleLayout = new PubArticleLayout(this);
            }
            pubArticleLayout.setType(type);
            clickView = layout;
            switch (type) {
                case 0: //段落标题
                case 1:
                    dealCateLayout();
                    addPubView();
                    break;
                case 2: //图片
                    permissionRoad = PIC;
                    requestPermission(306, getString(R.string.str_open_camera_per));
                    break;
                case 3: //视频
                    permissionRoad = VIDEO;
                    requestPermission(306, getString(R.string.str_need_access_sd_card));
                    break;
            }
        });
        layout.setDealPubUI(new PubArticleLayout.DealPubUI() {
            @Override
            public void swapPosition(boolean moveUp, int position) {
                // The top is read before swapping so the view scrolls back to where the moved
                // block was. addAllView then retags every block with its new index.
                int currentY = list.get(position).getTop();
                if (moveUp) {
                    Collections.swap(list, position, position - 1);
                    addAllView();//重新布局
                } else {
                    Collections.swap(list, position, position + 1);
                    addAllView();//重新布局
                }
                scroll_view.smoothScrollTo(0, currentY);
            }

            @Override
            public void deleteUI(int position) {
                // Deleting the only block puts a fresh placeholder in its place, so the editor is
                // never empty.
                if (position == 0 && list.size() == 1) {
                    parentView.removeAllViews();
                    list.clear();
                    addDefault();
                } else {
                    // The view is removed from both list and parentView at the same index to keep
                    // them aligned before the re-layout.
                    int currentY = list.get(position).getTop();
                    list.remove(position);
                    parentView.removeViewAt(position);
                    addAllView();//重新布局
                    scroll_view.smoothScrollTo(0, currentY);
                }
                dealCateLayout();
            }

            @Override
            public void insertView(int position) {
                // Finds the first block whose bottom row is showing, hides that row and shows this
                // layout's row instead, so only one block offers the four options. If none is
                // showing, only the title count and scroll are refreshed.
                PubArticleLayout pubArticleLayout;
                int bottom = -1;
                PubArticleLayout showingLayout = null;
                for (int i = 0; i < list.size(); i++) {
                    showingLayout = list.get(i);
                    if (showingLayout.getBottomShowPosition() > 0) {
                        bottom = showingLayout.getBottomShowPosition();
                        break;
                    }
                }
                if (bottom > -1) {
                    pubArticleLayout = showingLayout;
                    pubArticleLayout.showFourItem(false);
                    layout.showFourItem(true);
                    parentView.invalidate();
                }
                dealCateLayout();
                scrollToBottom();
            }
        });
    }

    //滑动scrollview
    private void scrollToBottom() {
        // Twice the content height is past the end, so the scroll stops at the bottom. Posting
        // lets the scroll run after the pending layout pass.
        final float targetY = parentView.getHeight() * 2;
        Log.i(TAG, "addItemInfo: " + targetY);
        scroll_view.post(() -> scroll_view.smoothScrollTo(0, (int) targetY));
    }

    //收到 finish 事件时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // Only the exact string "finish" closes the screen; any other string event is ignored.
        if (!TextUtils.isEmpty(msg) && msg.equals("finish")) {
            finish();
        }
    }

    //重新添加全部条目并刷新布局
    private void addAllView() {
        // Re-adds every block in list order, resetting each tag to its index and passing the new
        // size. If no child then shows its bottom row, the last child is given it.
        parentView.removeAllViews();
        int size = list.size();
        boolean existBottom = false;
        for (int i = 0; i < size; i++) {
            PubArticleLayout itemLayout = list.get(i);
            itemLayout.setTag(i);
            itemLayout.updateUI(size);
            parentView.addView(itemLayout);
        }
        for (int i = 0; i < parentView.getChildCount(); i++) {
            if (((PubArticleLayout) parentView.getChildAt(i)).getBottomShowPosition() > 0) {
                existBottom = true;
                break;
            }
        }
        if (!existBottom) {
            ((PubArticleLayout) parentView.getChildAt(list.size() - 1)).showFourItem(true);
        }
        parentView.invalidate();
    }

    //添加结束
    private void addPubView() {
        // A placeholder becomes a real block in place. Any other new block is inserted right after
        // clickView. For example, with clickView tagged 2, the new block goes to index 3 and
        // addAllView tags it 3.
        clickView.showFourItem(false);
        if (pubArticleLayout.isDefault()) {
            pubArticleLayout.showFourItem(true);
            pubArticleLayout.setDefault(false);
            pubArticleLayout.updateUI(list.size());
        } else {
            //隐藏4个值
            pubArticleLayout.showFourItem(false);
            pubArticleLayout.setDefault(false);
            int currentPosition = (int) clickView.getTag();
            list.add(currentPosition + 1, pubArticleLayout);
            addAllView();
        }
        //判断是否隐藏4个返回
        if ((int) pubArticleLayout.getTag() > 0) {
            pubArticleLayout.showFourItem(false);
        }

        // The new block needs its own listeners before it can add, move or delete blocks itself.
        setListener(pubArticleLayout);
        list.get(list.size() - 1).showFourItem(true);
        clickView.updateUI(list.size());
        showRightIcon(title_text_right1, true);
        scrollToBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every non-OK result is dropped here, including one for the location request handled
        // further down.
        if (resultCode != RESULT_OK) {
            return;
        }
        List<String> paths;
        switch (requestCode) {
            case PIC://选中图片
                paths = new ArrayList<>();
                List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
                for (int i = 0; i < medias.size(); i++) {
                    LocalMedia media = medias.get(i);
                    // The Android Q copy path is preferred. It is then resolved through
                    // PictureFileUtils, and the raw path is kept when that gives nothing. Only the
                    // first selected path is used.
                    String filePath = TextUtils.isEmpty(media.getAndroidQToPath()) ? media.getPath() : media.getAndroidQToPath();
                    String resolvedPath = PictureFileUtils.getPath(this, Uri.parse(filePath));
                    if (TextUtils.isEmpty(resolvedPath)) {
                        paths.add(filePath);
                    } else {
                        paths.add(resolvedPath);
                    }
                }

                pubArticleLayout.setFilePath(paths.get(0));
                addPubView();
                break;
            // Request code 18 returns a HotTopicEntity, which becomes the article's topic and
            // shows its close button.
            case 18:
                //话题
                hotTopicEntity = (HotTopicEntity) data.getSerializableExtra("hotTopicEntity");
                activity_publish_dynamic_topic_close.setVisibility(View.VISIBLE);
                setTopicInto(hotTopicEntity);
                break;
            case PUBLISH_OK:
                finish();
                break;
        }
        // A reply to request code 8194 without an "aoiname" clears the place name. Otherwise the
        // place name and coordinate are replaced together.
        if (requestCode == 8194) {
            if (data == null || TextUtils.isEmpty(data.getStringExtra("aoiname"))) {
                setLocatonNull();
            } else {
                double latitude = data.getDoubleExtra("latitude", 0);
                double longitude = data.getDoubleExtra("longitude", 0);
                String address = data.getStringExtra("address");
                String aoiName = data.getStringExtra("aoiname");
                articleEntity.coordinate = new MotorLatLng();
                activity_publish_dynamic_location_content.setText(aoiName);
                articleEntity.location = aoiName;
                articleEntity.coordinate.lng = longitude;
                activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
                articleEntity.coordinate.lat = latitude;
            }
        }
    }

    //获取位置 高德定位
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation mapLocation) {
        // Each posted location overwrites the place name and coordinate, even one chosen earlier
        // by the user.
        double latitude = mapLocation.getLatitude();
        double longitude = mapLocation.getLongitude();
        String province = mapLocation.getProvince();
        String address = mapLocation.getAddress();
        String aoiName = mapLocation.getAoiName();
        articleEntity.coordinate = new MotorLatLng();
        activity_publish_dynamic_location_content.setText(aoiName);
        activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
        articleEntity.location = aoiName;
        articleEntity.coordinate.lng = longitude;
        articleEntity.coordinate.lat = latitude;
    }

    //设置话题
    private void setTopicInto(HotTopicEntity hotTopicEntity) {
        activity_publish_dynamic_topic_content.setText(hotTopicEntity.title);
        articleEntity.topicId = hotTopicEntity.topicId;
        articleEntity.topicName = hotTopicEntity.title;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtil.e(TAG, location.toStr() +"," + location.getAddress());
        // With a nonzero error code the method returns before the coordinate is touched, so the
        // previous coordinate stays.
        if (location.getErrorCode() != 0) return;
        try {
            // Only the coordinate is kept, and location updates stop after the first good fix.
            articleEntity.coordinate = new MotorLatLng(location.getLatitude(), location.getLongitude());
            LocationUtils.getInstance().stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Updates go on past a failed fix, so they are stopped here if no good fix came.
        LocationUtils.getInstance().stopLocation();
        super.onDestroy();
    }

    @Override
    protected int pushLayoutId() {
        // The base class uses this layout to build the screen.
        return R.layout.activity_publish_article;
    }
}
