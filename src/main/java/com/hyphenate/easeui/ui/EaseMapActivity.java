/*
 * Shows a map in one of three modes picked by the "state" intent extra: picking a place to send,
 * viewing a received place with a navigation shortcut, or live location sharing inside a chat
 * through command messages. onCreate binds views, takes the map from the MapView and registers
 * this activity as the map's location source. Enabling the location layer makes the map call
 * activate, which builds the location client; each fix then reaches onLocationChanged, which
 * branches by mode. POI search results come back through onPoiSearched and fill the list that the
 * adapter shows. Share mode keeps every participant's position in the ShareLocationManager
 * singleton and keeps one marker per user in allMarkers. The static currentLocation and
 * selectLocation carry the last fix and the chosen place.
 */
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMapAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.model.ShareLocationEntity;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.ShareLocationManager;
import com.hyphenate.easeui.utils.SystemUIDeal;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers itself for every callback it implements: the map's location source, location fixes,
 * view clicks, POI search results, list item clicks and EasyPermissions results.
 */
@SuppressWarnings("deprecation")
public class EaseMapActivity extends EaseBaseActivity implements LocationSource,
        AMapLocationListener, View.OnClickListener, PoiSearch.OnPoiSearchListener,
        AdapterView.OnItemClickListener,
        EasyPermissions.PermissionCallbacks {

    String TAG = "EaseMapActivity";

    Button sendButton = null;

    MapView mMapView = null;

    private AMap aMap;

    /**
     * Callback handed in by the map through activate; passing it a fix draws the built-in
     * my-location dot. deactivate sets it back to null.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so beginLocation, onPause
     * and onDestroy act on it only when it is non-null.
     */
    AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * When true, changeCamera animates the move over 1000 ms; otherwise it jumps at once.
     */
    private boolean isAnimator = true;

    ProgressDialog progressDialog;
    /**
     * Static, so both fields outlive this instance and are shared with later ones. currentLocation
     * is the last successful fix outside scan and share modes; selectLocation is the place the
     * send button returns.
     */
    static AMapLocation currentLocation = null;
    static AMapLocation selectLocation = null;
    /**
     * Id of the chat message that started the sharing session. The creator takes the
     * conversation's last message, and a participant receives it through the "msgId" extra.
     * onDestroy marks that message with "isEnd", and the end command carries it as "MSG_ID".
     */
    String locationMsgId;
    TextView address_title, location_title, address_detail;//定位地址
    ImageButton btn_location_more;
    /**
     * poiItemsDefault keeps the first nearby result set. poiItemsByKeyword is the list that backs
     * the adapter, and later searches refill it in place.
     */
    List<PoiItem> poiItemsDefault = new ArrayList<>();
    List<PoiItem> poiItemsByKeyword = new ArrayList<>();

    EditText poi_search;
    PoiSearch poiSearch;
    ListView select_destination;
    View emptyView;
    EaseMapAdapter easeMapAdapter;
    LinearLayout map_search_container;
    /**
     * Layout params of the result list, captured when the search box gains focus. A click on the
     * box adds a BELOW rule to them, and onItemClick sets that rule back to 0.
     */
    private RelativeLayout.LayoutParams defaultParams;
    /**
     * False until the first successful POI result in send mode. That first result fills the
     * default list; every later one replaces the shown list.
     */
    boolean isInit = false;

    /**
     * Set in onCreate. onDestroy clears it only while it still points to this instance, so an old
     * instance being destroyed after a newer one was created does not wipe the newer reference.
     */
    public static EaseMapActivity instance = null;
    /**
     * Zoom level used by every camera move in this class.
     */
    float zoom = 16;

    public static final int STATE_SEND = 0x1;//发送位置
    public static final int STATE_SCAN = 0x2;//浏览位置
    public static final int STATE_SHARE = 0x3;//分享位置
    /**
     * One of the STATE_ constants, read from the "state" extra with STATE_SEND as the default. Any
     * other value runs none of the init*View branches.
     */
    int state;

    ImageView refresh_location, navigation_destination, back_image;
    RelativeLayout navigation;
    String toChatUsername;
    int chatType;
    /**
     * Rebuilt by addAllMarker on each redraw with one position per sharing user; getLatLngBounds
     * can turn such a list into bounds.
     */
    List<LatLng> latLngs = new ArrayList<>();

    /**
     * Created only in initShareView, so it is null in send and scan modes; only share paths touch
     * it.
     */
    Map<String,Marker> allMarkers;//UserID: 用户头像标记
    /**
     * Read from the "isCreator" extra, which defaults to true. It decides where locationMsgId
     * comes from.
     */
    boolean isCreator = true;//创建者，而不是参与者
    boolean isFinishShareLocation = true;//如果是true，即退出是否发消息和清理数据
    /**
     * Count returned by ShareLocationManager's addNewUser and removeUser. onDestroy and the finish
     * dialog test it against zero to choose between leaving the session and ending it.
     */
    private int shareUserCount;
    EMConversation conversation;
    EaseUser me;
    /**
     * Set to false when the first command message arrives. After that, new fixes no longer
     * recenter the camera.
     */
    boolean isZoom = true;
    EMMessageListener msgListener;
    /**
     * Alpha 180 of 255, used as the stroke of the my-location style.
     */
    private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
    private static final int FILL_COLOR = Color.argb(10, 0, 0, 180);
    RelativeLayout title;
    /**
     * Request code passed to EasyPermissions and handed back in the permission callbacks.
     */
    public static final int PERMISSION_LOCATION = 354;
    /**
     * Fine and coarse location are requested together as one permission set.
     */
    public static final String[] LOCATION_ACCESS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below.
        setContentView(R.layout.ease_activity_map);
        //同意高德的协议政策
        AMapLocationClient.updatePrivacyShow(this, true, true);
        // Both privacy flags are set before setUpMap enables the location layer. Enabling that
        // layer makes the map call activate, which constructs the location client.
        AMapLocationClient.updatePrivacyAgree(this,true);
        SystemUIDeal.setLightStatusBar(EaseMapActivity.this, true);
        instance = this;
        // The mode is fixed for the life of the activity and is read by almost every callback
        // below.
        state = getIntent().getIntExtra("state", STATE_SEND);
        title = (RelativeLayout) findViewById(R.id.title);
        back_image = (ImageView) findViewById(R.id.back_image);
        navigation = (RelativeLayout) findViewById(R.id.navigation);
        mMapView = findViewById(R.id.bmapView);

        sendButton = (Button) findViewById(R.id.btn_location_send);
        address_title = (TextView) findViewById(R.id.address_title);
        location_title = (TextView) findViewById(R.id.location_title);
        address_detail = (TextView) findViewById(R.id.address_detail);
        btn_location_more = (ImageButton) findViewById(R.id.btn_location_more);
        refresh_location = findViewById(R.id.refresh_location);
        navigation_destination = (ImageView) findViewById(R.id.navigation_destination);
        select_destination = (ListView) findViewById(R.id.select_destination);
        map_search_container = (LinearLayout) findViewById(R.id.map_search_container);
        poi_search = (EditText) findViewById(R.id.poi_search);

        // MapView needs its lifecycle forwarded. This call comes before initMapView reads the map,
        // and onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
        mMapView.onCreate(savedInstanceState);

        navigation.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        btn_location_more.setOnClickListener(this);
        navigation.setOnClickListener(this);
        refresh_location.setOnClickListener(this);
        select_destination.setOnItemClickListener(this);
        navigation_destination.setOnClickListener(this);

        // initMapView assigns aMap, so it has to run before setUpMap and before any init*View
        // method, all of which use the map.
        initMapView();

        setUpMap();
        // Each branch sets which controls are visible for its mode and starts locating or shows
        // the given point.
        switch (state) {
            case STATE_SEND:
                initSendView();
                break;
            case STATE_SCAN:
                initScanView();
                break;
            case STATE_SHARE:
                initShareView();
                break;
        }
        // If permission is missing, EasyPermissions asks the user. A grant restarts locating
        // through onPermissionsGranted, and a denial closes the activity through
        // onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(this, LOCATION_ACCESS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.str_need_location_per), PERMISSION_LOCATION, LOCATION_ACCESS);
        }
    }

    /**
     * Send mode shows the send button, the search box and the result list. It starts locating and
     * wires the search box to keyword POI searches.
     */
    private void initSendView() {
        sendButton.setVisibility(View.VISIBLE);
        btn_location_more.setVisibility(View.GONE);
        map_search_container.setVisibility(View.VISIBLE);
        refresh_location.setVisibility(View.GONE);
        select_destination.setVisibility(View.VISIBLE);
        navigation.setVisibility(View.GONE);
        // Shows a progress dialog that the first successful fix dismisses; cancelling it closes
        // the activity.
        beginLocation();
        poi_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is ignored, so clearing the box leaves the last results in place.
                // Non-empty text runs a search with no city and no bound (nearby is false).
                if (!TextUtils.isEmpty(s.toString())){
                    search(s.toString(), false);
                }

            }
        });
        poi_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The BELOW rule is added to the saved params object itself. onItemClick undoes it
                // by setting the rule back to 0.
                Log.e(TAG, "onItemClick() " + defaultParams.getRules()[RelativeLayout.BELOW]);
                defaultParams.addRule(RelativeLayout.BELOW, R.id.map_search_container);
                select_destination.setLayoutParams(defaultParams);
            }
        });
        poi_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Capturing the params here means the click handler and onItemClick change
                    // this same params object.
                    defaultParams = (RelativeLayout.LayoutParams) select_destination.getLayoutParams();
                }

            }
        });
        // The adapter is bound to poiItemsByKeyword. onPoiSearched therefore changes that list in
        // place and calls notifyDataSetChanged rather than making a new adapter.
        easeMapAdapter = new EaseMapAdapter(EaseMapActivity.this, poiItemsByKeyword);
        select_destination.setAdapter(easeMapAdapter);
        // Inflated with no parent and registered as the list's empty view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.ease_loading_empty, null);
        select_destination.setEmptyView(emptyView);
        // Single choice, so at most one place in the list is checked at a time.
        select_destination.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Set only by initScanView, and used as the navigation target.
     */
    private LatLng destination;

    private void initScanView() {
        // Missing "latitude" or "longitude" extras default to 0.
        double LatLng_latitude = getIntent().getDoubleExtra("latitude", 0);
        double LatLng_longitude = getIntent().getDoubleExtra("longitude", 0);
        String address = getIntent().getStringExtra("address");
        navigation_destination.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(address)) {
            // A comma splits the address into a title and a detail line. For example, "Main St,Old
            // Town" gives the title "Main St" and the detail "Old Town"; for "A,B,C" the part "C"
            // is not shown.
            String addressSplit[] = address.split(",");
            if (addressSplit.length > 1) {
                address_title.setText(addressSplit[0]);
                address_detail.setText(addressSplit[1]);
                address_detail.setVisibility(View.VISIBLE);
            } else {
                address_title.setText(address);
                address_detail.setText("");
            }
            // The navigation button is shown only when an address was passed in.
            navigation_destination.setVisibility(View.VISIBLE);
        }
        destination = new LatLng(LatLng_latitude, LatLng_longitude);
        sendButton.setVisibility(View.GONE);
        btn_location_more.setVisibility(View.GONE);
        map_search_container.setVisibility(View.GONE);
        refresh_location.setVisibility(View.VISIBLE);
        select_destination.setVisibility(View.GONE);
        navigation.setVisibility(View.VISIBLE);
        // showLocation moves the camera, clears the map and drops one default marker at the point.
        // The refresh button calls initScanView again to reset this view.
        showLocation(LatLng_latitude, LatLng_longitude);

    }

    private void initShareView() {
        allMarkers = new HashMap<>();
        title.setBackgroundColor(getResources().getColor(R.color.black_deep));
        btn_location_more.setImageResource(R.drawable.ic_show_small_window);
        location_title.setTextColor(Color.WHITE);
        location_title.setText(R.string.location_share_title);
        back_image.setImageResource(R.drawable.ic_map_close);
        toChatUsername = getIntent().getStringExtra("toChatUsername");
        // Defaults to 1. Elsewhere in this class the value 2 means a group chat.
        chatType = getIntent().getIntExtra("chatType", 1);
        me = EaseUserUtils.getUserInfo(EMClient.getInstance().getCurrentUser());
        // The final true asks the chat SDK to create the conversation if it is not there yet.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EaseCommonUtils.getConversationType(chatType), true);
        isCreator = getIntent().getBooleanExtra("isCreator", true);
        if (isCreator) {
            // The creator takes the conversation's last message as the session message.
            locationMsgId = conversation.getLastMessage().getMsgId();
        } else {
            locationMsgId = getIntent().getStringExtra("msgId");
        }
        // Stores the session id in the shared manager.
        ShareLocationManager.getInstance().setCurrentMsgId(locationMsgId);
        Log.e("MSG_ID", "传入MSG_ID = " + locationMsgId);
        map_search_container.setVisibility(View.GONE);
        select_destination.setVisibility(View.GONE);
        navigation.setVisibility(View.GONE);
        refresh_location.setVisibility(View.GONE);
        btn_location_more.setVisibility(View.VISIBLE);
        // Keeps the screen on for as long as the sharing window is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //位置实时更新
        msgListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> list) {
                //收到消息

            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list) {
                // The handler runs its work on the UI thread because it changes markers and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //收到透传消息
                        isZoom = false;
                        for (EMMessage message : list) {
                            // Group messages are keyed by their recipient (the group) and
                            // one-to-one messages by their sender. For example, a group message
                            // from "u2" to "g1" gives chatId "g1". Messages from other
                            // conversations are skipped.
                            String chatId = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
                            if (!toChatUsername.equals(chatId)) {
                                continue;
                            }
                            // Actions other than the three handled below fall through the switch
                            // and are ignored.
                            String action = ((EMCmdMessageBody) message.getBody()).action();
                            try {
                                switch (action) {
                                    case "shareLocation"://更新位置
                                        ShareLocationEntity updatedEntity = ShareLocationEntity.toLocationEntity(message);
                                        updatedEntity.userId = message.getFrom();
                                        Log.e(TAG,"接受到了位置消息："+updatedEntity.toString());
                                        // Adds or updates the sender's entry in the manager, then
                                        // redraws every participant's marker.
                                        shareUserCount = ShareLocationManager.getInstance().addNewUser(toChatUsername, updatedEntity.userId, updatedEntity);
                                        addAllMarker();
                                        break;
                                    case "exitToShareLocation"://退出实时共享
                                        String userId = message.getFrom();
                                        shareUserCount = ShareLocationManager.getInstance().removeUser(toChatUsername, userId);
                                        // Removes the leaving user's marker from the map.
                                        if (allMarkers.containsKey(userId)) {
                                            allMarkers.get(userId).remove();
                                        }
                                        break;
                                    case "endToShareLocation"://结束实时共享
                                        // An end command clears the manager's session data.
                                        ShareLocationManager.getInstance().finishShareLocation();
                                        break;
                                }
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                        // The title count is refreshed once, after the whole batch of messages is
                        // handled.
                        setShareUserCount();
                    }
                });
            }

            @Override
            public void onMessageRead(List<EMMessage> list) {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list) {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o) {

            }
        };
        // Removed again in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        //同步位置信息
        beginLocation();//开启上报自己的位置信息
        setShareUserCount();
    }

    private void setShareUserCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts the entries in the manager's location map, not shareUserCount. For
                // example, three entries fill the format string with "3人".
                location_title.setText(String.format(getString(R.string.str_somebody_share_location), ShareLocationManager.getInstance().getAllLocations().entrySet().size() + "人"));
            }
        });
    }

    private void setUpMap() {
        // Registering as the location source and then enabling the location layer makes the map
        // call activate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setScrollGesturesEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // This is the call that makes the map call activate and start locating.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        setupLocationStyle();
    }

    private void showLocation(double latitude, double longitude) {
        sendButton.setVisibility(View.GONE);
        // Hides the send button, moves the camera to the point, clears every marker and adds a
        // single default marker with hue 0.
        LatLng latlng = new LatLng(latitude, longitude);
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, zoom, 0, 0)), null);
        aMap.clear();
        aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(0)));
    }

    /**
     * 改变地图状态
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        Log.i(TAG, "changeCamera: 444");
        // The callback is used only by the animated branch; moveCamera ignores it.
        if (isAnimator) {
            aMap.animateCamera(update, 1000, callback);
        } else {
            aMap.moveCamera(update);
        }

    }

    private void beginLocation() {
        String strLoading = getResources().getString(R.string.Making_sure_your_location);
        // An existing client is restarted here. If there is none yet, activate creates and starts
        // one.
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
        // Dismisses any earlier dialog first, so repeated calls never stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        // Touching outside does not dismiss the dialog, but the back key cancels it, and
        // cancelling closes the activity.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(strLoading);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                EaseMapActivity.this.finish();
            }
        });
        progressDialog.show();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        // Stops location updates while the activity is paused; the client stays allocated.
        mMapView.onPause();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // In share mode, leaving announces this user's exit; after back() the dialog has sent it.
        // If the shared count is 0, it instead ends the session: it sends the end command, posts
        // a visible notice and marks the original share message with "isEnd". Leaving through the
        // small-window button skips all of this and keeps the session running. The listener is
        // removed either way.
        if (state == STATE_SHARE && msgListener != null) {
            if (isFinishShareLocation) {
                if (shareUserCount > 0) {//有其他参与者
                    // In this branch shareUserCount is greater than zero, so only an exit command
                    // is sent.
                    sendMyLocation(null, "exitToShareLocation");
                } else {//自己是唯一参与者
                    sendMyLocation(null, "endToShareLocation");
                    CustomMessage customMessage = new CustomMessage();
                    customMessage.type = 0;
                    customMessage.message = getString(R.string.share_location_end);
                    // chatType 2 sends the notice as a group message; any other value sends it as
                    // a one-to-one message.
                    EMMessage msg = customMessage.createEMMessage(toChatUsername, chatType == 2 ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
                    EMClient.getInstance().chatManager().sendMessage(msg);
                    EMMessage targetMsg = conversation.getMessage(locationMsgId, true);
                    // The share message is updated only when the lookup found it and it has an id.
                    if (targetMsg != null && !TextUtils.isEmpty(targetMsg.getMsgId())) {
                        targetMsg.setAttribute("isEnd", true);
                        conversation.updateMessage(targetMsg);
                    }
                    ShareLocationManager.getInstance().finishShareLocation();
                }
            }
            EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        }
        // Stops updates; deactivate is what releases the client.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
        mMapView.onDestroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        mMapView.setLongClickable(true);
        // aMap stays unset until this line, and every later map call depends on it.
        aMap = mMapView.getMap();// 初始化地图

    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is built only once; later activate calls only swap the listener.
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);// 初始化定位
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            // 设置定位回调监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //该方法默认为false。
            mLocationOption.setGpsFirst(true);
            //共享位置时每5秒定位一次
            if (state == STATE_SHARE) {
                // Share mode locates every 5000 ms. Send and scan modes keep the client's default
                // interval but stop after the first successful fix in onLocationChanged.
                mLocationOption.setInterval(5000);
            }
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();//启动定位
        }
    }

    @Override
    public void deactivate() {
        // Releases the client, so the next activate builds a fresh one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    private void setupLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_blue_pot));
        myLocationStyle.strokeColor(STROKE_COLOR);
        // A stroke width of 0 and a fill color of 0 (fully transparent) leave the accuracy circle
        // invisible, so only the blue dot icon shows.
        myLocationStyle.strokeWidth(0);
        myLocationStyle.radiusFillColor(0);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener == null && amapLocation == null) {
            return;
        }
        // Logs the error code of every fix. Only LOCATION_SUCCESS is handled; any other code shows
        // a failure toast.
        Log.e(TAG, amapLocation.getErrorCode() + "");
        if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            //定位成功回调信息，设置相关消息
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Scan mode only dismisses the dialog, so the camera stays on the received point.
            if (state == STATE_SCAN){
                return;
            }
            if (state == STATE_SHARE) {
                sendMyLocation(amapLocation, "shareLocation");
            } else {
                sendButton.setEnabled(true);
                // currentLocation is set only here. It feeds the nearby search, the own-position
                // marker and the start point for navigation.
                currentLocation = amapLocation;
                // This is a fresh location named "click", filled from the current fix. onItemClick
                // fills it from the picked place, and the send button returns whatever it holds.
                selectLocation = new AMapLocation("click");
                selectLocation.setLatitude(amapLocation.getLatitude());
                selectLocation.setLongitude(amapLocation.getLongitude());
                selectLocation.setAddress(amapLocation.getAddress());
                selectLocation.setAoiName(amapLocation.getAoiName());
                // An empty keyword with nearby set to true searches the current city within 1000 m
                // of the fix; the results arrive in onPoiSearched.
                search("", true);
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            }
            if (state != STATE_SHARE) {
                // Send and scan modes stop after one good fix; share mode keeps receiving updates.
                mLocationClient.stopLocation();
            }
            // The camera follows the fix until the first command message clears isZoom.
            if (state != STATE_SCAN && isZoom) {
                Log.i(TAG, "onLocationChanged: 111");
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), zoom));
            }
            // The listener is installed again on each successful fix, replacing the previous one.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // clear removes every marker, including the ones held in allMarkers, so share
                    // mode redraws all participants afterwards.
                    aMap.clear();
                    if (state == STATE_SHARE) {
                        addAllMarker();
                    } else if (currentLocation != null) {
                        // Outside share mode, every camera stop runs a search of up to 10 places
                        // within 1000 m of the new map center. Its results go through
                        // onPoiSearched.
                        PoiSearch.Query query = new PoiSearch.Query("", "", "");
                        query.setPageNum(1);//设置查询页码
                        query.setPageSize(10);//设置每页查询的数量
                        try {
                            poiSearch = new PoiSearch(EaseMapActivity.this, query);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        //设置交互监听
                        poiSearch.setOnPoiSearchListener(EaseMapActivity.this);
                        //设置搜索区域的中心点以及区域半径，poi搜索
                        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 1000));
                        poiSearch.searchPOIAsyn();//搜索地址，异步请求
                        {
                            //显示自己的位置
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.setFlat(true);
                            markerOptions.anchor(0.5f, 0.5f);
                            markerOptions.position(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(EaseMapActivity.this.getResources(), R.drawable.icon_my_location)));
                            aMap.addMarker(markerOptions);
                        }
                        {
                            //将地址选择定在中心点
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.setFlat(true);
                            markerOptions.anchor(0.5f, 0.5f);
                            markerOptions.position(cameraPosition.target);
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(EaseMapActivity.this.getResources(), R.drawable.icon_address_location)));
                            aMap.addMarker(markerOptions);
                        }
                    }

                    Log.i(TAG, "onCameraChangeFinish: 2222");
                }
            });
        } else {
            Toast.makeText(EaseMapActivity.this, R.string.location_fail, Toast.LENGTH_SHORT).show();
        }
    }

    //分享位置
    private void sendMyLocation(AMapLocation location, String action) {
        try {
            // Builds one command message whose action tells receivers what happened. chatType 2
            // makes it a group message.
            EMMessage myLocationMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
            if (chatType == 2) {
                myLocationMsg.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
            myLocationMsg.addBody(cmdBody);
            myLocationMsg.setTo(toChatUsername);
            switch (action){
                //更新位置
                case "shareLocation":
                    // Coordinates, speed, avatar and nickname travel as string attributes on the
                    // command message.
                    myLocationMsg.setAttribute("lat", String.valueOf(location.getLatitude()));
                    myLocationMsg.setAttribute("lng", String.valueOf(location.getLongitude()));
                    // Converts m/s to km/h and truncates. For example, 2.5 m/s gives 9.0 and is
                    // sent as "9".
                    int speed = (int) (location.getSpeed() * 3.6);
                    myLocationMsg.setAttribute("speed", String.valueOf(speed));
                    myLocationMsg.setAttribute("headimgUrl", me.getAvatar());
                    myLocationMsg.setAttribute("nickname", me.getNickname());
                    // Parses the outgoing message the same way incoming ones are parsed and stores
                    // it under the user's own name, so the user's own marker is drawn like
                    // everyone else's.
                    ShareLocationEntity updatedEntity = ShareLocationEntity.toLocationEntity(myLocationMsg);
                    updatedEntity.userId = me.getUsername();
                    shareUserCount = ShareLocationManager.getInstance().addNewUser(toChatUsername, me.getUsername(), updatedEntity);
                    addAllMarker();
                    break;
                case "exitToShareLocation":
                    // Leaving removes only this user locally and clears the map.
                    shareUserCount = ShareLocationManager.getInstance().removeUser(toChatUsername, me.getUsername());
                    aMap.clear();
                    break;
                case "endToShareLocation":
                    shareUserCount = ShareLocationManager.getInstance().removeUser(toChatUsername, me.getUsername());
                    aMap.clear();
                    // The end command also carries the session's message id and clears the
                    // manager.
                    myLocationMsg.setAttribute("MSG_ID", locationMsgId);
                    ShareLocationManager.getInstance().finishShareLocation();
                    break;
            }
            // The message is sent after the local bookkeeping. Any exception in this method,
            // including one raised while sending, is printed and swallowed.
            EMClient.getInstance().chatManager().sendMessage(myLocationMsg);
            setShareUserCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showFinishShareDialog() {
        Dialog dialog = new Dialog(EaseMapActivity.this);
        View view = LayoutInflater.from(EaseMapActivity.this).inflate(R.layout.ease_dialog_attention, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_attention_content);
        content.setText(R.string.str_share_location_is_finish);
        // The view with id dialog_attention_btn_right confirms leaving.
        TextView btn_left = (TextView) view.findViewById(R.id.dialog_attention_btn_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the exit and removes this user. isFinishShareLocation then stays true
                // only if nobody else remains. For example, with a count of 0, onDestroy sends the
                // end command; with a count of 2, onDestroy sends nothing more.
                sendMyLocation(null, "exitToShareLocation");
                ShareLocationManager.getInstance().removeUser(toChatUsername, me.getUsername());
                isFinishShareLocation = shareUserCount <= 0;
                Intent intent = new Intent();
                // Sets "isEnd" to true in the result returned to the calling screen.
                intent.putExtra("isEnd", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        TextView btn_right = (TextView) view.findViewById(R.id.dialog_attention_btn_left);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling only closes the dialog, and sharing goes on.
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void back(View view) {
        // Setting this flag makes onDestroy announce leaving or end the session; in share mode the
        // dialog sets it again.
        isFinishShareLocation = true;
        // Outside share mode, back closes the activity at once.
        if (state == STATE_SHARE) {
            showFinishShareDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the saved state to the MapView, as its lifecycle requires.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 开始进行poi搜索
     */
    private void search(String keyword, boolean nearby) {
        PoiSearch.Query query;
        if (nearby) {
            // A nearby search needs currentLocation, because it reads its city here and its
            // coordinates for the bound below.
            query = new PoiSearch.Query(keyword, "", currentLocation.getCity());
        } else {
            query = new PoiSearch.Query(keyword, "", "");
        }
        query.setPageNum(1);//设置查询页码
        // Only the first page of 10 results is ever asked for.
        query.setPageSize(10);//设置每页查询的数量
        try {
            poiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        //设置交互监听
        poiSearch.setOnPoiSearchListener(this);
        // Only nearby searches get a 1000 m radius around the last fix; keyword searches are
        // unbounded.
        if (nearby) {
            //设置搜索区域的中心点以及区域半径，poi搜索
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()), 1000));
        }

        // The result arrives later in onPoiSearched.
        poiSearch.searchPOIAsyn();//搜索地址，异步请求
    }


    /**
     * 点击事件回调方法
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_location_send) {
            // Returns the intent that started the activity, with the chosen place added. The
            // address is the province and the address joined with no separator; for example, "P"
            // and "X" give "PX".
            Intent result = getIntent();
            result.putExtra("latitude", selectLocation.getLatitude());
            result.putExtra("longitude", selectLocation.getLongitude());
            result.putExtra("address", selectLocation.getProvince() + selectLocation.getAddress());
            result.putExtra("aoiname", selectLocation.getAoiName());
            setResult(RESULT_OK, result);
            finish();
            // The slide animation is set right after finish so that it applies to the closing
            // transition.
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        } else if (id == R.id.btn_location_more) {
            // Only share mode acts on this button: it sets "isEnd" to false in the result and
            // closes the window, and onDestroy then leaves the session running.
            isFinishShareLocation = false;
            if (state == STATE_SHARE) {
                Intent intent = new Intent();
                intent.putExtra("isEnd", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (id == R.id.refresh_location) {
            // In scan mode, refresh resets the view to the received point; in other modes it
            // locates again.
            if (state == STATE_SCAN) {
                initScanView();
            } else {
                beginLocation();
            }
        } else if (id != R.id.navigation && id == R.id.navigation_destination) {
            // Navigation starts from currentLocation. That field is static and is filled only by
            // fixes outside scan and share modes; when it is null, locating starts instead.
            if (currentLocation != null) {
                EaseUserUtils.startNavigationPage(this, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), destination);
            } else {
                beginLocation();
            }
        }
    }


    //地址选择：查出来的
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Failed or empty responses are ignored, and only send mode uses results.
        if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null) {
            return;
        }
        if (state == STATE_SEND) {
            select_destination.setVisibility(View.VISIBLE);
            if (!isInit) {
                isInit = true;
                // The first result becomes the default list. Its first place is preselected into
                // selectLocation, with the address built as city, district and snippet joined, for
                // example "CityA" + "DistB" + "No.5 Rd".
                poiItemsDefault.addAll(poiResult.getPois());
                poiItemsByKeyword.addAll(poiItemsDefault);
                if (!poiItemsDefault.isEmpty() && selectLocation != null) {
                    PoiItem first = poiItemsDefault.get(0);
                    selectLocation.setLatitude(first.getLatLonPoint().getLatitude());
                    selectLocation.setLongitude(first.getLatLonPoint().getLongitude());
                    selectLocation.setAddress(first.getCityName() + first.getAdName() + first.getSnippet());
                    selectLocation.setAoiName(first.getTitle());
                }
                // Marks index 0 as the default choice in the list.
                easeMapAdapter.setShowDefault(true);
                easeMapAdapter.setDefault(0);
                easeMapAdapter.notifyDataSetChanged();
            } else {
                // Later results replace the shown list in place. poiItemsDefault keeps the first
                // set unchanged.
                poiItemsByKeyword.clear();
                poiItemsByKeyword.addAll(poiResult.getPois());
                easeMapAdapter.setShowDefault(false);
                easeMapAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // Results for single items are only logged.
        Log.e(TAG, "onPoiItemSearched() " + poiItem.describeContents() + "," + poiItem.toString());
    }


    //地址选择
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the list's params again and sets BELOW to 0, which undoes the rule added when the
        // search box was clicked.
        defaultParams = (RelativeLayout.LayoutParams) select_destination.getLayoutParams();
        defaultParams.addRule(RelativeLayout.BELOW, 0);
        select_destination.setLayoutParams(defaultParams);
        //改变底部
        PoiItem item = poiItemsByKeyword.get(position);
        selectLocation.setLatitude(item.getLatLonPoint().getLatitude());
        selectLocation.setLongitude(item.getLatLonPoint().getLongitude());
        selectLocation.setAddress(item.getCityName() + item.getAdName() + item.getSnippet());
        selectLocation.setAoiName(item.getTitle());
        //移动地图
        aMap.clear();
        LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_address_location)));
        aMap.addMarker(markerOptions);
        Log.i(TAG, "onItemClick: 333");
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

        //关闭输入法
        hideSoftKeyboard();
    }

    //显示所有人的位置
    private void addAllMarker() {
        // Rebuilds latLngs from the manager's entries on every call. The markers themselves appear
        // later, as each avatar finishes loading.
        latLngs.clear();
        for (Map.Entry<String, ShareLocationEntity> entry : ShareLocationManager.getInstance().getAllLocations().entrySet()) {
            ShareLocationEntity shareLocationEntity = entry.getValue();
            LatLng position = new LatLng(shareLocationEntity.lat, shareLocationEntity.lng);
            addMarker(shareLocationEntity);
            latLngs.add(position);
        }
    }


    /**
     * 获取一个包含每个点的范围bounds对象
     */
    public LatLngBounds getLatLngBounds(List<LatLng> latLngs) {
        // Includes each point in turn, so the bounds span all of them.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (int i = 0; i < latLngs.size(); i++) {
            builder.include(latLngs.get(i));
        }
        return builder.build();
    }

    /**
     * Called once a user's avatar has been drawn into the marker view and the view has been turned
     * into a map icon.
     */
    public interface OnMarkerIconLoadListener {
        void markerIconLoadingFinished(View customMarkerView, BitmapDescriptor bitmapDescriptor);
    }

    /**
     * Fills a marker view with nickname and speed, using the own-location icon at the bottom for
     * this user and a red dot for anyone else. Glide loads the avatar asynchronously; the listener
     * is called only from onResourceReady, after the avatar is rounded and the whole view is
     * rendered into a BitmapDescriptor.
     */
    private void customizeMarkerIcon(final ShareLocationEntity shareLocationEntity, final OnMarkerIconLoadListener listener) {
        final View markerView = LayoutInflater.from(this).inflate(R.layout.ease_layout_share_location, null);
        final EaseImageView icon_image = (EaseImageView) markerView.findViewById(R.id.share_location_photo);
        TextView icon_name = (TextView) markerView.findViewById(R.id.share_location_name);
        TextView icon_speed = (TextView) markerView.findViewById(R.id.share_location_speed);
        ImageView icon_bottom = (ImageView) markerView.findViewById(R.id.share_location_bottom);

        icon_name.setText(shareLocationEntity.nickname);
        icon_speed.setText(String.format(getString(R.string.show_speed), shareLocationEntity.speed));

        if (shareLocationEntity.userId.equals(me.getUsername())) {
            icon_bottom.setImageResource(R.drawable.icon_my_location);
        } else {
            icon_bottom.setImageResource(R.drawable.ic_location_red_pot);
        }
        Glide.with(EaseMapActivity.this).load(shareLocationEntity.headimgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                icon_image.setImageBitmap(getRoundedCornerBitmap(drawable2Bitmap(resource)));
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
                listener.markerIconLoadingFinished(markerView, bitmapDescriptor);
            }
        });
    }

    Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable gives back its own bitmap. A nine-patch is drawn at its intrinsic size
        // into ARGB_8888, or into RGB_565 when opaque. Any other drawable type returns null.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Called once the user grants the permission; it starts locating.
        beginLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Without the permission, the dialog is dismissed and the activity closes.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        finish();
    }

    /**
     * 增加一个覆盖物
     *
     * @param shareLocationEntity 覆盖物参数信息
     */
    //聊天里实时的标记
    private void addMarker(final ShareLocationEntity shareLocationEntity) {
        // The options are filled now, but the icon is set and the marker added only once the
        // avatar has loaded.
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(true);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.position(new LatLng(shareLocationEntity.lat, shareLocationEntity.lng));
        customizeMarkerIcon(shareLocationEntity, new OnMarkerIconLoadListener() {
            @Override
            public void markerIconLoadingFinished(View customMarkerView, BitmapDescriptor bitmapDescriptor) {
                markerOptions.icon(bitmapDescriptor);
                // Removes any earlier marker for this user, so allMarkers holds at most one marker
                // per user id.
                if (allMarkers.containsKey(shareLocationEntity.userId)) {
                    allMarkers.get(shareLocationEntity.userId).remove();
                }
                allMarkers.put(shareLocationEntity.userId, aMap.addMarker(markerOptions));
            }
        });
    }

    /**
     * Draws an opaque rounded rectangle with a 12 px corner radius, then draws the bitmap with
     * SRC_IN, which keeps its pixels only where the rectangle was drawn. The corners come out
     * transparent, which is why the output uses ARGB_8888 at the source's size.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


}
