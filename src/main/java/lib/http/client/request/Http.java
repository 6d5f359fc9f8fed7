package lib.http.client.request;

import android.content.Context;

import org.json.JSONObject;

public final class Http {

    /**
     * True when the signed API answers that the session is no longer valid: a JSON body whose
     * "error" is "LOGGED_OUT".
     */
    public static boolean isLoggedOut(Context context, String json) {
        try {
            JSONObject body = new JSONObject(json);
            return "LOGGED_OUT".equals(body.optString("error"));
        } catch (Exception e) {
            return false;
        }
    }
}
