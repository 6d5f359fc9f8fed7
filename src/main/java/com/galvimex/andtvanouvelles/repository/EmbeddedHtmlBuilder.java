package com.galvimex.andtvanouvelles.repository;

import android.content.Context;

import com.galvimex.andtvanouvelles.WebAppBridge;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

/**
 * The HTML around an article's body: its head (the scripts behind the clicks on its photos and
 * galleries) and whole pages for embedded content.
 */
public final class EmbeddedHtmlBuilder {

    /**
     * slideIndex is the shown slide (from 1) of the gallery last moved; a tap on a slide opens the
     * gallery at slideIndex - 1.
     */
    private static final String SCRIPT = "<script>"
            + "var slideIndex=1;"
            + "function showPhotoDetails(ref){" + WebAppBridge.INTERFACE_NAME + ".onPhotoClick(ref);}"
            + "function showGalleryPhotos(ref,index){" + WebAppBridge.INTERFACE_NAME
            + ".onGalleryPhotoClick(ref,index);}"
            + "function plusSlides(cls,n){showSlides(cls,slideIndex+=n);}"
            + "function showSlides(cls,n){var s=document.getElementsByClassName(cls);if(!s.length)return;"
            + "slideIndex=n>s.length?1:(n<1?s.length:n);"
            + "for(var i=0;i<s.length;i++){s[i].style.display=i==slideIndex-1?'block':'none';}}"
            + "</script>";

    public static String buildHead(Context context, NewsFeed feed) {
        return "<head>" + SCRIPT + "</head>";
    }

    public static String buildHtml(Context context, String embedded) {
        return "<html><body>" + embedded + "</body></html>";
    }
}
