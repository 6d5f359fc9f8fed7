/*
 * Shared helpers that keep no state beyond their constants. They cover timed orientation locks,
 * lookups of the saved section or show id against the stored section tree and the init config, and
 * formatting of durations, share links and text. They also launch another package or its store
 * page, and prompt for updates from server version strings. The section helpers chain:
 * getCurrentSection reads the saved id and resolves it through findSection, and
 * getCurrentSectionId, getCurrentNode and getCurrentNodeLabel all build on that result.
 */
package com.galvimex.andtvanouvelles.repository

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.support.v4.media.session.MediaControllerCompat
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.galvimex.andtvanouvelles.NetcoApplication
import com.galvimex.andtvanouvelles.api.common.models.Node
import com.galvimex.andtvanouvelles.api.init.models.Category
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.galvimex.andtvanouvelles.helpers.AppPreferences
import com.galvimex.andtvanouvelles.style.SectionItem
import com.nurun.lcn.R
import java.util.Locale

object AppUtils {

    private const val DEFAULT_SECTION_ID = "a_la_une"
    private const val GENERAL_HOME_FILTER = "general_home_filter_id"
    private const val RADIO = "radio"

    // Id of the feed category matched by matchesFeedCategory
    private const val FEED_CATEGORY_ID = "556df94ce4b05a8be4275872"

    fun attachMediaController(mediaController: MediaControllerCompat) {
    }

    /**
     * Forces sensor landscape at once, then posts unlockOrientation 2000 ms later on a Handler
     * bound to the calling thread's Looper, so rotation is free again after two seconds; a null
     * activity turns both steps into no-ops.
     */
    @JvmStatic
    fun lockLandscapeDelayed(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        val handler = Handler()
        handler.postDelayed({ unlockOrientation(activity) }, 2000)
    }

    @JvmStatic
    fun lockPortrait(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Same timed pattern as lockLandscapeDelayed, but locking to portrait first.
     */
    @JvmStatic
    fun lockPortraitDelayed(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        val handler = Handler()
        handler.postDelayed({ unlockOrientation(activity) }, 2000)
    }

    /**
     * SENSOR lets the device orientation decide again, undoing any of the locks above.
     */
    @JvmStatic
    fun unlockOrientation(activity: Activity?) {
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    }

    /**
     * Resolves an id in four steps, and the first match wins: a top-level saved section, a child
     * of that section, a general filter category, then the default category, so it never returns
     * null. Children are searched right after their own parent, so a child of an earlier section
     * beats a top-level match that comes later.
     */
    @JvmStatic
    fun findSection(context: Context, id: String?): SectionItem {
        for (section in AppPreferences.getSections(context).orEmpty()) {
            // first try to find section
            if (section.sectionId == id) {
                return SectionItem(section)
            }

            // then try to find sub sections
            val subSection = section.childNodes.orEmpty().find { it.sectionId == id }
            if (subSection != null) {
                // The child inherits its parent's dfpPath before it is wrapped.
                subSection.dfpPath = section.dfpPath
                return SectionItem(subSection)
            }
        }
        // then try to find category filter
        val defaultFilter: Category? = NetcoApplication.getInitConfig()
            .getGeneralFilterCategories(context)
            .find { it.id == id }
        if (defaultFilter != null) {
            return SectionItem(defaultFilter)
        }

        // then fallback on default category
        return SectionItem(ServiceLocator.instance.getInitConfig().getDefaultCategory())
    }

    @JvmStatic
    fun findCategory(context: Context, id: String?): SectionItem? {
        // A null id returns null without consulting the config; any other id goes to
        // getCategoryById unchanged.
        id ?: return null
        return SectionItem(NetcoApplication.getInitConfig().getCategoryById(context, id))
    }

    /**
     * Keeps hue and saturation and scales the HSV value by 0.75, e.g. a value of 0.8 becomes 0.6;
     * HSVToColor with no alpha argument returns a fully opaque color.
     */
    @JvmStatic
    fun darkenColor(color: Int): Int {
        var color = color
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] *= 0.75f // value component
        color = Color.HSVToColor(hsv)
        return color
    }

    @JvmStatic
    fun getDefaultCategory2(): SectionItem {
        return SectionItem(NetcoApplication.getInitConfig().getDefaultCategory())
    }

    /**
     * Reports the installed application's enabled flag; an unknown package prints the stack trace
     * and yields false.
     */
    private fun isAppEnabled(context: Context, packageName: String): Boolean {
        try {
            val info =
                context.packageManager
                    .getApplicationInfo(packageName, 0)
            return info?.enabled ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Only checks that the package can be resolved, whatever its enabled state.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        val pm = context.packageManager
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    @JvmStatic
    fun isHomeFilter(context: Context): Boolean {
        return AppPreferences.getSectionsApiId(context) == GENERAL_HOME_FILTER
    }

    /**
     * TextUtils.equals returns false for a null category instead of throwing.
     */
    @JvmStatic
    fun isRadio(category: String?): Boolean {
        return TextUtils.equals(category, RADIO)
    }

    /**
     * Compares feedId with the id of the feed category equal to FEED_CATEGORY_ID. If the config
     * lists no such category, categoryId is null, and TextUtils.equals then matches only a null
     * feedId.
     */
    @JvmStatic
    fun matchesFeedCategory(feedId: String?): Boolean {
        val categoryId = NetcoApplication.getInitConfig().getFeedCategories()
            ?.findLast { it.id == FEED_CATEGORY_ID }?.id

        return TextUtils.equals(feedId, categoryId)
    }

    @JvmStatic
    fun getCurrentSection(context: Context): SectionItem {

        // A missing saved id is passed on as an empty string, so findSection's fallbacks decide
        // the result.
        val currentSectionId = AppPreferences.getSectionsApiId(context)
        return findSection(context, currentSectionId ?: "")
    }

    /**
     * Returns the current section's formattedLabel, not its id, with DEFAULT_SECTION_ID when that
     * label is null.
     */
    @JvmStatic
    fun getCurrentSectionId(context: Context): String {
        val section = getCurrentSection(context)
        return section.formattedLabel ?: DEFAULT_SECTION_ID
    }

    /**
     * Searches only the direct children of the current section for the saved show id; no children
     * or no match gives null.
     */
    @JvmStatic
    fun getCurrentNode(context: Context): Node? {

        val currentShowId = AppPreferences.getShowApiId(context)

        val section = getCurrentSection(context)

        val subSection: Node? = section.childNodes?.let { childNodes ->
            childNodes.find (fun(node: Node): Boolean {
                return node.sectionId == currentShowId
            }
            )
        }

        return subSection

    }

    /**
     * Falls back to DEFAULT_SECTION_ID when there is no current node or it has no formattedLabel.
     */
    @JvmStatic
    fun getCurrentNodeLabel(context: Context): String {
        val node = getCurrentNode(context)
        return node?.formattedLabel ?: DEFAULT_SECTION_ID
    }

    /**
     * Tries the market: scheme first. Any exception from starting it, such as no activity handling
     * that scheme, retries with the web store link, and a failure there propagates to the caller.
     */
    private fun openPlayStore(context: Context, packageName: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=$packageName")
            context.startActivity(intent)
        } catch (e: Exception) {
            // If Play Market not exist in Phone/Tablet or exception occur.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun openTvaSportsApp(context: Context) {
        val TVA_SPORTS_PACKAGE = "com.nurun.tva_sports"
        // Launches the package only when it is both installed and enabled; otherwise it sends the
        // user to its store page.
        if (isPackageInstalled(context, TVA_SPORTS_PACKAGE) && isAppEnabled(
                context,
                TVA_SPORTS_PACKAGE
            )
        ) {
            val intent =
                context.packageManager.getLaunchIntentForPackage(TVA_SPORTS_PACKAGE)
            context.startActivity(intent)
        } else {
            openPlayStore(context, TVA_SPORTS_PACKAGE)
        }
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, dropping leftover milliseconds and
     * omitting hours when zero. For example, 3,725,000 ms gives 3725 s, leaving 5 s and 62 min,
     * which is 2 min and 1 h, so "1:02:05"; 65,000 ms gives "01:05".
     */
    fun formatDuration(durationMillis: Int): String {
        var durationSec: Int = durationMillis / 1000
        val seconds = (durationSec % 60)
        durationSec /= 60
        val minutes = (durationSec % 60)
        durationSec /= 60
        val hours = durationSec


        return if (hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }


    /**
     * Type 1 builds a Facebook sharer link carrying only the url; any other type builds a Twitter
     * intent link with the title as message plus the url. Uri.encode escapes reserved characters
     * so they cannot break the query string.
     */
    @JvmStatic
    fun buildShareUrl(type: Int, title: String, url: String): String {
        return if (type == 1) {
            String.format(
                "https://www.facebook.com/sharer/sharer.php?u=%s",
                Uri.encode(url)
            )
        } else {
            val message = Uri.encode(title)
            String.format(
                Locale.getDefault(),
                "https://twitter.com/intent/tweet?message=%s&url=%s",
                message,
                Uri.encode(url)
            )
        }
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // False when there is no active network or it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected

    }

    /**
     * "lundi 3 février" gives "Lundi 3 février"; null and "" come back as they are.
     */
    @JvmStatic
    fun capitalizeFirst(text: String?): String? {
        return text?.replaceFirstChar { it.titlecase(Locale.CANADA_FRENCH) }
    }

    /**
     * A dialog with the message, an OK button running positive and a Cancel button running
     * negative; a null listener only dismisses.
     */
    @JvmStatic
    fun buildAlertDialog(
        context: Context?,
        @StringRes messageId: Int,
        positive: DialogInterface.OnClickListener?,
        negative: DialogInterface.OnClickListener?,
    ): AlertDialog = AlertDialog.Builder(context!!)
        .setMessage(messageId)
        .setPositiveButton(android.R.string.ok, positive)
        .setNegativeButton(android.R.string.cancel, negative)
        .create()

    /**
     * Compares the app's version with the server's: below minVersion a dialog says the app must be
     * updated, below latestVersion one offers the update; both lead to the app's store page. True
     * when the versions could be compared, false when one is missing or not a version.
     */
    @JvmStatic
    fun checkVersionUpdate(context: Context, minVersion: String?, latestVersion: String?, versionName: String?): Boolean {
        val current = parseVersion(versionName) ?: return false
        val minimum = parseVersion(minVersion) ?: return false
        val latest = parseVersion(latestVersion) ?: return false
        // required picks the message and also makes the dialog non-cancellable, with no Later
        // button. Example: current 2.3, minimum 2.4 and latest 3.0 is required; current 2.5 gets
        // only the optional prompt; current 3.0 shows nothing but still returns true.
        val required = compareVersions(current, minimum) < 0
        if (required || compareVersions(current, latest) < 0) {
            val builder = AlertDialog.Builder(context)
                .setMessage(if (required) R.string.update_required_message else R.string.update_available_message)
                .setPositiveButton(R.string.update_button) { _, _ -> openPlayStore(context, context.packageName) }
                .setCancelable(!required)
            if (!required) {
                builder.setNegativeButton(R.string.update_later, null)
            }
            builder.show()
        }
        return true
    }

    /**
     * Each dot-separated part is trimmed and read as an Int. The non-local return makes one
     * unparsable part, e.g. "2.x", null the whole result, and a null input stays null.
     */
    private fun parseVersion(version: String?): List<Int>? =
        version?.split('.')?.map { it.trim().toIntOrNull() ?: return null }

    /**
     * Compares part by part and pads the shorter list with zeros, so 1.2 equals 1.2.0 and 1.10
     * ranks above 1.9; the first non-zero difference gives the sign.
     */
    private fun compareVersions(a: List<Int>, b: List<Int>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    /**
     * Shows the dialog of buildAlertDialog.
     */
    @JvmStatic
    fun showAlertDialog(
        context: Context, messageId: Int,
        positive: DialogInterface.OnClickListener?, negative: DialogInterface.OnClickListener?
    ) = buildAlertDialog(context, messageId, positive, negative).show()

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
