package com.galvimex.andtvanouvelles.audio.util

object MediaIds {

    /** Returns the media id unchanged. */
    fun checkMediaId(mediaID: String): String {
        return mediaID
    }

    /**
     * Example: "a/b//|x" becomes "a/b//", which splits to ["a","b","",""] and returns ["a","b"].
     * Inner empty parts stay, so "a//b" gives ["a","","b"]. "" or "/" gives an empty array.
     */
    fun splitMediaId(mediaID: String): Array<String> {
        /* Drop what follows a media id post the pipe char, if any. */
        var mediaId = mediaID
        val pipeIndex = mediaID.indexOf('|')
        if (pipeIndex >= 0) {
            mediaId = mediaId.substring(0, pipeIndex)
        }

        /* Split into path components and drop trailing empty ones. */
        val postfixes: List<String> = mediaId.split("/".toRegex())

        // Kotlin's split keeps trailing empty strings, so they are trimmed here by hand.
        val lastIndex: Int = postfixes.indexOfLast { it.isNotEmpty() }

        return if (lastIndex >= 0) {
            postfixes.subList(0, lastIndex + 1)
        } else {
            emptyList()
        }.toTypedArray()
    }
}
