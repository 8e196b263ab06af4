// Stand-in for the AMap SDK (com.amap.api.services.weather): the answer to a live-weather request.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {

    private final WeatherSearchQuery query;
    private final LocalWeatherLive liveResult;

    LocalWeatherLiveResult(WeatherSearchQuery query, LocalWeatherLive liveResult) {
        this.query = query;
        this.liveResult = liveResult;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }

    public WeatherSearchQuery getWeatherLiveQuery() {
        return query;
    }
}
