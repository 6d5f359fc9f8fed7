package app.shared.core.network;

public final class DrawableStateIds {
    /** The current time in milliseconds, as the cache stamps its rows. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
