/*
 * Holds the app's remote configuration: help, store and legal URLs, content slugs, contact
 * details, refresh durations, web auth maps and feature flags. Moshi reads the JSON key DBUpdate
 * into dbUpdate. Every property has a default, so input without a key still builds an object, and
 * isComplete then reports whether the required values arrived.
 */
package com.sydarix.qub.common.configuration

import com.squareup.moshi.Json

/**
 * Defaults are empty strings, empty collections or fixed values, such as 300000 ms for
 * contentRefDurationMs, 3600000 ms for contentRefreshDurationMs, true for allowSourceRedirection
 * and 0 for maxAccountProfiles. webAuth and webTestAuth are typed as mutable maps, so code holding
 * this object can change their entries after it is built.
 */
data class AppConfigDto(
    val appId: String = "",
    val helpCenterUrl: String = "",
    val helpCenterMusicUrl: String = "",
    val privacyPolicyUrl: String = "",
    val storeUrl: String = "",
    val tvaPlusStoreUrl: String = "",
    val termsOfUseUrl: String = "",
    val videotronHelpUrl: String = "",
    val newsletterUrl: String = "",
    val rewardUrl: String = "",
    val facebookUrl: String = "",
    val instagramUrl: String = "",
    val phoneNumber: String = "",
    val emailAddress: String = "",
    val scheduleUrl: String = "",
    val radioScheduleUrl: String = "",
    val adventCalendarUrl: String = "",
    val moviesSlug: String = "",
    val radioLiveSlug: String = "",
    val livesSlug: String = "",
    val liveChannelSlug: String = "",
    val liveChannelName: String = "",
    val vodSlug: String = "",
    val showsSlug: String = "",
    val sectionSlug: String = "",
    val regionSlug: String = "",
    val baladosSlug: String = "",
    val videosSlug: String = "",
    val sportSlug: String = "",
    val seriesSlug: String = "",
    val categoriesSlug: String = "",
    val contestSlug: String = "",
    val specialSlugs: List<String> = emptyList(),
    val moreMenuEmissionsSlug: String = "",
    val moreMenuFilmsSlug: String = "",
    val moreMenuSportsSlug: String = "",
    val moreMenuConcoursSlug: String = "",
    val resumePlayingSlug: String = "",

    val sponsorsTitle: String = "",
    val storyUrl: String = "",
    val storyTestUrl: String = "",
    val resultsUrl: String = "",
    val internalLinks: Map<String, String> = hashMapOf(),
    val pageMarketingMusicSlug: String = "",
    val contentRefDurationMs: Long = 300000L, // 5 min
    val contentRefreshDurationMs: Long = 3600000L, // 1 hour
    val imageCacheInvalidationDurationHour: Int = 24, // 24 hour
    val webAuth: MutableMap<String, String> = hashMapOf(),
    val webTestAuth: MutableMap<String, String> = hashMapOf(),
    @Json(name = "DBUpdate")
    val dbUpdate: Boolean = false,
    val hideSources: List<String> = emptyList(),
    val notificationTopics: List<String> = emptyList(),
    val appProfileIdentifier: String = "",
    val tenant: String = "",
    val allowSourceRedirection: Boolean = true,
    val maxAccountProfiles: Int = 0,
    val unlockLink: String = "",
    val concurrentPlaybackChannel: String = "",
    val concurrentPlaybackPermissions: List<String> = emptyList(),
) {

    // Only six fields are checked, so a config that lacks other URLs or slugs still counts as
    // complete.
    fun isComplete(): Boolean {
        // isNotBlank rejects both the empty-string default and whitespace-only text, so a tenant
        // of "  " makes the whole result false.
        return appId.isNotBlank() &&
            helpCenterUrl.isNotBlank() &&
            privacyPolicyUrl.isNotBlank() &&
            storeUrl.isNotBlank() &&
            termsOfUseUrl.isNotBlank() &&
            tenant.isNotBlank()
    }
}
