// Stand-in for the AMap SDK (com.amap.api.services.weather): the forecast report of a city (the app reads only
// when it was issued).
package com.amap.api.services.weather;

public class LocalWeatherForecast {

    private final String city;
    private final String province;
    private final String adCode;
    private final String reportTime;

    LocalWeatherForecast(String city, String province, String adCode, String reportTime) {
        this.city = city;
        this.province = province;
        this.adCode = adCode;
        this.reportTime = reportTime;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getReportTime() {
        return reportTime;
    }
}
