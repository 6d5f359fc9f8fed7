/*
 * Holds the default loader layout resource id used by AsyncImageViewWithLoader.
 */
package com.galvimex.asyncimageview;

/**
 * Layout ids
 * </p>
 * 
 */
public final class LayoutIds {

    public static final int loaderLayoutId = R.layout.asyncimage_loader_layout;

}
