/*
 * Collects a complaint about a target passed in the launching Intent: one of four switches picks
 * the complaint type, and up to three photos come from the camera or the album into a grid. The
 * images list always ends with the shared addImagePathVO placeholder, so the photo count is its
 * size minus one. On submit the photos, without the placeholder, go to ImageUploadManager. Its
 * onUploadSuccess callback joins the returned URLs into entity.imgUrl, and only then are the
 * complaint fields posted; the screen finishes when the post succeeds.
 */
package com.veltato.motor.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.adapter.UploadImageAdapter;
import com.veltato.motor.imageloader.ImageUploadManager;
import com.veltato.motor.imageloader.UploadSuccessListener;
import com.veltato.motor.model.entity.ComplaintEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.PhotoUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsActivity extends BaseButterKnifeActivity implements UploadSuccessListener, UploadImageAdapter.OnUploadImageAddClickListener {
	@BindView(R.id.activity_complaints_title)
	MotorTitleView activity_complaints_title;
	@BindView(R.id.activity_complaints_gm)
	EaseSwitchButton activity_complaints_gm;
	@BindView(R.id.activity_complaints_vp)
	EaseSwitchButton activity_complaints_vp;
	@BindView(R.id.activity_complaints_ii)
	EaseSwitchButton activity_complaints_ii;
	@BindView(R.id.activity_complaints_la)
	EaseSwitchButton activity_complaints_la;
	@BindView(R.id.activity_complaints_img_count)
	TextView activity_complaints_img_count;
	@BindView(R.id.activity_complaints_img_list)
	RecyclerView activity_complaints_img_list;
	@BindView(R.id.activity_complaints_btn)
	Button activity_complaints_btn;
	@BindString(R.string.str_image_count)
	String strImageCount;

	@BindString(R.string.str_take_photo)
	String str_take_photo;
	@BindString(R.string.str_select_album)
	String str_select_album;


	/**
	 * Complaint being built: type and targetId are read once in init, complaintTypeId is set by
	 * the switches, and imgUrl is filled after upload.
	 */
	ComplaintEntity entity;

	/**
	 * Picked photos in order, followed by addImagePathVO as the last entry; size() - 1 is the
	 * photo count shown in the counter.
	 */
	List<ImagePathVO> images = new ArrayList<>();

	private PhotoUtils photoUtils;
	private UploadImageAdapter adapter;

	/**
	 * Records which choice started the permission chain, 1 for camera and 2 for album; doSDCard
	 * reads it once storage access is granted.
	 */
	private int permissionRoad;
	/**
	 * The single placeholder instance that is removed and appended again so that it stays last in
	 * images.
	 */
	ImagePathVO addImagePathVO = new ImagePathVO();


	@Override
	protected int pushLayoutId() {
		return R.layout.activity_complaints;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		entity = new ComplaintEntity();
		// A missing "type" extra defaults to 1, and a missing "targetId" leaves targetId null.
		entity.type = getIntent().getIntExtra("type", 1);
		entity.targetId = getIntent().getStringExtra("targetId");
		activity_complaints_title.setOnTitleClickListener(this);
		photoUtils = new PhotoUtils(this);
		imageUploadManager = new ImageUploadManager(this);
		activity_complaints_img_list.setHasFixedSize(true);
		// Three columns, matching the three-photo cap in onAddClick.
		activity_complaints_img_list.setLayoutManager(new GridLayoutManager(this, 3));
		// The list starts with only the placeholder, so the grid begins with a single entry and
		// the counter at 0.
		images.add(addImagePathVO);
		adapter = new UploadImageAdapter(this, images, 3);
		adapter.setOnItemClickListener(this);
		activity_complaints_img_list.setAdapter(adapter);
		activity_complaints_img_count.setText(String.format(strImageCount, 0));

		// Each switch sets its type id when turned on, then all four are closed and the tapped one
		// is reopened, so exactly one shows open. The ids are gm 2, vp 1, ii 3 and la 4. When
		// state is false the id is kept, but the switch is still reopened.
		activity_complaints_gm.setOnSwitchButtonChangeListener(state -> {
			if (state) {
				entity.complaintTypeId = 2;
			}
			setComplaintType();
			activity_complaints_gm.openSwitch();
		});
		activity_complaints_vp.setOnSwitchButtonChangeListener(state -> {
			if (state) {
				entity.complaintTypeId = 1;
			}
			setComplaintType();
			activity_complaints_vp.openSwitch();
		});
		activity_complaints_ii.setOnSwitchButtonChangeListener(state -> {
			if (state) {
				entity.complaintTypeId = 3;
			}
			setComplaintType();
			activity_complaints_ii.openSwitch();
		});
		activity_complaints_la.setOnSwitchButtonChangeListener(state -> {
			if (state) {
				entity.complaintTypeId = 4;
			}
			setComplaintType();
			activity_complaints_la.openSwitch();
		});


	}

	/**
	 * Closes all four switches; each caller reopens the chosen one right after.
	 */
	private void setComplaintType() {
		activity_complaints_gm.closeSwitch();
		activity_complaints_vp.closeSwitch();
		activity_complaints_ii.closeSwitch();
		activity_complaints_la.closeSwitch();
	}


	@OnClick(R.id.activity_complaints_btn)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_complaints_btn:
				// More than one entry means at least one photo besides the placeholder; with only
				// the placeholder, a toast asks for at least one.
				if (images.size() > 1) {
					uploadImages();
				} else {
					ToastUtils.showShortToast(this, R.string.limit_least);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Runs only after the upload succeeded, because imgUrl must already hold the URLs. params is
	 * cleared first so keys from an earlier request do not carry over. A server error is only
	 * logged, so the screen stays open.
	 */
	private void commitComplaints() {
		params.clear();
		params.put("context", entity.context);
		params.put("title", entity.title);
		params.put("imgUrl", entity.imgUrl);
		params.put("complaintTypeId", entity.complaintTypeId);
		params.put("type", entity.type);
		params.put("targetId", entity.targetId);
		postWithoutProgress(GlobalConstants.COMPLAINT_MODEL, params, new HttpCallbackListener() {
			@Override
			public void onRequestSuccess(String result, Object obj) {
				LogUtil.e(TAG, "Success result = " + result);
				ToastUtils.showShortToast(ComplaintsActivity.this, R.string.str_complaint_success);
				finish();
			}

			@Override
			public void onServerError(String result, int code) {
				LogUtil.e(TAG, "Error result = " + result);
			}
		});
	}

	@Override
	protected void doSDCard(boolean isPermission) {
		// Acts only when isPermission is true; permissionRoad 1 opens the camera, and any other
		// value opens the album.
		if (isPermission) {
			if (permissionRoad == 1) {
				photoUtils.takePhoto();
			} else {
				photoUtils.pickPhoto();
			}
		}
	}

	@Override
	protected void doCamera(boolean isPermission) {
		// After camera access is granted, storage access is requested as well, so the camera path
		// also passes through doSDCard, like the album path.
		if (isPermission) {
			// 306: storage permission request
			requestPermission(306, getString(R.string.str_need_access_sd_card));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results leave the list untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case PhotoUtils.REQUEST_TAKE_PHOTO:
				String photoPath = photoUtils.getImgPath(requestCode, data);
				// An empty camera path is ignored; the album case below checks only for null data,
				// not for an empty path.
				if (!TextUtils.isEmpty(photoPath)) {
					addImagePath(photoPath);
				}
				break;
			case PhotoUtils.REQUEST_PICK_PHOTO:
				if (data == null) {
					return;
				}
				String albumPath = photoUtils.getImgPath(requestCode, data);
				addImagePath(albumPath);
				break;
			default:
				break;
		}
	}

	/**
	 * Takes the placeholder out, appends the new photo, then puts the placeholder back so it stays
	 * last. For example, [A, add] becomes [A, B, add] and the counter shows 2. The url flag false
	 * marks the entry as a local path.
	 */
	private void addImagePath(String photoPath) {
		images.remove(addImagePathVO);
		ImagePathVO imagePathVO = new ImagePathVO();
		imagePathVO.setCreatedTime(System.currentTimeMillis());
		imagePathVO.setImagePath(photoPath);
		imagePathVO.setUrl(false);
		images.add(imagePathVO);
		images.add(addImagePathVO);
		adapter.notifyDataSetChanged();
		activity_complaints_img_count.setText(String.format(strImageCount, String.valueOf(images.size() - 1)));
	}

	private void uploadImages() {
		// Copies the list so that removing the placeholder does not change what the grid shows.
		List<ImagePathVO> uploadList = new ArrayList<>(images);
		uploadList.remove(addImagePathVO);
		imageUploadManager.initUploadImages(uploadList, this);
	}


	@Override
	public void onUploadSuccess(List<ImagePathVO> urlVOS) {
		// A null or empty list does nothing, so no complaint is sent.
		if (urlVOS != null && urlVOS.size() > 0) {
			entity.imgUrl = "";
			imageUploadManager.dismissProgressBarDialog();
			for (ImagePathVO vo : urlVOS) {
				// Builds a comma list and then drops the final comma: URLs u1 and u2 give "u1,u2,"
				// and then "u1,u2".
				entity.imgUrl += vo.getImageUrl() + ",";
			}
			entity.imgUrl = entity.imgUrl.substring(0, entity.imgUrl.length() - 1);
			commitComplaints();
		}
	}

	@Override
	public void onUploadError(String error) {
		imageUploadManager.dismissProgressBarDialog();
		ToastUtils.showShortToast(this, error);
	}


	@Override
	public void onAddClick() {
		// Size 4 means three photos plus the placeholder, which is the cap; "3" is filled into the
		// limit message.
		if (images.size() == 4) {
			ToastUtils.showShortToast(this, String.format(getString(R.string.limit_more), "3"));
		} else {
			// Choice 0 records the camera and asks for camera permission first; choice 1 records
			// the album and asks for storage permission directly.
			listDialog.create("", new String[]{str_take_photo, str_select_album}, new ListDialog.OnDialogItemClickListener() {
				@Override
				public void onDialogItemClick(String txt, int position) {
					switch (position) {
						case 0:
							permissionRoad = 1;
							// 322: camera permission request
							requestPermission(322, getString(R.string.str_open_camera_per));
							break;
						case 1:
							permissionRoad = 2;
							requestPermission(306, getString(R.string.str_need_access_sd_card));
							break;
						default:
							break;
					}
				}

			});
			listDialog.show();
		}
	}

	@Override
	public void onDeleteClick(int position) {
		// If the add tile is missing, it is appended back before removing so
		// size() - 1 stays the photo count; appending at the end leaves position pointing at the
		// same photo.
		if (!images.contains(addImagePathVO)) {
			images.add(addImagePathVO);
		}
		images.remove(position);
		activity_complaints_img_count.setText(String.format(strImageCount, String.valueOf(images.size() - 1)));
		adapter.notifyDataSetChanged();
	}
}
