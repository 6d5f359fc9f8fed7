/*
 * Extends AnalyticsEvent with user context read from AppPreferences at construction: whether push
 * registration is active, the selected region's display name and the given screen type. toBundle
 * writes the base keys itself and then adds the user keys.
 */
package com.galvimex.andtvanouvelles.tracking.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.api.init.models.Region;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

public class UserEvent extends AnalyticsEvent {
    private String alertActive;
    private String regionSelected;
    private String screenType;
    private String userId;
    private String userStatus;

    public UserEvent(Context context, String action, String category, String label, String screenType) {
        super(context, action, category, label);
        this.screenType = screenType;

        // Yes only when context is non-null and AppPreferences reports GCM registration; because
        // of the null check, a null context yields No.
        alertActive = context != null && AppPreferences.isGcmRegistered(context) ? "Yes" : "No";
        Region region = null;
        if (context != null)
            region = AppPreferences.getRegion(context);

        // regionSelected stays null when there is no context or no stored region.
        if (region != null)
            this.regionSelected = region.getDisplayName();
    }

    @Override
    public Bundle toBundle() {
        // Rebuilds the four base keys instead of calling super.toBundle, so a key added to
        // AnalyticsEvent.toBundle appears here only if it is added in both places.
        Bundle result = new Bundle();

        result.putString("event_action", this.action);
        result.putString("event_category", this.category);
        result.putString("event_label", this.label);
        result.putString("edition", this.edition);
        result.putString("alertActive", alertActive);
        result.putString("regionSelected", regionSelected);
        result.putString("screenType", screenType);
        result.putString("userId", userId);
        result.putString("userStatus", userStatus);

        return result;
    }
}
