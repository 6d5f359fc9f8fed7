package com.amazonaws.services.sns.model;

/**
 * Stand-in for the SNS request that subscribes an endpoint to a topic (see AmazonSNSClient).
 */
public class SubscribeRequest {
    private final String topicArn;
    private final String protocol;
    private final String endpoint;

    public SubscribeRequest(String topicArn, String protocol, String endpoint) {
        this.topicArn = topicArn;
        this.protocol = protocol;
        this.endpoint = endpoint;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
