/*
 * Holds display settings for a content item, mostly color strings and visibility flags, built from
 * a string-to-string map by the companion fromMap. Every field is nullable, so a key missing from
 * the map leaves its field null rather than filling in a default. equals, hashCode and toString
 * are written out by hand over all eleven fields and behave as the data class versions would.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

@Keep
data class StyleDto(
        val backgroundColor: String? = null,
        val footerStartGradientBackgroundColor: String? = null,
        val footerEndGradientBackgroundColor: String? = null,
        val ctaBackgroundColor: String? = null,
        val ctaTextColor: String? = null,
        val isContentTypeTextViewVisible: Boolean? = null,
        val isDateTextViewVisible: Boolean? = null,
        val isCard2SourceVisible: Boolean? = null,
        val isCard13SourceInFooterVisible: Boolean? = null,
        val logoSourceImageFormatInFooter: SourceImageFormat? = null,
        val promotionalContent: String? = null
) {
    companion object {
        /**
         * Returns null only when the whole map is null. Otherwise each key is read on its own, so
         * a missing or malformed value affects only its own field.
         */
        fun fromMap(styleMap: Map<String, String>?): StyleDto? {
            if (styleMap == null) {
                return null
            }

            val backgroundColor = styleMap.get("backgroundColor")
            val footerStartGradientBackgroundColor = styleMap.get("footerStartGradientBackgroundColor")
            val footerEndGradientBackgroundColor = styleMap.get("footerEndGradientBackgroundColor")
            val ctaBackgroundColor = styleMap.get("ctaBackgroundColor")
            val ctaTextColor = styleMap.get("ctaTextColor")
            // toBoolean gives true only for "true" in any letter case, so a present value such as
            // "yes" or "1" becomes false, while an absent key stays null.
            val isContentTypeTextViewVisible = styleMap.get("isContentTypeTextViewVisible")?.toBoolean()
            val isDateTextViewVisible = styleMap.get("isDateTextViewVisible")?.toBoolean()
            val isCard2SourceVisible = styleMap.get("isCard2SourceVisible")?.toBoolean()
            val isCard13SourceInFooterVisible = styleMap.get("isCard13SourceInFooterVisible")?.toBoolean()

            // An absent key becomes the empty string, so valueOf throws and the catch below gives
            // null, just as it does for an unrecognised name.
            val isLogoSourceImageFormatInFooter = styleMap.get("logoSourceImageFormatInFooter") ?: ""
            val logoSourceImageFormatInFooter = try {
                // valueOf needs the exact constant name, case included, so a value written in
                // different case also ends up null.
                SourceImageFormat.valueOf(isLogoSourceImageFormatInFooter)
            } catch (ex: IllegalArgumentException) {
                null
            }

            val promotionalContent = styleMap.get("promotionalContent")

            // The arguments are positional, so their order must follow the constructor's parameter
            // order. Swapping two of the String fields would still compile but would put colors in
            // the wrong slots.
            return StyleDto(
                backgroundColor,
                footerStartGradientBackgroundColor,
                footerEndGradientBackgroundColor,
                ctaBackgroundColor,
                ctaTextColor,
                isContentTypeTextViewVisible,
                isDateTextViewVisible,
                isCard2SourceVisible,
                isCard13SourceInFooterVisible,
                logoSourceImageFormatInFooter,
                promotionalContent
            )
        }
    }

    /**
     * Two styles are equal only when all eleven fields match, and null equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StyleDto) return false

        if (backgroundColor != other.backgroundColor) return false
        if (footerStartGradientBackgroundColor != other.footerStartGradientBackgroundColor) return false
        if (footerEndGradientBackgroundColor != other.footerEndGradientBackgroundColor) return false
        if (ctaBackgroundColor != other.ctaBackgroundColor) return false
        if (ctaTextColor != other.ctaTextColor) return false
        if (isContentTypeTextViewVisible != other.isContentTypeTextViewVisible) return false
        if (isDateTextViewVisible != other.isDateTextViewVisible) return false
        if (isCard2SourceVisible != other.isCard2SourceVisible) return false
        if (isCard13SourceInFooterVisible != other.isCard13SourceInFooterVisible) return false
        if (logoSourceImageFormatInFooter != other.logoSourceImageFormatInFooter) return false
        if (promotionalContent != other.promotionalContent) return false

        return true
    }

    /**
     * Folds in each field with a multiplier of 31 and counts null as 0, so a style with every
     * field null hashes to 0. It must cover the same fields as equals to stay consistent with it.
     */
    override fun hashCode(): Int {
        var result = backgroundColor?.hashCode() ?: 0
        result = 31 * result + (footerStartGradientBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (footerEndGradientBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (ctaBackgroundColor?.hashCode() ?: 0)
        result = 31 * result + (ctaTextColor?.hashCode() ?: 0)
        result = 31 * result + (isContentTypeTextViewVisible?.hashCode() ?: 0)
        result = 31 * result + (isDateTextViewVisible?.hashCode() ?: 0)
        result = 31 * result + (isCard2SourceVisible?.hashCode() ?: 0)
        result = 31 * result + (isCard13SourceInFooterVisible?.hashCode() ?: 0)
        result = 31 * result + (logoSourceImageFormatInFooter?.hashCode() ?: 0)
        result = 31 * result + (promotionalContent?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists all eleven fields in declaration order and prints null for any that are unset.
     */
    override fun toString(): String {
        return "StyleDto(backgroundColor=$backgroundColor, " +
                "footerStartGradientBackgroundColor=$footerStartGradientBackgroundColor, " +
                "footerEndGradientBackgroundColor=$footerEndGradientBackgroundColor, " +
                "ctaBackgroundColor=$ctaBackgroundColor, " +
                "ctaTextColor=$ctaTextColor, " +
                "isContentTypeTextViewVisible=$isContentTypeTextViewVisible, " +
                "isDateTextViewVisible=$isDateTextViewVisible, " +
                "isCard2SourceVisible=$isCard2SourceVisible, " +
                "isCard13SourceInFooterVisible=$isCard13SourceInFooterVisible, " +
                "logoSourceImageFormatInFooter=$logoSourceImageFormatInFooter, " +
                "promotionalContent=$promotionalContent" +
                ")"
    }
}
