package com.amazonaws.services.sns.model;

/**
 * Stand-in for the SNS result of a subscription (see AmazonSNSClient).
 */
public class SubscribeResult {
    private final String subscriptionArn;

    public SubscribeResult(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }
}
