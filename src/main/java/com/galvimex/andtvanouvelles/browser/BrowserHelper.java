/*
 * Builds the web sign-in address from the app's init configuration, chooses which installed
 * browser package should host a Custom Tab, and reads the "token" query parameter from a returned
 * URL. To choose the browser, it finds the activities that handle a plain http view intent and
 * keeps those whose package also offers the Custom Tabs service action. It then picks one by a
 * fixed order of preference.
 */
package com.galvimex.andtvanouvelles.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;

import java.util.ArrayList;
import java.util.List;

public class BrowserHelper {

    /**
     * Returns null until the init configuration is loaded. Otherwise it appends a fixed path to
     * the auth base URL by plain concatenation, so the base URL must end in a slash to give a
     * well-formed address.
     */
    public static String getSignInUrl(Context ctx) {
        final InitConfig config = NetcoApplication.getInitConfig();
        return (config == null) ? null : config.getAuthBaseUrl() + "auth/webViewCs/signIn/tvan";
    }

    public static String getCustomTabsPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                ("http://www.example.com"));

        // The package of the activity the system resolves for a web link. It stays null if nothing
        // resolves.
        ResolveInfo defaultViewHandlerInfo =
                pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo
                    .activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList =
                pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();

        // For each web-capable package, a service intent bound to that package tests whether the
        // package implements the Custom Tabs service. Only packages that pass are kept.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction
                    ("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }

        //default browser supports Custom tabs or 1 browser supports it
        String packageName = null;
        // A single supporting package wins outright. Otherwise the default handler wins if it
        // supports Custom Tabs, and after that the first Chrome channel present in the listed
        // order. With two supporting browsers, neither of them the default or a Chrome channel,
        // packageName stays null.
        if (packagesSupportingCustomTabs.size() == 1) {
            packageName = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            packageName = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains
                ("com.android.chrome")) {
            packageName = "com.android.chrome";
        } else if (packagesSupportingCustomTabs.contains
                ("com.chrome.beta")) {
            packageName = "com.chrome.beta";
        } else if (packagesSupportingCustomTabs.contains
                ("com.chrome.dev")) {
            packageName = "com.chrome.dev";
        } else if (packagesSupportingCustomTabs.contains
                ("com.google.android.apps.chrome")) {
            packageName = "com.google.android.apps.chrome";
        }
        if (packageName != null) {
            return packageName;
        }
        // When nothing matched, including when no browser supports Custom Tabs at all, Chrome's
        // stable package is returned anyway. Callers never receive null here, even if that package
        // is not installed.
        return "com.android.chrome";
    }

    @Nullable
    public static String getTokenFromUrl(@Nullable String url) {
        if (url != null) {
            return Uri.parse(url).getQueryParameter("token");
        } else {
            return null;
        }
    }
}
