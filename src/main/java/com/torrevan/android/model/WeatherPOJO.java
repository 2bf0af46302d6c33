/*
 * Holds a weather report as strings: day and night temperatures, a forecast, an icon, a wind speed
 * and a timestamp. Nothing here converts units or parses numbers, so callers handle the formats
 * and any null fields themselves.
 */
package com.torrevan.android.model;

public class WeatherPOJO {

    private String DayTempCelcius;
    private String NightTempCelcius;
    private String Forecast;
    private String Icon;
    private String Windspeed;
    /**
     * The only lower-case field, so its setter uses this, unlike the capitalised ones.
     */
    private String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getDayTempCelcius() {
        return DayTempCelcius;
    }

    /**
     * The parameter differs from the field only by case, so the bare assignment goes to the field.
     */
    public void setDayTempCelcius(String dayTempCelcius) {
        DayTempCelcius = dayTempCelcius;
    }

    public String getNightTempCelcius() {
        return NightTempCelcius;
    }

    public void setNightTempCelcius(String nightTempCelcius) {
        NightTempCelcius = nightTempCelcius;
    }

    public String getForecast() {
        return Forecast;
    }

    public void setForecast(String forecast) {
        Forecast = forecast;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getWindspeed() {
        return Windspeed;
    }

    public void setWindspeed(String windspeed) {
        Windspeed = windspeed;
    }
}
