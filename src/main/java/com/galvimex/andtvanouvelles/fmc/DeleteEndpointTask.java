/*
 * Runs on a worker thread to undo SNS registration: it unsubscribes the stored subscription,
 * deletes the stored endpoint, and clears the matching AppPreferences entries and the registered
 * flag.
 */
package com.galvimex.andtvanouvelles.fmc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.galvimex.andtvanouvelles.helpers.AppPreferences;

final class DeleteEndpointTask implements Runnable {

    final String subscriptionArn;

    final AmazonSNSClient snsClient;

    final Context context;

    DeleteEndpointTask(
            final String subscriptionArn, final AmazonSNSClient snsClient, final Context context) {

        this.subscriptionArn = subscriptionArn;
        this.snsClient = snsClient;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            if (!TextUtils.isEmpty(subscriptionArn)) {
                if (snsClient != null) {
                    snsClient.unsubscribe(subscriptionArn);
                }
                // This is cleared when the client is null or when the call returns normally. If
                // unsubscribe throws, the catch skips this step and every later one.
                AppPreferences.setAwsSubscriptionArn(context, null);
            }

            if (!TextUtils.isEmpty(AppPreferences.getAwsEndpointArn(context))) {
                // The endpoint ARN is read from preferences at run time, unlike the subscription
                // ARN, which was captured when the task was built.
                DeleteEndpointRequest deleteEndpointRequest = new DeleteEndpointRequest().withEndpointArn(AppPreferences.getAwsEndpointArn(context));
                if (snsClient != null) {
                    snsClient.deleteEndpoint(deleteEndpointRequest);
                }
                AppPreferences.setAwsEndpointArn(context, null);
            }

            // Reached only when neither SNS call threw.
            AppPreferences.setGcmRegistered(context, false);
        } catch (Exception e) {
            Log.e("javaClass", e.getMessage(), e);
        }
    }
}
