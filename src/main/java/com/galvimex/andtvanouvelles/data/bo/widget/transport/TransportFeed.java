/*
 * Holds one transport feed entry that Gson fills through the field mappings and that is passed
 * between Android components as a Parcelable. Entries sort by a creation timestamp, parsed on
 * demand from the created_at text. The image URL falls back to a profile image built from the feed
 * name when no image is set.
 */
package com.galvimex.andtvanouvelles.data.bo.widget.transport;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvimex.andtvanouvelles.NetcoApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TransportFeed implements Parcelable, Comparable<TransportFeed> {

    // Newest feeds come first
    @Override
    public int compareTo(final TransportFeed another) {
        // Returning only the sign avoids narrowing a long difference to int. Example: this at 1000
        // ms and another at 5000 ms give diff 4000, so 1 is returned and this entry sorts after
        // the newer one.
        final long diff = another.getCreatedAtMillis() - getCreatedAtMillis();

        if (diff > 0) {
            return 1;
        } else if (diff < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public long getCreatedAtMillis() {
        // A new formatter is made on each call, and it parses in the device's default time zone
        // and locale.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date timeDate = null;

        if (createdAt != null) {
            try {
                timeDate = sdfDate.parse(createdAt);
            } catch (ParseException ignored) {

            }

            if (timeDate != null) {
                return timeDate.getTime();
            }
        }

        // A null or unparseable createdAt yields -1, so such entries compare as older than any
        // parsed timestamp after 1970 and tie with each other.
        return -1;
    }

    public String getImageUrl(Context context) {
        if (TextUtils.isEmpty(image)) {
            // A handle configured for this feed name in the init config takes priority over one
            // derived from the name.
            final String tweeterName = NetcoApplication.getInitConfig()
                    .getWidget().getDefaults().getTransport().getTweeterNames().get(name);
            // This local shadows the field, so the field is read as this.name below.
            final String name;

            if (TextUtils.isEmpty(tweeterName)) {
                // Example: a feed named Metro-Nord becomes metro_nord.
                name = this.name.replace("-", "_").toLowerCase();
            } else {
                name = tweeterName;
            }

            return String.format(Locale.CANADA, "https://twitter.com/%s/profile_image?size=bigger", name);
        } else {
            return image;
        }
    }

    public static final Parcelable.Creator<TransportFeed> CREATOR = new Parcelable.Creator<TransportFeed>() {

        @Override
        public TransportFeed createFromParcel(final Parcel source) {
            return new TransportFeed(source);
        }

        @Override
        public TransportFeed[] newArray(final int size) {
            return new TransportFeed[size];
        }

    };

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other swaps field values.
     */
    protected TransportFeed(final Parcel in) {
        feedId = in.readString();
        createdAt = in.readString();
        text = in.readString();
        image = in.readString();
        name = in.readString();
        slug = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(feedId);
        dest.writeString(createdAt);
        dest.writeString(text);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(slug);
    }

    @SerializedName("feed_id")
    @Expose
    public String feedId;

    @SerializedName("created_at")
    @Expose
    public String createdAt;

    @SerializedName("text")
    @Expose
    public String text;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("slug")
    @Expose
    private String slug;

    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }
}
