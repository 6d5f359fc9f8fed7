/*
 * Immutable value that tags a payload with an int type and an optional title, which may be null.
 * The two-argument constructor and the mask constructor both delegate to the full one.
 */
package com.galvimex.andtvanouvelles.adapters;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DataHolder<T> {

    private final T data;
    private final String title;
    /**
     * Plain int with no checks; any value is accepted.
     */
    private final int type;

    public DataHolder(int type, T data, String title) {
        this.type = type;
        this.data = data;
        this.title = title;
    }

    public DataHolder(int type, T data) {
        this(type, data, null);
    }

    // Bit 4 of the mask marks an omitted title, which then defaults to null.
    public DataHolder(int type, T data, String title, int param, DefaultConstructorMarker marker) {
        this(type, data, (param & 4) != 0 ? null : title);
    }

    public final T getData() {
        return data;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }
}
