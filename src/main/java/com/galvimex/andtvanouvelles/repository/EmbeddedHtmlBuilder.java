package com.galvimex.andtvanouvelles.repository;

import android.content.Context;

import com.galvimex.andtvanouvelles.WebAppBridge;
import com.galvimex.andtvanouvelles.api.common.models.NewsFeed;

/**
 * The HTML around an article's body: its head (page width, styles of the body's photos, galleries
 * and embeds, and the scripts behind their clicks) and whole pages for embedded content.
 */
public final class EmbeddedHtmlBuilder {

    private static final String VIEWPORT =
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">";

    private static final String STYLE = "<style>"
            + "body{margin:0;padding:0 8px;font-family:sans-serif;}"
            + "img{max-width:100%;height:auto;}"
            + ".image-container credit,.slideshow-container credit{display:block;font-size:12px;color:#666;}"
            + ".slideshow-container{position:relative;}"
            + ".prev,.next{position:absolute;top:40%;padding:12px;color:#fff;background:rgba(0,0,0,.5);}"
            + ".next{right:0;}"
            + ".auto-resizable-iframe iframe{width:100%;height:56vw;}"
            + ".header_text{font-weight:bold;}"
            + "</style>";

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
        return "<head>" + VIEWPORT + STYLE + SCRIPT + "</head>";
    }

    public static String buildHtml(Context context, String embedded) {
        return "<html><head>" + VIEWPORT + STYLE + "</head><body>" + embedded + "</body></html>";
    }
}
