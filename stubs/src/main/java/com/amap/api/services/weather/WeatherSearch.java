// Stand-in for the AMap SDK (com.amap.api.services.weather): answers with the weather stored for the city in the
// stand-in's data file, through the listener, on the main looper; 1000 when the city is known, 1901 (and a result
// holding no weather) otherwise.
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.ServiceHandler;
import com.amap.api.services.core.ServiceSettings;

public class WeatherSearch {

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) throws AMapException {
        ServiceSettings.checkPrivacy();
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void searchWeatherAsyn() {
        final OnWeatherSearchListener l = listener;
        final WeatherSearchQuery q = query;
        ServiceHandler.post(() -> {
            if (l == null) return;
            String[] w = q == null ? null : PlaceStore.get().liveWeather(q.getCity());
            boolean forecast = q != null && q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST;
            int code = w == null ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER : AMapException.CODE_AMAP_SUCCESS;
            String city = w == null ? null : PlaceStore.get().liveWeatherCity(q.getCity());
            // The result object is always given; on failure it holds no weather.
            if (forecast) {
                l.onWeatherForecastSearched(new LocalWeatherForecastResult(q,
                        w == null ? null : new LocalWeatherForecast(city, w[1], w[0], w[7])), code);
            } else {
                l.onWeatherLiveSearched(new LocalWeatherLiveResult(q, w == null ? null : new LocalWeatherLive(city, w)), code);
            }
        });
    }
}
