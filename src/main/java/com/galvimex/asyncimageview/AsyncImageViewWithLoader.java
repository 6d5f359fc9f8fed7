/*
 * Pairs an AsyncImageView with a progress indicator in a ViewSwitcher, showing child 0 while a
 * load is pending and child 1 once it ends or when there is nothing to load. The view registers
 * itself as its image's listener, so onImageLoaded drives the switch back, and setUrl switches to
 * child 0 before handing the URL on.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

public class AsyncImageViewWithLoader extends ViewSwitcher implements OnImageLoadedListener {

    private ProgressBar mProgress;
    private AsyncImageView mImage;

    /**
     * Default layout, replaced by the loaderLayout attribute in the two-argument constructor.
     */
    private int mLayoutId = LayoutIds.loaderLayoutId;

    public AsyncImageViewWithLoader(Context context) {
        super(context);
        init(context);
    }

    public AsyncImageViewWithLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context) {
        // Inflate ViewSwitcher's content
        final View child = LayoutInflater.from(context).inflate(mLayoutId, this, true);
        
        // The inflated layout must contain an AsyncImageView and a ProgressBar with these ids,
        // otherwise these lines throw.
        mImage = (AsyncImageView) child.findViewById(ViewIds.imageId);
        mImage.setOnImageLoadedListener(this);
        
        mProgress = (ProgressBar) child.findViewById(ViewIds.progressId);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.loaderAttrs);

        // The layout id is read before init inflates, because init inflates whatever mLayoutId
        // holds.
        mLayoutId = a.getResourceId(StyleableIds.layoutIndex, LayoutIds.loaderLayoutId);

        a.recycle();

        init(context);

        a = context.obtainStyledAttributes(attrs, StyleableIds.asyncImageViewAttrs);

        a.recycle();
    }

    @Override
    public void onImageLoaded(AsyncImageView imageView, String url, boolean success) {
        // Ignores results for a URL that is no longer current: after setUrl("a") and then
        // setUrl("b"), the callback for "a" finds that getUrl() is "b" and leaves the loader
        // showing.
        if (TextUtils.isEmpty(mImage.getUrl()) || mImage.getUrl().equals(url)) {
            setDisplayedChild(1);
        }
    }

    public void setDefaultImageDrawable(Drawable defaultDrawable) {
        mImage.setDefaultImageDrawable(defaultDrawable);
    }

    public void setDefaultImageResource(int resId) {
        mImage.setDefaultImageResource(resId);
    }

    /**
     * Sets the image and shows it instead of the loader; use {@link #setUrl(String)} to load a URL again
     */
    public void setImageResource(int resId) {
        if (mImage != null) {
            mImage.setImageResource(resId);
            setDisplayedChild(1);
        }
    }

    public void setPaused(boolean paused) {
        mImage.setPaused(paused);
    }

    public void setUrl(String url) {
        if (mImage != null) {
            // An empty URL shows child 1 at once, because AsyncImageView then shows its fallback
            // without calling the listener. A non-empty URL set while paused gets no callback
            // either, so it stays on child 0 until resumed.
            setDisplayedChild(TextUtils.isEmpty(url) ? 1 : 0);
            mImage.setUrl(url);
        }
    }
}
