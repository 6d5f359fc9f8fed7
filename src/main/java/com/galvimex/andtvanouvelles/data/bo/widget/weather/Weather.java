/*
 * Models a town's current weather, a five-day forecast and a list of weather alerts, built from a
 * JSON object or restored from a Parcel. The JSON constructor reads flat keys, gathers the
 * numbered day keys into DayWeather entries and turns the alerts array into WeatherAlerts entries.
 * Display helpers turn the stored strings into a today-first day list, formatted detail lines,
 * temperatures with a degree sign and weekday names. DayWeather maps icon codes to drawable
 * resources through two lazily built static tables.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.weather;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.base.android.json.JsonListParser;

import com.nurun.lcn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Weather implements Parcelable {

    /**
     * Must read in exactly the order writeToParcel writes: eighteen strings, then the day list,
     * then the alert list.
     */
    protected Weather(Parcel in) {
        id = in.readString();
        town = in.readString();
        lat = in.readString();
        lon = in.readString();
        tempDateFr = in.readString();
        temp = in.readString();
        tempTime = in.readString();
        tempDateTimeFr = in.readString();
        tempHigh = in.readString();
        tempLow = in.readString();
        icon = in.readString();
        iconLow = in.readString();
        iconHigh = in.readString();
        precipitation = in.readString();
        humidex = in.readString();
        humidity = in.readString();
        windSpeed = in.readString();
        windChill = in.readString();
        days = in.createTypedArrayList(DayWeather.CREATOR);
        alerts = in.createTypedArrayList(WeatherAlerts.CREATOR);
    }

    /**
     * One alert read from the event_code, Code_Fr and Zone_Fr keys of an element in the alerts
     * array, or restored from a Parcel.
     */
    public static class WeatherAlerts implements Parcelable {

        public final String eventCode;

        public final String code;

        public final String zone;

        /**
         * Field order here matches writeToParcel below.
         */
        protected WeatherAlerts(Parcel in) {
            eventCode = in.readString();
            code = in.readString();
            zone = in.readString();
        }

        public WeatherAlerts(final JSONObject object) {
            eventCode = JsonListParser.getString(object, "event_code");
            code = JsonListParser.getString(object, "Code_Fr");
            zone = JsonListParser.getString(object, "Zone_Fr");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(eventCode);
            dest.writeString(code);
            dest.writeString(zone);
        }

        public static final Parcelable.Creator<WeatherAlerts> CREATOR = new Parcelable.Creator<WeatherAlerts>() {

            @Override
            public WeatherAlerts createFromParcel(final Parcel source) {
                return new WeatherAlerts(source);
            }

            @Override
            public WeatherAlerts[] newArray(final int size) {
                return new WeatherAlerts[size];
            }

        };

    }

    /**
     * One forecast day; getToday also uses it to hold the current conditions.
     */
    public static class DayWeather implements Parcelable {

        public final String precipitation;
        public final String icon;
        public final String label;

        public final String temp;
        public final String tempLow;

        /**
         * Parameters start with the temperatures, unlike the Parcel order, which starts with
         * precipitation, so callers must pass them by position with care.
         */
        public DayWeather(final String temp, final String tempLow, final String precipitation, final String icon, final String label) {
            this.precipitation = precipitation;
            this.icon = icon;
            this.label = label;

            this.temp = temp;
            this.tempLow = tempLow;
        }

        /**
         * Reads in the order writeToParcel writes: precipitation, icon, label, temp, tempLow.
         */
        protected DayWeather(Parcel in) {
            precipitation = in.readString();
            icon = in.readString();
            label = in.readString();
            temp = in.readString();
            tempLow = in.readString();
        }

        /**
         * Static tables shared by every caller. add fills both together on the first
         * getIconResource call, so they always hold the same keys.
         */
        public static HashMap<String, Integer> sIconResources;
        public static HashMap<String, Integer> sColoredIconResources;

        /**
         * Called only during the one-time table fill.
         */
        private static void add(final String key, final int resid, final int coloredId) {
            sIconResources.put(key, resid);
            sColoredIconResources.put(key, coloredId);
        }

        public static int getIconResource(final String key) {
            // Defaults to the white drawable set.
            return getIconResource(key, true);
        }

        public static int getIconResource(final String key, final boolean isWhiteDrawable) {
            // Both maps are null only before the first call; after they are filled, later calls go
            // straight to the lookup.
            if (sIconResources == null && sColoredIconResources == null) {
                sIconResources = new HashMap<>();
                sColoredIconResources = new HashMap<>();

                add("01", R.drawable.ic_weather_1, R.drawable.ic_weather_colored_1);
                add("02", R.drawable.ic_weather_2, R.drawable.ic_weather_colored_2);
                add("03", R.drawable.ic_weather_6, R.drawable.ic_weather_colored_3);
                add("04", R.drawable.ic_weather_7, R.drawable.ic_weather_colored_4);
                add("05", R.drawable.ic_weather_11, R.drawable.ic_weather_colored_5);
                add("06", R.drawable.ic_weather_12, R.drawable.ic_weather_colored_6);
                add("07", R.drawable.ic_weather_14, R.drawable.ic_weather_colored_7);
                add("08", R.drawable.ic_weather_15, R.drawable.ic_weather_colored_8);
                add("09", R.drawable.ic_weather_16, R.drawable.ic_weather_colored_9);
                add("10", R.drawable.ic_weather_19, R.drawable.ic_weather_colored_10);
                add("11", R.drawable.ic_weather_20, R.drawable.ic_weather_colored_11);
                add("14", R.drawable.ic_weather_26, R.drawable.ic_weather_colored_14);
                add("15", R.drawable.ic_weather_29, R.drawable.ic_weather_colored_15);
                add("18", R.drawable.ic_weather_32, R.drawable.ic_weather_colored_18);
                add("19", R.drawable.ic_weather_33, R.drawable.ic_weather_colored_19);
                add("20", R.drawable.ic_weather_34, R.drawable.ic_weather_colored_20);
                add("21", R.drawable.ic_weather_39, R.drawable.ic_weather_colored_21);
                add("22", R.drawable.ic_weather_41, R.drawable.ic_weather_colored_22);
                add("23", R.drawable.ic_weather_43, R.drawable.ic_weather_colored_23);
                add("NA", R.drawable.ic_weather_not_available, R.drawable.ic_weather_colored_not_available);
                // Key 00 uses the same drawable in both sets.
                add("00", R.drawable.ic_weather_default, R.drawable.ic_weather_default);
            }

            // Example: getIconResource("02", false) reads the coloured table and returns
            // ic_weather_colored_2.
            final HashMap<String, Integer> hashMap = isWhiteDrawable ? sIconResources : sColoredIconResources;
            final Integer iconResource = hashMap.get(key);

            // An unknown key, or null when it is not mapped, returns the "NA" drawable from the
            // requested set.
            if (iconResource == null) {
                return hashMap.get("NA");
            } else {
                return iconResource;
            }
        }

        /**
         * True when at least one of the five fields is non-empty; a day whose fields are all null
         * or empty counts as having no data.
         */
        public boolean hasData() {
            return !TextUtils.isEmpty(precipitation)
                    || !TextUtils.isEmpty(icon)
                    || !TextUtils.isEmpty(label)
                    || !TextUtils.isEmpty(temp)
                    || !TextUtils.isEmpty(tempLow);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeString(precipitation);
            dest.writeString(icon);
            dest.writeString(label);
            dest.writeString(temp);
            dest.writeString(tempLow);
        }

        public static final Parcelable.Creator<DayWeather> CREATOR = new Parcelable.Creator<DayWeather>() {

            @Override
            public DayWeather createFromParcel(final Parcel source) {
                return new DayWeather(source);
            }

            @Override
            public DayWeather[] newArray(final int size) {
                return new DayWeather[size];
            }

        };

    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss layout and returns the full weekday name in Canadian French,
     * such as lundi. A null or unparseable date gives an empty string rather than an exception.
     */
    public String formatDayName(final String date) {
        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA_FRENCH);
        Date dateTime = null;
        if (date != null) {
            try {
                dateTime = inputFormat.parse(date);
            } catch (ParseException ignored) {
                return "";
            }
            final SimpleDateFormat fullDayName = new SimpleDateFormat("EEEE", Locale.CANADA_FRENCH);
            return fullDayName.format(dateTime);
        }
        return "";
    }

    public DayWeather getToday() {
        // The label for today is derived from tempTime, and the current-condition fields fill the
        // other four DayWeather slots.
        return new DayWeather(temp, tempLow, precipitation, icon, formatDayName(tempTime));
    }

    public ArrayList<DayWeather> getAllDays() {
        // Copies days so that inserting today leaves the stored forecast unchanged; from JSON this
        // gives six entries, with today first.
        final ArrayList<DayWeather> dayWeathers = new ArrayList<>(days);
        dayWeathers.add(0, getToday());
        return dayWeathers;
    }

    /**
     * Builds five lines in fixed order: precipitation, humidex, humidity, wind speed and wind
     * chill. The doubled %% prints a literal percent sign, so a precipitation of 40 gives the
     * label followed by 40 %. Only wind chill goes through formatTemperature; the other values are
     * inserted as stored.
     */
    public ArrayList<String> getDetailLines(final Context context) {
        final ArrayList<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.CANADA, "%s %s %%",
                context.getString(R.string.widget_weather_info_precipitation), precipitation));
        lines.add(String.format(Locale.CANADA, "%s %s",
                context.getString(R.string.widget_weather_info_humidex), humidex));
        lines.add(String.format(Locale.CANADA, "%s %s %%",
                context.getString(R.string.widget_weather_info_relative_humidity), humidity));
        lines.add(String.format(Locale.CANADA, "%s %s %s",
                context.getString(R.string.widget_weather_info_wind_force), windSpeed,
                context.getString(R.string.widget_weather_info_kmph)));
        lines.add(String.format(Locale.CANADA, "%s %s",
                context.getString(R.string.widget_weather_info_wind_chill), formatTemperature(context, windChill)));
        return lines;
    }

    /**
     * Example: -12 becomes -12 followed by the degree sign U+00B0; null or empty returns the
     * not-available string.
     */
    public static String formatTemperature(final Context context, final String temperature) {
        if (TextUtils.isEmpty(temperature)) {
            return context.getString(R.string.widget_info_not_available);
        } else {
            return String.format(Locale.CANADA, "%s%s", temperature, '\u00b0');
        }
    }

    private final String id;

    private final String town;

    private final String lat;

    private final String lon;

    private final String tempDateFr;

    private final String temp;

    private final String tempTime;

    private final String tempDateTimeFr;

    private final String tempHigh;

    private final String tempLow;

    private final String icon;

    private final String iconLow;

    private final String iconHigh;

    private final String precipitation;

    private final String humidex;

    private final String humidity;

    private final String windSpeed;

    private final String windChill;

    /**
     * Set by both constructors; the JSON constructor always fills five entries, one per forecast
     * day.
     */
    private ArrayList<DayWeather> days;

    public ArrayList<WeatherAlerts> getAlerts() {
        return alerts;
    }

    /**
     * Left empty by the JSON constructor when the alerts key is absent.
     */
    private ArrayList<WeatherAlerts> alerts;

    public ArrayList<DayWeather> getDays() {
        return days;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public String getTempLow() {
        return tempLow;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconLow() {
        return iconLow;
    }

    public String getIconHigh() {
        return iconHigh;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempDate() {
        return tempDateFr;
    }

    public String getTempDateTime() {
        return tempDateTimeFr;
    }

    public String getTown() {
        return town;
    }

    /**
     * Each field comes from the key of the same name, except lon, which is read from long; the day
     * keys and the alerts array are read after the single-value fields.
     */
    public Weather(final JSONObject object) {
        id = JsonListParser.getString(object, "id");
        town = JsonListParser.getString(object, "town");
        lat = JsonListParser.getString(object, "lat");
        lon = JsonListParser.getString(object, "long");
        tempDateFr = JsonListParser.getString(object, "tempDateFr");
        windSpeed = JsonListParser.getString(object, "windSpeed");
        temp = JsonListParser.getString(object, "temp");
        tempDateTimeFr = JsonListParser.getString(object, "tempDateTimeFr");
        tempHigh = JsonListParser.getString(object, "tempHigh");
        tempLow = JsonListParser.getString(object, "tempLow");
        precipitation = JsonListParser.getString(object, "precipitation");
        humidex = JsonListParser.getString(object, "humidex");
        humidity = JsonListParser.getString(object, "humidity");
        windChill = JsonListParser.getString(object, "windChill");
        icon = JsonListParser.getString(object, "icon");
        iconHigh = JsonListParser.getString(object, "iconHigh");
        iconLow = JsonListParser.getString(object, "iconLow");
        tempTime = JsonListParser.getString(object, "tempTime");

        days = new ArrayList<>();

        // Reads days 1 to 5 inclusive. Locale.ENGLISH keeps the digits ASCII so the keys match the
        // JSON; for i = 3 the keys are day3High, day3Low, day3Precipitation, day3Icon and
        // day3Label. A day is added on every pass, whatever the keys hold.
        for (int i = 1; i <= 5; i++) {
            final String high = String.format(Locale.ENGLISH, "day%sHigh", i);
            final String low = String.format(Locale.ENGLISH, "day%sLow", i);
            final String precipitation = String.format(Locale.ENGLISH, "day%sPrecipitation", i);
            final String icon = String.format(Locale.ENGLISH, "day%sIcon", i);
            final String label = String.format(Locale.ENGLISH, "day%sLabel", i);

            days.add(new DayWeather(JsonListParser.getString(object, high), JsonListParser.getString(object, low),
                    JsonListParser.getString(object, precipitation), JsonListParser.getString(object, icon),
                    JsonListParser.getString(object, label)));
        }

        alerts = new ArrayList<>();
        // optJSONArray returns null when the key is absent or not an array, which leaves alerts
        // empty instead of throwing.
        final JSONArray list = object.optJSONArray("alerts");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                alerts.add(new WeatherAlerts(list.optJSONObject(i)));
            }
        }

    }

    /**
     * Uses &= so every day must have data; an empty list returns true.
     */
    public boolean hasAllDayData() {
        boolean value = true;
        for (final DayWeather day : days) {
            value &= day.hasData();
        }

        return value;
    }

    public boolean hasNoAlerts() {
        return alerts == null || alerts.isEmpty();
    }

    public boolean hasMultipleAlerts() {
        // hasNoAlerts covers a null list before size is read.
        return !hasNoAlerts() && alerts.size() > 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must mirror the Parcel constructor; a new field must go at the same position in
     * both.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeString(town);
        dest.writeString(lat);
        dest.writeString(lon);
        dest.writeString(tempDateFr);
        dest.writeString(temp);
        dest.writeString(tempTime);
        dest.writeString(tempDateTimeFr);
        dest.writeString(tempHigh);
        dest.writeString(tempLow);
        dest.writeString(icon);
        dest.writeString(iconLow);
        dest.writeString(iconHigh);
        dest.writeString(precipitation);
        dest.writeString(humidex);
        dest.writeString(humidity);
        dest.writeString(windSpeed);
        dest.writeString(windChill);
        dest.writeTypedList(days);
        dest.writeTypedList(alerts);
    }

    public static final Parcelable.Creator<Weather> CREATOR = new Parcelable.Creator<Weather>() {

        @Override
        public Weather createFromParcel(final Parcel source) {
            return new Weather(source);
        }

        @Override
        public Weather[] newArray(final int size) {
            return new Weather[size];
        }

    };

}
