/*
 * Holds the four base analytics fields and writes them to a Bundle under event_action,
 * event_category, event_label and edition; UserEvent extends it.
 */
package com.galvimex.andtvanouvelles.tracking.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.helpers.TimeFormatter;

public class AnalyticsEvent {
    public String action;
    public String category;
    public String label;
    public String edition;

    public AnalyticsEvent(Context context, String action, String category, String label) {
        this.action = action;
        this.category = category;
        this.label = label;
        // The caller does not supply edition. It is the current time formatted by TimeFormatter,
        // so it records when this object was built.
        this.edition = TimeFormatter.formatDate(context, System.currentTimeMillis());
    }

    public Bundle toBundle() {
        Bundle result = new Bundle();

        result.putString("event_action", action);
        result.putString("event_category", category);
        result.putString("event_label", label);
        result.putString("edition", edition);

        return result;
    }

}
