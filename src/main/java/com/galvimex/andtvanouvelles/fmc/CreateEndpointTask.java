/*
 * Runs on a worker thread that PushRegistrar starts, to register the device's Firebase token with
 * Amazon SNS and then subscribe the new endpoint to the shared push topic. On success it stores
 * the endpoint ARN, the subscription ARN and the registered flag in AppPreferences. On failure it
 * hands back to PushRegistrar.ensureRegistered, whose static retry count limits how many more
 * token fetches can follow.
 */
package com.galvimex.andtvanouvelles.fmc;

import android.content.Context;
import android.util.Log;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galvimex.andtvanouvelles.api.init.models.PushAmazon;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

final class CreateEndpointTask implements Runnable {

    final AmazonSNSClient snsClient;

    final CreatePlatformEndpointRequest request;

    final Context context;

    final PushAmazon pushAmazon;

    CreateEndpointTask(
            final AmazonSNSClient snsClient, final CreatePlatformEndpointRequest request, final Context context, final PushAmazon pushAmazon) {
        this.snsClient = snsClient;
        this.request = request;
        this.context = context;
        this.pushAmazon = pushAmazon;
    }

    @Override
    public final void run() {
        try {
            // A null client is handled the same way as SNS returning no result, and
            // createSnsClient returns null when the Cognito settings are missing.
            CreatePlatformEndpointResult result = snsClient != null ? snsClient.createPlatformEndpoint(this.request) : null;
            if (result != null) {
                try {
                    // The endpoint ARN is saved before subscribing, so DeleteEndpointTask can
                    // still find and delete the endpoint if the subscribe step throws.
                    AppPreferences.setAwsEndpointArn(context, result.getEndpointArn());
                    String topicArn = pushAmazon != null ? (pushAmazon.getShared() != null ? pushAmazon.getShared().getPushTopicArn() : null) : null;
                    SubscribeRequest subscribeRequest =
                            new SubscribeRequest(topicArn, "application", result.getEndpointArn());
                    SubscribeResult subscribeResult = snsClient.subscribe(subscribeRequest);
                    AppPreferences.setAwsSubscriptionArn(context, subscribeResult.getSubscriptionArn());
                    AppPreferences.setGcmRegistered(context, true);
                } catch (Exception e) {
                    Log.e("javaClass", e.getMessage(), e);
                    // Starts another token fetch, but requestToken ignores the call once two
                    // fetches have been counted.
                    PushRegistrar.ensureRegistered(PushRegistrar.instance, context);
                }
            } else {
                if (PushRegistrar.instance.getRetryCount() < 2) {
                    // Drops the current instance id so that the next fetch yields a fresh token.
                    // This is a blocking call and must stay off the main thread.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    PushRegistrar.ensureRegistered(PushRegistrar.instance, context);
                }
            }
        } catch (Throwable thrown) {
            // deleteInstanceId declares a checked IOException, and run cannot declare one, so it
            // is rethrown unchanged and ends this thread.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows checked exceptions without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
