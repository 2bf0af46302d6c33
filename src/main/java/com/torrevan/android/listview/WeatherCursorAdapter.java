/*
 * Binds weather forecast rows. The updated_at text is parsed with "ddMMyyyy HHmmss" and shown in
 * "EEE dd MMM yy" form, or shown raw if it won't parse. The forecast text gets a capital first
 * letter and also picks a weather drawable through case-insensitive whole-string matches. Day and
 * night temperatures get " C" appended, and wind speed is shown as stored. Regular type styles the
 * values and BoldCondensed styles the titles and location, all three typefaces being loaded once
 * in the constructor. Every row is disabled for selection and clicks.
 */
package com.torrevan.android.listview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.torrevan.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherCursorAdapter extends CursorAdapter {

    private Typeface robotoValue;
    private Typeface robotoThin;
    private Typeface robotoBoldCondensed;
    /**
     * Both formatters belong to the adapter and are reused on every bind. SimpleDateFormat holds
     * mutable state, so they are used from bindView here. Both use the device's default locale.
     */
    SimpleDateFormat FORMAT = new SimpleDateFormat("ddMMyyyy HHmmss");
    /**
     * Output is the short weekday, two-digit day, short month name and two-digit year.
     */
    SimpleDateFormat OUT_FORMAT = new SimpleDateFormat("EEE dd MMM yy");
    private AQuery aq;


    public WeatherCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);

        robotoValue = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoBoldCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-BoldCondensed.ttf");
        aq = new AQuery(context);
    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_weather, parent, false);
        bindView(v, context, cursor);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        String forecast = cursor.getString(cursor.getColumnIndex("forecast"));
        cursor.getString(cursor.getColumnIndex("icon_url"));
        final String dayTemp = cursor.getString(cursor.getColumnIndex("temp_day"));
        final String nightTemp = cursor.getString(cursor.getColumnIndex("temp_night"));
        final String windSpeed = cursor.getString(cursor.getColumnIndex("wind_speed"));
        final String updatedTime = cursor.getString(cursor.getColumnIndex("updated_at"));
        Date date = null;
        // A parse failure is only printed, and date then stays null: the stored text is shown.
        try {
            // Throws ParseException when the start of the text doesn't fit "ddMMyyyy HHmmss".
            date = FORMAT.parse(updatedTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView dateTimeTV = (TextView) view.findViewById(R.id.row_weather_time_tv);
        dateTimeTV.setTypeface(robotoValue);
        // When the text can't be parsed, the stored text is shown unchanged.
        dateTimeTV.setText(date == null ? updatedTime : OUT_FORMAT.format(date));

        TextView forecastTV = (TextView) view.findViewById(R.id.row_weather_forecast_tv);
        forecastTV.setTypeface(robotoValue);
        // TextUtils.isEmpty covers both null and "", so substring(0, 1) only runs on text of
        // length one or more. For example, "light rain" becomes "Light rain".
        if(!TextUtils.isEmpty(forecast))
            forecast = forecast.substring(0, 1).toUpperCase() + forecast.substring(1);
        forecastTV.setText(forecast);

        TextView dayTempTV = (TextView) view.findViewById(R.id.row_weather_day_temp_tv);
        dayTempTV.setTypeface(robotoValue);
        // A stored "14" is shown as "14 C".
        dayTempTV.setText(dayTemp+ " C");

        TextView nightTempTV = (TextView) view.findViewById(R.id.row_weather_night_temp_tv);
        nightTempTV.setTypeface(robotoValue);
        nightTempTV.setText(nightTemp+ " C");

        TextView windSpeedTV = (TextView) view.findViewById(R.id.row_weather_wind_speed_tv);
        windSpeedTV.setTypeface(robotoValue);
        windSpeedTV.setText(windSpeed);

        view.findViewById(R.id.row_weather_value_ll);

        ImageView imageIV = (ImageView) view.findViewById(R.id.row_weather_iv);

        // This default covers any forecast text the checks below don't match, including an empty
        // one.
        int graphic = R.drawable.icon_weather_light_cloud;
        // Replaces null with "" so the equalsIgnoreCase calls below can run on it.
        if(forecast == null)
            forecast = "";

        // Each check compares the whole string while ignoring case, so the capitalised "Light
        // rain" still matches "light rain". The matched texts are all distinct, so at most one
        // branch fires.
        if(forecast.equalsIgnoreCase("overcast"))
            graphic = R.drawable.icon_weather_light_cloud;
        if(forecast.equalsIgnoreCase("rain") || forecast.equalsIgnoreCase("light rain"))
            graphic = R.drawable.icon_weather_light_rain;
        if(forecast.equalsIgnoreCase("heavy rain") || forecast.equalsIgnoreCase("thunderstorm") ||
                forecast.equalsIgnoreCase("snow") || forecast.equalsIgnoreCase("hail") ||
                forecast.equalsIgnoreCase("sleet"))
            graphic = R.drawable.icon_weather_heavy_rain;
        // "occasional rain" is not caught by the "rain" check above, because whole strings are
        // compared.
        if(forecast.equalsIgnoreCase("occasional rain"))
            graphic = R.drawable.icon_weather_showers;
        if(forecast.equalsIgnoreCase("sunny"))
            graphic = R.drawable.icon_weather_sunny;
        if(forecast.equalsIgnoreCase("mostly sunny"))
            graphic = R.drawable.icon_weather_sunny_intervals;

        imageIV.setImageResource(graphic);

        // Only the typeface is set on the title labels, so their text must come from the layout.
        TextView windSpeedTitleTV = (TextView)view.findViewById(R.id.row_weather_wind_speed_title_tv);
        windSpeedTitleTV.setTypeface(robotoBoldCondensed);

        TextView dayTempTitleTV = (TextView)view.findViewById(R.id.row_weather_day_temp_title_tv);
        dayTempTitleTV.setTypeface(robotoBoldCondensed);

        TextView nightTempTitleTV = (TextView)view.findViewById(R.id.row_weather_night_temp_title_tv);
        nightTempTitleTV.setTypeface(robotoBoldCondensed);


        // Only the typeface is set here, and the location text is not bound from the cursor.
        TextView locationTV = (TextView)view.findViewById(R.id.row_weather_location_tv);
        locationTV.setTypeface(robotoBoldCondensed);



    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
