package com.galvimex.utils;

import android.content.Intent;

/**
 * Intents the app hands to other apps.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A plain-text share: the text (with its link) as the body, the subject line as the subject.
     */
    public static Intent buildShareIntent(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}
