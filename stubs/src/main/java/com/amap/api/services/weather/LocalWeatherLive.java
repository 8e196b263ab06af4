// Stand-in for the AMap SDK (com.amap.api.services.weather): the current weather of a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {

    private final String city;
    private final String adCode;
    private final String province;
    private final String weather;
    private final String temperature;
    private final String windDirection;
    private final String windPower;
    private final String humidity;
    private final String reportTime;

    /** f: adcode, province, weather, temperature, windDirection, windPower, humidity, reportTime */
    LocalWeatherLive(String city, String[] f) {
        this.city = city;
        this.adCode = f[0];
        this.province = f[1];
        this.weather = f[2];
        this.temperature = f[3];
        this.windDirection = f[4];
        this.windPower = f[5];
        this.humidity = f[6];
        this.reportTime = f[7];
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getProvince() {
        return province;
    }

    public String getWeather() {
        return weather;
    }

    /** Degrees Celsius, as text. */
    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getReportTime() {
        return reportTime;
    }
}
