/*
 * Kotlin one-argument function used by WebFragment's factory; invoke delegates to putUrl and
 * returns Unit.INSTANCE, so Kotlin callers get a normal Unit result.
 */
package com.galvimex.andtvanouvelles.ui.web;

import android.os.Bundle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Writes the page URL into the fragment's arguments bundle
final class ArgumentsInitializer extends Lambda<Unit> implements Function1<Bundle, Unit> {

    ArgumentsInitializer(final String str) {
        // Arity passed to Kotlin's Lambda base: one parameter, the Bundle.
        super(1);
        this.url = str;
    }

    final String url;

    public final void putUrl(Bundle receiver) {
        receiver.putString(WebFragment.PARAM_URL, url);
    }

    @Override
    public Unit invoke(Bundle bundle) {
        putUrl(bundle);
        return Unit.INSTANCE;
    }
}
