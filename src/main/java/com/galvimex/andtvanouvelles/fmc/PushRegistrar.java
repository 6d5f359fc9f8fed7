/*
 * Drives the device's push registration. It fetches a Firebase token, builds an SNS
 * platform-endpoint request for it, and hands the network work to CreateEndpointTask or
 * DeleteEndpointTask on new threads. The flow is requestToken or refresh, then fetchFirebaseToken,
 * then TokenCompleteListener, then registerEndpoint, then createPlatformEndpoint, then
 * CreateEndpointTask, which may loop back through ensureRegistered. Callers use the single
 * instance, and every caller shares the static retryCount for the life of the process.
 */
package com.galvimex.andtvanouvelles.fmc;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.PushAmazon;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;
import com.galvimex.andtvanouvelles.repository.AppUtils;

public final class PushRegistrar {

    public static final PushRegistrar instance = new PushRegistrar();

    /**
     * Counts the token fetches started through requestToken. It is only ever incremented, so once
     * it reaches 2, ensureRegistered does nothing, while refresh can still fetch.
     */
    private static int retryCount = 0;

    private PushRegistrar() {
    }

    /**
     * These static entry points take the registrar explicitly; the callers shown pass
     * PushRegistrar.instance.
     */
    public static final void ensureRegistered(PushRegistrar registrar, Context context) {
        registrar.requestToken(context);
    }

    public static final void registerEndpoint(PushRegistrar registrar, Context context, String token) {
        registrar.createPlatformEndpoint(context, token);
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Returns null unless the account id, identity pool id and unauth role ARN are all set. The
     * tasks then skip every SNS call. Credentials use the application context and a
     * fixed US_EAST_1 region.
     */
    private final AmazonSNSClient createSnsClient() {
        PushAmazon pushAmazon = NetcoApplication.getInitConfig().getPushAmazon();
        AmazonSNSClient snsClient = null;

        if (pushAmazon != null) {
            final PushAmazon.AwsCognito android = pushAmazon.getAndroid();
            if (android != null) {
                final String accoutId = android.getAccountId();
                if (accoutId != null) {
                    final PushAmazon.AwsCognito android1 = pushAmazon.getAndroid();
                    if (android1 != null) {
                        final String identityPoolId = android1.getIdentityPoolId();
                        if (identityPoolId != null) {
                            final PushAmazon.AwsCognito android2 = pushAmazon.getAndroid();
                            if (android2 != null) {
                                final String unautheRoleArn = android2.getUnauthRoleArn();
                                if (unautheRoleArn != null) {
                                    // The null argument fills the authenticated-role slot, so only
                                    // the unauthenticated role is supplied.
                                    final CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                                            NetcoApplication.getAppContext(),
                                            accoutId,
                                            identityPoolId,
                                            unautheRoleArn,
                                            null,
                                            Regions.US_EAST_1);
                                    snsClient = new AmazonSNSClient(credentialsProvider);
                                }
                            }
                        }
                    }
                }
            }
        }
        return snsClient;
    }

    private final void requestToken(Context context) {
        // With the network up, the first call raises the count from 0 to 1, the second from 1 to
        // 2, and any later call stops here. Offline calls return without counting.
        if (retryCount < 2) {
            if (AppUtils.isNetworkAvailable(context)) {
                fetchFirebaseToken(context);
                // The count rises when a fetch starts, not when it succeeds, because the token
                // arrives later through TokenCompleteListener.
                retryCount++;
            }
        }
    }

    private final void createPlatformEndpoint(Context context, String token) {
        if (context == null) {
            return;
        }

        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }

        PushAmazon pushAmazon = NetcoApplication.getInitConfig().getPushAmazon();

        AmazonSNSClient snsClient = createSnsClient();

        String customeData = AppPreferences.getAndroidId(context);
        String arnApplication = pushAmazon != null ?
                (pushAmazon.getAndroid() != null ? pushAmazon.getAndroid().getAppArn() : null) : null;

        CreatePlatformEndpointRequest platformEndpointRequest = new CreatePlatformEndpointRequest();
        platformEndpointRequest.setCustomUserData(customeData);
        platformEndpointRequest.setToken(token);
        platformEndpointRequest.setPlatformApplicationArn(arnApplication);

        // The SNS calls are blocking network requests, so each registration starts its own new
        // thread instead of using the caller's.
        new Thread(new CreateEndpointTask(snsClient, platformEndpointRequest, context, pushAmazon)).start();
    }

    private final void fetchFirebaseToken(Context context) {
        FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();

        // The token arrives asynchronously, and TokenCompleteListener passes it on to
        // registerEndpoint.
        instanceId.getInstanceId().addOnCompleteListener(new TokenCompleteListener(context));
    }


    private final void removeEndpoint(Context context) {
        if (context == null) {
            return;
        }
        if (!AppUtils.isNetworkAvailable(context)) {
            return;
        }
        AmazonSNSClient snsClient = createSnsClient();
        String subscriptionArn = AppPreferences.getAwsSubscriptionArn(context);

        // The subscription ARN is read here on the caller's thread, while DeleteEndpointTask reads
        // the endpoint ARN later on its own thread.
        new Thread(new DeleteEndpointTask(subscriptionArn, snsClient, context)).start();
    }

    private final void unregister(Context context) {
        removeEndpoint(context);
    }

    /**
     * Re-syncs registration with the alerts setting when the network is up. With alerts on, it
     * fetches a token without touching retryCount; with alerts off, it removes the SNS
     * subscription and endpoint. Offline, it does nothing.
     */
    public final void refresh(Context context) {
        if (AppUtils.isNetworkAvailable(context)) {
            if (AppPreferences.isAlertsEnabled(context)) {
                fetchFirebaseToken(context);
            } else {
                unregister(context);
            }
        }
    }
}
