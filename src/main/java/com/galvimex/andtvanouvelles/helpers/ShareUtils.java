/*
 * Builds share intents and choosers for links, text, images and videos. The chooser builders find
 * every activity that accepts the base share intent, give each its own package-bound copy, and
 * hand them to the system chooser as initial intents. saveBitmapForShare writes an image to the
 * cache and returns a FileProvider content URI that can go into the stream extra.
 */
package com.galvimex.andtvanouvelles.helpers;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.galvimex.andtvanouvelles.adapters.DataHolder;
import com.galvimex.andtvanouvelles.ui.newsfeed.videos.items.FeedVideo;
import com.galvimex.utils.IntentUtils;
import com.nurun.lcn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    /**
     * Plain-text send intent that opens as a new document task; FLAG_ACTIVITY_NEW_DOCUMENT needs
     * API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Intent createTextIntent(String sharedText) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_TEXT, sharedText);
        return intent;
    }

    /**
     * Store listing URL for the app's fixed package ID, used as the fallback link and appended to
     * video shares.
     */
    private static String getPlayStoreUrl() {
        return String.format("%s/details?id=%s", "https://play.google.com/store/apps", "com.nurun.lcn");
    }

    /**
     * Fills an empty url with the store link and empty text with the app name before building the
     * base intent. The uri is attached as the stream extra only when it is given.
     */
    private static Intent createShareIntent(Context context, Uri uri, String subject, String text, String url) {
        if (TextUtils.isEmpty(url)) {
            url = getPlayStoreUrl();
        }
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.app_name);
        }

        Intent intent = IntentUtils.buildShareIntent(url, text);
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        return intent;
    }

    /**
     * Creates one intent per app that can handle the share. Facebook gets a text-only intent with
     * the subject; every other app gets a copy of the base intent.
     */
    public static Intent createShareChooser(Context context, Uri uri, String subject, String text, String url) {
        Intent intent = createShareIntent(context, uri, subject, text, url);

        // Flag 0 returns every matching activity, and the loop makes one intent per entry, so an
        // app with several matching activities gets several copies.
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);

        List<Intent> targetedShareIntents = new ArrayList<>();
        for (ResolveInfo resolveInfo : activities) {
            String packageName = resolveInfo.activityInfo.packageName;

            Intent targetedIntent;
            // That one package gets a text intent carrying only the subject, without the link,
            // text or stream.
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                targetedIntent = createTextIntent(subject);
            } else {
                // The copy keeps the base intent's action, type and extras, so setPackage below
                // leaves the shared base untouched.
                targetedIntent = new Intent(intent);
            }

            targetedIntent.setPackage(packageName);
            targetedShareIntents.add(targetedIntent);
        }

        // the first target becomes the chooser's base intent and is left out of the extra initial intents
        if (!targetedShareIntents.isEmpty()) {
            intent = targetedShareIntents.remove(0);
        }

        // With no matching apps, the chooser wraps the untargeted base intent and the
        // initial-intents array is empty.
        Intent shareChooser = Intent.createChooser(intent, context.getString(R.string.share));
        shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return shareChooser;
    }

    /**
     * Same flow as createShareChooser, with no stream attached to the base intent.
     */
    public static Intent createTextShareChooser(Context context, String subject, String text, String url) {
        Intent intent = createShareIntent(context, null, subject, text, url);

        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, 0);

        List<Intent> targetedShareIntents = new ArrayList<>();
        for (ResolveInfo resolveInfo : activities) {
            String packageName = resolveInfo.activityInfo.packageName;

            Intent targetedIntent;
            if (TextUtils.equals(packageName, "com.facebook.katana")) {
                targetedIntent = createTextIntent(subject);
            } else {
                targetedIntent = new Intent(intent);
            }

            targetedIntent.setPackage(packageName);
            targetedShareIntents.add(targetedIntent);
        }

        // the first target becomes the chooser's base intent and is left out of the extra initial intents
        if (!targetedShareIntents.isEmpty()) {
            intent = targetedShareIntents.remove(0);
        }

        Intent shareChooser = Intent.createChooser(intent, context.getString(R.string.share));
        shareChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        return shareChooser;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named subDirectory plus ".jpeg" into a tva_nouvelles
     * folder under the cache dir, and returns its content URI. Any exception along the way returns
     * null, and a repeated name overwrites the previous file.
     */
    public static Uri saveBitmapForShare(Context context, Bitmap bitmap, String subDirectory) {
        FileOutputStream fos = null;
        try {
            File cachePath = new File(context.getCacheDir(), "tva_nouvelles");
            // A plain file with the folder's name is deleted so the directory can be created in
            // its place.
            if (!cachePath.exists() || cachePath.isFile()) {
                cachePath.delete();
                cachePath.mkdirs();
            }

            File share = new File(cachePath, subDirectory + ".jpeg");
            // createNewFile returns false when the file already exists; the stream below still
            // truncates and rewrites it.
            share.createNewFile();

            fos = new FileOutputStream(share);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The authority must match a FileProvider declared in the manifest, and the file's
            // folder must be among its configured paths; otherwise getUriForFile throws and null
            // is returned.
            return FileProvider.getUriForFile(context, "com.nurun.lcn.share.provider", share);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and the failure path, after the return value has already
            // been computed.
            try {
                fos.flush();
                fos.close();
            } catch (Exception e) {
                // stream missing or already broken, nothing left to close
            }
        }
    }

    /**
     * Shares the video as plain text: its URL, a blank line, its name, a blank line and the store
     * link, started from the given context.
     */
    public static void shareVideo(Context context, DataHolder<FeedVideo> holder) {
        String text = holder.getData().getName();
        text = holder.getData().getUrl() + "\n\n" + text + "\n\n" + getPlayStoreUrl();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share)));
        } catch (ActivityNotFoundException ex) {
            // intent not found, just ignore the exception
        }
    }
}
