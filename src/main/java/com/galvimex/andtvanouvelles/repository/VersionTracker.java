/*
 * Detects a first run or an app update by comparing the version code stored on the previous launch
 * with the installed one, and removes the cached init config when they differ. checkVersionUpgrade
 * writes the current code before comparing and the previous code after. Each completed check
 * therefore leaves both keys equal to the installed version.
 */
package com.galvimex.andtvanouvelles.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public final class VersionTracker {

    public static final long getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(pInfo);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is rethrown unchecked as the original NameNotFoundException,
            // so callers need no try block.
            throw sneakyThrow(e);
        }
    }

    private static final boolean hasVersionChanged(SharedPreferences sharedPrefs) {
        final long previousVersion = sharedPrefs.getLong("pref_previous_version_code", 0);
        final long currentVersion = sharedPrefs.getLong("pref_version_code", 0);
        // A stored previous code of 0 means no earlier launch recorded it. Example: previous 41
        // and current 42 give true, while 42 and 42 give false.
        return previousVersion == 0 || previousVersion != currentVersion;
    }

    private static final void clearInitConfig(SharedPreferences sharedPrefs) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove("pref_init_config").apply();
    }

    private static final void storeCurrentVersion(Context context, SharedPreferences sharedPrefs) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("pref_version_code", getVersionCode(context)).apply();
    }

    private static final void storePreviousVersion(Context context, SharedPreferences sharedPrefs) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong("pref_previous_version_code", getVersionCode(context)).apply();
    }

    public static final void checkVersionUpgrade(Context context, SharedPreferences sharedPrefs) {
        // A null preferences object skips the check entirely.
        if (sharedPrefs == null) return;

        storeCurrentVersion(context, sharedPrefs);
        if (hasVersionChanged(sharedPrefs)) {
            // First run or app update: drop the cached init config
            clearInitConfig(sharedPrefs);
        }
        storePreviousVersion(context, sharedPrefs);
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
