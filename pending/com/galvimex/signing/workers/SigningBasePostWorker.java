/*
 * Sends signed requests as POST, moving the parameters out of the URL and into the request body.
 */
package com.galvimex.signing.workers;

import android.content.Context;
import android.os.Bundle;

import lib.http.client.request.Http;
import lib.http.client.request.HttpResult;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class SigningBasePostWorker extends SigningBaseWorker {

	public SigningBasePostWorker(Context context) {
		super(context);
	}

	@Override
	protected Http.RequestType getRequestType() {
		return Http.RequestType.POST;
	}
	
	@Override
	public String getUrl(Bundle bundle) {
		// Returns the bare base URL and bypasses the base class's query-string building, because
		// the parameters travel in the body instead.
		return getBaseUrl(bundle);
	}
	
	@Override
	protected HttpResult request(String urlStr, Http.RequestType requestType, List<Header> headers, List<NameValuePair> params, HttpEntity entity, boolean isCached) throws Http.HttpRequestException {
		
		// if request has no entity specified
		if (entity == null) {
			// then get the entity from the query params
			entity = Http.buildEntity(params);
		}
		
		// A caller-supplied entity is kept; only a null one is replaced by a body built from
		// params, and params are still passed on unchanged.
		return super.request(urlStr, requestType, headers, params, entity, isCached);
	}
}
