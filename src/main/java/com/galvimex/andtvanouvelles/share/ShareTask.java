/*
 * Shares a news item with its image. In the background it picks an image URL, downloads a bitmap
 * with Glide and saves it through ShareUtils to get a Uri. On the main thread it sends an
 * analytics event and opens a share chooser with the headline and canonical URL. The activity is
 * held through a WeakReference, so if it has been collected, either step does nothing. A supplied
 * imageUrl is used as given; otherwise a 16x9 photo URL is resolved from the feed's main photo,
 * size and version.
 */
package com.galvimex.andtvanouvelles.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.galvimex.andtvanouvelles.abstracts.NetcoDataActivity;
import com.galvimex.andtvanouvelles.tracking.analytics.NewsAnalytics;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.helpers.ShareUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

public class ShareTask extends AsyncTask<Void, Void, Uri> {

    private final int imageSize;
    /**
     * Held weakly so a pending task does not keep a finished activity in memory.
     */
    private WeakReference<Activity> activityRef;
    private NewsFeed newsFeed;
    private String imageUrl;

    public ShareTask(Activity activity, NewsFeed newsFeed, int imageSize) {
        this.activityRef = new WeakReference<>(activity);
        this.newsFeed = newsFeed;
        this.imageSize = imageSize;
        imageUrl = null;
    }

    public ShareTask(Activity activity, NewsFeed newsFeed, String imageUrl, int imageSize) {
        this.activityRef = new WeakReference<>(activity);
        this.newsFeed = newsFeed;
        this.imageSize = imageSize;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Uri doInBackground(Void... voids) {
        Uri result = null;
        Activity activity = activityRef.get();
        if (activity != null) {
            Context context = activity.getApplicationContext();

            // A null or empty imageUrl falls back to the resolved photo URL.
            String url = imageUrl;
            if (TextUtils.isEmpty(url)) {
                url = ImageUrls.resolvePhotoUrl(context, newsFeed.getMainPhoto(), "16x9", imageSize, newsFeed.getVersion());
            }

            Bitmap bitmap = null;

            try {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(url);
                // submit(w, h).get() blocks this background thread until Glide finishes. The
                // bitmap is requested as a square with imageSize on each side.
                bitmap = request.submit(imageSize, imageSize).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                // The feed id is passed along with the bitmap, and the returned Uri becomes the
                // task result.
                result = ShareUtils.saveBitmapForShare(context, bitmap, newsFeed.getId());
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Uri imageUri) {
        super.onPostExecute(imageUri);
        Activity activity = activityRef.get();
        // A null activity means it was collected, so no analytics event is sent and no chooser is
        // opened.
        if (activity != null) {
            if (activity instanceof NetcoDataActivity) {
                NewsAnalytics.sendUserEventForScreen(activity, NewsAnalytics.NewsEvent.SOCIAL_SHARING, ((NetcoDataActivity) activity).getTagScreenName(), "social_share");
            }
            // Example: headline "A" and canonical URL "u" give "A", then a blank line, then "u".
            final String shareText = newsFeed.getHeadline() + "\n\n" + newsFeed.getCanonicalUrl();
            // imageUri is null when the download failed, and it is passed to createShareChooser as
            // it is.
            activity.startActivity(ShareUtils.createShareChooser(activity, imageUri, newsFeed.getCanonicalUrl(), newsFeed.getSmallHeadline(), shareText));
        }
    }
}
