/*
 * Holds a transaction's address parts, a date string and an amount as content that converts to and
 * from an untyped map. fromMap and toMap each let the base class handle its own fields first.
 * Equality and hashing use contentId alone.
 */
package com.sydarix.qub.common.media.dto

import androidx.annotation.Keep

import download.Downloadable

import com.sydarix.qub.common.media.dto.library.ContentDto

@Keep
data class TransactionDto(
    val addressStreet: String? = null,
    val addressZipCode: String? = null,
    val addressCity: String? = null,
    val date: String? = null,
    val amount: Long? = null,
    override val typology: TypologyEnum = TypologyEnum.UNKNOWN
) : ContentDto() {
    override var parentAlias: String? = ""

    /**
     * Returns a new instance instead of filling this one, and withBase copies the base fields
     * across. An Int amount such as 5 fails the Long cast and gives 0, as a missing key does.
     * Typology stays UNKNOWN.
     */
    override fun fromMap(map: Map<Any, Any?>): TransactionDto {
        super.fromMap(map)
        return TransactionDto(
            addressStreet = map["addressStreet"]?.toString(),
            addressZipCode = map["addressZipCode"]?.toString(),
            addressCity = map["addressCity"]?.toString(),
            date = map["date"]?.toString(),
            amount = map["amount"] as? Long ?: 0,
        ).withBase(this) as TransactionDto
    }

    override fun getExternalId(): String {
        return this.id
    }

    override fun equals(other: Any?): Boolean {
        if (other !is TransactionDto)
            return false

        if (contentId != other.contentId)
            return false

        return true
    }

    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    override fun getListOfDownloadable(): List<Downloadable>? {
        return null
    }

    override fun toMap(map: MutableMap<Any, Any?>) {
        super.toMap(map)
        map["addressStreet"] = addressStreet
        map["addressZipCode"] = addressZipCode
        map["addressCity"] = addressCity
        map["date"] = date
        map["amount"] = amount
    }
}
