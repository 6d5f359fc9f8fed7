/*
 * Builds the preroll ad request Uri for a feed video. buildUri reads the video id, duration and
 * page URL from the holder. buildImaUrl fills the R.string.__ads_preroll_url template with those
 * values and the ad unit path. buildCustParams packs duration, id, section and show into one
 * URL-encoded cust_params value. The finished string is logged before it is parsed into a Uri.
 */
package com.galvimex.andtvanouvelles.utils.ads;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.nurun.lcn.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public final class AdsUrls {

    /**
     * Single shared Builder; it has no fields, so one instance serves all callers.
     */
    public static final Builder builder = new Builder(null);

    public static final class Builder {

        private Builder() {
        }

        public Builder(DefaultConstructorMarker marker) {
            this();
        }

        private final String buildCustParams(String videoDuration,
                                             String videoId,
                                             String section,
                                             String show) {
            String format = String.format(Locale.getDefault(), "video_duration=%s&plID=exampleplayer&ttID=%s&cue=pre&section=%s&show=%s",
                    videoDuration, videoId, section, show);
            // Encoding stops the inner & and = from splitting the outer query:
            // video_duration=30&plID=... becomes video_duration%3D30%26plID%3D..., which stays one
            // value for cust_params.
            return "&cust_params=" + encode(format);
        }

        private final String buildImaUrl(Context context,
                                         String contentSourceId,
                                         String url,
                                         String videoId,
                                         String videoIdString,
                                         String videoDuration,
                                         String section,
                                         String show) {
            // The ad unit path ends with contentSourceId, which buildUri passes from its type
            // argument; videoIdString fills two template slots.
            String string = context.getString(R.string.__ads_preroll_url,
                    "/NETWORK_CODE_PLACEHOLDER/AD_UNIT_PLACEHOLDER/" + contentSourceId,
                    "CMS_ID_PLACEHOLDER",
                    videoIdString,
                    "examplemedia",
                    url,
                    videoId,
                    videoIdString,
                    buildCustParams(videoDuration, videoIdString, section, show));
            Log.i("ImaAdsHelper", "buildImaUrl - " + string);
            return string;
        }

        private final String encode(String string) {
            // UTF-8 is a charset every Java platform must support, so the fallback to the raw
            // string is not expected to run.
            try {
                String encode = URLEncoder.encode(string, "UTF-8");
                return encode;
            } catch (UnsupportedEncodingException e) {
                return string;
            }
        }

        public final Uri buildUri(Context context,
                                  String type,
                                  String section,
                                  String show,
                                  DataHolder<FeedVideo> dataHolder) {
            // Returns null when there is no holder, so callers must check the result.
            if (dataHolder != null) {
                String videoId = dataHolder.getData().getVideoId();
                String videoDuration = String.valueOf(dataHolder.getData().getDuration());
                String url = dataHolder.getData().getUrl();
                // A missing URL becomes an empty string, so the ad URL never contains the literal
                // text null.
                if (url == null) {
                    url = "";
                }
                // Reads the same getter as videoId, so passing the two to buildImaUrl in either
                // order gives the same URL.
                String videoIdString = dataHolder.getData().getVideoId();
                return Uri.parse(buildImaUrl(context, type, url, videoIdString, videoId, videoDuration, section, show));
            }
            return null;
        }
    }

}
