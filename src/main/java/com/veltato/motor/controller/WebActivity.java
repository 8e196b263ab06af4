/*
 * Hosts one web page in an AdvancedWebView, described by a WebEntity that the caller passes as an
 * intent extra, and styles the title bar from the entity's other field ("share", "none" or
 * "shop"). onCreate reads the entity and then init exposes a JavaScript bridge, loads the URL or
 * inline HTML with a fixed Referer header, and installs a WebViewClient that hands non-network
 * schemes to other apps and steps a WXH5PayHandler through its pay and redirect URLs. MyClient
 * mirrors the page title and progress, and swaps the web view out of parent_layout for full-screen
 * custom views. An EventBus "getLocation" message starts a one-shot location fix that reloads the
 * current page. The title's right button shares the topic, opens the contract dialog to save, send
 * or copy the contract link, or closes the screen.
 */
package com.veltato.motor.controller;

import android.Manifest.permission;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.easeui.model.TopicMessage;
import com.hyphenate.util.DateUtils;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.controller.account.LoginActivity;
import com.veltato.motor.model.entity.WebEntity;
import com.veltato.motor.utils.DateTimeUtils;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.LocationUtils;
import com.veltato.motor.utils.PathUtil;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.utils.WXH5PayHandler;
import com.veltato.motor.utils.WechatShareUtils;
import com.veltato.motor.utils.js.JsBridgeInterface;
import com.veltato.motor.widget.AdvancedWebView;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.dialog.ContractShareDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 通用的web页面
 */
 public class WebActivity extends BaseButterKnifeActivity implements AdvancedWebView.Listener {
	@BindView(R.id.activity_web_view)
	AdvancedWebView activity_web_view;
	@BindView(R.id.activity_web_title)
	MotorTitleView activity_web_title;
	@BindView(R.id.activity_web_progress)
	ProgressBar activity_web_progress;
	/**
	 * Kept in a field so back() can call onHideCustomView and leave full screen before it
	 * navigates.
	 */
	private MyClient myClient;
	/**
	 * Read from the "webEntity" extra in onCreate; its url is overwritten with the page's current
	 * URL once a location fix arrives.
	 */
	private WebEntity mWebEntity;
	private WebSettings mWebSettings;
	@BindView(R.id.parent_layout)
	RelativeLayout parent_layout;

	/**
	 * myView is non-null exactly while a custom view has replaced the web view in parent_layout;
	 * myCallback is the callback to notify when that view is dismissed.
	 */
	private View myView;
	private WebChromeClient.CustomViewCallback myCallback;
	/**
	 * Request code that take uses for its chooser, so the result comes back to onActivityResult
	 * under this value.
	 */
	private final int FILECHOOSER_RESULTCODE = 1;
	private final int REQUEST_SELECT_FILE = 2;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	private ValueCallback<Uri[]> mUploadMessage;
	private Uri[] imageUri;

	private String compressPath;
	/**
	 * hasLocation turns true on the first usable fix and is never reset here, so later fixes in
	 * this activity are ignored; isLocating marks that a request was started, and onDestroy checks
	 * both.
	 */
	private boolean hasLocation = false;
	private boolean isLocating = false;
	/**
	 * Records which action, SAVE_CONTRACT or LOCATION, asked for a permission, so the shared
	 * doSDCard and doLocation callbacks act only for their own request; it is set back to 0 once
	 * used.
	 */
	private int permissionRequestCode;

	/**
	 * 启动此Activity，必须使用该方法启动
	 */
	public static void StartWebActivity(Context mContext, WebEntity pWebEntity) {
		// The entity goes in under "webEntity", the key onCreate reads, and it must be
		// Serializable because onCreate uses getSerializableExtra.
		Intent mIntent = new Intent(mContext, WebActivity.class);
		mIntent.putExtra("webEntity", pWebEntity);
		mContext.startActivity(mIntent);
	}

	@Override
	protected int pushLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra or a null other field makes the string switch below throw, so callers
		// need StartWebActivity with other set; any unlisted value keeps the default title
		// styling.
		mWebEntity = (WebEntity) getIntent().getSerializableExtra("webEntity");
		switch (mWebEntity.other) {
			case "share":
				activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_share_cycling));
				break;
			case "none":
				activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_navigation_close));
				activity_web_title.setTitleColor(getResources().getColor(R.color.fontMainColor));
				break;
			case "shop": //商铺   不显示分享是白色主题
				activity_web_title.setTitleBackground(getDrawable(R.color.pure_white));
				activity_web_title.setTitleColor(getResources().getColor(R.color.fontMainColor));
				activity_web_title.setDrawableLeft(getResources().getDrawable(R.drawable.ic_back_black));
				activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_navigation_close));
				break;
		}

		init();
	}

	private void init() {
		activity_web_title.setOnTitleClickListener(this);
		activity_web_title.setTextCenter(mWebEntity.title);

		activity_web_view.setListener(this, this);
		// WebView geolocation stays off; the page gets a position through the native doLocation
		// path instead.
		activity_web_view.setGeolocationEnabled(false);
		activity_web_view.setMixedContentAllowed(true);
		activity_web_view.setCookiesEnabled(true);
		activity_web_view.setThirdPartyCookiesEnabled(true);

		//获取WebSetting
		mWebSettings = activity_web_view.getSettings();

		// getContractLink parses the page's JSON string and keeps its "url" value in contractUrl
		// for the contract dialog; malformed JSON or a missing "url" is logged and leaves
		// contractUrl unchanged.
		JsBridgeInterface jsBridge = new JsBridgeInterface(this);
		jsBridge.setOnCallBackListener(new JsBridgeInterface.OnCallBackListener() {
			@Override
			public void getContractLink(String str) {
				try {
					JSONObject jsonObject = new JSONObject(str);
					contractUrl = jsonObject.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Page scripts reach the bridge under the global name _native_; it is added before the
		// first load.
		activity_web_view.addJavascriptInterface(jsBridge, "_native_");

		// The header map is kept in a field because shouldOverrideUrlLoading, doSchemeJump callers
		// and the location reload reuse it.
		referer = new HashMap<>();
		referer.put("Referer", "https://app.example");
		// Prefers url, then falls back to inline HTML from content; when both are empty, the last
		// branch still calls loadUrl with the empty url.
		if (!TextUtils.isEmpty(mWebEntity.url)) {
			activity_web_view.loadUrl(mWebEntity.url, referer);
		} else if (!TextUtils.isEmpty(mWebEntity.content)) {
			activity_web_view.loadData(mWebEntity.content, "text/html", null);
		} else {
			activity_web_view.loadUrl(mWebEntity.url, referer);
		}

		activity_web_view.setWebViewClient(new WebViewClient() {
			// Exists only between a pay URL and the navigation after it: created when isWXH5Pay
			// matches, used for the launch URL or the redirect, then cleared.
			private WXH5PayHandler mWXH5PayHandler;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Empty and unparsable URLs return true, so the WebView does not try to load them.
				if (TextUtils.isEmpty(url)) {
					return true;
				}
				Log.i(TAG, "shouldOverrideUrlLoading: " + url);

				Uri purl = null;
				try {
					purl = Uri.parse(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (purl == null) {
					return true;
				}

				// Network URLs fall through to the pay checks. Any other URL is either the pay
				// handler's app-launch URL or is handed to the system as ACTION_VIEW, and in both
				// cases the WebView does not load it; if no app handles it, the exception is
				// logged and loading is still cancelled.
				if (URLUtil.isNetworkUrl(url)) {
					// do nothing
				} else if (mWXH5PayHandler != null && mWXH5PayHandler.isWXLaunchUrl(url)) {
					mWXH5PayHandler.launchWX(view, url);
					return true;
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						view.getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}

				// Example sequence: a matching network URL creates the handler and pay decides
				// whether loading is taken over; for the next URL, a match on isRedirectUrl lets
				// redirect decide and clears the handler, and any other URL just clears it and
				// loads normally.
				if (WXH5PayHandler.isWXH5Pay(url)) {
					mWXH5PayHandler = new WXH5PayHandler();
					return mWXH5PayHandler.pay(activity_web_view, url, referer);
				}

				if (mWXH5PayHandler != null) {
					if (mWXH5PayHandler.isRedirectUrl(url)) {
						boolean handled = mWXH5PayHandler.redirect();
						mWXH5PayHandler = null;
						return handled;
					} else {
						mWXH5PayHandler = null;
					}
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				//证书校验失败时取消加载
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
		});

		// MyClient is installed last, after the first load call.
		myClient = new MyClient();
		activity_web_view.setWebChromeClient(myClient);


	}

	/**
	 * Delivered by EventBus on the main thread; only "getLocation" is handled.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(String state) {
		if (!TextUtils.isEmpty(state)) {
			if (state.equals("getLocation")) {
				if (!EasyPermissions.hasPermissions(this, LOCATION_ACCESS)) {
					// LOCATION is stored in both branches so that doLocation recognises the
					// request, whether it is reached directly or after the permission result for
					// code 258.
					permissionRequestCode = LOCATION;
					requestPermission(258, getString(R.string.str_need_location_per));
				} else {
					permissionRequestCode = LOCATION;
					doLocation(true);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to AdvancedWebView so it can finish its own requests, including a
		// chooser result from take.
		activity_web_view.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRight1Click(View view) {
		// Sharing requires login. The TopicMessage copies webId, content as the label, title and
		// imageUrl with type 5 and goes to SendToActivity under "custom_message".
		if (mWebEntity.other.equals("share")) {
			if (!MotorApplication.getInstance().isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			TopicMessage mTopicMessage = new TopicMessage();
			mTopicMessage.topicId = mWebEntity.webId;
			mTopicMessage.lable = mWebEntity.content;
			mTopicMessage.title = mWebEntity.title;
			mTopicMessage.imageUrl = mWebEntity.imageUrl;
			mTopicMessage.message = getString(R.string.str_type_topic);
			mTopicMessage.type = 5;
			startActivity(new Intent(this, SendToActivity.class)
					.putExtra("custom_message", mTopicMessage));
		} else if ("摩旅合同".equals(activity_web_title.getmTitleCenterText().getText().toString())) {
			showBottomDialog();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Calls the page's global back() first, then leaves full screen if a custom view is shown,
		// and only then steps back through history or closes the activity.
		activity_web_view.loadUrl("javascript:back()");
		myClient.onHideCustomView();
		if (activity_web_view.canGoBack()) {
			activity_web_view.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onLeftClick(View view) {
		back();
	}

	/**
	 * Chrome client that keeps the title bar, the progress bar and the full-screen custom view in
	 * step with the page.
	 */
	class MyClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A non-empty entity title always wins over the page's own title.
			if (!TextUtils.isEmpty(mWebEntity.title)) {
				activity_web_title.setTextCenter(mWebEntity.title);
			} else {
				activity_web_title.setTextCenter(title);
			}
			// The contract page title gets the "more" icon whatever other is, which is the case
			// that onRight1Click's title check serves; other titles restore the icons onCreate
			// set.
			if("摩旅合同".equals(title)){
				activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.icon_detail_more));
			}else {
				switch (mWebEntity.other) {
					case "share":
						activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_share_cycling));
						break;
					case "none":
					case "shop":
						activity_web_title.setDrawableRight1(getResources().getDrawable(R.drawable.ic_navigation_close));
						break;
				}
			}

		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("MyApplication", consoleMessage.message() + "," + consoleMessage.lineNumber() + "," + consoleMessage.sourceId());
			return super.onConsoleMessage(consoleMessage);
		}

		//监听网页加载进度的变化
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (activity_web_progress == null) return;
			// Example: progress 45 shows the bar at 45; progress 100 hides it.
			if (newProgress < 100) {
				activity_web_progress.setVisibility(View.VISIBLE);
				activity_web_progress.setProgress(newProgress);
			} else {
				activity_web_progress.setVisibility(View.GONE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view at a time: a second request is dismissed at once through its
			// own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			} else {
				// The custom view is centred, the screen goes landscape and full screen, and the
				// view takes the web view's place in parent_layout.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				view.setLayoutParams(lp);
				enterFullScreen();

				parent_layout.removeView(activity_web_view);
				parent_layout.addView(view);

				myView = view;

				myCallback = callback;
			}
		}

		@Override
		public void onHideCustomView() {
			// Does nothing when no custom view is shown, which lets back() call it every time.
			if (myView == null) {
				return;
			}
			parent_layout.removeView(myView);
			parent_layout.addView(activity_web_view);
			quitFullScreen();
			// myView is cleared before the callback runs, so a re-entrant hide returns early.
			myView = null;
			myCallback.onCustomViewHidden();
		}
	}

	private void enterFullScreen() {
		// Forces landscape and sets FLAG_FULLSCREEN; quitFullScreen undoes this and clears
		// FLAG_LAYOUT_NO_LIMITS as well.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls the web view's onResume by reflection; any reflection failure is logged and
		// ignored, and onPause does the same for onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				activity_web_view.getClass().getMethod("onResume").invoke(activity_web_view, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				activity_web_view.getClass().getMethod("onPause").invoke(activity_web_view, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A request the page started and no fix has answered yet is stopped with the screen.
		if (isLocating && !hasLocation) {
			LocationUtils.getInstance().stopLocation();
		}
		// Blanks the page and clears history, then detaches the view from its parent before
		// destroy; the field is nulled afterwards.
		if (activity_web_view != null) {
			activity_web_view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			activity_web_view.clearHistory();

			if (activity_web_view.getParent() != null) {
				((ViewGroup) activity_web_view.getParent()).removeView(activity_web_view);
			}
			activity_web_view.destroy();
			activity_web_view = null;
		}
		super.onDestroy();
	}

	/**
	 * AdvancedWebView.Listener callbacks; the interface requires them and they are left empty.
	 */
	@Override
	public void onPageStarted(String url, Bitmap favicon) {

	}

	@Override
	public void onPageFinished(String url) {

	}

	@Override
	public void onPageError(int errorCode, String description, String failingUrl) {

	}

	@Override
	public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

	}

	@Override
	public void onExternalPageRequest(String url) {

	}

	Map<String, String> referer;

	/**
	 * http and https go to loadUrl with the given header, and other schemes open through
	 * ACTION_VIEW. A URL with no scheme makes getScheme return null, scheme.equals throws, and the
	 * catch only logs it; an empty url is ignored.
	 */
	public void doSchemeJump(String url, Map<String, String> header) {
		try {
			if (!TextUtils.isEmpty(url)) {
				Uri mUri = Uri.parse(url);
				String scheme = mUri.getScheme();
				if (scheme.equals("http") || scheme.equals("https")) {
					loadUrl(url, mUri, header);
				} else {
					openBrowser(url);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	String payUrl;
	String redirectUrl;

	/**
	 * A "scheme" query parameter that starts with alipays is URL-decoded and launched as an intent
	 * URI instead of loading the page. If the launch fails, the original URL opens outside the app
	 * and the activity finishes; in every other case the page loads with the header.
	 */
	private void loadUrl(String url, Uri mUri, Map<String, String> header) {
		Bundle mExtras = parseExtras(mUri);
		if (mExtras != null && mExtras.containsKey("scheme")) {
			String browserFallbackUrl = mExtras.getString("scheme");
			if (browserFallbackUrl != null && browserFallbackUrl.startsWith("alipays")) {
				browserFallbackUrl = URLDecoder.decode(browserFallbackUrl);
				try {
					open(browserFallbackUrl);
				} catch (Exception e) {
					e.printStackTrace();
					openBrowser(url);
					finish();
				}
				return;
			}
		}
		activity_web_view.loadUrl(url, header);
	}

	/**
	 * Returns null, not an empty Bundle, when the URI has no query parameters, which is why
	 * loadUrl checks for null. Example: "?a=1&b=2" gives a Bundle with a="1" and b="2"; a repeated
	 * key keeps getQueryParameter's first value.
	 */
	public static Bundle parseExtras(Uri data) {
		Bundle extras = null;
		for (String key : data.getQueryParameterNames()) {
			String value = data.getQueryParameter(key);
			if (extras == null) {
				extras = new Bundle();
			}
			extras.putString(key, value);
		}
		return extras;
	}

	private void openBrowser(String uri) {
		try {
			Uri link = Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, link);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void open(String uri) throws URISyntaxException {
		// Parses an intent: URI; adding CATEGORY_BROWSABLE and clearing the component makes the
		// system resolve it among browsable activities rather than start a component named in the
		// URI. Parse errors and a missing handler reach loadUrl's catch.
		Intent mIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		mIntent.setComponent(null);
		startActivity(mIntent);
	}

	public static final int PERMISSION_LOCATION = 354;  //定位
	/**
	 * Passed to EasyPermissions.hasPermissions in onMessageEvent; the location check asks for both
	 * fine and coarse access.
	 */
	public static final String[] LOCATION_ACCESS = {
			permission.ACCESS_FINE_LOCATION,
			permission.ACCESS_COARSE_LOCATION,
	};
	/**
	 * Values for permissionRequestCode, separate from the request codes 258 and 306 handed to
	 * requestPermission.
	 */
	private final int SAVE_CONTRACT = 0x05;
	private final int LOCATION = 0x06;

	@Override
	protected void doSDCard(boolean hasPer) {
		if (hasPer && permissionRequestCode == SAVE_CONTRACT) {
			permissionRequestCode = 0;
			contractShareDialog.disMissDialog();
			saveContract();
		}
	}

	@Override
	protected void doLocation(boolean hasPer) {
		// Starts a location request through LocationUtils when access was granted and the request
		// was LOCATION.
		if (hasPer && permissionRequestCode == LOCATION) {
			permissionRequestCode = 0;
			isLocating = true;

			LocationUtils.getInstance().startLocation(this, new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation location) {
					// A failed fix has no position: it is skipped and location goes on.
					if (!hasLocation && location.getErrorCode() == 0){
						MotorApplication.getInstance().setCurrentLocation(location);
						mWebEntity.url= activity_web_view.getUrl();

						com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
						jsonObject.put("latitude",location.getLatitude());
						jsonObject.put("longitude",location.getLongitude());
						activity_web_view.loadUrl(mWebEntity.url, referer);
						hasLocation = true;
						LocationUtils.getInstance().stopLocation();
					}
				}
			});

		}
	}

	/**
	 * 合同分享的弹窗
	 */
	private ContractShareDialog contractShareDialog;
	private ClipboardManager cm;
	private ClipData mClipData;
	private String contractUrl;
	private String mCM;

	public void showBottomDialog() {
		// The dialog and its listener are created once and reused by later calls.
		if (contractShareDialog == null) {
			contractShareDialog = ContractShareDialog.getInstance(this);
			contractShareDialog.setOnClickListener(new ContractShareDialog.OnClickListener() {

				@Override
				public void save() {
					// Needs contractUrl from the bridge. Without file permission it records
					// SAVE_CONTRACT, requests code 306 and returns with the dialog still open, so
					// doSDCard closes it later.
					if (!TextUtils.isEmpty(contractUrl)) {
						if (!hasPermission(GlobalConstants.FILE_PERMS_ACCESS)) {
							//没有授权
							permissionRequestCode = SAVE_CONTRACT;
							requestPermission(306, getString(R.string.str_need_access_sd_card));
							return;
						} else {
							saveContract();
						}
					} else {
						ToastUtils.showShortToast(WebActivity.this, "保存失败，合同文件为空，请反馈给客服人员");
					}

					contractShareDialog.disMissDialog();
				}

				@Override
				public void wxClick() {
					// Shares the page's current URL, not contractUrl.
					new WechatShareUtils(WebActivity.this).sendUrl(activity_web_view.getUrl(), "摩托车出租合同", null, WechatShareUtils.ShareTo.CHAT);
					contractShareDialog.disMissDialog();
				}

				@Override
				public void copyLink() {
					// Copies contractUrl as plain text with the label "contractUrl"; an empty link
					// only shows a failure toast.
					if (!TextUtils.isEmpty(contractUrl)) {
						cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						mClipData = ClipData.newPlainText("contractUrl", contractUrl);
						// 将ClipData内容放到系统剪贴板里。
						cm.setPrimaryClip(mClipData);
						ToastUtils.showShortToast(WebActivity.this, "复制成功");
					} else {
						ToastUtils.showShortToast(WebActivity.this, "复制失败，链接为空");
					}
					contractShareDialog.disMissDialog();
				}
			});
		}
		// A second tap while the dialog is open does nothing; after show, the dialog window is
		// widened to the display width.
		if (contractShareDialog.getDialog().isShowing()) {
			return;
		}
		contractShareDialog.show();

		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = contractShareDialog.getDialog().getWindow().getAttributes();
		layoutParams.width = defaultDisplay.getWidth();
		contractShareDialog.getDialog().getWindow().setAttributes(layoutParams);
	}

	public void saveContract() {
		/**
		 * 保存合同到本地
		 */
		String fileName = "摩租租合同" + DateTimeUtils.formatDate(new Date(), "yyyy_MM_dd_HH_mm_ss") + ".pdf";
		// The name carries the current time to the second in the "yyyy_MM_dd_HH_mm_ss" pattern, so
		// saves in different seconds get different names.
		downFile(PathUtil.getMozuzuContractPath(), fileName, contractUrl);
	}


	private void selectImage() {
		// Makes sure the temp folder exists, points compressPath at compress.png inside it and
		// deletes any file already there.
		compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";

		File fileDir = new File(compressPath);
		if (fileDir.exists() == false) {
			fileDir.mkdirs();
		}

		compressPath = compressPath + File.separator + "compress.png";

		File myFile = new File(compressPath);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	private File createImageFile() throws IOException {
		String imageFileName = "img_" + DateUtils.getTimestampStr() + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// createTempFile puts a generated part between the prefix and ".jpg" so names do not
		// clash; it throws IOException if the Pictures folder cannot be written.
		File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		return imageFile;
	}

	/**
	 * Builds one camera intent for each activity that handles ACTION_IMAGE_CAPTURE, pinned to that
	 * component, and offers them as extra choices beside a gallery GET_CONTENT picker limited to
	 * images.
	 */
	private void take() {
		File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MyApp");

		if (!imageStorageDir.exists()) {
			imageStorageDir.mkdirs();
		}
		File file = new File(imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");

		List<Intent> cameraIntents = new ArrayList<Intent>();
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
		for (ResolveInfo res : listCam) {
			String packageName = res.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			cameraIntents.add(intent);
		}

		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");

		Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
		startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
	}

	/**
	 * These two checks match the authorities of the system downloads and media document providers.
	 */
	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * Reads the "_data" column of the first row; it returns null when the query gives no cursor or
	 * no rows, and the cursor is closed in finally even if getColumnIndexOrThrow throws.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection,
									   String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = {column};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
