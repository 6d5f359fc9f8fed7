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

/**
 * Maps Brightcove Video objects to VideoItem and provides the ordering used for feed videos. It is
 * reached through the single instance.
 */
public final class VideoItemMapper {
    public static final VideoItemMapper instance;
    private static final Comparator<FeedVideo> dateComparator;

    static {
        VideoItemMapper mapper;
        mapper = new VideoItemMapper();
        instance = mapper;
        dateComparator = DateDescComparator.instance;
    }

    private VideoItemMapper() {
    }

    /**
     * Missing updated_at, source collections, sources or URLs never stop the mapping. They become
     * -1 and "" instead.
     */
    public static final VideoItem fromVideo(Video video) {
        Intrinsics.checkParameterIsNotNull(video, "video");
        String videoId = video.getId();
        Intrinsics.checkExpressionValueIsNotNull(videoId, "video.id");
        Map<String, Object> properties = video.getProperties();
        Intrinsics.checkExpressionValueIsNotNull(properties, "video.properties");
        // If updated_at is present but null, it becomes the text "null", which fails to parse and
        // also yields -1.
        String updatedAt = !properties.isEmpty() && video.getProperties().containsKey("updated_at") ? String.valueOf(video.getProperties().get("updated_at")) : "";
        long timestamp = instance.parseUpdatedAt(updatedAt);
        String name = video.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "video.name");
        String description = video.getDescription();
        Intrinsics.checkExpressionValueIsNotNull(description, "video.description");
        // String.valueOf turns a null still-image URI into the text "null", not null.
        String stillImageUri = String.valueOf(video.getStillImageUri());
        int duration = video.getDuration();
        String url = null;
        Map<DeliveryType, SourceCollection> sourceCollections = video.getSourceCollections();
        String sourceUrl;
        SourceCollection collection;
        // A positive duration selects the first MP4 source. A zero or negative duration selects
        // HLS instead.
        if (duration > 0) {
            String str;
            collection = sourceCollections.get(DeliveryType.MP4);
            if (collection == null) {
                str = null;
            } else {
                Set<Source> sources = collection.getSources();
                if (sources == null) {
                    str = null;
                } else {
                    Source sourceUrl2 = CollectionsKt.firstOrNull(sources);
                    if (sourceUrl2 == null) {
                        str = null;
                    } else {
                        str = sourceUrl2.getUrl();
                    }
                }
            }
            if (str == null) {
                str = "";
            }
            sourceUrl = str;
            url = sourceUrl;
        } else {
            String str2;
            collection = sourceCollections.get(DeliveryType.HLS);
            if (collection == null) {
                str2 = null;
            } else {
                Set<Source> sources = collection.getSources();
                if (sources == null) {
                    str2 = null;
                } else {
                    Source sourceUrl3 = CollectionsKt.firstOrNull(sources);
                    if (sourceUrl3 == null) {
                        str2 = null;
                    } else {
                        str2 = sourceUrl3.getUrl();
                    }
                }
            }
            if (str2 == null) {
                str2 = "";
            }
            sourceUrl = str2;
            url = sourceUrl;
        }
        return new VideoItem(videoId, timestamp, name, description, stillImageUri, url, duration);
    }

    /**
     * Parses "yyyy-MM-dd'T'HH:mm:ss" as UTC into epoch milliseconds. Returns -1 for "" or any text
     * that does not match. Only the leading part is read, so trailing fractions or zone suffixes
     * are ignored.
     */
    private final long parseUpdatedAt(String dateString) {
        Date videoTimestamp;
        // SimpleDateFormat is not thread-safe, so each call builds its own instance.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA_FRENCH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            videoTimestamp = simpleDateFormat.parse(dateString);
        } catch (ParseException videoTimestamp2) {
            videoTimestamp = null;
        }
        if (videoTimestamp == null) {
            return -1;
        }
        return videoTimestamp.getTime();
    }

    public final Comparator<FeedVideo> getDateComparator() {
        return dateComparator;
    }
}
