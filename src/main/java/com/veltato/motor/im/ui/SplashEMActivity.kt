/*
 * Launch screen that waits a second and then routes the user. First runs go to the guide, and the
 * protocol screen shows until it is accepted. When the launch URI carries an id and type, the user
 * goes to a detail, shop or alarm screen; otherwise an ad lookup ends on the ad or main screen.
 * onCreate parses the URI into linkId and type and, once the protocol is accepted, starts a
 * location fix. onStart posts the delayed routing and onStop removes it, so routing runs only
 * while the screen is visible. A good location fix stores the position, fetches weather and, for a
 * logged-in user, uploads the coordinates.
 */
package com.veltato.motor.im.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.hyphenate.chat.EMClient
import com.hyphenate.util.EasyUtils
import com.veltato.motor.MotorApplication
import com.veltato.motor.R
import com.veltato.motor.controller.GuideActivity
import com.veltato.motor.controller.MainActivity
import com.veltato.motor.controller.TopicDetailActivity
import com.veltato.motor.controller.WebActivity
import com.veltato.motor.controller.circle.ArticleDetailActivity
import com.veltato.motor.controller.circle.AskDetailActivity
import com.veltato.motor.controller.circle.DynamicDetailActivity
import com.veltato.motor.controller.circle.TransDetailActivity
import com.veltato.motor.controller.friend.MotorAlarmActivity
import com.veltato.motor.controller.images.LocalImageHelper
import com.veltato.motor.controller.settings.ProtocolActivity
import com.veltato.motor.im.MotorHelper
import com.veltato.motor.im.runtimepermissions.PermissionsManager
import com.veltato.motor.im.runtimepermissions.PermissionsResultAction
import com.veltato.motor.model.entity.HotTopicEntity
import com.veltato.motor.model.entity.WebEntity
import com.veltato.motor.model.http.HttpCallbackListener
import com.veltato.motor.utils.GlobalConstants
import com.veltato.motor.utils.LocationUtils
import com.veltato.motor.utils.LogUtil
import com.veltato.motor.utils.SharedPrefsUtil
import com.veltato.motor.utils.WeatherUtils

import pub.devrel.easypermissions.EasyPermissions

/**
 * 启动页
 */
class SplashEMActivity : BaseEMActivity(), AMapLocationListener {

    /**
     * These stay null and -1 unless the launch URI carries them; toClass treats an empty id or a
     * negative type as no link.
     */
    private var linkId :String? = null;
    private var type :Int = -1;

    private val handler = Handler()

    var fontFace : Typeface?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Gives the helper the main looper before anything else in this screen runs.
        MotorHelper.getInstance().initHandler(mainLooper)

        try {
            //android 获取从外部APP传值
            val uri = this.intent.data

            if (uri != null) {
                linkId = uri.getQueryParameter("id")
                // toInt throws on a non-numeric type, and the catch swallows it. linkId is already
                // set, but type stays -1, so toClass treats the launch as having no link.
                type = uri.getQueryParameter("type")?.toInt() ?: -1
                val scheme = uri.scheme
                val host = uri.host
                LogUtil.e(TAG,"$scheme://$host?type=$type&id=$linkId")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Location starts only after the protocol has been accepted; otherwise onLocationChanged
        // never fires here.
        if (SharedPrefsUtil.getValue(this, "protocol", false)) {
            LocationUtils.getInstance().startLocation(this, this)
        }

        // Loads the bundled bold font and applies it to the info text, if that view exists in the
        // layout.
        fontFace = Typeface.createFromAsset(this.assets, "SourceHanSansCN-Bold.otf")
        var textView = findViewById<TextView>(R.id.info_tv)
        textView?.setTypeface(fontFace)
    }

    fun toClass() {
        // firstEnter defaults to true, so a fresh install always goes to the guide, whatever the
        // URI holds.
        if (SharedPrefsUtil.getValue(this, "firstEnter", true)) {
            startActivity(Intent(this, GuideActivity::class.java))
        } else {
            if(TextUtils.isEmpty(linkId) || type < 0){
                if (SharedPrefsUtil.getValue(this, "protocol", false)) {
                    // Returns without finishing: the ad request's callbacks finish this screen
                    // once they have chosen where to go.
                    getAdvertisement()
                    return
                } else {
                    startActivity(Intent(this, ProtocolActivity::class.java))
                }
            }else{
                // Types 0 to 4 map to detail screens. Any other type leaves intent null, and the
                // null-safe puts below then do nothing.
                val intent :Intent?  = when(type){
                    0 -> Intent(this, DynamicDetailActivity::class.java)
                    1 -> Intent(this, ArticleDetailActivity::class.java)
                    2 -> Intent(this, TransDetailActivity::class.java)
                    3 -> Intent(this, TopicDetailActivity::class.java)
                    4 -> Intent(this, AskDetailActivity::class.java)
                    else -> null
                }
                // Topics take a HotTopicEntity holding the id; every other type passes the id as
                // momentId.
                if(type == 3){
                    val topicEntity = HotTopicEntity()
                    topicEntity.topicId = linkId
                    intent?.putExtra("topicEntity", topicEntity)
                }else
                    intent?.putExtra("momentId", linkId)
                // Here type is at least 0, so a value below 5 means one of the mapped screens and
                // intent is not null. For example, type 2 with id "42" opens TransDetailActivity
                // with momentId "42".
                if(type<5){
                    startActivity(intent)
                }else
                if(type == 5){
                    val webIntent = Intent(this ,WebActivity::class.java)
                    val entity = WebEntity()
                    //new 商城链接 以及 添加参数
                    entity.url = "https://h5.shop.example/#/pages/product_detail/index?id=$linkId"
                    entity.other = "shop"
                    // The web screen is started with the new-task flag, and linkId goes into the
                    // shop URL's id parameter.
                    webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    webIntent.putExtra("webEntity", entity)

                    startActivity(webIntent)
                } else if (type == 6){
                    // Type 6 opens the alarm screen with the id as noticeId; a type above 6 starts
                    // nothing and only finishes this screen.
                    var intent = Intent(this ,MotorAlarmActivity::class.java)
                    intent.putExtra("noticeId" , linkId)
                    startActivity(intent)
                }
            }
        }
        // Every branch that launches something directly ends here, so this screen leaves the back
        // stack.
        finish()
    }

    private fun getAdvertisement() {
        params.clear()
        params.put("keys", "adConfig")
        // Fetches the adConfig entry. Every callback path launches a screen and finishes this one,
        // so a failed request still reaches the main screen.
        getWithProgress("https://device.config.example/wx/wx/app/config/get", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String?, requestData: Any?) {
                val appResult = parseResult(result)
                if (!TextUtils.isEmpty(appResult)) {

                    val jsonObject = JSONObject.parseObject(appResult)
                            .getString("items")
                    // The items array is read from the parsed result; a null or empty array falls
                    // through to the main screen.
                    val array = JSONObject.parseArray(JSONObject.parseObject(appResult)
                            .getString("items"))
                    if (array == null || array.size == 0) {
                    } else {
                        val firstItem = array[0] as JSONObject
                        val myValue = firstItem.getString("myValue")
                        // The first item's myValue holds JSON as a string. Each backslash-escaped
                        // double quote becomes a single quote before the string is parsed again
                        // for coverUrl and link.
                        val mValue = myValue.replace("\\\"", "'")

                        val coverUrl = JSONObject.parseObject(mValue).getString("coverUrl")
                        val link = JSONObject.parseObject(mValue).getString("link")

                        // An ad is shown only when there is a cover URL; without one, the code
                        // drops to the main screen below.
                        if (!TextUtils.isEmpty(coverUrl)) {
                            // the link is optional; the ad page hides its detail entry when it is empty
                            AdvertisementActivity.newInstance(this@SplashEMActivity, coverUrl, link ?: "")
                            finish()
                            return
                        }
                    }
                }
                // Reached when the result is empty, holds no items or has no cover URL.
                startActivity(Intent(this@SplashEMActivity, MainActivity::class.java))
                finish()
            }

            override fun onServerError(result: String?, statusCode: Int) {
                startActivity(Intent(this@SplashEMActivity, MainActivity::class.java))
                finish()
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                startActivity(Intent(this@SplashEMActivity, MainActivity::class.java))
                finish()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Routing waits one second after the screen becomes visible.
        handler.postDelayed(Runnable {
            if (MotorHelper.getInstance().isLoggedIn()) {
                // ** 免登陆情况 加载所有本地群和回话
                // ** manually load all local groups and conversations
                EMClient.getInstance().chatManager().loadAllConversations()
                EMClient.getInstance().groupManager().loadAllGroups()

                // ** 在进入主页面之前，应该先检查是否有通话过来
                // ** 关于app如何处理电话打断等事件，开发者应该比我们更加清楚，所以，这段代码需要app自己处理
                val topActivityName = EasyUtils.getTopActivityName(EMClient.getInstance().context)
                // If a video or voice call screen is on top, toClass is not called, so this screen
                // neither routes nor finishes while the call is shown.
                if (topActivityName == null || topActivityName != VideoCallEMActivity::class.java.name && topActivityName != VoiceCallEMActivity::class.java.name) {
                    // jump to the next page
                    toClass()
                }
            } else {
                toClass()
            }
        }, 1000)
    }

    /**
     * 动态申请权限
     */
    private fun requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                object : PermissionsResultAction() {

                    override fun onGranted() {
                        if (EasyPermissions.hasPermissions(this@SplashEMActivity, *GlobalConstants.FILE_PERMS_ACCESS)) {
                            LocalImageHelper.init(this@SplashEMActivity.application as MotorApplication)
                        }
                    }

                    override fun onDenied(permission: String) {
                        LogUtil.e(TAG, "permission = $permission")
                    }
                })
    }

    override fun onStop() {
        super.onStop()
        // The routing posted in onStart is posted again on the next onStart.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location in case no good fix arrived before the screen closed.
        LocationUtils.getInstance().stopLocation()
    }

    /**
     * This is a one-shot fix: location stops after the first good update; a failed one is skipped.
     * The coordinates are uploaded only for a logged-in user.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation) {
        if (aMapLocation.errorCode != 0) return
        MotorApplication.getInstance().setCurrentLocation(aMapLocation)
        getWeather(aMapLocation)
        if (MotorApplication.getInstance().isLogin)
            commitLocation(aMapLocation)
        LocationUtils.getInstance().stopLocation()
    }

    /**
     * 上传位置坐标
     *
     * @param aMapLocation
     */
    private fun commitLocation(aMapLocation: AMapLocation) {
        // params is cleared first so that keys from an earlier request, such as adConfig, don't go
        // out with the coordinates.
        params.clear()
        params.put("lat", aMapLocation.latitude)
        params.put("lng", aMapLocation.longitude)
        // The outcome is only logged; nothing else here depends on the upload.
        postWithoutProgress(GlobalConstants.USER_MODEL + "location", params, object : HttpCallbackListener() {
            override fun onRequestSuccess(result: String, requestData: Any) {
                LogUtil.e(TAG, "commitLocation() Success result = $result")
            }

            override fun onServerError(result: String, statusCode: Int) {
                LogUtil.e(TAG, "commitLocation() Error result = $result")
            }
        })
    }

    /**
     * 获取天气信息
     *
     * @param aMapLocation
     */
    private fun getWeather(aMapLocation: AMapLocation) {
        WeatherUtils.getInstance().startWeather(this, aMapLocation.city, object : WeatherSearch.OnWeatherSearchListener {
            override fun onWeatherLiveSearched(localWeatherLiveResult: LocalWeatherLiveResult, rCode: Int) {
                // Only a result code of 1000 stores the live weather on the application object;
                // the forecast callback below just logs its report time.
                if (rCode == 1000) {
                    MotorApplication.getInstance().currentWeatherLive = localWeatherLiveResult
                    LogUtil.e(TAG, "实况天气：" + localWeatherLiveResult.liveResult.weather)
                }
            }

            override fun onWeatherForecastSearched(localWeatherForecastResult: LocalWeatherForecastResult, rCode: Int) {
                LogUtil.e(TAG, "天气预报：" + localWeatherForecastResult.forecastResult.reportTime)
            }
        })
    }
}
