/*
 * Base screen for publish forms: it reads an optional topic from the launching intent, wires the
 * location and topic buttons to screens opened for a result, and routes permission outcomes into
 * picking media. A subclass sets permissionRoad and currentType before asking for storage access,
 * and doSDCard then uses them to take a photo or open the gallery with limits that depend on the
 * type. Permission results flow from onRequestPermissionsResult into the PermissionUtils
 * singleton, and a camera grant in doCamera goes on to a storage request.
 */
package com.veltato.motor.controller.publish;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.AMapLocationListener;
import com.hyphenate.easeui.ui.EaseMapActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.SearchTopicActivity;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.model.entity.HotTopicEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PermissionUtils;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.widget.chooseimage.GlideEngine;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PublishBaseActivity extends BaseButterKnifeActivity implements AMapLocationListener {
    public List<ImagePathVO> images=new ArrayList<>();
    public static final int PHOTO=1;
    public static final int PIC=2;
    public static final int VIDEO=3;
    /**
     * Passed to the picker as its preselection, so a reopened gallery shows the media already
     * chosen.
     */
    public ArrayList<LocalMedia> picData=new ArrayList<>();
    /**
     * Publish type set by a subclass; doSDCard reads the values 0 to 3 and opens no gallery for
     * any other value.
     */
    int currentType;
    /**
     * Must be assigned by a subclass before a PHOTO storage grant, since doSDCard calls takePhoto
     * on it without a null check.
     */
    public PhotoUtils photoUtils;
    /**
     * Chooses what a storage grant leads to (PHOTO, PIC or VIDEO); any other value does nothing.
     */
    public int permissionRoad;
    protected ImageUploadManager imageUploadManager;

    @BindView(R.id.title_text_center)
    TextView title_text_center;

    HotTopicEntity topicEntity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The topic is optional; without the extra, topicEntity stays null.
        if (getIntent().getSerializableExtra("topicEntity")!=null){
            topicEntity=(HotTopicEntity)getIntent().getSerializableExtra("topicEntity");
        }
        imageUploadManager= new ImageUploadManager(this);
    }

    private void gotoMap(){
        Intent intent=new Intent(this, AddLocationActivity.class);
        intent.putExtra("state",1);
        // The map result comes back under request code 8194, with state 1 passed as an extra.
        startActivityForResult(intent, 8194);
    }
    public void initLocationAndTopic( RelativeLayout location_layout, TextView add_topic){
        location_layout.setOnClickListener(v -> {
                // Without location access, the tap only requests it under code 354 with empty
                // callbacks, so the map opens on a later tap once access is held.
                if (!EasyPermissions.hasPermissions(this, EaseMapActivity.LOCATION_ACCESS)){
                    PermissionUtils.getInstance(this).requestPermission(
                            EaseMapActivity.LOCATION_ACCESS,
                            354,
                            new PermissionUtils.PermissionCallback() {
                                @Override
                                public void permissionSuccess(int requestCode) {

                                }
                                @Override
                                public void permissionFail(int requestCode) {

                                }
                            });
                }else {
                    gotoMap();
                }


        });
        add_topic.setOnClickListener(v -> {
            Intent searchIntent=new Intent(this,SearchTopicActivity.class);
            // The chosen topic returns under request code 18.
            startActivityForResult(searchIntent,18);
        });
    }
    /**
     * Toggles the publish button: enabled makes it clickable with white text on the blue
     * background, and disabled blocks clicks and greys it.
     */
    public void showRightIcon(TextView rightText,boolean isEnable){
        if (isEnable){
            rightText.setClickable(true);
            rightText.setTextColor(getColor(R.color.white));
            rightText.setBackgroundResource(R.drawable.blue_publish);
        }else {
            rightText.setClickable(false);
            rightText.setTextColor(getColor(R.color.colorb0b4c4));
            rightText.setBackgroundResource(R.drawable.bg_gray_round);
        }
    }
    public abstract void initUI();
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i(TAG,"result");
        // Hands the grant results to the PermissionUtils singleton first so its stored callback
        // for this code runs, then lets the superclass handle them.
        PermissionUtils.getInstance(this).setPermissionCallBack(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void doSDCard(boolean isSuccess) {
        if (isSuccess){
            if (permissionRoad==PHOTO){
                photoUtils.takePhoto();
            }else if (permissionRoad==PIC){
                // publish types 0 and 3 allow up to nine images, types 1 and 2 only one
                switch (currentType){
                    case 0:
                    case 3:{
                        PictureSelector.create(PublishBaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(9)
                                .minSelectNum(1)
                                .selectionData(picData)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PIC);
                        break;
                    }
                    case 1:
                    case 2:{
                        PictureSelector.create(PublishBaseActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .selectionData(picData)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PIC);
                        break;
                    }
                }
            }else if (permissionRoad==VIDEO){
                // Videos are limited to one item and return under code PIC, as images do.
                PictureSelector.create(PublishBaseActivity.this)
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
    protected void doLocation(boolean isSuccess) {
        if (isSuccess){
            // This activity is passed as the location listener, so location fixes arrive through
            // its AMapLocationListener callback.
            LocationUtils.getInstance().startLocation(this,this);
        }
    }
    @Override
    protected void doCamera(boolean isSuccess) {
        if (isSuccess){
            // A granted camera permission chains into a storage request under code 306, so taking
            // a photo needs both.
            requestPermission(306,getString(R.string.str_need_access_sd_card));
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
