package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stand-in for Firebase Instance ID, whose push tokens come from a vendor server that cannot be
 * reached here. Like the SDK it makes the instance id on the device and keeps it until it is
 * deleted; the token is derived from it instead of being fetched. The task is the served one.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String id;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return Tasks.forResult(new InstanceIdResult(id + ":push-token"));
    }

    public synchronized void deleteInstanceId() {
        id = null;
    }
}
