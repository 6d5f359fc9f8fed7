/*
 * Fixes the HTTP method to DELETE for signed workers, keeping the base worker's query-string URL
 * building.
 */
package com.galvimex.signing.workers;

import android.content.Context;

import lib.http.client.request.Http;

public abstract class SigningBaseDeleteWorker extends SigningBaseWorker {

	public SigningBaseDeleteWorker(Context context) {
		super(context);
	}

	@Override
	protected Http.RequestType getRequestType() {
		return Http.RequestType.DELETE;
	}
}
