package com.valvodex.model.home;

/**
 * Weather of the user's city, shown beside the address on the home page.
 */
public class WeatherBean {

    private String weather;
    private String temperature;

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }
}
