/*
 * Creates a fresh Bundle, lets the callback fill it, sets it as the fragment's arguments in place
 * of any earlier ones, and returns the same fragment for chaining.
 */
package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FragmentBundleKt {
    public static final <T extends Fragment> T applyArguments(T receiver, Function1<? super Bundle, Unit> init) {
        Bundle bundle = new Bundle();
        init.invoke(bundle);
        receiver.setArguments(bundle);
        return receiver;
    }
}
