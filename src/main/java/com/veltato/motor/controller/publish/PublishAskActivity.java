/*
 * Lets the user write a question with text, one tag from a server-loaded list, and either pictures
 * or one video. The draft is kept in shared preferences under the key "ask", and the finished
 * question is handed off through EventBus. onCreate requests permissions, builds the UI through
 * initUI (which creates askEntity and restores any draft), and then starts loading tags. setEnable
 * turns the publish button on only while the content is non-blank and a tag id is set. The shared
 * images list keeps addImagePathVO as its last entry while more media may be added. The code
 * removes that entry before reading paths and puts it back after adding. Publishing starts
 * MainActivity, posts the data, deletes the draft and finishes; going back saves the draft
 * instead.
 */
package com.veltato.motor.controller.publish;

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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.veltato.motor.R;
import com.veltato.motor.adapter.UploadImageAdapter;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.im.runtimepermissions.PermissionsManager;
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction;
import com.veltato.motor.model.entity.AskEntity;
import com.veltato.motor.model.entity.AskTag;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.FileUtil;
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

public class PublishAskActivity extends PublishBaseActivity implements UploadImageAdapter.OnUploadImageAddClickListener {
    /**
     * A single placeholder entry that stands for the grid's add cell. It is removed and re-added
     * around every change so it stays at the end of images.
     */
    ImagePathVO addImagePathVO = new ImagePathVO();
    AskEntity askEntity;
    private UploadImageAdapter adapter;
    private HotTopicEntity hotTopicEntity;
    /**
     * 0 means nothing chosen, 1 means pictures, 2 means a video. It is set when picker results
     * arrive and reset to 0 in onDeleteClick once only the placeholder remains.
     */
    private int currentMediaType = 0;
    List<AskTag> tagList;
    protected ListDialog tagListDialog;

    @BindView(R.id.title_text_left)
    TextView title_text_left;
    @BindView(R.id.title_text_right1)
    TextView title_text_right1;
    @BindView(R.id.activity_publish_ask_content)
    EditText activity_publish_ask_content;
    @BindView(R.id.activity_publish_ask_images)
    RecyclerView activity_publish_ask_images;
    @BindView(R.id.activity_publish_ask_layout)
    RelativeLayout activity_publish_ask_layout;
    @BindView(R.id.activity_publish_label_content)
    TextView activity_publish_label_content;
    @BindView(R.id.activity_publish_label_close)
    ImageView activity_publish_label_close;

    @BindString(R.string.pub_video)
    String str_pub_video;
    @BindString(R.string.pub_pic)
    String str_pub_pic;
    @BindString(R.string.str_publish_ask)
    String str_publish_ask;
    @BindString(R.string.str_publish_ask_back)
    String str_publish_ask_back;

    /**
     * Set by uploadImages so a second tap on publish does nothing; it is never reset because the
     * activity finishes right after.
     */
    boolean isClickPub = false;

    /**
     * Requested in onCreate; if any one is denied, it is logged and a hint dialog is shown.
     */
    public static final String[] publishPermissons = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.CAMERA"

    };

    @Override
    protected int pushLayoutId() {
        // Supplies the layout that the base activity inflates.
        return R.layout.activity_publish_ask;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentType = 0;
        tagListDialog = new ListDialog(this);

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

        // initUI must run first, because it creates askEntity, which setEnable and the tag
        // selection write to.
        initUI();
        getAskTagList();
    }

    /**
     * tagList stays null until this succeeds. A server error or a parse failure leaves it
     * unchanged, and the tag picker then asks for it again.
     */
    private void getAskTagList(){
        getWithoutProgress("https://api.example/wx/wx/questions/lables", params, new HttpCallbackListener() {
            @Override
            public void onServerError(String result, int responseCode) {
                parseResult(result);
            }

            @Override
            public void onRequestSuccess(String result, Object obj) {
                Log.i(TAG, "onRequestSuccess: " + result);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(parseResult(result));
                    // The reply is expected to hold an "items" array, which is parsed into AskTag
                    // objects.
                    tagList = JSONArray.parseArray(jsonObject.getString("items"), AskTag.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sizes the list from the measured height of the first row times the row count. Unless
     * showAllData is set, at most five rows are shown. Example: with 48 px rows, 3 tags give 144
     * px and 8 tags give 240 px. All rows are assumed to be as tall as the first.
     */
    private void setListViewHeight(ListView listView, boolean showAllData) {
        // 获取listView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        LinearLayout.LayoutParams params = null;

        int totalHeight = 0;
        View listItem = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural size.
        listItem.measure(0, 0); // 计算子项View 的宽高
        totalHeight = listItem.getMeasuredHeight(); // 单个子项的高度

        if (showAllData) {
            params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight * listAdapter.getCount());
        } else {
            if (listAdapter.getCount() <= 5) {
                params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight * listAdapter.getCount());
            } else if (listAdapter.getCount() > 5) {
                params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, totalHeight * 5);
            }
        }

        listView.setLayoutParams(params);
    }

    /**
     * Called after text changes, tag selection, and media additions and removals. It reads
     * askEntity.tagId, so askEntity must already exist.
     */
    public void setEnable() {
        if (activity_publish_ask_content.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(askEntity.tagId)) {
            showRightIcon(title_text_right1, true);
        } else {
            showRightIcon(title_text_right1, false);
        }
    }

    @Override
    public void initUI() {
        title_text_center.setText("\u63d0\u95ee");
        askEntity = new AskEntity();
        // photoUtils is used later in onActivityResult to turn camera and gallery results into
        // file paths.
        photoUtils = new PhotoUtils(this);

        title_text_left.setOnClickListener(v -> onBackPressed());

        title_text_right1.setOnClickListener(v -> publishClick());

        // Starts disabled. When a draft is restored, setText below fires the watcher after
        // askEntity has been replaced, so setEnable sees the restored tag and can turn the button
        // on.
        showRightIcon(title_text_right1, false);

        activity_publish_ask_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The placeholder goes in first, so an empty form shows only the add cell; the adapter is
        // given a limit of 9.
        images.add(addImagePathVO);
        adapter =new UploadImageAdapter(this, images, 9);
        adapter.setOnItemClickListener(this);
        activity_publish_ask_images.setHasFixedSize(true);
        activity_publish_ask_images.setLayoutManager(new GridLayoutManager(this, 3));
        activity_publish_ask_images.setAdapter(adapter);

        // An empty default means no draft is stored, so the fresh AskEntity created above is kept.
        String askEntityInfo = SharedPrefsUtil.getValue(this, "ask", "");
        if(!TextUtils.isEmpty(askEntityInfo)){
            askEntity = JSONObject.parseObject(askEntityInfo, AskEntity.class);
            activity_publish_ask_content.setText(askEntity.content);
            // Each restored path goes through addImagePath, which keeps the placeholder last and
            // refreshes the grid.
            for( int i = 0; i < askEntity.images.length; i ++){
                addImagePath(askEntity.images[i]);
            }
            // With no saved tag name, the label shows the default prompt text.
            if (TextUtils.isEmpty(askEntity.tagName)) {
                activity_publish_label_content.setText("\u9009\u62e9\u6807\u7b7e");
            } else {
                activity_publish_label_content.setText(askEntity.tagName);
            }
        }
        activity_publish_ask_layout.setOnClickListener(v -> createPublishAskDialog());
    }

    private void createPublishAskDialog(){
        // Requests the tag list again until it has loaded.
        if(tagList == null){
            getAskTagList();
            return;
        }
        // The names are copied in list order, so the dialog's itemIndex maps straight back to the
        // same AskTag.
        String[] items = new String[tagList.size()];
        for(int i = 0 ; i < tagList.size() ; i ++){
            items[i] =  tagList.get(i).getName();
        }
        tagListDialog = tagListDialog.create("", items, (item, itemIndex) -> {
            // The id and name go onto askEntity so setEnable can check the tag and saveInfoToLocal
            // can persist it.
            askEntity.tagId = tagList.get(itemIndex).getId();
            askEntity.tagName = tagList.get(itemIndex).getName();
            activity_publish_label_content.setText(tagList.get(itemIndex).getName());
            setEnable();
        });

        // Limits the tag dialog's list to five visible rows.
        setListViewHeight(tagListDialog.dialog_list_view, false);
        tagListDialog.show();
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        back();
    }

    private void back(){
        // The draft is saved before finish, while the fields and list are still in their current
        // state.
        saveInfoToLocal();
        finish();
    }

    /**
     * Strips the placeholder and copies each remaining path into askEntity.images. If content,
     * images and tag id are all empty, the stored draft is removed; otherwise askEntity is stored
     * as JSON. The placeholder is not put back here.
     */
    public void saveInfoToLocal(){
        askEntity.content = activity_publish_ask_content.getText().toString().trim();
        images.remove(addImagePathVO);
        askEntity.images = new String[images.size()];
        for( int i = 0 ; i < images.size(); i ++){
            askEntity.images[i] = images.get(i).getImagePath();
        }
        if (TextUtils.isEmpty(askEntity.content) && images.size() == 0 && TextUtils.isEmpty(askEntity.tagId)) {
            SharedPrefsUtil.removeValue(this, "ask");
        } else {
            SharedPrefsUtil.putValue(this, "ask", JSON.toJSONString(askEntity));
        }
    }

    public void publishClick(){
        String content = activity_publish_ask_content.getText().toString().trim();
        images.remove(addImagePathVO);

        // Content is checked before the tag; each failed check shows a toast and stops.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, R.string.limit_ask);
            return;
        }

        if (TextUtils.isEmpty(askEntity.tagId)) {
            ToastUtils.showShortToast(this, R.string.label_pls);
            return;
        }

        hideSoftKeyboard();
        askEntity.content = content;
        // uploadImages does not send anything itself; it passes the data on through EventBus.
        uploadImages();
    }

    /**
     * 点击添加：未选媒体时可拍照或从相册选择，已有图片时只能拍照
     */
    @Override
    public void onAddClick() {
        if (images.size() == 10) {// 添加图片，一共添加了多少张图片，加的图片一共就是9
            ToastUtils.showShortToast(this, String.format(getString(R.string.limit_more), "9"));
            return;
        }
        // 还没有选择任何媒体
        if (currentMediaType == 0) {
            // Choosing pictures or video sets permissionRoad and passes a request code and a
            // rationale message to requestPermission.
            listDialog.create("", new String[]{str_pub_pic, str_pub_video}, new ListDialog.OnDialogItemClickListener() {

                @Override
                public void onDialogItemClick(String item, int itemIndex) {
                    switch (itemIndex) {
                        case 0:
                            permissionRoad = PIC;
                            requestPermission(322, getString(R.string.str_open_camera_per));
                            break;
                        case 1:
                            permissionRoad = VIDEO;
                            requestPermission(306, getString(R.string.str_need_access_sd_card));
                            break;
                    }
                }
            }).show();
        } else if (currentMediaType == 1) { // 已有图片，不能再添加视频
            permissionRoad = PIC;
            requestPermission(322, getString(R.string.str_open_camera_per));
        }
    }

    @Override
    public void onDeleteClick(int position) {
        // The placeholder is appended at the end when it is missing. Adding it at the end leaves
        // the indices of the real items, and so position, unchanged.
        if (!images.contains(addImagePathVO)) {
            images.add(addImagePathVO);
        }
        try {
            // An out-of-range index in either list is printed and ignored, and the refresh below
            // still runs.
            images.remove(position);

            picData.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A size of 1 means only the placeholder is left, so the media type resets and both
        // choices are offered again.
        if (images.size() == 1) {
            currentMediaType = 0;
        }
        setEnable();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }

    private void addImagePath(String imagePath) {
        // Removing and re-appending the placeholder puts the new path just before it. This method
        // does not check the nine-image limit; onAddClick does that.
        images.remove(addImagePathVO);
        ImagePathVO imagePathVO = new ImagePathVO();
        imagePathVO.setCreatedTime(System.currentTimeMillis());
        imagePathVO.setImagePath(imagePath);
        imagePathVO.setUrl(false);
        images.add(imagePathVO);
        images.add(addImagePathVO);
        Log.i(TAG, "addImagePath: " + imagePath + "  size  " + images.size());
        setEnable();
        adapter.notifyDataSetChanged();
    }

    // 上传图片 ， 拍照图片，选取图片后传值
    private void uploadImages() {
        if (isClickPub) {
            return;
        }
        // Set before any work is done, so a repeat call returns at once.
        isClickPub = true;

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent); // 跳转到MainActivity

        // Receivers read the keys "images", "askEntity" and "type" (3 here). images is passed as
        // the live list, and publishClick has already removed the placeholder from it.
        HashMap map = new HashMap();
        map.put("images", images);
        map.put("askEntity", askEntity);
        map.put("type", 3);

        EventBus.getDefault().post(map);// 提问的信息都在map中
        // The stored draft is removed on this path, because back() is bypassed and the question is published.
        SharedPrefsUtil.removeValue(this, "ask");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case PhotoUtils.REQUEST_TAKE_PHOTO:
                String path = photoUtils.getImgPath(requestCode, data);
                // An empty path from the camera result is skipped.
                if (!TextUtils.isEmpty(path)) {
                    addImagePath(path);// 添加具体路径到images中
                }
                break;
            case PhotoUtils.REQUEST_PICK_PHOTO:
                if (data != null) {
                    addImagePath(photoUtils.getImgPath(requestCode, data));
                }
                break;
            // A picker result replaces both picData and images with the new selection instead of
            // adding to them.
            case PIC:
                List<String> fileList = new ArrayList<>();
                List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                picData.clear();
                picData.addAll(list);

                for (int i = 0; i < list.size(); i++) {
                    String filePath;
                    // The Android Q copy path is preferred when present; otherwise the plain path
                    // is used.
                    if (TextUtils.isEmpty(list.get(i).getAndroidQToPath())) {
                        filePath = list.get(i).getPath();
                    } else {
                        filePath = list.get(i).getAndroidQToPath();
                    }
                    // Tries to resolve the string as a URI to a file path, and keeps the raw
                    // string if that gives nothing.
                    String value = PictureFileUtils.getPath(this, Uri.parse(filePath));
                    if (TextUtils.isEmpty(value)) {
                        fileList.add(filePath);
                    } else {
                        fileList.add(value);
                    }
                }

                // This also removes the placeholder; it is appended again below only for pictures.
                images.clear();
                //处理展示：只选了一个文件时按后缀名判断是否为视频
                if (fileList.size() == 1) {
                    String file = fileList.get(0);
                    // Takes the text after the last dot in lower case; for example "a/b.JPG" gives
                    // "jpg". With no dot, lastIndexOf returns -1, so the whole string becomes the
                    // suffix. The suffix is then looked up in FileUtil.videoTypes.
                    String suffix = file.substring(file.lastIndexOf(".") + 1).toLowerCase();
                    HashSet<String> videoSet = new HashSet<>(Arrays.asList(FileUtil.videoTypes));
                    if (videoSet.contains(suffix)) {
                        currentMediaType = 2;
                    } else {
                        currentMediaType = 1;
                    }
                } else {
                    // Two or more files are always treated as pictures.
                    currentMediaType = 1;
                }
                Log.i(TAG, "onActivityResult: " + " type" + currentMediaType);


                for (int i = 0; i < fileList.size(); i++) {
                    ImagePathVO pathVO = new ImagePathVO();
                    pathVO.setCreatedTime(System.currentTimeMillis());
                    pathVO.setImagePath(fileList.get(i));
                    Log.i(TAG, "onActivityResult: " + fileList.get(i));
                    pathVO.setUrl(false);
                    if (currentMediaType == 1) {
                        pathVO.setVideo(false);
                    } else if (currentMediaType == 2) {
                        pathVO.setVideo(true);
                    }
                    images.add(pathVO);
                }

                // The add cell returns only for pictures with fewer than 9 entries. For example, 4
                // picked pictures give 5 entries, while 9 pictures or a video show no add cell.
                if (currentMediaType == 1 && images.size() < 9) {
                    Log.i(TAG, "onActivityResult: 1");
                    images.add(addImagePathVO);
                }
                setEnable();

                Log.i(TAG, "onActivityResult: 2");
                adapter.notifyDataSetChanged();
                activity_publish_ask_images.invalidate();
                break;
        }
    }
}
