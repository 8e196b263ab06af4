/*
 * Screen for composing a post of text with pictures or a single video, plus an optional topic and
 * place. The list images feeds UploadImageAdapter and normally ends with the shared placeholder
 * addImagePathVO, so a size of two or more means real media exists. currentMediaType records
 * whether pictures or a video were picked, and it decides what the add tile offers. On back, the
 * state is saved as fastjson text under the preference key "dynamic", and initUI restores it. On
 * publish, MainActivity is started, the media list and DynamicEntity are posted through EventBus,
 * and this screen closes.
 */
package com.veltato.motor.controller.publish;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.adapter.UploadImageAdapter;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.model.entity.DynamicEntity;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.MotorLatLng;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.SharedPrefsUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：发布动态界面
 */

public class PublishDynamicActivity extends PublishBaseActivity implements UploadImageAdapter.OnUploadImageAddClickListener {
    /**
     * Requested together in onCreate: storage for picking media, fine and coarse location plus
     * extra location commands for the place, audio settings, and the camera.
     */
    public static final String[] publishPermissons = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 获取当前定位
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
    };
    /**
     * This label and str_pub_video are the two choices in the add tile's dialog while no media
     * type has been picked.
     */
    @BindString(R.string.pub_pic)
    String str_pub_pic;

    @BindString(R.string.pub_video)
    String str_pub_video;
    @BindString(R.string.str_publish_dynamic)
    String str_publish_dynamic;

    @BindString(R.string.str_publish_dynamic_back)
    String str_publish_dynamic_back;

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
    @BindView(R.id.title_text_left)
    TextView title_text_left;
    @BindView(R.id.title_text_right1)
    TextView title_text_right1;
    @BindView(R.id.activity_publish_dynamic_content)
    EditText activity_publish_dynamic_content;
    @BindView(R.id.activity_publish_dynamic_images)
    RecyclerView activity_publish_dynamic_images;
    /**
     * Built over the same images list with a cap of 9; every change to images here is followed by
     * notifyDataSetChanged so the grid redraws.
     */
    private UploadImageAdapter adapter;
    /**
     * Selected media in grid order, followed by addImagePathVO when another item may be added: one
     * picture gives size 2, while a single video gives size 1 with no placeholder.
     */
    List<ImagePathVO> images = new ArrayList<>();
    /**
     * Placeholder entry for the add tile; the same instance is removed before real entries are
     * appended and appended again afterwards, so it stays last.
     */
    ImagePathVO addImagePathVO = new ImagePathVO();

    /**
     * Post being built; it is replaced wholesale when a saved draft is parsed in initUI, so
     * anything set on it earlier, such as the cached coordinate, gives way to the draft's values.
     */
    DynamicEntity dynamicEntity;
    private HotTopicEntity hotTopicEntity;

    /**
     * 0 means nothing picked, 1 pictures, 2 a single video; set in onActivityResult and reset to 0
     * when deleting leaves only the placeholder.
     */
    private int currentMediaType = 0;
    /**
     * Set on the first publish, so a second tap before finish() returns early and nothing is
     * posted twice.
     */
    boolean isClickPub = false;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish_dynamic;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentType = 0;
        initUI();

        // Each denial reported to onDenied logs the permission and shows the hint dialog; a grant
        // needs no extra step.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,publishPermissons, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e(TAG, "Denied permission = " + permission);
                showHintDialog();
            }
        });

        // Location permission is also asked through the base class with request code 258,
        // separately from the manager call above.
        requestPermission(258, getString(R.string.str_need_location_per));
    }

    @Override
    public void initUI() {
        // A fresh entity is made first so the listeners and the cached location below have
        // somewhere to write before any draft is loaded.
        dynamicEntity = new DynamicEntity();
        photoUtils = new PhotoUtils(this);
        // topicEntity is inherited; when it is already set, its topic goes into the new entity and
        // the topic label.
        if (topicEntity != null) {
            setTopicInto(topicEntity);
        }

        title_text_left.setOnClickListener(v -> {
            onBackPressed();
        });

        title_text_right1.setOnClickListener(v -> {
            publishClick();
        });
        // Publish starts hidden; it appears once there is text or at least one real media entry.
        showRightIcon(title_text_right1, false);

        activity_publish_dynamic_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text decides first: any non-blank text shows publish. With blank text and no
                // real media (size under 2, only the placeholder), publish is hidden and the
                // stored draft is dropped. Blank text with media changes nothing.
                if (activity_publish_dynamic_content.getText().toString().trim().length() > 0) {
                    showRightIcon(title_text_right1, true);
                } else if (images.size() < 2) {
                    showRightIcon(title_text_right1, false);
                    SharedPrefsUtil.removeValue(PublishDynamicActivity.this, "dynamic");
                }
            }
        });

        // The placeholder goes in before the adapter is built, so the grid opens with just the add
        // tile.
        images.add(addImagePathVO);
        adapter = new UploadImageAdapter(this, images, 9);
        adapter.setOnItemClickListener(this);




        //设置recycleview
        activity_publish_dynamic_images.setHasFixedSize(true);
        // 网格布局管理器
        activity_publish_dynamic_images.setLayoutManager(new GridLayoutManager(this, 3));
        activity_publish_dynamic_images.setAdapter(adapter);
        // A cached fix from MotorApplication gives the starting coordinate; without one, location
        // permission is requested again and the coordinate waits for a later fix.
        if (MotorApplication.getInstance().getCurrentLocation() == null) {
            requestPermission(258, getString(R.string.str_need_location_per));
        } else {
            AMapLocation currentLocation = MotorApplication.getInstance().getCurrentLocation();

            dynamicEntity.coordinate = new MotorLatLng();
            dynamicEntity.coordinate.lng = currentLocation.getLongitude();
            dynamicEntity.coordinate.lat = currentLocation.getLatitude();
        }

        activity_publish_dynamic_location_close.setOnClickListener(v -> {
            setLocationNull();
        });

        // Only topicId is cleared; topicName on the entity is left as it was.
        activity_publish_dynamic_topic_close.setOnClickListener(v -> {
            dynamicEntity.topicId = "";
            activity_publish_dynamic_topic_content.setText("选择话题");
            activity_publish_dynamic_topic_close.setVisibility(View.INVISIBLE);
        });

        initLocationAndTopic(activity_publish_dynamic_location, activity_publish_dynamic_topic_content);

        // A draft saved under "dynamic" replaces the entity, and its text, topic name, place and
        // image paths are put back; each path goes through addImagePath so the placeholder stays
        // last.
        String data = SharedPrefsUtil.getValue(this, "dynamic", "");
        if (!TextUtils.isEmpty(data)) {
            dynamicEntity = JSONObject.parseObject(data, DynamicEntity.class);

            activity_publish_dynamic_content.setText(dynamicEntity.content);
            if (!TextUtils.isEmpty(dynamicEntity.topicName)) {
                activity_publish_dynamic_topic_content.setText(dynamicEntity.topicName);
            }
            if (!TextUtils.isEmpty(dynamicEntity.location)) {
                activity_publish_dynamic_location_content.setText(dynamicEntity.location);
            }

            for (int i = 0; i < dynamicEntity.images.length; i++) {
                addImagePath(dynamicEntity.images[i]);
            }
        }
    }

    /**
     * Only the place text is cleared; the coordinate on the entity is kept.
     */
    private void setLocationNull() {
        dynamicEntity.location = "";
        activity_publish_dynamic_location_content.setText("添加地点");
        activity_publish_dynamic_location_close.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();

        // If a draft already exists it is always rewritten, or removed when nothing is left.
        // Otherwise a draft is saved only when there is text or a real image, and the stored draft
        // is removed.
        String data = SharedPrefsUtil.getValue(this, "dynamic", "");
        DynamicEntity local = null;
        if (!TextUtils.isEmpty(data)) {
            local = JSONObject.parseObject(data, DynamicEntity.class);
        }

        if (local != null) {
            saveInfoToLocal();
            finish();
        } else {
            // Content is read here only to decide whether anything is worth saving; back() reads
            // it again through saveInfoToLocal.
            dynamicEntity.content = activity_publish_dynamic_content.getText().toString().trim();
            // A size of at least 2 means one real item besides the placeholder, e.g. one picture
            // plus the add tile.
            if (!TextUtils.isEmpty(dynamicEntity.content) || images.size() >= 2) {
                back();
            } else {
                SharedPrefsUtil.removeValue(this, "dynamic");
                finish();

            }
        }
    }

    private void back() {
        saveInfoToLocal();
        finish();
    }

    /**
     * Copies the trimmed text and each image path into the entity, then writes it as JSON under
     * "dynamic", or deletes that key when both are empty. The placeholder is removed first so it
     * never becomes a path in the array; it is not put back, and both calls here are followed by
     * finish().
     */
    public void saveInfoToLocal() {
        dynamicEntity.content = activity_publish_dynamic_content.getText().toString().trim();
        images.remove(addImagePathVO);

        dynamicEntity.images = new String[images.size()];

        for (int i = 0; i < images.size(); i++) {
            dynamicEntity.images[i] = images.get(i).getImagePath();
        }

        if (TextUtils.isEmpty(dynamicEntity.content) && images.size() == 0) {
            SharedPrefsUtil.removeValue(this, "dynamic");
        } else {
            SharedPrefsUtil.putValue(this, "dynamic", JSON.toJSONString(dynamicEntity));
        }

    }

    /**
     * Removing the placeholder first leaves images holding only real media, so size 0 means
     * nothing was picked. When text and media are both empty, the placeholder is restored and a
     * toast shown; otherwise the list is handed on without it.
     */
    public void publishClick() {
        String content = activity_publish_dynamic_content.getText().toString().trim();
        images.remove(addImagePathVO);
        if (TextUtils.isEmpty(content) && images.size() == 0) {
            images.add(addImagePathVO);
            adapter.notifyDataSetChanged();
            ToastUtils.showShortToast(this, R.string.limit_content);
        } else {
            hideSoftKeyboard();
            dynamicEntity.content = content;
            uploadImages();
        }
    }

    /**
     * Size 10 is nine real entries plus the placeholder, matching the adapter's cap. With nothing
     * picked, a dialog offers picture or video; after pictures, only pictures are offered; after a
     * video (type 2), neither branch runs and the tap does nothing. permissionRoad records the
     * chosen route for the base class.
     */
    @Override
    public void onAddClick() {
        if (images.size() == 10) {
            ToastUtils.showShortToast(this, String.format(getString(R.string.limit_more), "9"));
        } else {
            if (currentMediaType == 0) {
                listDialog.create("",
                        new String[]{str_pub_pic, str_pub_video},
                        new ListDialog.OnDialogItemClickListener() {
                            @Override
                            public void onDialogItemClick(String item, int position) {
                                switch (position) {
                                    case 0: // 图片
                                        permissionRoad = PIC;
                                        requestPermission(322, getString(R.string.str_open_camera_per));
                                        break;
                                    case 1: // 视频
                                        permissionRoad = VIDEO;
                                        requestPermission(306, getString(R.string.str_need_access_sd_card));

                                        break;
                                }
                            }
                        }
                ).show();
            } else if (currentMediaType == 1) {
                permissionRoad = PIC;
                requestPermission(322, getString(R.string.str_open_camera_per));
            }
        }
    }


    @Override
    public void onDeleteClick(int position) {
        // The placeholder is put back at the end first, since publishClick or saveInfoToLocal may
        // have removed it.
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
        }
        // picData is indexed with the same position; an out-of-range index on either list throws,
        // the exception is only printed, and the steps below still run.
        try {
            images.remove(position);
            picData.remove(position);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the placeholder left means no media, so the add tile goes back to offering both
        // pictures and video.
        if (images.size() == 1) {
            currentMediaType = 0;
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Appends one local path: the placeholder comes off, the new entry is added, then the
     * placeholder is re-appended, so [A, add] becomes [A, B, add], and size 3 shows publish.
     */
    private void addImagePath(String imagePath) {
        images.remove(addImagePathVO);
        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(imagePath);
        imagePathVO.setUrl(false);
        images.add(imagePathVO);
        images.add(addImagePathVO);
        Log.i(TAG, "addImagePath: " + imagePath + "  size  " + images.size());

        if (images.size() >= 2) {
            showRightIcon(title_text_right1, true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * No upload happens here: MainActivity is brought up, then a map with keys images,
     * dynamicEntity and type 0 is posted on the default EventBus for whichever subscriber handles
     * it, and this screen finishes.
     */
    private void uploadImages() {
        if (isClickPub) {
            return;
        }
        isClickPub = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("images", images);
        hashMap.put("dynamicEntity", dynamicEntity);
        hashMap.put("type", 0);
        EventBus.getDefault().post(hashMap);
        finish();
    }


    /**
     * Main-thread EventBus handler for a location event: the AOI name becomes the place text, the
     * close icon is shown, and the fix's coordinate is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AMapLocation mapLocation) {
        double lat = mapLocation.getLatitude();
        double lng = mapLocation.getLongitude();
        String province = mapLocation.getProvince();
        String address = mapLocation.getAddress();
        String aoiname = mapLocation.getAoiName();
        dynamicEntity.coordinate = new MotorLatLng();
        activity_publish_dynamic_location_content.setText(aoiname);
        activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
        dynamicEntity.location = aoiname;
        dynamicEntity.coordinate.lng = lng;
        dynamicEntity.coordinate.lat = lat;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 获取所有图片（可多选）
                case PIC:
                    List<LocalMedia> selectList;
                    List<String> paths = new ArrayList<>();

                    // The previous selection is replaced, not extended: picData takes the new list
                    // and images is cleared below.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    picData.clear();
                    picData.addAll(selectList);
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia localMedia = selectList.get(i);

                        String path = "";

                        // A non-empty Android Q copy path is preferred over the raw path;
                        // PictureFileUtils then tries to turn it into a file path, and the
                        // unresolved path is kept when that comes back empty.
                        if (TextUtils.isEmpty(localMedia.getAndroidQToPath())) {
                            path = localMedia.getPath();
                        } else {
                            path = localMedia.getAndroidQToPath();
                        }

                        String notAndroid10Path = PictureFileUtils.getPath(this, Uri.parse(path));

                        if (TextUtils.isEmpty(notAndroid10Path)) {
                            paths.add(path);
                        } else {
                            paths.add(notAndroid10Path);
                        }
                    }
                    images.clear();
                    // Only a single pick can be a video. Its suffix after the last dot is
                    // lower-cased and checked against FileUtil.videoTypes, e.g. "/x/clip.MP4"
                    // gives "mp4"; with no dot, lastIndexOf is -1, so the whole path is the
                    // suffix. Two or more picks count as pictures.
                    boolean isOnlyOne = paths.size() == 1;

                    if (isOnlyOne) {

                        String mediaPath = paths.get(0);

                        if (TextUtils.isEmpty(mediaPath)) {
                           return;
                        }

                        String suffix = mediaPath.substring(mediaPath.lastIndexOf(".") + 1).toLowerCase();
                        HashSet<String> typeSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                        boolean isVideo = typeSet.contains(suffix);

                        if (isVideo) {
                            currentMediaType = 2;
                        } else {
                            currentMediaType = 1;
                        }
                    } else {
                        // 多选图片
                        currentMediaType = 1;
                    }
                    Log.i(TAG, "onActivityResult:  type"+currentMediaType);
                    for (int i = 0; i < paths.size(); i++) {
                        ImagePathVO imagePathVO = new ImagePathVO();
                        imagePathVO.setCreatedTime(System.currentTimeMillis());
                        imagePathVO.setImagePath(paths.get(i));
                        Log.i(TAG, "onActivityResult: "+paths.get(i));
                        imagePathVO.setUrl(false);
                        images.add(imagePathVO);
                    }
                    // The add tile follows only pictures, and only while fewer than 9 entries
                    // exist: 8 picks give 9 entries with the tile, 9 picks give 9 without it, and
                    // a video never gets one.
                    if (currentMediaType == 1 && images.size() < 9) {
                        Log.i(TAG, "onActivityResult: 1");
                        images.add(addImagePathVO);
                    }

                    // && binds tighter than ||: publish shows for pictures once size reaches 2, or
                    // for a video when it is the lone entry.
                    if (currentMediaType == 1 && images.size() >= 2||currentMediaType == 2 && images.size() == 1) {
                        showRightIcon(title_text_right1, true);
                    }
                    Log.i(TAG, "onActivityResult: 2");
                    adapter.notifyDataSetChanged();
                    activity_publish_dynamic_images.invalidate();

                    break;
                // Camera result: the path comes from PhotoUtils and is added only when non-empty.
                case PhotoUtils.REQUEST_TAKE_PHOTO:
                    String imagePath = photoUtils.getImgPath(requestCode, data);
                    if (!TextUtils.isEmpty(imagePath)) {
                        addImagePath(imagePath);
                    }
                    break;
                // Gallery result: requires non-null data and passes the path from PhotoUtils to
                // addImagePath.
                case PhotoUtils.REQUEST_PICK_PHOTO: // 读取图片路径
                    if (data != null) {
                        addImagePath(photoUtils.getImgPath(requestCode, data));
                    }
                    break;

                // Place picker result: with a non-empty aoiname extra, the coordinates are read,
                // defaulting to 0 when an extra is missing; without one, the place is cleared
                // through setLocationNull.
                case 8194:
                    // 获取返回的地点
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("aoiname"))) {
                        double lat = data.getDoubleExtra("latitude", 0);
                        double lng = data.getDoubleExtra("longitude", 0);
                        String address = data.getStringExtra("address");
                        String aoiname = data.getStringExtra("aoiname");

                        dynamicEntity.coordinate = new MotorLatLng();
                        activity_publish_dynamic_location_content.setText(aoiname);
                        activity_publish_dynamic_location_close.setVisibility(View.VISIBLE);
                        dynamicEntity.location = aoiname;
                        dynamicEntity.coordinate.lng = lng;
                        dynamicEntity.coordinate.lat = lat;
                    } else {
                        setLocationNull();
                    }
                    break;
                // Topic picker result: the HotTopicEntity extra is applied to the label and
                // entity, and its close icon is shown.
                case 18:
                    hotTopicEntity = (HotTopicEntity) data.getSerializableExtra("hotTopicEntity");
                    setTopicInto(hotTopicEntity);
                    activity_publish_dynamic_topic_close.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * The topic title goes into both the label and topicName, and its id into topicId.
     */
    private void setTopicInto(HotTopicEntity entity) {
        activity_publish_dynamic_topic_content.setText(entity.title);
        dynamicEntity.topicId = entity.topicId;
        dynamicEntity.topicName = entity.title;
    }


    /**
     * Only the coordinate is updated here, not the location text. Updates stop after the first
     * good fix, and errors are printed.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        LogUtil.e(TAG, "location"+aMapLocation.toStr()+","+aMapLocation.getAddress());
        // An exception thrown while reading the fix or stopping updates is printed, not passed on.
        try {
            if (aMapLocation.getErrorCode() == 0) {
                dynamicEntity.coordinate = new MotorLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                LocationUtils.getInstance().stopLocation();
            }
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
}
