/*
 * Pairs a Status with an optional payload; the shared FACTORY builds success values, or error
 * values that keep both the Throwable and any data.
 */
package app.resource;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Resource<T> {
    private final Status status;

    private final T data;

    /**
     * Built through the marker constructor because Factory's no-argument constructor is private.
     */
    public static final Resource.Factory FACTORY = new Resource.Factory((DefaultConstructorMarker)null);

    public final T getData() {
        return data;
    }

    public final Status getStatus() {
        return status;
    }

    public Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static final class Factory {
        /**
         * Each call creates a new status object; data may be null, as when ResourceViewModel posts
         * errors.
         */
        public final <T> Resource<T> error(Throwable throwable, T data) {
            return new Resource(new Status.ErrorStatus(throwable), data);
        }

        public final <T> Resource<T> success(T data) {
            return new Resource(new Status.SuccessStatus(), data);
        }

        private Factory() {
        }

        // Synthetic constructor for Kotlin-compiled callers
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
