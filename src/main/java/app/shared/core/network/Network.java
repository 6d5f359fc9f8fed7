/*
 * Holds the request method names, the checked exception for failed requests, and a helper that
 * encodes name-value pairs into a form body entity.
 */
package app.shared.core.network;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class Network {

    public enum Method {
        GET, POST
    }

    /**
     * The request could not reach the server or read its answer.
     */
    public static class ConnectionException extends Exception {
        public ConnectionException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * A URL-encoded form body, e.g. a=1 and b="x y" give "a=1&b=x+y".
     */
    public static HttpEntity createFormEntity(List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (NameValuePair param : params) {
                // The separator goes before every pair but the first, so no stray & appears; an
                // empty list gives an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return new StringEntity(form.toString(), ContentType.APPLICATION_FORM_URLENCODED);
    }
}
