/*
 * Robolectric shadow of AdLoader whose loadAd first records the request. It then runs the
 * AdLoader's own loadAd body through a reflector, so each request still reaches the SDK.
 */
package com.galvimex.andtvanouvelles.ui.views;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/** Keeps the requests the app hands to the served AdLoader, which then loads them as usual. */
@Implements(AdLoader.class)
public class ShadowAdLoader {
    /**
     * Static, so it is shared by every AdLoader; this class never clears it.
     */
    static final List<PublisherAdRequest> requests = new ArrayList<>();

    @RealObject
    private AdLoader realLoader;

    @Implementation
    protected void loadAd(PublisherAdRequest request) {
        requests.add(request);
        // @Direct calls the AdLoader's own method body instead of this shadow, which keeps the
        // call from coming back here.
        reflector(AdLoaderReflector.class, realLoader).loadAd(request);
    }

    @ForType(AdLoader.class)
    interface AdLoaderReflector {
        @Direct
        void loadAd(PublisherAdRequest request);
    }
}
