/*
 * Sorts sensor angle readings into portrait and landscape bands and tells the listener only when
 * the band changes. Readings in no band are ignored. Two booleans hold the last band reported.
 */
package com.galvimex.andtvanouvelles.view;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public class TvaOrientationChangeListener extends OrientationEventListener {
    /**
     * The values passed to the listener: 6 for landscape and 1 for portrait.
     */
    public static final int ORIENTATION_LANDSCAPE = 6;
    public static final int ORIENTATION_PORTRAIT = 1;
    private static final int THRESHOLD = 10;

    private boolean mIsLandscape;
    private boolean mIsPortrait;

    private OrientationListener mListener;

    public interface OrientationListener {
        @SuppressWarnings("UnusedDeclaration")
        void onOrientationChanged2(int orientation);
    }

    public TvaOrientationChangeListener(Context context, OrientationListener listener) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
        mListener = listener;
    }

    private static boolean isLandscape(int orientation) {
        // The landscape bands are 80–100 and 260–280 degrees, inclusive.
        return (orientation >= THRESHOLD * 8 && orientation <= THRESHOLD * 10) || (orientation >= THRESHOLD * 26 && orientation <= THRESHOLD * 28);
    }

    private static boolean isPortrait(int orientation) {
        // The portrait bands are 0–10, 170–190 and 350–360 degrees. The unknown reading of -1,
        // sent when the device lies flat, matches no band.
        return (orientation >= THRESHOLD * 35 && orientation <= THRESHOLD * 36) || (orientation >= 0 && orientation <= THRESHOLD) || (orientation >= THRESHOLD * 17 && orientation <= THRESHOLD * 19);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        final boolean isPortrait = isPortrait(orientation);
        final boolean isLandscape = isLandscape(orientation);
        // The bands do not overlap, so the XOR only filters out readings in neither band. A
        // reading of 45 degrees is ignored and the last state is kept. A repeat reading in the
        // same band returns early, so the listener fires once per switch.
        if (isPortrait ^ isLandscape) {
            if (mIsPortrait == isPortrait && mIsLandscape == isLandscape) {
                return;
            }
            mIsLandscape = isLandscape;
            mIsPortrait = isPortrait;
            if (mListener != null) {
                if (isPortrait) {
                    mListener.onOrientationChanged2(TvaOrientationChangeListener.ORIENTATION_PORTRAIT);
                }
                if (isLandscape) {
                    mListener.onOrientationChanged2(ORIENTATION_LANDSCAPE);
                }
            }
        }
    }
}
