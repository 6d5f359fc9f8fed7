/*
 * Groups static web helpers for turning HTML into plain text, counting words, and opening URLs in
 * a Custom Tab. openUrl checks its inputs, and openCustomTab reuses the BaseActivity's Custom Tabs
 * session when it has one. It colours the toolbar with the given colour or the theme's
 * colorPrimary, and hands WebViewFallback to CustomTabActivityHelper for when Custom Tabs cannot
 * be used.
 */
package com.galvimex.andtvanouvelles.helpers.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.text.Html
import androidx.appcompat.view.ContextThemeWrapper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession
import com.facebook.R
import com.galvimex.andtvanouvelles.activity.WebViewActivity
import com.galvimex.andtvanouvelles.base.activities.BaseActivity
import com.galvimex.andtvanouvelles.repository.ViewHelper
import java.util.regex.Pattern

object WebUtils {
    @JvmStatic
    fun stripHtml(html: String): String {
        val pattern = Pattern.compile("<body>(.*?)</body>", Pattern.DOTALL)
        val matcher = pattern.matcher(html)

        var text: String? = null
        // Keeps the last body match; with no match the whole input is converted, so "<p>Hi</p>"
        // becomes "Hi".
        while (matcher.find()) {
            text = matcher.group(1)
        }

        return Html.fromHtml(text ?: html).toString()
    }

    private fun resolveThemeColor(context: Context, attr: Int, theme: Int): Int {
        var tmpContext = context
        // A theme of 0 means no override, so colours resolve against the activity's own theme.
        if (theme != 0) {
            tmpContext = ContextThemeWrapper(context, theme)
        }
        return ViewHelper.instance.resolveColorAttr(tmpContext, attr)
    }

    @JvmStatic
    fun countWords(str: String): Int {
        if (str.isEmpty()) return 0
        // Splitting "  a b " on runs of whitespace gives ["", "a", "b", ""], and trimming the
        // empty ends leaves 2; a string of only spaces gives 0.
        val words = str.split(("\\s+").toRegex()).dropLastWhile { it.isEmpty() }.dropWhile { it.isEmpty() }
        return words.size
    }

    private fun openCustomTab(activity: Activity, uri: Uri, theme: Int, color: Int) {
        var session: CustomTabsSession? = null
        if (activity is BaseActivity) {
            val customTabActivity = activity as BaseActivity
            session = customTabActivity.customTabActivityHelper?.session
        }

        // If no color is given, the theme's colorPrimary will be used.
        val customTabColor: Int = if (color == 0) {
            resolveThemeColor(activity, R.attr.colorPrimary, theme)
        } else {
            color
        }

        val intentBuilder = CustomTabsIntent.Builder(session)
        intentBuilder.setToolbarColor(customTabColor)

        CustomTabActivityHelper.openCustomTab(
                activity, intentBuilder.build(), uri, WebViewFallback)
    }

    @JvmStatic
    fun openUrl(activity: Activity?, url: String?, theme: Int = 0, color: Int = 0) {
        // A null or empty URL, or a null activity, makes the call do nothing.
        if (!url.isNullOrEmpty() && activity != null) {
            openCustomTab(activity, Uri.parse(url), theme, color)
        }
    }

    /**
     * To be used as a fallback to open the Uri when Custom Tabs is not available.
     */
    internal object WebViewFallback : CustomTabActivityHelper.CustomTabFallback {
        override fun openFallback(activity: Activity, uri: Uri) {
            // If WebViewActivity cannot be started, the exception is swallowed and the link is not
            // opened.
            try {
                activity.startActivity(WebViewActivity.createIntent(activity, uri.toString()))
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }
}
