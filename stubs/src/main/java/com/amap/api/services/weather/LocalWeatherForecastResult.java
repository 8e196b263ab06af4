// Stand-in for the AMap SDK (com.amap.api.services.weather): the answer to a forecast request.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {

    private final WeatherSearchQuery query;
    private final LocalWeatherForecast forecastResult;

    LocalWeatherForecastResult(WeatherSearchQuery query, LocalWeatherForecast forecastResult) {
        this.query = query;
        this.forecastResult = forecastResult;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecastResult;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return query;
    }
}
