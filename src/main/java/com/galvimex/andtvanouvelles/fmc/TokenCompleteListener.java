/*
 * Receives the result of FirebaseInstanceId.getInstanceId. When the task succeeded with a non-null
 * token, it passes the token to PushRegistrar to create the SNS endpoint.
 */
package com.galvimex.andtvanouvelles.fmc;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

final class TokenCompleteListener<TResult> implements OnCompleteListener<InstanceIdResult> {

    final Context context;

    TokenCompleteListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        // Failed tasks and null results are dropped silently, and no retry starts from here.
        if (task.isSuccessful()) {
            InstanceIdResult result = task.getResult();
            if (result != null) {
                final String token = result.getToken();
                if (token != null) {
                    PushRegistrar.registerEndpoint(PushRegistrar.instance, context, token);
                }
            }
        }
    }
}
