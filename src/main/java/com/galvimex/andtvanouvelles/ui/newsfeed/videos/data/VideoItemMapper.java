/*
 * Converts Brightcove Video objects into VideoItem values and supplies the comparator used to sort
 * them newest first. fromVideo reads the id, name, description and still image, turns the
 * updated_at property into epoch milliseconds through parseUpdatedAt, and picks one stream URL
 * according to the duration. Missing sources yield an empty URL rather than null, and an
 * unreadable date yields -1, so callers still get a complete item.
 */
package com.galvimex.andtvanouvelles.ui.newsfeed.videos.data;

import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public final class VideoItemMapper {
    public static final VideoItemMapper instance;
    /**
     * The same object as DateDescComparator.instance, so every caller sorts with one stateless
     * comparator.
     */
    private static final Comparator<FeedVideo> dateComparator;

    static {
        instance = new VideoItemMapper();
        dateComparator = DateDescComparator.instance;
    }

    private VideoItemMapper() {
    }

    public static final VideoItem fromVideo(Video video) {
        Intrinsics.checkParameterIsNotNull(video, "video");
        String videoId = video.getId();
        // Throws if the video has no id, name or description, so such a video fails the whole
        // mapping instead of producing an item.
        Intrinsics.checkExpressionValueIsNotNull(videoId, "video.id");
        Map<String, Object> properties = video.getProperties();
        Intrinsics.checkExpressionValueIsNotNull(properties, "video.properties");
        // An empty properties map or one without the key gives an empty string, which
        // parseUpdatedAt then turns into -1.
        String updatedAt = !properties.isEmpty() && video.getProperties().containsKey("updated_at") ? String.valueOf(video.getProperties().get("updated_at")) : "";
        long timestamp = instance.parseUpdatedAt(updatedAt);
        String name = video.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "video.name");
        String description = video.getDescription();
        Intrinsics.checkExpressionValueIsNotNull(description, "video.description");
        String stillImageUri = String.valueOf(video.getStillImageUri());
        int duration = video.getDuration();
        String url = null;
        Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
        String sourceUrl;
        SourceCollection collection;
        // A positive duration selects the first source of the MP4 collection; zero or a negative
        // value selects the first HLS source instead, and "first" follows the set's iteration
        // order.
        if (duration > 0) {
            String mp4Url;
            collection = sourceCollections.get(DeliveryType.MP4);
            if (collection == null) {
                mp4Url = null;
            } else {
                Set<Source> sources = collection.getSources();
                if (sources == null) {
                    mp4Url = null;
                } else {
                    Source mp4Source = CollectionsKt.firstOrNull(sources);
                    if (mp4Source == null) {
                        mp4Url = null;
                    } else {
                        mp4Url = mp4Source.getUrl();
                    }
                }
            }
            // A missing collection, a null source set or an empty set all arrive here as null and
            // leave an empty string.
            if (mp4Url == null) {
                mp4Url = "";
            }
            sourceUrl = mp4Url;
            url = sourceUrl;
        } else {
            String hlsUrl;
            collection = sourceCollections.get(DeliveryType.HLS);
            if (collection == null) {
                hlsUrl = null;
            } else {
                Set<Source> sources = collection.getSources();
                if (sources == null) {
                    hlsUrl = null;
                } else {
                    Source hlsSource = CollectionsKt.firstOrNull(sources);
                    if (hlsSource == null) {
                        hlsUrl = null;
                    } else {
                        hlsUrl = hlsSource.getUrl();
                    }
                }
            }
            if (hlsUrl == null) {
                hlsUrl = "";
            }
            sourceUrl = hlsUrl;
            url = sourceUrl;
        }
        return new VideoItem(videoId, timestamp, name, description, stillImageUri, url, duration);
    }

    private final long parseUpdatedAt(String dateString) {
        Date videoTimestamp;
        // A new formatter on every call, so no formatter state is shared between callers; parsing
        // is in UTC, and text that does not start with this pattern throws ParseException and maps
        // to -1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA_FRENCH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            videoTimestamp = simpleDateFormat.parse(dateString);
        } catch (ParseException videoTimestamp2) {
            videoTimestamp = null;
        }
        if (videoTimestamp == null) {
            // -1 sorts below any positive timestamp, so videos without a readable date land at the
            // end of a newest-first list.
            return -1;
        }
        return videoTimestamp.getTime();
    }

    public final Comparator<FeedVideo> getDateComparator() {
        return dateComparator;
    }
}
