/*
 * Serves as the common parent for the app's fragments. It inflates a layout chosen by the
 * subclass, binds views with ButterKnife, builds shared dialogs once the host activity exists, and
 * stays registered with EventBus from onCreate to onDestroy. The network helpers all go through
 * one RequestUtil that is created on first use from mContext, so they depend on onActivityCreated
 * having set mContext. parseResult unwraps the server's JSON envelope into its data field.
 * Permission requests map a request code to a permission array, ask through EasyPermissions, and
 * come back through switchPermissionsCode to an overridable do* hook.
 */
package com.veltato.motor.controller.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.easeui.model.MessageEvent;
import com.hyphenate.easeui.widget.ErrorPage;
import com.veltato.motor.BaseActivity;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.UserEntity;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.model.http.HttpUtil;
import com.veltato.motor.model.http.RequestUtil;
import com.veltato.motor.utils.GlobalConstants;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.dialog.CommentDialog;
import com.veltato.motor.widget.dialog.LoadingDialog;
import com.veltato.motor.widget.dialog.PromptDialog;
import com.veltato.motor.widget.dialog.WarningDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the error-page and permission callbacks with empty or routing defaults, so a subclass
 * overrides only the hooks it needs.
 */
public abstract class BaseFragment extends Fragment implements ErrorPage.OnErrorPageClickListener, EasyPermissions.PermissionCallbacks {
    private Unbinder bind;
    /**
     * Five-thread pool created for each fragment instance; onDestroy shuts it down and sets it to
     * null, so nothing may be submitted to it after destruction.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Layout resource inflated into parentView the first time onCreateView runs.
     */
    protected abstract int pushLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // parentView is not cleared in onDestroyView, so when the view is created again the same
        // view tree is returned instead of being inflated a second time.
        if (parentView == null) {
            parentView = inflater.inflate(pushLayoutId(), container, false);
        }
        // Binding runs on every call, even with a reused parentView, because onDestroyView
        // unbinds; the two calls must stay paired.
        bind = ButterKnife.bind(this, parentView);
        return parentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after attach, so getActivity() is available here; both keyboard helpers
        // use this manager.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Paired with the unregister in onDestroy; EventBus rejects a class without an @Subscribe
        // method, and onMessageEvent supplies one.
        EventBus.getDefault().register(this);
    }

    /**
     * Sets the alpha of the whole host window, for example 0.5f to dim it behind a popup and 1f to
     * undo that; depends on activity, which is set in onAttach(Activity).
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Does nothing when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, or when no
     * view has focus, because the hide call needs the focused view's window token.
     */
    protected void hideSoftKeyboard() {
        if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getAttributes() != null) {
            if (getActivity().getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            } else {
                if (getActivity().getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes and pauses the shared video player together with the fragment.
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Assigned in onAttach(Activity); setBackgroundAlpha and the list subclass read it.
     */
    public Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 根据认证类型设置加v标识
     */
    public void setVipInfo(ImageView iv, UserEntity userEntity) {
        // Only the first entry with type 4 (company icon) or type 5 (gold icon) counts; for types
        // [2, 5, 4] the gold icon from 5 is shown. Every other path clears the image, so a reused
        // ImageView keeps no earlier badge.
        if (userEntity != null) {
            // authenticInfo must be non-null whenever userEntity is, because size() is called on
            // it directly.
            if (userEntity.authenticInfo.size() > 0) {
                boolean isVip = false;
                for (int i = 0; i < userEntity.authenticInfo.size(); i++) {
                    UserEntity.AuthenInfo au = userEntity.authenticInfo.get(i);
                    if (au.authenticType == 4) {
                        iv.setImageResource(R.drawable.icon_company_v);
                        isVip = true;
                        break;
                    } else if (au.authenticType == 5) {
                        iv.setImageResource(R.drawable.icon_gold_v);
                        isVip = true;
                        break;
                    }
                }
                if (!isVip) {
                    iv.setImageDrawable(null);
                }
            } else {
                iv.setImageDrawable(null);
            }
        } else {
            iv.setImageDrawable(null);
        }
    }

    /**
     * Calls super, which in androidx forwards to onAttach(Activity), so activity is still
     * assigned.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The host is cast to BaseActivity in onActivityCreated, so any other host type throws there;
     * RequestUtil and every dialog are built from this reference.
     */
    public BaseActivity mContext;
    public LoadingDialog loadingDialog;
    public WarningDialog warningDialog;
    protected PromptDialog promptDialog;
    protected CommentDialog commentDialog;
    /**
     * Built by the first request helper that runs, then shared by all the helpers.
     */
    protected RequestUtil requestUtil;
    protected InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialogs are created here rather than in onCreate because they need mContext; before
        // this method runs they are null.
        mContext = (BaseActivity) getActivity();
        // Replaces the BaseFragment default with the concrete subclass's name.
        TAG = getClass().getSimpleName();
        loadingDialog = new LoadingDialog(mContext);
        // Touching outside does not close it; dismissLoadingDialog closes it.
        loadingDialog.setCanceledOnTouchOutside(false);
        warningDialog = new WarningDialog(mContext);
        promptDialog = new PromptDialog(mContext);
        commentDialog = new CommentDialog(mContext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings while parentView itself is kept for reuse.
        bind.unbind();
    }

    /**
     * Stores the Bundle filled by onSaveState in the arguments under internalSavedViewState, so it
     * lasts as long as the arguments. A new Bundle is built only while a view exists, and the
     * arguments must be non-null when savedState is set.
     */
    private void saveStateToArguments() {
        if (getView() != null)
            savedState = saveState();
        if (savedState != null) {
            Bundle b = getArguments();
            b.putBundle("internalSavedViewState", savedState);
        }
    }

    /**
     * Returns false when there are no arguments or no stored Bundle; otherwise passes that Bundle
     * to onRestoreState and returns true.
     */
    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();

        if (b == null)
            return false;

        savedState = b.getBundle("internalSavedViewState");
        if (savedState != null) {
            restoreState();
            return true;
        }

        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            onRestoreState(savedState);
        }
    }

    /**
     * Always returns a new Bundle, possibly empty, that onSaveState has filled.
     */
    private Bundle saveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        return state;
    }

    /**
     * Subclass hook that writes view state into the Bundle built by saveState; the keys it uses
     * are the ones onRestoreState must read back.
     */
    protected void onSaveState(Bundle outState) {

    }

    protected void onRestoreState(Bundle savedInstanceState) {

    }

    /**
     * Empty defaults for ErrorPage.OnErrorPageClickListener; BaseListFragment overrides reLoadData
     * to call refresh.
     */
    @Override
    public void reLoadData() {

    }

    @Override
    public void onErrorPageClick() {

    }

    /**
     * 异步，带提示对话框的post请求
     *
     * @param url
     * @param params
     * @param listener
     */
    public void postWithProgress(final String url, final Map<String, Object> params,
                                 final HttpCallbackListener listener) {
        // Defers the call by posting a Runnable through HandlerUtils. The Runnable reads params
        // only when it runs, so changes the caller makes to the map before then are sent.
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // requestUtil is created on first use and then reused, so every helper shares one
                // RequestUtil built from the mContext of that moment.
                if (requestUtil == null) {
                    requestUtil = new RequestUtil(mContext);
                }

                // The WithProgress variants call requestWithProgress, which the Javadoc describes
                // as showing a prompt dialog; the WithoutProgress variants call
                // requestWithoutProgress.
                requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.POST, params, listener);
            }
        });
    }

    /**
     * 异步，不带提示对话框的post请求
     *
     * @param url
     * @param params
     * @param listener
     */
    public void postWithoutProgress(final String url, final Map<String, Object> params,
                                    final HttpCallbackListener listener) {
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null) {
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.POST, params, listener);
            }
        });
    }

    /**
     * 异步，不带提示对话框的GET请求
     *
     * @param url
     * @param params
     * @param listener
     */
    public void getWithoutProgress(final String url, final Map<String, Object> params, final HttpCallbackListener listener) {
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null) {
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.GET, params, listener);
            }
        });
    }

    /**
     * @param url
     * @param params
     * @param listener
     * @Description:带提示的GET请求
     */
    public void getWithProgress(final String url, final Map<String, Object> params,
                                final HttpCallbackListener listener) {
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null) {
                    requestUtil = new RequestUtil(mContext);
                }

                requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.GET, params, listener);
            }
        });
    }

    public void putWithoutProgress(final String url, final Map<String, Object> params, final HttpCallbackListener listener) {
        HandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (requestUtil == null) {
                    requestUtil = new RequestUtil(mContext);
                }
                requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.PUT, params, listener);
            }
        });
    }

    /**
     * Unlike the GET and POST helpers and putWithoutProgress, the put, delete and patch helpers
     * below call RequestUtil at once on the caller's thread instead of posting.
     */
    public void putWithProgress(String url, Map<String, Object> params, HttpCallbackListener listener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(mContext);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.PUT, params, listener);
    }

    public void deleteWithoutProgress(String url, Map<String, Object> params, HttpCallbackListener listener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(mContext);
        }
        requestUtil.requestWithoutProgress(url, HttpUtil.RequestMethod.DELETE, params, listener);
    }

    public void deleteWithProgress(String url, Map<String, Object> params, HttpCallbackListener listener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(mContext);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.DELETE, params, listener);
    }

    public void patchWithProgress(String url, Map<String, Object> params, HttpCallbackListener listener) {
        if (requestUtil == null) {
            requestUtil = new RequestUtil(mContext);
        }
        requestUtil.requestWithProgress(url, HttpUtil.RequestMethod.PATCH, params, listener);
    }

    /**
     * 解析服务器的响应, 获取数据里面的内容, 并对异常请求作一定的处理
     *
     * @param response
     */
    public String parseResult(String response) {
        // Starts as an empty string, so a null or empty response returns an empty string.
        String data = "";
        if (!TextUtils.isEmpty(response)) {
            // Malformed JSON throws from parseObject and is not caught here. If the data key is
            // absent, getString returns null, and that null is returned.
            JSONObject json = JSON.parseObject(response);
            String err = json.getString("error");
            String msg = json.getString("message");
            data = json.getString("data");
            // A non-empty message is shown as a toast even when the request succeeded.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(mContext, msg);
            }
            // A non-empty error overrides data; {"error":"x","data":"y"} returns an empty string
            // after the message toast, if there is one.
            if (!TextUtils.isEmpty(err)) {
                return "";
            }
        }
        return data;
    }

    /**
     * 解析服务器的响应, 获取数据里面的内容, 并对异常请求作一定的处理
     *
     * @param response
     * @param whetherShow 是否支 持弹窗
     */
    public String parseResult(String response, boolean whetherShow) {
        // Same as the one-argument form, except that the toast appears only when whetherShow is
        // true; the error check and the return value do not change.
        String data = "";
        if (!TextUtils.isEmpty(response)) {
            JSONObject json = JSON.parseObject(response);
            String err = json.getString("error");
            String msg = json.getString("message");
            data = json.getString("data");
            if (whetherShow && !TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(mContext, msg);
            }
            if (!TextUtils.isEmpty(err)) {
                return "";
            }
        }
        return data;
    }

    /**
     * @param et
     * @Description:打开软键盘
     */
    protected void showSoftKeyboard(EditText et) {
        // Asks for the keyboard on et, then toggles the input method with HIDE_NOT_ALWAYS as the
        // show flags and HIDE_IMPLICIT_ONLY as the hide flags; uses the manager obtained in
        // onCreate.
        inputMethodManager.showSoftInput(et, InputMethodManager.HIDE_NOT_ALWAYS);
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * @Description:取消对话框
     */
    protected void dismissLoadingDialog() {
        // Skips the dismiss when the host is gone, destroyed or finishing, since dismissing a
        // dialog whose window is already gone can throw; a dialog that is not showing is also left
        // alone.
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * follow and unFollow each build their own map, so a later call does not change what an
     * earlier posted request reads.
     */
    protected Map<String, Object> params = new HashMap<>();

    /**
     * 关注用户
     */
    public void follow(String uid, final BaseActivity.OnHandleResultListener onHandleResultListener) {
        // Posts friend=uid to SOCIAL_MODEL + "/follow" without a progress dialog; success and
        // server error each go to the optional listener, and a null listener means the result is
        // ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("friend", uid);
        postWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/follow", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object tag) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleSuccessResult(result);
                }
            }

            @Override
            public void onServerError(String error, int errorType) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleErrorResult(error);
                }
            }
        });
    }

    /**
     * 取消关注用户
     *
     * @param uid
     */
    public void unFollow(String uid, final BaseActivity.OnHandleResultListener onHandleResultListener) {
        // Same flow as follow, against SOCIAL_MODEL + "/unFollow".
        Map<String, Object> params = new HashMap<>();
        params.put("friend", uid);
        postWithoutProgress(GlobalConstants.SOCIAL_MODEL + "/unFollow", params, new HttpCallbackListener() {

            @Override
            public void onRequestSuccess(String result, Object tag) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleSuccessResult(result);
                }
            }

            @Override
            public void onServerError(String error, int errorType) {
                if (onHandleResultListener != null) {
                    onHandleResultListener.onHandleErrorResult(error);
                }
            }
        });
    }

    /**
     * Default log tag, overwritten with the subclass name in onActivityCreated.
     */
    public String TAG = BaseFragment.class.getSimpleName();

    /**
     * 父View
     */
    public View parentView = null;
    /**
     * Holds the Bundle last built by saveState or read back from the arguments.
     */
    public Bundle savedState;

    /**
     * Empty subscriber that keeps the EventBus registration valid; a subclass can override it to
     * handle MessageEvent on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in onCreate. shutdown lets
        // tasks already running finish but accepts no new ones, and setting the field to null lets
        // the null check mark the pool as gone.
        EventBus.getDefault().unregister(this);
        if (executorService != null) {
            executorService.shutdown();
            executorService = null;
        }
        super.onDestroy();
    }

    /**
     * True only for a logged-in user with a follow count above zero; once logged in, getUserInfo()
     * and its statistics must be non-null.
     */
    public boolean hasFollow() {
        if (MotorApplication.getInstance().isLogin()) {
            if (MotorApplication.getInstance().getUserInfo().statistics.followsCount > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts to the TabLayout so the work runs after the tabs are laid out, then reads the private
     * fields mTabStrip and mTextView by reflection. If a field is missing, the exception is
     * printed and the loop stops, and tabs already adjusted stay as they are.
     */
    public void reflex(final TabLayout tabs) {
        //拿到tabLayout的mTabStrip属性
        tabs.post(new Runnable() {

            @Override
            public void run() {
                try {

                    Field mTabStripField = tabs.getClass().getDeclaredField("mTabStrip");

                    mTabStripField.setAccessible(true);

                    LinearLayout mTabStrip = (LinearLayout) mTabStripField.get(tabs);
                    int dp10 = dip2px(tabs.getContext(), 10);
                    int dp20 = dip2px(tabs.getContext(), 20);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性

                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");

                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Each tab loses its padding and takes the width of its text with 20dp
                        // margins on each side. At density 3 the margins are 60px.
                        tabView.setPadding(0, 0, 0, 0);

                        //通过反射拿到textview真实的宽度

                        int width = 0;

                        width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs, so the measured width is the text's natural
                        // width.
                        if (width == 0) {
                            mTextView.measure(0, 0);

                            width = mTextView.getMeasuredWidth();

                        }

                        //利用layoutParams对象设置宽度和左右间距;

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        params.leftMargin = dp20;
                        params.rightMargin = dp20;
                        // Setting the params again requests a new layout with the text width plus
                        // the margins.
                        tabView.setLayoutParams(params);

                        tabView.invalidate();


                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before the int cast; 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.0, which is 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * EasyPermissions delivers results to these two callbacks, and both pass on to
     * switchPermissionsCode with a boolean.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        switchPermissionsCode(requestCode, false);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switchPermissionsCode(requestCode, true);
    }

    /**
     * Maps a request code to its do* hook and ignores unknown codes; requestPermission also calls
     * it directly with true when every permission is already held.
     */
    protected void switchPermissionsCode(int callbackCode, boolean result) {
        switch (callbackCode) {
            case PERMISSION_FILE:
                doSDCard(result);
                break;
            case PERMISSION_FILE_VIDEO:
                doSDCardVideo(result);
                break;
            case PERMISSION_LOCATION:
                doLocation(result);
                break;
            case PERMISSION_PHONE:
                doCallPhone(result);
                break;
            case PERMISSION_AUDIO:
                doAudio(result);
                break;
            case PERMISSION_CAMERA:
                doCamera(result);
                break;
            case PERMISSION_CONTACT:
                doReadContact(result);
                break;
        }
    }

    /**
     * Picks the permission array for callbackCode; PERMISSION_LOCATION asks only for fine
     * location, and an unknown code does nothing. When all are held, the hook runs at once with
     * true; otherwise EasyPermissions shows the rationale and requests them, and the answer comes
     * later through the callbacks above.
     */
    protected void requestPermission(int callbackCode, String rationale) {
        String[] permissions = null;
        switch (callbackCode) {
            case PERMISSION_FILE:
                permissions = FILE_PERMS_ACCESS;
                break;
            case PERMISSION_FILE_VIDEO:
                permissions = CAMERA_VIDEO_ACCESS;
                break;
            case PERMISSION_LOCATION:
                permissions = LOCATION_ACCESS_FINE;
                break;
            case PERMISSION_PHONE:
                permissions = PHONE_ACCESS;
                break;
            case PERMISSION_CAMERA:
                permissions = CAMERA_PERMS_ARR;
                break;
            case PERMISSION_AUDIO:
                permissions = AUDIO_ACCESS;
                break;
            case PERMISSION_CONTACT:
                permissions = CONTACT_ACCESS;
                break;
        }
        if (permissions != null) {
            if (hasPermission(permissions)) {
                switchPermissionsCode(callbackCode, true);
            } else {
                EasyPermissions.requestPermissions(this, rationale, callbackCode, permissions);
            }
        }
    }

    /**
     * True only when every listed permission is held; it uses getContext(), so call it only while
     * the fragment is attached.
     */
    protected boolean hasPermission(String... permissions) {
        return EasyPermissions.hasPermissions(getContext(), permissions);
    }

    /**
     * Empty hooks; a subclass overrides the ones that match the codes it requests, and the
     * argument tells whether the permissions were granted.
     */
    protected void doSDCard(boolean hasPermission) {
    }

    protected void doSDCardVideo(boolean hasPermission) {
    }

    protected void doLocation(boolean hasPermission) {
    }

    protected void doCallPhone(boolean hasPermission) {
    }

    protected void doAudio(boolean hasPermission) {
    }

    protected void doCamera(boolean hasPermission) {
    }

    protected void doReadContact(boolean hasPermission) {
    }

    public static final String[] FILE_PERMS_ACCESS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] LOCATION_ACCESS = {
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    public static final String[] LOCATION_ACCESS_FINE = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    public static final String[] PHONE_ACCESS = {
            Manifest.permission.CALL_PHONE
    };
    public static final String[] AUDIO_ACCESS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    /**
     * Video capture requests the audio set, the camera permission and storage access together.
     */
    public static final String[] CAMERA_VIDEO_ACCESS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA_PERMS_ARR = {
            Manifest.permission.CAMERA
    };

    public static final String[] CONTACT_ACCESS = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Request codes sent to EasyPermissions and returned in its callbacks; they must stay distinct
     * so that each switch picks exactly one hook.
     */
    public static final int PERMISSION_FILE = 306;
    public static final int PERMISSION_FILE_VIDEO = 307;
    public static final int PERMISSION_LOCATION = 258;
    public static final int PERMISSION_PHONE = 290;
    public static final int PERMISSION_AUDIO = 338;
    public static final int PERMISSION_CAMERA = 322;
    public static final int PERMISSION_CONTACT = 354;

}
