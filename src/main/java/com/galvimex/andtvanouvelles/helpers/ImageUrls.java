/*
 * Builds image URLs for photos and rewrites page URLs for tablets, using base URLs from the init
 * config. resolvePhotoUrl prefers a crop-resize URL built from a photo's crop data and falls back
 * to a plain sized URL. Each builder tries the named size format, then the photo's original
 * format, and returns null when neither exists.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.core.ServiceLocator;

import java.util.Locale;

public class ImageUrls {

    private static InitConfig getInitConfig(Context context) {
        return ServiceLocator.instance.getInitConfig();
    }

    /**
     * Host part of the configured tablet base URL, which toTabletUrl compares page hosts against.
     */
    private static String getTabletHost(InitConfig initConfig) {
        String webBaseUrl = initConfig.getTabletBaseUrl();
        return Uri.parse(webBaseUrl).getHost();
    }

    /**
     * Joins the image base URL and the format's relative path, then appends size and version query
     * parameters; photoOrientation fills the version parameter. Example: maxSize 600 and
     * orientation 1 end the URL in ?size=600&version=1.
     */
    public static String getPhotoUrl(Context context, PhotoItem photoItem, String tablePhotoSize, int maxSize, int photoOrientation) {
        if (photoItem == null) return null;
        PhotoItem.PhotoFormat photoFormat = photoItem.getPhotoFormat(tablePhotoSize);
        if (photoFormat == null) {
            photoFormat = photoItem.getOriginalPhotoFormat();
        }

        if (photoFormat == null) return null;

        String imageUrl = String.format(
                Locale.US,
                "%s%s?size=%s&version=%s",
                getInitConfig(context).getImageBaseUrl(),
                photoFormat.getRelativePath(),
                maxSize,
                photoOrientation
        );
        Log.d("getPhotoUrl", "getPhotoUrl = " + imageUrl);
        return imageUrl;
    }

    /**
     * A non-null crop URL always wins. tablePhotoSize and maxSize go to both builders, while
     * photoOrientation only matters for the fallback.
     */
    public static String resolvePhotoUrl(Context context, PhotoItem photoItem, String tablePhotoSize, int maxSize, int photoOrientation) {
        String s3Url = getS3CropUrl(context, photoItem, tablePhotoSize, maxSize);
        if (s3Url != null) return s3Url;

        return getPhotoUrl(context, photoItem, tablePhotoSize, maxSize, photoOrientation);
    }

    /**
     * Fills the crop box from the format's x, y, width and height, sets the output width to
     * maxSize, and adds a fixed quality of 80.
     */
    private static String getS3CropUrl(Context context, PhotoItem photoItem, String tablePhotoSize, int maxSize) {
        if (photoItem == null) return null;
        PhotoItem.PhotoFormatS3 photoFormat = photoItem.getPhotoFormatS3(tablePhotoSize);
        if (photoFormat == null) {
            photoFormat = photoItem.getOriginalPhotoFormatS3();
        }

        if (photoFormat == null) return null;

        String imageUrl = String.format(
                Locale.US,
                "%s%s?impolicy=crop-resize&x=%s&y=%s&w=%s&h=%s&width=%s&quality=80",
                getInitConfig(context).getImageS3BaseUrl(),
                photoFormat.getFileName(),
                photoFormat.getCropX(),
                photoFormat.getCropY(),
                photoFormat.getCropWidth(),
                photoFormat.getCropHeight(),
                maxSize
        );
        return imageUrl;
    }

    /**
     * Changes only URLs whose host equals the tablet host: one trailing slash is dropped and the
     * configured suffix appended, unless the URL already contains that suffix anywhere. Example:
     * with suffix S, a path ending /story/ becomes one ending /storyS. Other hosts, including URLs
     * with no host, come back unchanged.
     */
    public static String toTabletUrl(Context context, String url) {
        InitConfig config = NetcoApplication.getInitConfig();
        String tabletHost = getTabletHost(config);
        String updatedUrl = url;
        Uri uri = Uri.parse(updatedUrl);
        if (TextUtils.equals(uri.getHost(), tabletHost)) {
            if (updatedUrl.contains(config.getTabletUrlSuffix())) {
                return updatedUrl;
            }

            if (updatedUrl.endsWith("/")) {
                updatedUrl = updatedUrl.substring(0, updatedUrl.length() - 1);
            }

            updatedUrl += config.getTabletUrlSuffix();
        }
        return updatedUrl;
    }
}
