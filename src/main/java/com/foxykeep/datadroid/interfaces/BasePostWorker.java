/*
 * Worker base that sends requests as POST. Unless getEntity supplies a body, it turns the request
 * parameters into a form body with five extra fields: language, SDK version, device model, Android
 * ID and package name. Subclasses must provide getUrl and getParams.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.shared.core.network.ConnectionResult;
import app.shared.core.network.Network;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BasePostWorker extends BaseWorker {

    protected static final String APPS_LANG = "Apps_lang[apps_lng_iso2]";
    protected static final String DATA_DEVICE_U_KEY = "data[Devices][u_key]";
    protected static final String DATA_APPLIS_KEY = "data[Applis][u_key]";
    protected static final String DATA_DEVICE_VERSION = "data[Devices][version]";
    protected static final String DATA_DEVICE_MODEL = "data[Devices][model]";
    
    public BasePostWorker(Context context) {
        super(context);
    }

    public abstract String getUrl(Bundle bundle);

    @Override
    public abstract List<NameValuePair> getParams(Bundle bundle);

    @Override
    protected Network.Method getRequestType() {
        return Network.Method.POST;
    }
    
    @Override
    protected ConnectionResult request(String url, Network.Method requestType, List<Header> header,
            List<NameValuePair> urlParameters, HttpEntity entity, boolean allCertificates) throws Network.ConnectionException {
        // An entity returned by getEntity is sent unchanged, without the extra fields.
        if (entity == null) {
            if (urlParameters == null) {
                // getParams may return null; a new list is created so the extra fields are still
                // sent.
                urlParameters = new ArrayList<NameValuePair>();
            }
            // These adds modify the list that getParams returned; a list that rejects additions
            // throws here, and BaseWorker.start then returns null.
            urlParameters.add(new BasicNameValuePair(APPS_LANG, Locale.getDefault().getLanguage()));
            urlParameters.add(new BasicNameValuePair(DATA_DEVICE_VERSION, String.valueOf(Build.VERSION.SDK_INT)));
            urlParameters.add(new BasicNameValuePair(DATA_DEVICE_MODEL, Build.MODEL));
            urlParameters.add(new BasicNameValuePair(DATA_DEVICE_U_KEY, getUUID(mContext)));
            urlParameters.add(new BasicNameValuePair(DATA_APPLIS_KEY, mContext.getPackageName()));

            entity = Network.createFormEntity(urlParameters);
        }

        // urlParameters now holds the added fields, but BaseWorker.request forwards only the
        // entity.
        return super.request(url, requestType, header, urlParameters, entity, allCertificates);
    }

    /**
     * Reads Settings.Secure.ANDROID_ID, which is sent as the device key field.
     */
    public static String getUUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
