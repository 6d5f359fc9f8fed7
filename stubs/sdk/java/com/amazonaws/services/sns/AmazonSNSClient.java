package com.amazonaws.services.sns;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Amazon SNS client: the service can't be reached here. It keeps in memory what
 * SNS would: the platform endpoints it creates (one per application and token, ARN under the
 * application's) and their topic subscriptions; subscribing an unknown endpoint fails as in SNS.
 */
public class AmazonSNSClient {
    private static final Map<String, String> endpoints = new HashMap<>();
    private static final Map<String, String> subscriptions = new HashMap<>();

    public AmazonSNSClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String arn = request.getPlatformApplicationArn().replace(":app/", ":endpoint/") + "/"
                + UUID.nameUUIDFromBytes((request.getPlatformApplicationArn() + request.getToken()).getBytes());
        synchronized (endpoints) {
            endpoints.put(arn, request.getToken());
        }
        return new CreatePlatformEndpointResult(arn);
    }

    public SubscribeResult subscribe(SubscribeRequest request) {
        String arn = request.getTopicArn() + ":" + UUID.nameUUIDFromBytes((request.getTopicArn() + request.getEndpoint()).getBytes());
        synchronized (endpoints) {
            if (!endpoints.containsKey(request.getEndpoint())) {
                throw new IllegalArgumentException("Endpoint does not exist: " + request.getEndpoint());
            }
            subscriptions.put(arn, request.getEndpoint());
        }
        return new SubscribeResult(arn);
    }

    public void unsubscribe(String subscriptionArn) {
        synchronized (endpoints) {
            subscriptions.remove(subscriptionArn);
        }
    }

    public void deleteEndpoint(DeleteEndpointRequest request) {
        synchronized (endpoints) {
            endpoints.remove(request.getEndpointArn());
            subscriptions.values().remove(request.getEndpointArn());
        }
    }
}
