/*
 * Screen for writing and posting a feed entry with text, up to nine images and an optional place.
 * Images from the camera, the gallery or the local album are kept in images, with the
 * addImagePathVO placeholder kept last so the grid shows an add tile. The place comes from the
 * application's cached fix, a live location callback or the map picker, and is stored in
 * dynamicEntity. Publishing runs in two stages. uploadImages hands the real images to
 * ImageUploadManager with this activity as listener. onUploadSuccess then fills dynamicEntity and
 * calls publish, which posts the entry and finishes when the server reports success.
 */
package com.veltato.motor.controller.circle;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.component.MotorTitleView;
import com.veltato.motor.controller.adapter.UploadImageAdapter;
import com.veltato.motor.controller.images.LocalAlbumActivity;
import com.veltato.motor.controller.images.LocalImageHelper;
import com.veltato.motor.controller.model.DynamicEntity;
import com.veltato.motor.controller.model.ErrorEntity;
import com.veltato.motor.controller.model.ImagePathVO;
import com.veltato.motor.controller.model.MotorLatLng;
import com.veltato.motor.controller.model.UserEntity;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.StyleUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.ListDialog;
import com.veltato.motor.widget.dialog.WarningDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishDynamicActivity extends BaseButterKnifeActivity
        implements UploadSuccessListener, UploadImageAdapter.OnUploadImageAddClickListener, AMapLocationListener {

    /**
     * Filled from string resources by the binding class. These are the two choices of the
     * add-image dialog and the title and message of the leave dialog.
     */
    @BindString(R.string.str_take_photo)
    String str_take_photo;
    @BindString(R.string.str_select_album)
    String str_select_album;
    @BindString(R.string.str_publish_dynamic)
    String str_publish_dynamic;
    @BindString(R.string.str_publish_dynamic_back)
    String str_publish_dynamic_back;
    @BindView(R.id.activity_publish_dynamic_title)
    MotorTitleView activity_publish_dynamic_title;
    @BindView(R.id.activity_publish_dynamic_content)
    EditText activity_publish_dynamic_content;
    @BindView(R.id.activity_publish_dynamic_images)
    RecyclerView activity_publish_dynamic_images;
    @BindView(R.id.activity_publish_dynamic_location)
    LinearLayout activity_publish_dynamic_location;
    @BindView(R.id.activity_publish_dynamic_location_close)
    ImageView activity_publish_dynamic_location_close;
    @BindView(R.id.activity_publish_dynamic_location_content)
    TextView activity_publish_dynamic_location_content;
    /**
     * Images in display order. While present, addImagePathVO is the last entry, which is why a
     * size of 10 means nine real images.
     */
    List<ImagePathVO> images = new ArrayList<>();
    /**
     * Collects the text, uploaded image URLs, place name and coordinate that publish sends.
     */
    DynamicEntity dynamicEntity;
    /**
     * Placeholder for the add tile. uploadImages removes it, so it is not among the images passed
     * to the upload manager.
     */
    ImagePathVO addImagePathVO = new ImagePathVO();
    private PhotoUtils photoUtils;
    private UploadImageAdapter adapter;
    /**
     * Set by the add-image dialog before any permission request: 1 for the camera, 2 for the
     * album. doSDCard reads it to choose which of the two to open.
     */
    private int permissionRoad;
    /**
     * Cleared when the user closes the location bar. publish sends the place only while this is
     * true.
     */
    private boolean isSendLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StyleUtils.StatusBarDarkMode(PublishDynamicActivity.this, MotorApplication.getInstance().getMobileType());
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish_dynamic;
    }

    private void init() {
        dynamicEntity = new DynamicEntity();
        photoUtils = new PhotoUtils(this);
        imageUploadManager = new ImageUploadManager(this);
        activity_publish_dynamic_title.setOnTitleClickListener(this);
        // At start the placeholder is the only entry, so the grid shows just the add tile. The 9
        // given to the adapter matches the limit checked in onAddClick and onActivityResult.
        images.add(addImagePathVO);
        adapter = new UploadImageAdapter(this, images, 9);
        adapter.setOnItemClickListener(this);
        activity_publish_dynamic_images.setHasFixedSize(true);
        // Three columns, so nine images plus the add tile fill four rows (3, 3, 3, 1).
        activity_publish_dynamic_images.setLayoutManager(new GridLayoutManager(this, 3));
        activity_publish_dynamic_images.setAdapter(adapter);

        // Closing hides the location bar and stops publish from sending the place, but leaves
        // dynamicEntity's location and coordinate as they are.
        activity_publish_dynamic_location_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSendLocation = false;
                activity_publish_dynamic_location.setVisibility(View.GONE);
            }
        });
        // Opens the map picker with request code 8194. Its result is read in onActivityResult.
        activity_publish_dynamic_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PublishDynamicActivity.this, EaseMapActivity.class);
                intent.putExtra("state", 1);
                startActivityForResult(intent, 8194);
            }
        });

        // With no cached fix, location permission is requested, and doLocation starts a live fix
        // when agreement is given. Otherwise the cached fix fills the place name, label and
        // coordinate at once.
        if (MotorApplication.getInstance().getCurrentLocation() == null) {
            // 打开，请求定位权限
            requestPermission(258, getString(R.string.str_need_location_per));
        } else {
            AMapLocation location = MotorApplication.getInstance().getCurrentLocation();
            dynamicEntity.coordinate = new MotorLatLng();

            dynamicEntity.location = location.getAoiName();
            activity_publish_dynamic_location_content.setText(location.getAoiName());
            dynamicEntity.coordinate.lng = location.getLongitude();
            dynamicEntity.coordinate.lat = location.getLatitude();
        }
    }

    @Override
    public void onLeftClick(View v) {
        back();
    }

    @Override
    protected void doLocation(boolean isAgree) {
        if (isAgree) {
            // 获取定位信息
            LocationUtils.getInstance().startLocation(PublishDynamicActivity.this, this);
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Both the title's left button and the system back key end here, so leaving always needs
     * confirmation. The right button clears the album helper's checked items and then finishes.
     * The left button dismisses the dialog without any other action.
     */
    private void back() {
        warningDialog.create(str_publish_dynamic, str_publish_dynamic_back, new WarningDialog.OnSelectDialogListener() {
            @Override
            public void onRightClick() {
                if (LocalImageHelper.getInstance() != null) {
                    LocalImageHelper.getInstance().getCheckedItems().clear();
                }
                finish();
            }

            @Override
            public void onLeftClick() {
            }
        }).show();
    }

    @Override
    public void onRight1Click(View v) {

        // 长度判断
        if (images.size() < 2) {
            ToastUtils.showShortToast(PublishDynamicActivity.this, R.string.limit_least);
        } else {
            uploadImages();
        }
    }

    /**
     * Builds params from dynamicEntity and posts them without a progress dialog. params is cleared
     * first so that no key from an earlier request remains.
     */
    private void publish() {
        params.clear();
        params.put("content", dynamicEntity.content);
        params.put("images", dynamicEntity.images);
        // Place and coordinate are sent only when a place name exists, coordinate.isIllegal()
        // returns true and the user has not closed the location bar.
        if (!TextUtils.isEmpty(dynamicEntity.location)) {
            if (dynamicEntity.coordinate.isIllegal() && isSendLocation) {
                params.put("location", dynamicEntity.location);
                params.put("coordinate", dynamicEntity.coordinate);
            }
        }
        LogUtil.e(TAG, JSON.toJSONString(params));
        postWithoutProgress("https://api.service.example/v1/feeds", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object params) {
                LogUtil.e(TAG, TAG + " Success result = " + result);
                // The reply is parsed as ErrorEntity in both cases. Only a data.status equal to
                // "success" counts as published; anything else shows the server's message.
                ErrorEntity errorEntity = JSON.parseObject(result, ErrorEntity.class);
                if (errorEntity.data.status.equals("success")) {
                    // The cached user's feedCount is raised by one locally, and an UPDATE_INFO
                    // event is posted for other screens. RESULT_OK then tells the caller that an
                    // entry was added.
                    UserEntity userEntity = MotorApplication.getInstance().getUserInfo();
                    userEntity.statistics.feedCount = userEntity.statistics.feedCount + 1;
                    MotorApplication.getInstance().setUserInfo(userEntity);
                    // 更新界面数据
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.Event.UPDATE_INFO, ""));
                    ToastUtils.showShortToast(PublishDynamicActivity.this, R.string.str_publish_success);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShortToast(PublishDynamicActivity.this, errorEntity.message);
                }
            }

            @Override
            public void onServerError(String result, int code) {
                LogUtil.e(TAG, TAG + " Error result = " + result);
                // Server errors go to parseResult. The activity is not finished on this path.
                parseResult(result);
            }
        });
    }

    @Override
    public void onUploadSuccess(List<ImagePathVO> paths) {
        if (paths != null && paths.size() > 0) {
            dynamicEntity.images = new String[paths.size()];

            imageUploadManager.dismissProgressBarDialog();
            for (int i = 0; i < paths.size(); i++) {
                ImagePathVO imagePathVO = paths.get(i);
                dynamicEntity.images[i] = imagePathVO.getImageUrl();
            }
            dynamicEntity.content = activity_publish_dynamic_content.getText().toString();
            // 清除图片缓存
            if (LocalImageHelper.getInstance() != null) {
                LocalImageHelper.getInstance().getCheckedItems().clear();
            }
            // 提交请求
            publish();
        }
    }

    @Override
    public void onUploadError(String info) {
        imageUploadManager.dismissProgressBarDialog();
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddClick() {

        // 9 张图片加上添加按钮
        if (images.size() == 10) {
            ToastUtils.showShortToast(PublishDynamicActivity.this, String.format(getString(R.string.limit_more),
                    "9"));
            return;
        }

        // Choice 0 (take photo) asks for camera permission and choice 1 (album) asks for storage
        // permission. permissionRoad records the choice for doSDCard.
        listDialog.create(new String[]{str_take_photo, str_select_album}, new ListDialog.OnDialogItemClickListener() {
            @Override
            public void onDialogItemClick(String content, int itemPosition) {
                switch (itemPosition) {
                    case 0:
                        permissionRoad = 1;
                        requestPermission(322, getString(R.string.str_open_camera_per));
                        break;
                    case 1:
                        permissionRoad = 2;
                        requestPermission(306, getString(R.string.str_need_access_sd_card));
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onDeleteClick(int position) {

        // 判断删除的图片是否是最后一一个
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
        }
        images.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void doSDCard(boolean isAgree) {
        if (isAgree) {
            if (permissionRoad == 1) {
                photoUtils.takePhoto();
            } else {
                LocalImageHelper.init((MotorApplication) getApplication());
                startActivityForResult(new Intent(this, LocalAlbumActivity.class), 2);
            }
        }
    }

    private String getPath(Uri uri) {

        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        if (uri != null) {
            ContentResolver resolver = getContentResolver();
            Cursor cursor = resolver.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                return filePath;
            }
        }
        return "";
    }

    @Override
    protected void doCamera(boolean isAgree) {
        if (isAgree) {
            // 申请存储卡读写权限
            requestPermission(306, getString(R.string.str_need_access_sd_card));
        }
    }

    private void addImagePath(String path) {

        if (images.contains(addImagePathVO)) {
            images.remove(addImagePathVO);
        }

        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(path);
        imagePathVO.setUrl(false);
        images.add(imagePathVO);

        images.add(addImagePathVO);
        adapter.notifyDataSetChanged();
    }

    private void uploadImages() {

        if (images.contains(addImagePathVO)) {
            images.remove(addImagePathVO);
        }
        imageUploadManager.initUploadImages(images, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only when they come back with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                case 2:
                    // The album helper's result flag is reset so that the same selection is not
                    // added twice.
                    if (LocalImageHelper.getInstance().isResultOk()) {
                        LocalImageHelper.getInstance().setResultOk(false);
                        //获取选中图片的路径
                        List<LocalImageHelper.LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                        // Accepts the album pick only if the total stays at nine or fewer. For
                        // example, four images plus the tile (size 5) with five picks gives 5 - 1
                        // + 5 = 9 and is accepted; six picks give 10, and the whole pick is
                        // ignored.
                        if (files.size() > 0 && images.size() - (images.contains(addImagePathVO) ? 1 : 0) + files.size() <= 9) {

                            if (images.contains(addImagePathVO)) {
                                images.remove(addImagePathVO);
                            }
                            for (LocalImageHelper.LocalFile f : files) {
                                ImagePathVO imagePathVO = new ImagePathVO();
                                imagePathVO.setCreatedTime(System.currentTimeMillis());
                                // Each album entry's original URI is turned into a file path
                                // through getPath.
                                imagePathVO.setImagePath(getPath(Uri.parse(f.getOriginalUri())));
                                imagePathVO.setUrl(false);
                                images.add(imagePathVO);
                            }
                            images.add(addImagePathVO);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case PhotoUtils.REQUEST_TAKE_PHOTO:
                    path = photoUtils.getImgPath(requestCode, data);
                    // A camera shot is added only when a non-empty path comes back.
                    if (!TextUtils.isEmpty(path)) {
                        addImagePath(path);
                    }
                    break;
                case PhotoUtils.REQUEST_PICK_PHOTO:
                    // A gallery pick is handled only when the returned Intent is present.
                    if (data != null) {
                        addImagePath(photoUtils.getImgPath(requestCode, data));
                    }
                    break;
                case 8194: {
                    if (data != null) {
                        // Map picker result. Both coordinates default to 0.0 when absent. The
                        // aoiname extra becomes both the shown label and the place name that
                        // publish sends.
                        double latitude = data.getDoubleExtra("latitude", 0.0f);
                        double longitude = data.getDoubleExtra("longitude", 0.0f);
                        data.getStringExtra("address");
                        String content = data.getStringExtra("aoiname");
                        dynamicEntity.coordinate = new MotorLatLng();
                        activity_publish_dynamic_location_content.setText(content);

                        dynamicEntity.location = content;
                        dynamicEntity.coordinate.lng = longitude;
                        dynamicEntity.coordinate.lat = latitude;
                    }
                }
            }
        }
    }

    @Override
    public void onLocationChanged(final AMapLocation aMapLocation) {
        LogUtil.e(TAG, aMapLocation.toStr() + "," + aMapLocation.getAddress());
        try {
            dynamicEntity.coordinate = new MotorLatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity_publish_dynamic_location_content.setSelected(true);
                    dynamicEntity.location = aMapLocation.getAoiName();
                    activity_publish_dynamic_location_content.setText(aMapLocation.getAoiName());
                }
            });
            LocationUtils.getInstance().stopLocation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
