/*
 * Builds the screen for reposting an outside article. The post has a title, a link, a tag, an
 * optional topic and place, and cover pictures. Its fields can be prefilled from a saved draft, or
 * from text and images shared in through ACTION_SEND intents. The images list is kept ending with
 * the single addImagePathVO tile, which addImagePath and the picker results put back last;
 * saveInfoToLocal and publishClick take it out before reading the pictures. Backing out stores
 * transEntity as JSON in shared preferences under "transArticle", and dealIntent reads it back on
 * the next plain launch. Publishing validates in publishClick, opens MainActivity, then posts the
 * pictures and transEntity on the default EventBus and closes.
 */
package com.veltato.motor.controller.publish;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.veltato.motor.R;
import com.veltato.motor.adapter.UploadImageAdapter;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.model.HomeModel;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.LabelEntity;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.model.entity.TransEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转载软文发布
 */
public class PublishTransArticleActivity extends PublishBaseActivity implements UploadImageAdapter.OnUploadImageAddClickListener, AMapLocationListener {

    /**
     * Storage, location, audio-settings and camera permissions, asked for together when the screen
     * opens; onDenied receives the name of a refused one.
     */
    public static final String[] publishPermissons = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.CAMERA",
    };

    /**
     * Title-bar text, filled in from resources by the binding class.
     */
    @BindString(R.string.str_trans_title)
    String str_trans_title;
    @BindString(R.string.pub_pic)
    String str_pub_pic;
    @BindString(R.string.pub_video)
    String str_pub_video;


    @BindView(R.id.activity_publish_dynamic_title)
    EditText activity_publish_dynamic_title;
    @BindView(R.id.label_tv)
    TextView label_tv;

    @BindView(R.id.label_layout)
    RelativeLayout label_layout;
    @BindView(R.id.title_text_left)
    TextView title_text_left;


    @BindView(R.id.activity_publish_dynamic_topic_close)
    ImageView activity_publish_dynamic_topic_close;
    @BindView(R.id.activity_publish_dynamic_topic_content)
    TextView activity_publish_dynamic_topic_content;
    @BindView(R.id.activity_publish_dynamic_topic)
    RelativeLayout activity_publish_dynamic_topic;
    @BindView(R.id.activity_publish_dynamic_location)
    RelativeLayout activity_publish_dynamic_location;
    @BindView(R.id.activity_publish_dynamic_location_close)
    ImageView activity_publish_dynamic_location_close;
    @BindView(R.id.split_line)
    View split_line;
    @BindView(R.id.activity_publish_dynamic_location_content)
    TextView activity_publish_dynamic_location_content;

    @BindView(R.id.title_text_center)
    TextView title_text_center;
    @BindView(R.id.activity_publish_dynamic_images)
    RecyclerView activity_publish_dynamic_images;


    @BindView(R.id.title_text_right1)
    TextView title_text_right1;

    /**
     * Add-picture tile; the code removes and re-adds this very object, so it should stay the same
     * instance for those removals to find it.
     */
    ImagePathVO addImagePathVO = new ImagePathVO();
    /**
     * Pictures shown in the grid, followed by addImagePathVO; the adapter is given this same list,
     * so edits only show after notifyDataSetChanged.
     */
    List<ImagePathVO> images = new ArrayList<>();


    @BindView(R.id.url_tv)
    EditText url_tv;

    /**
     * One watcher serves both the title and link fields.
     */
    MyWatcher watcher = new MyWatcher();


    private UploadImageAdapter adapter;

    /**
     * Tags fetched by getTagList in initUI; this stays null until that request parses, and
     * createListDialog does nothing while it is null.
     */
    private List<LabelEntity> labelEntityList;

    private HotTopicEntity hotTopicEntity;

    /**
     * Everything the post carries (title, link, tag, topic, place, coordinate, pictures); it is
     * what gets saved as the draft and posted on publish.
     */
    TransEntity transEntity;
    private PhotoUtils photoUtils;
    /**
     * Set on the first pass through uploadImages so later publish taps do nothing.
     */
    boolean isClickPub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inherited field, set before initUI and dealIntent run.
        currentType = 2;
        // initUI later sets a new click listener on this same view, which replaces this one, so
        // the left button ends up calling onBackPressed and saving the draft.
        title_text_left.setOnClickListener((view) -> {
            finish();
        });
        title_text_center.setText(str_trans_title);
        initUI();
        // Runs after initUI so that a loaded draft replaces the fresh transEntity made there.
        dealIntent();


        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
                this, publishPermissons, new PermissionsResultAction() {
                    // Nothing extra to do when everything is granted.
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(String permission) {
                        LogUtil.e(TAG, "Denied permission = " + permission);
                        showHintDialog();
                    }
                });
    }

    private void dealIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();


        // The method returns here whether or not a draft exists, so draft and shared content are
        // never mixed.
        if (TextUtils.isEmpty(type)) {//说明不是分享跳转过来的
            String draft = SharedPrefsUtil.getValue(PublishTransArticleActivity.this, "transArticle", "");
            if (!TextUtils.isEmpty(draft)) {
                // The parsed draft replaces the TransEntity made in initUI, bringing back its tag,
                // topic and place values as well as the texts shown.
                transEntity = JSONObject.parseObject(draft, TransEntity.class);
                // Applied to transEntity before the topic text below is shown, so a topic passed
                // in replaces the one from the draft.
                if (topicEntity != null) {
                    setTopicInto(topicEntity);
                }
                activity_publish_dynamic_title.setText(transEntity.title);
                label_tv.setText(transEntity.lableName);

                if (!TextUtils.isEmpty(transEntity.topicName)) {
                    activity_publish_dynamic_topic_content.setText(transEntity.topicName);
                }

                if (!TextUtils.isEmpty(transEntity.location)) {
                    activity_publish_dynamic_location_content.setText(transEntity.location);
                }
                url_tv.setText(transEntity.url);
                // Each saved path goes back through addImagePath, which keeps the add tile last.
                for (int i = 0; i < transEntity.images.length; i++) {
                    addImagePath(transEntity.images[i], false);
                }
            }

            return;
        }

        // Shared text is split into title and link, and a single shared image becomes one picture;
        // for any ACTION_SEND type the publish icon is shown at once.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            }
            showRightIcon(title_text_right1, true);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
                showRightIcon(title_text_right1, true);
            }
        }
    }

    @Override
    public void initUI() {
        // Fresh entity for a new post; dealIntent may replace it with a saved draft.
        transEntity = new TransEntity();
        photoUtils = new PhotoUtils(this);
        imageUploadManager = new ImageUploadManager(this);
        title_text_left.setOnClickListener(v -> {
            onBackPressed();
        });
        title_text_right1.setOnClickListener(v -> {
            publishClick();
        });
        // Resets the grid to just the add tile.
        images.clear();
        images.add(addImagePathVO);
        adapter = new UploadImageAdapter(this, images, 1);
        adapter.setOnItemClickListener(this);
        activity_publish_dynamic_images.setHasFixedSize(true);
        // Three pictures per row.
        activity_publish_dynamic_images.setLayoutManager(new GridLayoutManager(this, 3));
        activity_publish_dynamic_images.setAdapter(adapter);
        //获取当前定位
        requestPermission(258, getString(R.string.str_need_location_per));

        // Loads the tags the label dialog offers; on a server error or a parse failure
        // labelEntityList stays null.
        HomeModel.getInstance().getTagList(new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object entity) {
                try {
                    // parseResult comes from the base class; the tags are read from the "lables"
                    // key of its JSON.
                    JSONObject jsonObject = JSON.parseObject(parseResult(result));
                    labelEntityList = JSONArray.parseArray(jsonObject.getString("lables"), LabelEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String message, int errorCode) {

            }
        });

        // Clears the chosen place name; the stored coordinate is left as it is.
        activity_publish_dynamic_location_close.setOnClickListener((view) -> {
            setLocationNull();
        });

        activity_publish_dynamic_topic_close.setOnClickListener((view) -> {
            // Clears both the id and topicName.
            transEntity.topicId = "";
            transEntity.topicName = "";
            activity_publish_dynamic_topic_content.setText("选择话题");
            // Shown again only when a topic comes back in onActivityResult request 18.
            activity_publish_dynamic_topic_close.setVisibility(View.INVISIBLE);
        });
        label_layout.setOnClickListener((view) -> {
            createListDialog();
        });

        // A topic passed in through the base class is applied to the new entity.
        if (topicEntity != null) {
            setTopicInto(topicEntity);
        }

        initLocationAndTopic(activity_publish_dynamic_location, activity_publish_dynamic_topic_content);
        // Both fields share one watcher, so an edit to either can reveal the publish icon.
        activity_publish_dynamic_title.addTextChangedListener(watcher);
        url_tv.addTextChangedListener(watcher);
    }

    /**
     * Used by the place close icon and by a place result that has no name.
     */
    private void setLocationNull() {
        transEntity.location = "";
        activity_publish_dynamic_location_content.setText("添加地点");
        activity_publish_dynamic_location_close.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the current title, link and picture paths into transEntity and stores it as JSON
     * under "transArticle". If all three are empty it writes nothing, so any older draft stays as
     * it was.
     */
    public void saveInfoToLocal() {
        String title = activity_publish_dynamic_title.getText().toString().trim();
        String url = url_tv.getText().toString().trim();


        transEntity.url = url;
        transEntity.title = title;
        // The add tile is not a picture, so it comes out before the paths are copied;
        // onBackPressed is the only caller here, so it is not put back.
        images.remove(addImagePathVO);
        transEntity.images = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
            transEntity.images[i] = images.get(i).getImagePath();
        }

        // Example: an empty title and link with no pictures returns without writing, so a blank
        // screen does not overwrite an earlier draft.
        if (TextUtils.isEmpty(transEntity.url) && TextUtils.isEmpty(transEntity.title) && images.size() == 0) {
            return;
        }

        // Tag, topic and place are already in transEntity from their own handlers, so they are
        // saved too.
        SharedPrefsUtil.putValue(this, "transArticle", JSON.toJSONString(transEntity));
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the left title button, saves the draft first.
        saveInfoToLocal();
        super.onBackPressed();
    }

    /**
     * Checks run in order, and the first failure shows its toast and stops: title present, tag
     * chosen, link present, link starting with "http", link containing the fixed host, title at
     * most 30 characters, at least one picture.
     */
    public void publishClick() {
        String title = activity_publish_dynamic_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showShortToast(this, R.string.limit_title);
            return;
        }

        if (TextUtils.isEmpty(transEntity.lableId)) {
            ToastUtils.showShortToast(this, R.string.label_pls);
            return;
        }

        String url = url_tv.getText().toString().trim();

        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShortToast(this, R.string.limit_url);
            return;
        }

        // The link is already non-empty here, so only the "http" prefix matters; "https" also
        // passes.
        if (!TextUtils.isEmpty(url)&&!url.startsWith("http")) {
            ToastUtils.showShortToast(this, R.string.limit_url);
            return;
        }
        // Plain substring test, so the host may appear anywhere in the link.
        if (!url.contains("mp.weixin.qq.com")) {
            ToastUtils.showShortToast(this, R.string.limit_url);
            return;
        }

        // Length counts chars after trim; a 31-character title is refused.
        if (title.length() > 30) {
            ToastUtils.showShortToast(this, "标题最长30个字符");
            return;
        }

        // With the add tile out, the size is the picture count. The tile is restored only on
        // refusal, since on success the pictures are handed on without it.
        images.remove(addImagePathVO);
        if (images.size() == 0) {
            images.add(addImagePathVO);
            ToastUtils.showShortToast(this, R.string.limit_cover);
            return;
        }
        transEntity.title = title;
        transEntity.url = url;

        hideSoftKeyboard();
        uploadImages();
    }

    /**
     * Opens MainActivity and passes the post to it through sendData; no pictures are uploaded in
     * this class.
     */
    private void uploadImages() {

        // isClickPub is not reset in this class, so only the first call gets past this check.
        if (isClickPub) {
            return;
        }

        isClickPub = true;

        // MainActivity is started before the event is posted.
        Intent it = new Intent(PublishTransArticleActivity.this, MainActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(it);


        // isExistMainActivity is from the base class; when it reports false, the post waits 2000
        // ms instead of going out at once.
        if (isExistMainActivity(MainActivity.class)) {
            sendData();
        } else {
            new Handler().postDelayed(() -> {
                sendData();
            }, 2000);

        }
    }

    /**
     * The map carries the picture list (the add tile already removed by publishClick), the filled
     * entity and the type 2. It goes to subscribers of the default bus, then this screen closes.
     */
    private void sendData() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("images", images);
        hashMap.put("transEntity", transEntity);
        hashMap.put("type", 2);

        EventBus.getDefault().post(hashMap);
        finish();
    }

    /**
     * Splits shared text at the first "http": for "abc http..." indexOf is 4, the title becomes
     * "abc " and the link is everything from index 4.
     */
    void handleSendText(Intent intent) {
        String url;
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);


        if (sharedText != null) {

            int indexOf = sharedText.indexOf("http");
            if (indexOf < 0) {
                // no link in the shared text: use all of it as the title
                activity_publish_dynamic_title.setText(sharedText);
                return;
            }

            // Anything after the link start, including trailing words, stays in the link.
            url = sharedText.substring(indexOf);

            String title = sharedText.substring(0, indexOf);

            activity_publish_dynamic_title.setText(title);
            url_tv.setText(url);

            // Update UI to reflect text being shared
        }
    }

    /**
     * Tag names are listed in labelEntityList order, so the chosen index which picks the matching
     * entry back out.
     */
    private void createListDialog() {
        // The tag list has not loaded yet or its request failed, so the tap does nothing.
        if (labelEntityList == null) {
            return;
        }
        String[] items = new String[labelEntityList.size()];
        for (int i = 0; i < labelEntityList.size(); i++) {
            items[i] = labelEntityList.get(i).getName();
        }
        listDialog.create("", items, (dialog, which) -> {
            transEntity.lableId = labelEntityList.get(which).getLableId();
            transEntity.lableName = labelEntityList.get(which).getName();
            label_tv.setText(labelEntityList.get(which).getName());
        }).show();

    }

    /**
     * Turns the shared content URI into a path through PhotoUtils and adds it as a local picture.
     */
    void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (imageUri != null) {
            String imgPathFromIntent = photoUtils.getImgPathFromIntent(imageUri);
            addImagePath(imgPathFromIntent, false);

            // Update UI to reflect image being shared
        }
    }

    /**
     * Each shared URI is turned into a path and added in order.
     */
    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            for (int i = 0; i < imageUris.size(); i++) {
                String imgPathFromIntent = photoUtils.getImgPathFromIntent(imageUris.get(i));
                addImagePath(imgPathFromIntent, false);
            }
        }
    }

    @Override
    public void onAddClick() {
        // Size 10 means nine pictures plus the add tile, the most the add button allows.
        if (images.size() == 10) {
            ToastUtils.showShortToast(this, String.format(getString(R.string.limit_more), "9"));
            return;
        }
        // Records the picture-picking route in permissionRoad before the base class asks for
        // permission with request code 322.
        permissionRoad = PIC;
        requestPermission(322, getString(R.string.str_open_camera_per));
    }

    @Override
    public void onDeleteClick(int position) {
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
        }
        // An exception from either removal is logged, and the grid still refreshes.
        try {
            images.remove(position);
            picData.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * isUrl marks whether the path is a remote address, and every caller here passes false. Each
     * entry is stamped with the current time in milliseconds.
     */
    private void addImagePath(String imagePath, boolean isUrl) {
        // The add tile is taken out and appended again after the new picture, so it stays last.
        images.remove(addImagePathVO);
        Log.i(TAG, "addImagePath: " + imagePath);
        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(imagePath);
        imagePathVO.setUrl(isUrl);
        images.add(imagePathVO);
        images.add(addImagePathVO);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = "";
        switch (requestCode) {
            // Camera result: a picture is added only when a path comes back.
            case PhotoUtils.REQUEST_TAKE_PHOTO:
                path = photoUtils.getImgPath(requestCode, data);
                if (!TextUtils.isEmpty(path)) {
                    addImagePath(path, false);
                }
                break;
            // Picker result: replaces the whole grid and picData with the new selection instead of
            // appending to them.
            case PIC:
                List<String> selectList = new ArrayList<>();
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                picData.clear();
                picData.addAll(list);
                for (int i = 0, size = list.size(); i < size; i++) {

                    LocalMedia localMedia = list.get(i);

                    String availablePath;
                    // Prefers the Android Q copy path when the picker gives one, else the plain
                    // path.
                    if (android.text.TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                        availablePath = localMedia.getPath();
                    } else {
                        availablePath = localMedia.getAndroidQToPath();
                    }

                    // Tries to resolve the string as a URI to a file path; when that gives
                    // nothing, the raw string is kept.
                    String resolvedPath = PictureFileUtils.getPath(this, Uri.parse(availablePath));
                    if (TextUtils.isEmpty(resolvedPath)) {
                        selectList.add(availablePath);
                    } else {
                        selectList.add(resolvedPath);
                    }
                }
                images.clear();
                for (int i = 0; i < selectList.size(); i++) {
                    ImagePathVO imagePathVO = new ImagePathVO();
                    imagePathVO.setCreatedTime(System.currentTimeMillis());
                    imagePathVO.setImagePath(selectList.get(i));
                    Log.i(TAG, "onActivityResult: " + selectList.get(i));
                    imagePathVO.setUrl(false);
                    images.add(imagePathVO);
                }
                // The add tile goes last, as everywhere else.
                images.add(addImagePathVO);
                adapter.notifyDataSetChanged();
                break;
            // A gallery result without data is ignored.
            case PhotoUtils.REQUEST_PICK_PHOTO:
                if (data != null) {
                    path = photoUtils.getImgPath(requestCode, data);
                    addImagePath(path, false);
                }
                break;
            // Place-picker result; a missing name clears the place rather than keeping the old
            // one.
            case 8194:
                if (data == null || TextUtils.isEmpty(data.getStringExtra("aoiname"))) {
                    setLocationNull();
                    return;
                }
                // Coordinates default to 0.0 when the extras are absent.
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longitude = data.getDoubleExtra("longitude", 0.0);
                String address = data.getStringExtra("address");
                String aoiName = data.getStringExtra("aoiname");
                transEntity.coordinate = new MotorLatLng();
                activity_publish_dynamic_location_content.setText(aoiName);
                transEntity.location = aoiName;
                transEntity.coordinate.lng = longitude;
                activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
                transEntity.coordinate.lat = latitude;
                break;
            // Topic result; the close icon is shown so the topic can be cleared again.
            case 18:
                hotTopicEntity = (HotTopicEntity) data.getSerializableExtra("hotTopicEntity");
                activity_publish_dynamic_topic_close.setVisibility(View.VISIBLE);
                setTopicInto(hotTopicEntity);
                break;
        }
    }

    /**
     * Location posted on the event bus and handled on the main thread. It fills both the place
     * name and the coordinate, replacing any earlier choice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation aMapLocation) {
        double latitude = aMapLocation.getLatitude();
        double longitude = aMapLocation.getLongitude();
        String province = aMapLocation.getProvince();
        String address = aMapLocation.getAddress();
        String aoiName = aMapLocation.getAoiName();
        transEntity.coordinate = new MotorLatLng();
        activity_publish_dynamic_location_content.setText(aoiName);
        activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
        transEntity.location = aoiName;
        transEntity.coordinate.lng = longitude;
        transEntity.coordinate.lat = latitude;
    }

    /**
     * Copies the id and title into transEntity and shows the title; the close icon is left as it
     * is.
     */
    private void setTopicInto(HotTopicEntity hotTopicEntity) {
        activity_publish_dynamic_topic_content.setText(hotTopicEntity.title);
        transEntity.topicId = hotTopicEntity.topicId;
        transEntity.topicName = hotTopicEntity.title;
    }

    /**
     * Fills only the coordinate, not the place name, then stops updates after the first good fix.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtil.e(TAG, aMapLocation.toStr() + "," + aMapLocation.getAddress());
        // A nonzero error code is a failed fix: nothing changes and updates keep running.
        if (aMapLocation.getErrorCode() != 0) return;
        try {
            transEntity.coordinate = new MotorLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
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
        // Layout for this screen, handed to the base class.
        return R.layout.activity_trans_acticle;
    }

    /**
     * Shows the publish icon once both title and link hold non-blank text. It only ever passes
     * true, so clearing a field afterwards leaves the icon shown.
     */
    class MyWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(url_tv.getText().toString().trim()) && !TextUtils.isEmpty(activity_publish_dynamic_title.getText().toString().trim())) {
                showRightIcon(title_text_right1, true);
            }
        }
    }
}
