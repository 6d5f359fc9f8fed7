package lib.signing.util;

import com.nurun.lcn.R;

/**
 * String resource ids of the request signing settings.
 */
public final class SigningStrings {
    /** The client id sent as X-Api-Client-Id and signed with the secret. */
    public static final int clientId = R.string.client_id;
}
