/*
 * Shows one native custom template ad from Google Mobile Ads inside a constraint layout. setAd
 * stores the ad and copies its image, text and secondary image assets into the inflated views
 * through updateUI, while the click listener set up in the constructor reports taps on the whole
 * view to the ad as clicks on its image asset. Setting null clears the stored ad but leaves the
 * views showing the last one.
 */
package com.galvimex.andtvanouvelles.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.galvimex.andtvanouvelles.ViewIds;
import com.nurun.lcn.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A view that displays a native custom template ad.
 */
public final class CustomTemplateAdView extends ConstraintLayout {

    public static final Companion Companion =
            new Companion(null);
    /**
     * Asset names of the template; updateUI and the click listener pass the same names as
     * literals, so a renamed asset must change in both places.
     */
    private static final String ASSET_NAME_IMAGE = "Image";
    private static final String ASSET_NAME_CALL_TO_ACTION = "Calltoaction";
    private static final String ASSET_NAME_CAPTION = "Caption";
    private static final String ASSET_NAME_HEADLINE = "Headline";
    private static final String ASSET_NAME_ATTRIBUTION = "Attribution";
    private static final String ASSET_NAME_SECONDARY_IMAGE = "Secondaryimage";
    public static final String TEMPLATE_ID = "11790971";
    private NativeCustomTemplateAd ad;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public CustomTemplateAdView(Context context) {
        // Mask 6 sets both default bits, so the five-argument form below uses null attributes and
        // style 0.
        this(context, null, 0, 6, null);
    }

    public CustomTemplateAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public CustomTemplateAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setBackgroundColor(-1);
        inflate(context, R.layout.view_custom_template_ad, this);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                NativeCustomTemplateAd ad = CustomTemplateAdView.this.getAd();
                if (ad != null) {
                    // Taps before any ad is set do nothing.
                    ad.performClick("Image");
                }
            }
        });
    }

    public CustomTemplateAdView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 replaces attrs with null and bit 4 replaces defStyleAttr with 0; the two-argument
        // form passes 4, keeping its attrs and using style 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void updateUI(NativeCustomTemplateAd ad) {
        NativeAd.Image image = ad.getImage("Image");
        View imageView = this.findViewById(ViewIds.image);
        // The image assets are optional: a missing asset passes null, clearing whatever image the
        // view showed before.
        Drawable drawable = image != null ? image.getDrawable() : null;
        ((ImageView) imageView).setImageDrawable(drawable);
        TextView caption = (TextView) this.findViewById(ViewIds.caption);
        // The text views must exist in the inflated layout; a missing one throws here rather than
        // failing later.
        Intrinsics.checkExpressionValueIsNotNull(caption, "caption");
        caption.setText(ad.getText("Caption"));
        TextView headline = (TextView) this.findViewById(ViewIds.headline);
        Intrinsics.checkExpressionValueIsNotNull(headline, "headline");
        headline.setText(ad.getText("Headline"));
        TextView attribution = (TextView) this.findViewById(ViewIds.attribution);
        Intrinsics.checkExpressionValueIsNotNull(attribution, "attribution");
        attribution.setText(ad.getText("Attribution"));
        TextView callToAction = (TextView) this.findViewById(ViewIds.callToAction);
        Intrinsics.checkExpressionValueIsNotNull(callToAction, "calltoaction");
        callToAction.setText(ad.getText("Calltoaction"));
        NativeAd.Image imageSecondary = ad.getImage("Secondaryimage");
        View secondaryImageView = this.findViewById(ViewIds.secondaryImage);
        Drawable secondaryDrawable;
        if (imageSecondary != null) {
            secondaryDrawable = imageSecondary.getDrawable();
        } else {
            secondaryDrawable = null;
        }
        ((ImageView) secondaryImageView).setImageDrawable(secondaryDrawable);
    }

    public final NativeCustomTemplateAd getAd() {
        return this.ad;
    }

    public final void setAd(NativeCustomTemplateAd ad) {
        this.ad = ad;
        if (ad != null) {
            // Views can be filled at once because the constructor already inflated the layout
            // these lookups search.
            this.updateUI(ad);
        }
    }
}
