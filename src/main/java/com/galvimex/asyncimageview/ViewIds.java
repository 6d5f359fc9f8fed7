/*
 * Names the two child view ids that a loader layout must provide.
 */
package com.galvimex.asyncimageview;

/**
 * View ids.
 * </p>
 * 
 */
public final class ViewIds {

    public static final int progressId = R.id.asyncImageIdProgress;
    public static final int imageId = R.id.asyncImageIdImage;

}
