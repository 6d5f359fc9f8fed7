/*
 * Region parsed by Gson from api_id and display_name, both null when absent, and kept from
 * shrinking by @Keep.
 */
package com.galvimex.andtvanouvelles.api.init.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Region(
    @SerializedName("api_id") val apiId: String? = null,
    @SerializedName("display_name") val displayName: String? = null
) : Serializable
