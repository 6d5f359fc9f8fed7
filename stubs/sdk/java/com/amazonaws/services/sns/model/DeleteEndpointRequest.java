package com.amazonaws.services.sns.model;

/**
 * Stand-in for the SNS request that deletes a platform endpoint (see AmazonSNSClient).
 */
public class DeleteEndpointRequest {
    private String endpointArn;

    public DeleteEndpointRequest withEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
        return this;
    }

    public String getEndpointArn() {
        return endpointArn;
    }
}
