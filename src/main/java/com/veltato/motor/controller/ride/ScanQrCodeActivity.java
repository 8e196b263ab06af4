/*
 * Runs a camera QR scan screen that hands a device identifier back to the activity that started
 * it. Options come from a ZxingConfig extra, or a new default config, and set beep, vibration and
 * which controls are shown. A camera decode may put "codedContent" into the launching intent and
 * always finishes with RESULT_OK. A picked gallery image goes through the same decode path. The
 * manual input screen's result is forwarded as "codedContent" too. The camera runs only between
 * onStart and onStop, and each return from another screen restarts decoding.
 */
package com.veltato.motor.controller.ride;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.veltato.motor.R;
import com.veltato.motor.widget.dialog.ScanHelpDialog;
import com.veltato.motor.widget.zxing.android.BeepManager;
import com.veltato.motor.widget.zxing.android.InactivityTimer;
import com.veltato.motor.widget.zxing.bean.ZxingConfig;
import com.veltato.motor.widget.zxing.decode.ImageUtil;

public class ScanQrCodeActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {
	private static final String TAG = ScanQrCodeActivity.class.getSimpleName();
	private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
	/**
	 * Holds whether the flash was last switched on from this screen; onClick flips it after each
	 * call, so the first tap opens the flash.
	 */
	boolean openflash = false;
	public ZxingConfig config;
	private ZXingView mZXingView;

	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AppCompatImageView backIv;
	private TextView captureHelp;
	private LinearLayoutCompat inputLayout;
	private TextView flashLightTv;
	private AppCompatImageView flashLightIv;
	private LinearLayoutCompat flashLightLayout;
	private LinearLayoutCompat albumLayout;
	private LinearLayoutCompat bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(Color.BLACK);
		}
		setContentView(R.layout.activity_capture);
		try {
			// getExtras() returns null when the intent carries no extras, and an extra of another
			// type fails the cast; both cases land in the catch and leave config null for the
			// default below.
			config = (ZxingConfig) getIntent().getExtras().get("zxingConfig");
		} catch (Exception e) {
			Log.v("config", e.toString());
		}
		if (config == null) {
			config = new ZxingConfig();
		}

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);// 声音

		beepManager.setPlayBeep(config.isPlayBeep());
		beepManager.setVibrate(config.isShake());
		mZXingView = findViewById(R.id.zxingview);
		mZXingView.setDelegate(this);
		backIv = findViewById(R.id.backIv);
		backIv.setOnClickListener(this);
		captureHelp = findViewById(R.id.capture_help);
		captureHelp.setOnClickListener(this);
		flashLightIv =findViewById(R.id.flashLightIv);
		flashLightTv = findViewById(R.id.flashLightTv);
		flashLightLayout = findViewById(R.id.flashLightLayout);
		flashLightLayout.setOnClickListener(this);
		albumLayout =findViewById(R.id.albumLayout);
		albumLayout.setOnClickListener(this);

		bottomLayout = findViewById(R.id.bottomLayout);
		inputLayout = findViewById(R.id.inputLayout);
		inputLayout.setOnClickListener(this);

		switchVisibility(bottomLayout, config.isShowBottomLayout());
		switchVisibility(flashLightLayout, config.isShowFlashLight());
		switchVisibility(albumLayout, config.isShowAlbum());

		// This runs after switchVisibility, so the flash control is shown only when
		// isShowFlashLight is true and the device has a flash.
		if (config.isShowFlashLight() && isSupportCameraLedFlash(getPackageManager())) {
			flashLightLayout.setVisibility(View.VISIBLE);
		} else {
			flashLightLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Scans the system's available features for the camera-flash feature; a null manager, a null
	 * feature list or no match all give false.
	 */
	public static boolean isSupportCameraLedFlash(PackageManager pm) {
		if (pm != null) {
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			if (features != null) {
				for (FeatureInfo f : features) {
					if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void switchVisibility(View view, boolean isVisible) {
		if (isVisible) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// startSpotAndShowRect begins decoding and draws the scan box; pairing startCamera here
		// with stopCamera in onStop holds the camera only while the screen is visible.
		mZXingView.startCamera();
		mZXingView.startSpotAndShowRect();
	}

	@Override
	protected void onStop() {
		mZXingView.stopCamera();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the scan view and shuts the inactivity timer, both created in onCreate, before
		// the superclass teardown.
		mZXingView.onDestroy();
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {

		Log.i(TAG, "result:" + result);
		// An empty or null result is ignored: nothing is returned and the screen stays open.
		if (!TextUtils.isEmpty(result)) {
			inactivityTimer.onActivity();
			beepManager.playBeepSoundAndVibrate();
			// The result reuses the launching intent, so its original extras, such as zxingConfig,
			// go back to the caller alongside codedContent.
			Intent resultIntent = getIntent();
			// Scanned content is a list of "KEY:value" pairs separated by ';'; only the IMEI value is returned
			String[] items = result.split(";");
			// Example: "SN:A1;IMEI:8612" splits into "SN:A1" and "IMEI:8612", and the second gives
			// parts[1] = "8612". If several items contain IMEI, the last one wins. If none does,
			// RESULT_OK is still sent without codedContent. A value holding another ':' keeps only
			// the text before that colon.
			for (int i = 0; i < items.length; i++) {
				if(items[i].contains("IMEI")){
					String[] parts = items[i].split(":");
					if (parts.length > 1) {
						resultIntent.putExtra("codedContent", parts[1]);
					}
				}
			}
			setResult(RESULT_OK, resultIntent);
			vibrate();
			mZXingView.startSpot();
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		// Beep preferences are reloaded on every resume, and the beep manager is closed on pause,
		// so its resources are held only while the screen is in front.
		beepManager.updatePrefs();
		inactivityTimer.onResume();
	}

	protected void onPause() {
		super.onPause();
		inactivityTimer.onPause();
		beepManager.close();
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
		// Appends the fixed suffix once while the camera reports darkness. When light returns, it
		// cuts the tip back to the text before the suffix, so repeated callbacks never stack
		// copies.
		String tipText = mZXingView.getScanBoxView().getTipText();
		String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
		if (isDark) {
			if (!tipText.contains(ambientBrightnessTip)) {
				mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
			}
		} else {
			if (tipText.contains(ambientBrightnessTip)) {
				tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
				mZXingView.getScanBoxView().setTipText(tipText);
			}
		}
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		Log.e(TAG, "打开相机出错");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.flashLightLayout) {
			if (openflash) {
				mZXingView.closeFlashlight();
			} else {
				mZXingView.openFlashlight();
			}
			openflash = !openflash;
		} else if (id == R.id.albumLayout) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 10 is the one onActivityResult matches to decode the picked image.
			startActivityForResult(intent, 10);

		} else if (id == R.id.backIv) {
			finish();

		} else if (id == R.id.capture_help) {
			showHelpDialog();

		} else if (id == R.id.inputLayout) {
			//手动输入CODE
			Intent intent = new Intent(this, ImeiInputActivity.class);
			// 36865 is matched in onActivityResult, which forwards the returned "imei" extra as
			// codedContent.
			startActivityForResult(intent, 36865);

		}
	}

	private void showHelpDialog(){
		ScanHelpDialog builder = new ScanHelpDialog(this);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Restarts decoding on every return, since onStop stopped the camera while the picker or
		// input screen covered this one.
		mZXingView.startSpotAndShowRect();
		// The picked image's decoded text arrives through onScanQRCodeSuccess, the same as a
		// camera scan.
		if (resultCode == RESULT_OK && requestCode ==10 ) {
			String picturePath = ImageUtil.getImageAbsolutePath(this, data.getData());
			mZXingView.decodeQRCode(picturePath);
		}else if (requestCode == 36865){
			// This branch forwards any non-null returned intent whatever its resultCode. A null
			// one keeps the scanner open.
			if (data == null) return;
			Intent resultIntent = getIntent();
			resultIntent.putExtra("codedContent", data.getStringExtra("imei"));
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}


}
