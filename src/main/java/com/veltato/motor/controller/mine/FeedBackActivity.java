/*
 * Collects a feedback text, an optional phone number and picked images or a single video, uploads
 * any media, then posts the feedback. The images list backs the grid adapter and holds the picked
 * files followed by the add tile addImagePathVO while more can be added. Picker results arrive in
 * onActivityResult and rebuild that list, while picData keeps the raw picker selection so the
 * picker can reopen with it preselected. Submitting runs commitData, then ImageUploadManager when
 * files exist, then onUploadSuccess, then publishFeedBack; the upload-error handler and the
 * request callbacks dismiss the loading dialog that commitData shows.
 */
package com.veltato.motor.controller.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.UploadImageAdapter;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.screenshotsshare.ScreenShotFileObserverManager;
import com.veltato.motor.utils.FileUtil;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.chooseimage.GlideEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 留言，反馈
 */
public class FeedBackActivity extends BaseButterKnifeActivity implements UploadImageAdapter.OnUploadImageAddClickListener, UploadSuccessListener {

    @BindView(R.id.activity_publish_dynamic_content)
    EditText activity_publish_dynamic_content;
    @BindView(R.id.phone_et)
    EditText phone_et;
    @BindView(R.id.activity_publish_dynamic_images)
    RecyclerView activity_publish_dynamic_images;
    @BindView(R.id.title_text_left)
    TextView title_text_left;
    @BindView(R.id.count_tv)
    TextView count_tv;
    @BindView(R.id.commit_tv)
    TextView commit_tv;

    /**
     * Created anew in commitData for each submission.
     */
    protected ImageUploadManager imageUploadManager;
    private UploadImageAdapter adapter;
    /**
     * Backing list of the grid adapter: picked local files first, then the add tile.
     */
    List<ImagePathVO> images = new ArrayList<>();
    /**
     * Entry rendered as the add tile; it is taken out before uploading and put back at the end
     * whenever the list changes.
     */
    ImagePathVO addImagePathVO = new ImagePathVO();
    /**
     * Tells doSDCard which picker to open: PHOTO, PIC or VIDEO.
     */
    public int permissionRoad;
    public static final int PHOTO = 1;
    /**
     * PIC is also the request code of every picker launch, so all picker results reach the PIC
     * case of onActivityResult.
     */
    public static final int PIC = 2;
    public static final int VIDEO = 3;
    @BindString(R.string.pub_pic)
    String str_take_photo;
    @BindString(R.string.pub_video)
    String str_select_album;
    // 需要进行检测的权限数组
    public static final String[] publishPermissons = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA
    };
    /**
     * 0 means nothing picked and allows multi-select. onActivityResult sets 1 for images or 2 for
     * a video, which limits the next pick to one item. onDeleteClick resets it to 0 once only the
     * add tile is left.
     */
    private int currentType = 0;
    /**
     * Last picker selection, passed back as selectionData so the picker reopens with it ticked;
     * its indices match the first entries of images.
     */
    public ArrayList<LocalMedia> picData = new ArrayList<>();
    public PhotoUtils photoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the listed permissions at start-up. Granting needs no action, while each denied
        // permission is logged and a hint dialog is shown.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(FeedBackActivity.this, publishPermissons, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                LogUtil.e(TAG, "Denied permission = " + permission);
                showHintDialog();
            }
        });

        // The left title text works as a back button.
        title_text_left.setOnClickListener(view -> {
            finish();
        });

        activity_publish_dynamic_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed text, so "  hi " shows 2/300 and enables submit, while
                // whitespace-only input shows 0/300 and disables it.
                int length = activity_publish_dynamic_content.getText().toString().trim().length();
                count_tv.setText(length + "/300");
                if (length > 0) {
                    commit_tv.setEnabled(true);
                } else {
                    commit_tv.setEnabled(false);
                }
            }
        });

        commit_tv.setOnClickListener(view -> {
            commitData();
        });

        // The add tile is the only entry at first, so the three-column grid starts with one add
        // cell.
        images.add(addImagePathVO);
        adapter = new UploadImageAdapter(this, images, 9);
        adapter.setOnItemClickListener(this);
        activity_publish_dynamic_images.setHasFixedSize(true);
        activity_publish_dynamic_images.setLayoutManager(new GridLayoutManager(this, 3));
        activity_publish_dynamic_images.setAdapter(adapter);

        // Stops the screenshot observer held by the base activity while this screen is open. Any
        // exception is printed and swallowed so set-up still finishes.
        try {
            if (mScreenShot != null) {
                mScreenShot.unregister();
                ScreenShotFileObserverManager.INSTANCE.unregisteScreenShotFileObserver();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAddClick() {
        // Ten entries means nine picked files plus the add tile, so the limit message reports 9
        // and no picker opens.
        if (images.size() == 10) {
            ToastUtils.showShortToast(this, String.format(getString(R.string.limit_more), "9"));
            return;
        }
        // Marks the request as a gallery pick and asks for permission under code 322; doSDCard
        // later reads permissionRoad to choose what to open.
        permissionRoad = PIC;
        requestPermission(322, getString(R.string.str_open_camera_per));
    }

    @Override
    public void onDeleteClick(int position) {
        // The tile is re-added first so it is still there after the removal, even when the list
        // held a video without a tile. Example: [video] becomes [video, tile], and deleting
        // position 0 leaves [tile].
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
        }
        // Picked files sit first in the list, in the same order as the stored picker selection.
        if (position < picData.size()) {
            picData.remove(position);
        }
        images.remove(position);
        // Only the add tile is left, so the next pick may be multi-select again.
        if (images.size() == 1) {
            currentType = 0;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void doSDCard(boolean flag) {
        // Acts only when the flag is true; false leaves the screen unchanged.
        if (flag) {
            if (permissionRoad == PHOTO) {
                photoUtils.takePhoto();
            } else if (permissionRoad == PIC) {
                // With nothing picked yet, one to four images can be chosen, and the earlier
                // selection is preselected.
                if (currentType == 0 || currentType == 3) {
                    /**
                     * 多选
                     */
                    PictureSelector.create(FeedBackActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(4)
                            .minSelectNum(1)
                            .selectionData(picData)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(PIC);
                } else if (currentType == 1 || currentType == 2) {
                    // After a pick, the picker allows exactly one image.
                    PictureSelector.create(FeedBackActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(1)
                            .minSelectNum(1)
                            .selectionData(picData)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .forResult(PIC);
                }
            } else if (permissionRoad == VIDEO) {
                // The video picker also uses request code PIC, so its result goes through the same
                // PIC case, which detects the video by its extension.
                PictureSelector.create(FeedBackActivity.this)
                        .openGallery(PictureMimeType.ofVideo())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .selectionData(picData)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PIC);
            }
        }
    }

    @Override
    protected void doCamera(boolean flag) {
        // Once the flag is true, goes on to ask for storage access under code 306.
        if (flag) {
            requestPermission(306, getString(R.string.str_need_access_sd_card));
        }
    }

    private void addImagePath(String filePath) {
        // Takes the tile out, appends the new file and puts the tile back, so the tile stays last:
        // [a, tile] becomes [a, b, tile].
        images.remove(addImagePathVO);

        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(filePath);
        imagePathVO.setUrl(false);
        images.add(imagePathVO);
        images.add(addImagePathVO);
        Log.i(TAG, "addImagePath: " + filePath + "  size  " + images.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PhotoUtils.REQUEST_TAKE_PHOTO:
                // A camera photo. An empty path is ignored.
                String filePath = photoUtils.getImgPath(requestCode, data);
                if (!TextUtils.isEmpty(filePath)) {
                    addImagePath(filePath);
                }
                break;
            case PIC:
                // Each picked item gives one path. The Android Q copy path is used if set,
                // otherwise the original path. PictureFileUtils then resolves it to a file path,
                // and the unresolved string is kept when that comes back empty.
                List<String> paths = new ArrayList<>();
                List<LocalMedia> localMediaList = PictureSelector.obtainMultipleResult(data);
                //清空存储的结果集
                picData.clear();
                // The picker returns the whole selection, including preselected items, so picData
                // is replaced rather than appended to keep it in step with images.
                picData.addAll(localMediaList);
                for (int i = 0; i < localMediaList.size(); i++) {
                    LocalMedia media = localMediaList.get(i);
                    String picPath = "";
                    if (TextUtils.isEmpty(media.getAndroidQToPath())) {
                        picPath = media.getPath();
                    } else {
                        picPath = media.getAndroidQToPath();
                    }
                    String realPath = PictureFileUtils.getPath(FeedBackActivity.this, Uri.parse(picPath));
                    if (TextUtils.isEmpty(realPath)) {
                        paths.add(picPath);
                    } else {
                        paths.add(realPath);
                    }
                }

                // images is rebuilt only from this selection, in selection order.
                images.clear();
                boolean isSelectVideo = paths.size() == 1;

                // currentType: 1 = images, 2 = a single video
                if (isSelectVideo) {
                    String path = paths.get(0);
                    // Takes the text after the last dot, lower-cased: "clip.MP4" gives "mp4". With
                    // no dot, lastIndexOf returns -1 and the whole path is compared.
                    String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                    Set<String> set = new HashSet<>(Arrays.asList(FileUtil.videoTypes));

                    if (set.contains(extension)) {
                        currentType = 2;
                    } else {
                        currentType = 1;
                    }
                } else {
                    // Two or more items are treated as images.
                    currentType = 1;
                }
                Log.i(TAG, "onActivityResult:  type" + currentType);
                for (int j = 0; j < paths.size(); j++) {
                    ImagePathVO imagePathVO = new ImagePathVO();
                    imagePathVO.setCreatedTime(System.currentTimeMillis());
                    imagePathVO.setImagePath(paths.get(j));
                    Log.i(TAG, "onActivityResult: " + paths.get(j));
                    imagePathVO.setUrl(false);
                    images.add(imagePathVO);
                }
                // Only images get the add tile back, and only below nine entries. A video leaves
                // no tile, so nothing more can be added until it is deleted. Example: four images
                // give five entries, with the tile last.
                if (currentType == 1) {
                    if (images.size() < 9) {
                        Log.i(TAG, "onActivityResult: 1");
                        images.add(addImagePathVO);
                    }
                }
                Log.i(TAG, "onActivityResult: 2");
                adapter.notifyDataSetChanged();
                activity_publish_dynamic_images.invalidate();
                break;
            default:
                String flePath = null;
                // A gallery pick is handled only when it comes with data.
                if (requestCode == PhotoUtils.REQUEST_PICK_PHOTO && data != null) {
                    flePath = photoUtils.getImgPath(requestCode, data);
                    addImagePath(flePath);
                }
                break;
        }

    }

    //点击提交
    public void commitData() {
        // Blank or whitespace-only content stops here with a prompt, before the dialog is shown.
        if (TextUtils.isEmpty(activity_publish_dynamic_content.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请输入遇到的问题或者建议");
            return;
        }

        // The add tile is left out of the uploaded copy so it is never sent as a file.
        List<ImagePathVO> uploadList = new ArrayList<>(images);
        uploadList.remove(addImagePathVO);

        // A new manager is made for each submission. The dialog shown next is closed by
        // onUploadError or by the request callbacks.
        imageUploadManager = new ImageUploadManager(this);
        loadingDialog.show();

        // With files, sending waits for onUploadSuccess. With none, the request goes out at once
        // without an images key.
        if (uploadList.size() > 0) {
            imageUploadManager.initUploadImagesNoProgress(uploadList, this);
        } else {
            publishFeedBack(null);
        }

    }

    @Override
    public void onUploadSuccess(List<ImagePathVO> imageVOs) {
        // The URL array keeps the order of the returned list. publishFeedBack is posted to the UI
        // thread because it reads the input fields and shows toasts.
        String[] urls = new String[imageVOs.size()];

        for (int i = 0; i < imageVOs.size(); i++) {
            urls[i] = imageVOs.get(i).getImageUrl();
        }
        runOnUiThread(() -> {
            publishFeedBack(urls);
        });
    }

    @Override
    public void onUploadError(String message) {
        // Only the dialog is closed; the fields keep their content, so the user can submit again.
        ToastUtils.showShortToast(this, "图片或者视频上传失败,请重试");
        dismissLoadingDialog();
    }

    private void publishFeedBack(String[] urls) {
        // params is shared with the base activity, so it is cleared first to drop keys from any
        // earlier request.
        params.clear();
        params.put("content", activity_publish_dynamic_content.getText().toString().trim());
        // images and phone are added only when present, so a text-only feedback sends just
        // content.
        if (urls != null) {
            params.put("images", urls);
        }
        String phone = phone_et.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }

        LogUtil.e(TAG, JSON.toJSONString(params));

        postWithoutProgress("https://api.app-service.example/wx/wx/user/feedback/add", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object params) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Success result = " + result);

                // A missing or empty error field means success: a thank-you toast is shown and the
                // screen closes. Otherwise the server's message is shown and the screen stays
                // open.
                JSONObject jo = JSONObject.parseObject(result);
                String error = jo.getString("error");

                if (TextUtils.isEmpty(error)) {
                    ToastUtils.showShortToast(FeedBackActivity.this, "提交成功，感谢您的反馈");
                    finish();
                } else {
                    ToastUtils.showShortToast(FeedBackActivity.this, jo.getString("message"));
                }
            }

            @Override
            public void onServerError(String result, int requestCode) {
                dismissLoadingDialog();
                LogUtil.e(TAG, TAG + " Error result = " + result);

                ToastUtils.showShortToast(FeedBackActivity.this, "反馈失败");
            }

            @Override
            public void onConnectionFailed() {
                super.onConnectionFailed();
                dismissLoadingDialog();
            }
        });
    }

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_publish_feedback;
    }

}
