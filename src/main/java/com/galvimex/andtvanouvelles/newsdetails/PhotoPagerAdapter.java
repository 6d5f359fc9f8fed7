/*
 * Shows a feed's photos as swipeable pages, each loaded with Glide in the "16x9" format at the
 * width given to the constructor. setPhotos copies the list into the adapter's own list, stores
 * the feed and notifies. Because getItemPosition returns POSITION_NONE, every page is rebuilt
 * after that call. Tapping a page first asks the optional PhotoClickListener, which may cancel,
 * then applies the click throttle, and then opens PhotoDetailsActivity at that position.
 * buildImageUrl reads the stored feed, so setPhotos must run before any page is created.
 */
package com.galvimex.andtvanouvelles.newsdetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.galvimex.andtvanouvelles.activity.PhotoDetailsActivity;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.helpers.ImageUrls;
import com.galvimex.andtvanouvelles.repository.ClickThrottle;
import com.nurun.lcn.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    /**
     * Created at construction and only cleared or refilled afterwards.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    private NewsFeed newsFeed;
    private int imageWidth;
    private PhotoClickListener clickListener;

    public PhotoPagerAdapter(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    private String buildImageUrl(Context context, int position) {
        // An empty list gives a null URL, which is then passed to Glide as is.
        if (photos == null || photos.isEmpty()) {
            return null;
        }

        return ImageUrls.resolvePhotoUrl(context,
                photos.get(position),
                "16x9",
                imageWidth,
                newsFeed.getVersion());
    }

    /**
     * A listener returning true stops the launch. The listener is consulted before the throttle
     * check, so it sees every tap, including throttled ones.
     */
    private void openPhotoDetails(int position, View anchor) {
        if (clickListener != null) {
            boolean cancel = clickListener.onPhotoClick(anchor, position);
            if (cancel) {
                return;
            }
        }
        if (ClickThrottle.isThrottled()) {
            return;
        }
        Context context = anchor.getContext();
        Intent intent = PhotoDetailsActivity.getLaunchIntent(
                context, newsFeed, photos, position
        );
        context.startActivity(intent);
    }

    public void setClickListener(PhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PhotoClickListener {
        boolean onPhotoClick(View v, int position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard every existing page when notified, so setPhotos always redraws
        // from the new list.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.pager_item_image, container, false);
        ImageView imageView = view.findViewById(com.facebook.R.id.image);
        RequestBuilder<Drawable> load = Glide.with(view.getContext())
                .load(buildImageUrl(container.getContext(), position));
        load.apply(RequestOptions.placeholderOf(R.drawable.placeholder).fitCenter());
        load.into(imageView);

        view.setOnClickListener(v -> openPhotoDetails(position, v));

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public PhotoItem getPhoto(int position) {
        // A position at or past the end returns null instead of throwing.
        if (photos != null && position < photos.size()) {
            return photos.get(position);
        }
        return null;
    }

    public void setPhotos(NewsFeed feed, List<PhotoItem> photos) {
        // The incoming list is copied into the adapter's own list, and passing null simply empties
        // the pager.
        this.photos.clear();
        this.newsFeed = feed;
        if (photos != null) {
            this.photos.addAll(photos);
        }
        notifyDataSetChanged();
    }
}
