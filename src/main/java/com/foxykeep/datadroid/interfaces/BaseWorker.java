/*
 * Runs one HTTP request and turns its response into a result Bundle. start calls the subclass
 * hooks in a fixed order: url, base url, method and params, then headers and entity, which both
 * receive those params, then the certificate flag. It sends the request through request and passes
 * the body to parseJson. The bundle given to start is reused and filled with the status code, the
 * parsed results and the raw body under "json". Any failure along the way makes start return null.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.shared.core.network.ConnectionResult;
import app.shared.core.network.JsonListParser;
import app.shared.core.network.Network;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class BaseWorker implements Worker {

    /**
     * The receiver's key associated to the HTTP response code
     */
    public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    /**
     * Tag for the logs
     */
    public static final String TAG = "BaseWorker";

    /**
     * Context on which perform the request
     */
    protected Context mContext;

    /**
     * Class constructor.
     * 
     * @param context
     *            The context on which the request will be performed
     */
    public BaseWorker(Context context) {
        super();
        mContext = context;
    }

    @Override
    public Bundle start(Bundle bundle) {
        // Logging is switched by a boolean resource, read on every call.
        final boolean debug = mContext.getResources().getBoolean(app.shared.core.BoolResources.enableLogs);

        if (debug)
            Log.e(TAG, "start " + getClass().getSimpleName());

        String url = null;
        try {
            url = getUrl(bundle);
            if (debug)
                Log.e(TAG, "url " + url);

            String baseUrlString = getBaseUrl(bundle);
            // The base url given to getHeaders falls back to the full url when getBaseUrl returns
            // null or empty.
            if (TextUtils.isEmpty(baseUrlString))
                baseUrlString = url;

            final Network.Method requestType = getRequestType();
            final List<NameValuePair> params = getParams(bundle);
            final List<Header> headers = getHeaders(baseUrlString, bundle, params);
            final HttpEntity entity = getEntity(bundle, params);
            final boolean allCertificates = acceptAllCertificates(bundle);

            if (debug && headers != null && headers.size() != 0) {
                for (Header header : headers) {
                    Log.e(TAG, "Header " + header.getName() + " : " + header.getValue());
                }
            }

            // Called before the null check on bundle, so the hooks above receive null when start
            // is given null.
            ConnectionResult response = request(url, requestType, headers, params, entity, allCertificates);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt(RESPONSE_CODE, response.statusCode);

            // A subclass returning null here signals a parse failure, and start returns null. A
            // subclass may also return a different Bundle, which then replaces the one holding
            // RESPONSE_CODE.
            bundle = parseJson(response.body, bundle);

            if (debug)
                Log.e(TAG, "response " + response.statusCode + " " + response.body);

            if (bundle != null) {
                bundle.putString("json", response.body);
                // The return value is ignored, so overrides must change result in place.
                addResultAfterParsing(bundle, response.body);
                return bundle;
            }
        } catch (Exception e) {
            Log.e(TAG, "finishing " + e.getMessage());
        } finally {
            if (debug)
                Log.e(TAG, "finishing " + getClass().getSimpleName());
        }
        return null;
    }

    public abstract Bundle parseJson(String jsonString, Bundle bundle);

    protected Bundle addResultAfterParsing(Bundle result, String json) {
        return result;
    }

    protected Network.Method getRequestType() {
        return Network.Method.GET;
    }

    public abstract String getUrl(Bundle parameters);

    public String getBaseUrl(Bundle bundle) {
        return null;
    }

    public List<NameValuePair> getParams(Bundle bundle) {
        return null;
    }

    public HttpEntity getEntity(Bundle bundle, List<NameValuePair> params) {
        return null;
    }

    public List<Header> getHeaders(String baseUrl, Bundle bundle, List<NameValuePair> params) {
        return null;
    }

    public boolean acceptAllCertificates(Bundle bundle) {
        return false;
    }

    protected ConnectionResult request(String url, Network.Method requestType, List<Header> header,
            List<NameValuePair> urlParameters, HttpEntity entity, boolean allCertificates) throws Network.ConnectionException {
        // Only url, method, headers, entity and the certificate flag are passed on; urlParameters
        // is not used here.
        return JsonListParser.execute(mContext, url, requestType, header, entity, null, null, allCertificates);
    }

}
