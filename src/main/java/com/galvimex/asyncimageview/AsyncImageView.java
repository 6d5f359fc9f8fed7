/*
 * Shows a remote image by handing its URL to Picasso, and falls back to a default image while
 * paused, when the URL is empty and when a load fails. setUrl is the one path that starts a load;
 * the constructor and setPaused both go through it, and it stores the URL before deciding whether
 * to load. Wherever a fallback is shown, a non-zero default resource id takes precedence over the
 * default drawable. A listener is told the outcome of each started load, together with the URL
 * that load was for.
 */
package com.galvimex.asyncimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Loads the set image in the background.
 * </p>
 * 
 */
public class AsyncImageView extends ImageView {
    
    /**
     * Last URL passed to setUrl, kept even while paused so that setPaused(false) can retry it;
     * reset clears it to null.
     */
    private String mUrl;
    
    /**
     * While true, setUrl only shows the fallback and starts no request.
     */
    private boolean mPaused = false;
    
    private OnImageLoadedListener mOnImageLoadedListener;

    private boolean mIsLoaded = false;
    
    private Drawable mDefaultDrawable = null;
    /**
     * Zero means no default resource, which lets the drawable fallback apply.
     */
    private int mDefaultResId = 0;
    
    /**
     * Applied to every later request until replaced; it stays null until setTransformation is
     * given a non-null value.
     */
    private Transformation mTransformation;

    public AsyncImageView(Context context) {
        this(context, null);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.asyncImageViewAttrs);

        String url = a.getString(StyleableIds.urlIndex);
        if (!TextUtils.isEmpty(url)) {
            setUrl(url);
        }

        Drawable defaultDrawable = a.getDrawable(StyleableIds.defaultDrawableIndex);
        if (defaultDrawable != null) {
        	mDefaultDrawable = defaultDrawable;
        	setImageDrawable(mDefaultDrawable);
        }

        a.recycle();
    }
    
    /**
     * Enables addition of custom parameters to the Picasso request
     * This can be overriden by inheriters of this View
     */
    protected RequestCreator addCustomParams(RequestCreator requestCreator) {
    	return requestCreator;
    }
    
    public String getUrl() {
        return mUrl;
    }

    public void reset() {
        // Cancels any pending Picasso load aimed at this view, so a late result cannot overwrite
        // the cleared image.
        Picasso.with(getContext()).cancelRequest(this);
        setImageBitmap(null);
        // With the URL dropped, a later setPaused(false) shows the fallback instead of reloading.
        mUrl = null;
    }
    
    public void setDefaultImageDrawable(Drawable defaultDrawable) {
    	mDefaultDrawable = defaultDrawable;
    	
    	setImageDrawable(mDefaultDrawable);
    }

    public void setDefaultImageResource(int resId) {
        mDefaultResId = resId;

        setImageResource(mDefaultResId);
    }

    public void setOnImageLoadedListener(OnImageLoadedListener onImageLoadedListener) {
        mOnImageLoadedListener = onImageLoadedListener;
    }

    public void setPaused(boolean paused) {
        mPaused = paused;
        
        // Resuming reruns setUrl with the stored URL; pausing changes nothing on screen, and it
        // does not cancel a request already in flight.
        if (!mPaused) {
            // if resumed, try to load again
            setUrl(mUrl);
        }
    }
    
    public void setTransformation(Transformation transformation) {
    	// A null transformation is ignored, so once set it cannot be cleared through this method.
    	if (transformation != null) {
    		this.mTransformation = transformation;
    	}
    }

    /**
     * Sets the url of the image to be loaded.
     * 
     * @return <code>true</code> if the new image started loading,
     *         <code>false</code> otherwise.
     */
    public boolean setUrl(String url) {
        // The -1 ratio has no effect, since the two-argument version never reads it.
        return setUrl(url, -1);
    }
    
    /**
     * Sets the url of the image to be loaded. The aspect ratio is not used.
     * 
     * @return <code>true</code> if the new image started loading,
     *         <code>false</code> otherwise.
     */
    public boolean setUrl(final String url, float imageAspectRatio) {
        // The URL is stored before the pause check, so a URL set while paused is loaded on resume.
        mUrl = url;

        // Example: with mDefaultResId 0 and no default drawable, setImageDrawable(null) clears the
        // view. No listener call is made on this path.
        if (mPaused || TextUtils.isEmpty(mUrl)) {
            if (mDefaultResId != 0) {
                setImageResource(mDefaultResId);
            } else {
                setImageDrawable(mDefaultDrawable);
            }
            
            return false;
        }
        
        mIsLoaded = false;
        
        // The transformation is added first and the subclass hook second, so addCustomParams
        // receives the already transformed request and can extend it.
        RequestCreator requestCreator = Picasso.with(getContext()).load(mUrl);
        if (mTransformation != null) {
        	requestCreator = requestCreator.transform(mTransformation);
        }
        requestCreator = addCustomParams(requestCreator);
        
        // Captures this request's URL, so callbacks report the URL they loaded even if mUrl has
        // changed since; AsyncImageViewWithLoader uses this to ignore stale results.
        final String finalUrl = mUrl;
        requestCreator.into(AsyncImageView.this, new Callback() {

            @Override
            public void onError() {
                mIsLoaded = true;

                if (mOnImageLoadedListener != null) {
                    // The listener is called before the fallback image replaces whatever the view
                    // showed.
                    mOnImageLoadedListener.onImageLoaded(AsyncImageView.this, finalUrl, false);
                }

                if (mDefaultResId != 0) {
                    setImageResource(mDefaultResId);
                } else {
                	Drawable defaultDrawable = null;
                	if (mDefaultDrawable != null) {
                		defaultDrawable = mDefaultDrawable;
                	}
                	
                	setImageDrawable(defaultDrawable);
                }
            }

            @Override
            public void onSuccess() {
                mIsLoaded = true;
                
                if (mOnImageLoadedListener != null) {
                    mOnImageLoadedListener.onImageLoaded(AsyncImageView.this, finalUrl, true);
                }
            }
        });

        return true;        
    }
}
