/*
 * Holds store URL, force flag and suggested version; @Keep stops shrinkers removing or renaming
 * it.
 */
package com.sydarix.qub.toolbox.version

import androidx.annotation.Keep

@Keep
data class AppUpdateDto (
    val storeUrl: String,
    val isForceUpdate: Boolean,
    val suggestedVersion: String
)
