/*
 * Builds ad targeting values. Ad unit paths are made by putting the init config's root path before
 * an ad key. Each "pos" targeting map holds a single entry. An HTML snippet defines a fixed-size
 * ad slot for a given path.
 */
package com.galvimex.andtvanouvelles.ads;

import android.content.Context;
import android.util.Log;

import com.galvimex.andtvanouvelles.core.ServiceLocator;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdTagUtils {

    /**
     * Resolves the string resource and builds the path from it. Any failure, such as a bad
     * resource id or missing config, is logged and null is returned, so callers must handle null.
     */
    public static String getAdUnitPath(final Context pContext, int pAdResId) {
        String adUnitPath = null;
        try {
            adUnitPath = buildAdUnitPath(pContext, pContext.getString(pAdResId));
        } catch (Exception pE) {
            Log.e("AdsUtils", pE.toString());
        }
        return adUnitPath;
    }

    public static String buildAdUnitPath(final Context pContext, String pAdKey) {
        return ServiceLocator.instance.getInitConfig().getDfpRootPath() + pAdKey;
    }

    public static Map<String, String> getInlineAdParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pos", "inline1");
        return params;
    }

    /**
     * Positions at or below zero map to "top", and others to their number. For example, 0 gives
     * "top" and 3 gives "3".
     */
    public static Map<String, String> getPositionAdParams(final int pPosition) {
        Map<String, String> params = new HashMap<>();
        params.put("pos", pPosition <= 0 ? "top" : Integer.toString(pPosition));
        return params;
    }

    public static Map<String, String> getCommentAdParams() {
        Map<String, String> params = new HashMap<>();
        params.put("pos", "bcomments");
        return params;
    }

    /**
     * The inner format gives "[300, 250]", which goes into defineSlot unquoted as a JavaScript
     * size array. The slot is tied to the element id 'ads_banner'. Because disableInitialLoad is
     * set, no ad is requested until a later refresh of the slot.
     */
    public static String buildAdHtml(String pPath) {
        return String.format(Locale.getDefault(),
                "    <script>googletag = window.googletag || {cmd: []};</script>\n" +
                "    <script async src=\"//www.googletagservices.com/tag/js/gpt.js\"></script>\n" +
                "<script>\n" +
                "      var adSlot1;googletag.cmd.push(function() {\n" +
                "        adSlot1 = googletag.defineSlot('%s', %s, 'ads_banner').addService(googletag.pubads());\n" +
                "        googletag.pubads().disableInitialLoad();\n" +
                "        googletag.enableServices();\n" +
                "      });\n" +
                "    </script>\n",
                pPath,
                String.format(
                        Locale.getDefault(),
                        "[%s, %s]",
                        300,
                        250
                )
        );
    }
}
