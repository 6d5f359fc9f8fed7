package com.galvimex.asyncimageview;

/**
 * Told when an AsyncImageView has finished loading a URL, or has failed to.
 */
public interface OnImageLoadedListener {
    void onImageLoaded(AsyncImageView imageView, String url, boolean success);
}
