/*
 * Performs one blocking HTTP request and returns its status code and body as text. execute applies
 * the timeouts, method, headers and optional entity body, then has read drain either the normal or
 * the error stream. Every IOException is wrapped in Network.ConnectionException, and the
 * connection is disconnected in the finally block on every path once it was opened.
 */
package app.shared.core.network;

import android.content.Context;

import app.ssl.NoCertificateSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends the workers' HTTP requests. The body is returned whatever the status code; only a failure
 * to connect or read throws.
 */
public final class JsonListParser {

    /**
     * Used for both the connect and the read timeout, so each phase can wait up to 30 seconds.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public static ConnectionResult execute(Context context, String url, Network.Method method, List<Header> headers,
                                           HttpEntity entity, String user, String password,
                                           boolean allCertificates) throws Network.ConnectionException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (allCertificates && connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(NoCertificateSocketFactory.getInstance());
            }
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            if (headers != null) {
                for (Header header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // doOutput must be set before getOutputStream. The entity's own Content-Type, when
            // present, replaces any Content-Type header set from the list above.
            if (entity != null) {
                connection.setDoOutput(true);
                if (entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    entity.writeTo(out);
                }
            }
            int status = connection.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null
            // when the server sent nothing; the result then carries a null body.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ConnectionResult(status, in == null ? null : read(in));
        } catch (IOException e) {
            throw new Network.ConnectionException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1, then decodes all bytes at once as
            // UTF-8, so a multi-byte character split across two chunks still decodes correctly.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
