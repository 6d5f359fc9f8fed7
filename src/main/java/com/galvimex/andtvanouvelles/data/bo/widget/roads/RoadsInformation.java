/*
 * Models one road-condition entry read from a JSON object and carries it between Android
 * components as a Parcelable, keeping every value as a string. Display helpers build text from
 * those strings. The route label and the icon both depend on isAutoroute, and getImportTimeMillis
 * turns the import timestamp text into epoch milliseconds.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.roads;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.base.android.json.JsonListParser;

import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.nurun.lcn.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class RoadsInformation implements Parcelable {

    public final String id, identifier, route, entraveType, startDate, latitude;
    public final String longitude, source, townId, routeType, importDatetime;
    public final String obstruction, location, direction;

    /**
     * Reads the fourteen strings in the same sequence writeToParcel writes them; both lists must
     * stay aligned when a field is added or moved.
     */
    protected RoadsInformation(Parcel in) {
        id = in.readString();
        identifier = in.readString();
        route = in.readString();
        entraveType = in.readString();
        startDate = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        source = in.readString();
        townId = in.readString();
        routeType = in.readString();
        importDatetime = in.readString();
        obstruction = in.readString();
        location = in.readString();
        direction = in.readString();
    }

    public RoadsInformation(JSONObject jsonObject) {
        id = JsonListParser.getString(jsonObject, "id");
        identifier = JsonListParser.getString(jsonObject, "Identifiant");
        route = JsonListParser.getString(jsonObject, "RouteAutoroute");
        entraveType = JsonListParser.getString(jsonObject, "EntraveType");
        startDate = JsonListParser.getString(jsonObject, "Debut");
        latitude = JsonListParser.getString(jsonObject, "Latitude");
        longitude = JsonListParser.getString(jsonObject, "Longitude");
        source = JsonListParser.getString(jsonObject, "Source");
        townId = JsonListParser.getString(jsonObject, "town_id");
        routeType = JsonListParser.getString(jsonObject, "type_route");
        importDatetime = JsonListParser.getString(jsonObject, "importDatetimeFr");
        obstruction = JsonListParser.getString(jsonObject, "Entrave");
        location = JsonListParser.getString(jsonObject, "Localisation");
        direction = JsonListParser.getString(jsonObject, "Direction");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(identifier);
        dest.writeString(route);
        dest.writeString(entraveType);
        dest.writeString(startDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(source);
        dest.writeString(townId);
        dest.writeString(routeType);
        dest.writeString(importDatetime);
        dest.writeString(obstruction);
        dest.writeString(location);
        dest.writeString(direction);
    }

    public static final Creator<RoadsInformation> CREATOR = new Creator<RoadsInformation>() {
        @Override
        public RoadsInformation createFromParcel(Parcel in) {
            return new RoadsInformation(in);
        }

        @Override
        public RoadsInformation[] newArray(int size) {
            return new RoadsInformation[size];
        }
    };

    public String getSummary() {
        // The first two arguments already end with two newlines, and the format puts a space
        // between arguments. So values A, B and C come out as A, a blank line, a space and B, a
        // blank line, a space and C.
        return String.format(Locale.CANADA, "%s %s %s", getEntraveType() + "\n\n", getLocation() + "\n\n", getObstruction());
    }

    // Returns -1 when the import date is missing or cannot be parsed.
    public long getImportTimeMillis() {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // pattern expects a full day name, the day number, a full month name, a four-digit year, a
        // dash and a 24-hour time, with French Canadian names. Parsing uses the device's default
        // time zone.
        SimpleDateFormat format = new SimpleDateFormat("EEEE d MMMM yyyy - HH:mm", Locale.CANADA_FRENCH);
        if (importDatetime != null) {
            Date date = null;
            try {
                date = format.parse(importDatetime);
            } catch (ParseException e) {
                // NO-OP
            }
            if (date != null) {
                return date.getTime();
            }
        }
        return -1L;
    }

    public String getRouteDescription(final Context context) {
        // Joins the route type label and the direction with one space, so a label L and a
        // direction D give "L D".
        return String.format(Locale.CANADA, "%s %s", getRouteTypeLabel(context), direction);
    }

    public int getIconRes() {
        return isAutoroute() ? R.drawable.widget_autoroute_icon : R.drawable.widget_route_icon;
    }

    public String getLocation() {
        return location;
    }

    public String getRouteTypeLabel(final Context context) {
        final String formatted = context.getString(isAutoroute()
                ? R.string.widget_routes_autoroute
                : R.string.widget_routes_route);
        // The chosen resource text goes through AppUtils.capitalizeFirst and is followed by a
        // space and the raw route value.
        return String.format(Locale.CANADA, "%s %s", AppUtils.capitalizeFirst(formatted), route);
    }

    public String getObstruction() {
        return obstruction;
    }

    public String getEntraveType() {
        return entraveType;
    }

    public boolean isAutoroute() {
        // TextUtils.equals accepts null, so a missing route type yields false. The match is exact
        // and case-sensitive, so any other spelling selects the plain route resources and icon.
        return TextUtils.equals("autoroute", routeType);
    }
}
