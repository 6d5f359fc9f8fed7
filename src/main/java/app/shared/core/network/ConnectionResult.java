package app.shared.core.network;

/**
 * Status code and body of one HTTP response.
 */
public class ConnectionResult {
    public final int statusCode;
    public final String body;

    public ConnectionResult(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
