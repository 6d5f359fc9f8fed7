/*
 * Models the state of a Resource as one of three nested subclasses: loading with a flag, success,
 * or error carrying a Throwable. Subclasses reach the private constructor through the public
 * marker constructor, which ignores its argument.
 */
package app.resource;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Status {
    private Status() {
    }

    public static final class LoadingStatus extends Status {
        private final boolean isLoading;

        public final boolean isLoading() {
            return this.isLoading;
        }

        /**
         * Delegates with mask 1, so 1 & 1 is nonzero and isLoading becomes false.
         */
        public LoadingStatus() {
            this(false, 1, null);
        }

        public LoadingStatus(boolean isLoading) {
            super((DefaultConstructorMarker)null);
            this.isLoading = isLoading;
        }

        // Default-argument constructor: isLoading falls back to false when bit 1 of the mask is set
        public LoadingStatus(boolean isLoading, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? false : isLoading);
        }
    }

    public static final class SuccessStatus extends Status {
        public SuccessStatus() {
            super((DefaultConstructorMarker)null);
        }
    }

    public static final class ErrorStatus extends Status {
        private final Throwable error;

        public final Throwable getError() {
            return this.error;
        }

        /**
         * The error may be null; ResourceObserver passes it to onError unchanged.
         */
        public ErrorStatus(Throwable error) {
            super((DefaultConstructorMarker)null);
            this.error = error;
        }
    }

    // Synthetic constructor for Kotlin-compiled callers
    public Status(DefaultConstructorMarker marker) {
        this();
    }
}
