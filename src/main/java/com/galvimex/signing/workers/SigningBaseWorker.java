/*
 * Base for DataDroid workers that sign each request. It builds headers from the URL, the
 * parameters, the client id and a secret key supplied by the subclass. It appends the parameters
 * to the URL as a query string, and it flags parsed responses that indicate a logged-out session.
 */
package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import lib.http.client.request.Http;
import app.signing.SignatureUtils;
import lib.signing.util.SigningStrings;

import com.foxykeep.datadroid.interfaces.BaseWorker;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public abstract class SigningBaseWorker extends BaseWorker {

	public static final String AND = "&";

	public static final String EQUALS = "=";

	public static final String QUESTION_MARK = "?";

	public SigningBaseWorker(Context context) {
		super(context);
	}

	@Override
	protected Bundle addResultAfterParsing(Bundle bundle, String jsonString) {
		// The flag is added only when true, so readers should treat a missing key as false.
		boolean isLoggedOut = Http.isLoggedOut(mContext, jsonString);
		if (isLoggedOut) {
			bundle.putBoolean("IS_LOGGED_OUT", isLoggedOut);
		}
		return bundle;
	}

	public String getClientId() {
		return mContext.getString(SigningStrings.clientId);
	}

	@Override
	public List<Header> getHeaders(String urlStr, Bundle bundle, List<NameValuePair> params) {
		// The secret key comes from the subclass for each bundle, while the client id is a fixed
		// string resource.
		return SignatureUtils.buildHeaders(urlStr, params, getClientId(), getSecretKey(bundle));
	}

	public abstract String getSecretKey(Bundle bundle);

	@Override
	public String getUrl(Bundle bundle) {
		List<NameValuePair> params = getParams(bundle);

		// Example: params a=1 and b=x give "?a=1&b=x&", which is trimmed to "?a=1&b=x" (the values
		// pass through urlEncode). An empty list leaves "?", which trims to "" and yields the bare
		// base URL, as a null list does.
		String query = null;

		if (params != null) {
			query = QUESTION_MARK;

			for (NameValuePair param : params) {
				try {
					query += param.getName();
					query += EQUALS;
					query += SignatureUtils.urlEncode(param.getValue());
					query += AND;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			// drop the trailing separator
			query = query.substring(0, query.length() - 1);
		}

		return TextUtils.isEmpty(query) ? getBaseUrl(bundle) : (getBaseUrl(bundle) + query);
	}
}
