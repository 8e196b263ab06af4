/*
 * Maps weather description strings to drawable icons and starts live weather queries through the
 * AMap search SDK. A lazily created single instance holds a description-to-icon map, which the
 * first getWeatherIcon call fills from the two parallel arrays below. The same instance keeps the
 * last query and search object. startWeather sends an asynchronous live-weather request for a
 * city, and the result reaches the caller only through the listener passed in.
 */
package com.veltato.motor.utils;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.veltato.motor.R;

import java.util.HashMap;

public class WeatherUtils {

    /**
     * 天气：晴
     * 天气：多云
     * 天气：阴
     * 天气：小雨
     * 天气：中雨
     * 天气：大雨
     * 天气：阵雨
     * 天气：暴雨
     * 天气：雷阵雨
     * 天气：小雪
     * 天气：中雪
     * 天气：大雪
     * 天气：雾
     * 天气：霾
     * 天气：雷阵雨并伴有冰雹
     * 天气：雨夹雪
     * 天气：大暴雨
     * 天气：特大暴雨
     * 天气：阵雪
     * 天气：暴雪
     * 天气：冻雨
     * 天气：沙尘暴
     * 天气：强沙尘暴
     * 天气：扬沙
     */

    private static WeatherUtils weatherUtils;

    /**
     * Entry i here pairs with entry i of WEATHERS_ICON, and both arrays hold 24 entries. Editing
     * one array without the other misaligns the icons.
     */
    public static final String[] WEATHERS_DESC = {"晴", "多云", "阴", "小雨",
            "中雨", "大雨", "阵雨", "暴雨", "雷阵雨", "小雪", "中雪", "大雪", "雾",
            "霾", "雷阵雨并伴有冰雹", "雨夹雪", "大暴雨", "特大暴雨", "阵雪", "暴雪", "冻雨", "沙尘暴", "强沙尘暴"
            , "扬沙"};

    public static final int[] WEATHERS_ICON = {R.drawable.icon_weather_1,
            R.drawable.icon_weather_2, R.drawable.icon_weather_3,
            R.drawable.icon_weather_4, R.drawable.icon_weather_5,
            R.drawable.icon_weather_6, R.drawable.icon_weather_7,
            R.drawable.icon_weather_8, R.drawable.icon_weather_9,
            R.drawable.icon_weather_10, R.drawable.icon_weather_11,
            R.drawable.icon_weather_12, R.drawable.icon_weather_13,
            R.drawable.icon_weather_14, R.drawable.icon_weather_15,
            R.drawable.icon_weather_16, R.drawable.icon_weather_17,
            R.drawable.icon_weather_18, R.drawable.icon_weather_19,
            R.drawable.icon_weather_20, R.drawable.icon_weather_21,
            R.drawable.icon_weather_22, R.drawable.icon_weather_23,
            R.drawable.icon_weather_24};

    public static final int WEATHER_ICON_DEFAULT = R.drawable.icon_weather_default;

    private HashMap<String, Integer> weatherIcons;

    /**
     * The instance is created on the first call and reused after that, so the icon map and the
     * query fields are shared by all callers.
     */
    public static WeatherUtils getInstance() {
        if (weatherUtils == null) {
            weatherUtils = new WeatherUtils();
        }
        return weatherUtils;
    }

    private WeatherUtils() {
    }


    public int getWeatherIcon(String weather) {
        int iconRes = 0;
        // The map is built only once, on first use, by pairing each description with the icon at
        // the same index.
        if (weatherIcons == null) {
            weatherIcons = new HashMap<>();
            for (int i = 0; i < WEATHERS_DESC.length; i++) {
                weatherIcons.put(WEATHERS_DESC[i],
                        WEATHERS_ICON[i]);
            }
        }
        // An exact description string maps to its icon, for example "多云" gives icon_weather_2. Any
        // other string, null included, gives the default icon.
        if (weatherIcons.containsKey(weather)) {
            iconRes = weatherIcons.containsKey(weather) ? weatherIcons.get(weather) : iconRes;
        } else {
            iconRes = WEATHER_ICON_DEFAULT;
        }
        return iconRes;
    }




    /**
     * 检索参数类WeatherSearchQuery
     */
    WeatherSearchQuery mquery;
    /**
     * 天气查询
     */
    private WeatherSearch weatherSearch;

    public void startWeather(Context context, String city, WeatherSearch
            .OnWeatherSearchListener onWeatherSearchListener) {
        // The privacy display and agreement flags are set before the WeatherSearch is constructed.
        ServiceSettings.updatePrivacyShow(context,true,true);
        ServiceSettings.updatePrivacyAgree(context,true);
        // WEATHER_TYPE_LIVE requests current conditions. Each call replaces the stored query and
        // search object.
        mquery = new WeatherSearchQuery(city, WeatherSearchQuery
                .WEATHER_TYPE_LIVE);
        try{
            weatherSearch = new WeatherSearch(context);
        }catch (AMapException e){
            e.printStackTrace();
        }
        weatherSearch.setOnWeatherSearchListener(onWeatherSearchListener);
        weatherSearch.setQuery(mquery);
        // This call returns at once, and the result is delivered to the listener.
        weatherSearch.searchWeatherAsyn();
    }

}
