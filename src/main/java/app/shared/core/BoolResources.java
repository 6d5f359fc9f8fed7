package app.shared.core;

import com.nurun.lcn.R;

/**
 * Bool resource ids read by the shared request code.
 */
public final class BoolResources {
    /** Turns on the workers' debug logs. */
    public static final int enableLogs = R.bool.enable_logs;
}
