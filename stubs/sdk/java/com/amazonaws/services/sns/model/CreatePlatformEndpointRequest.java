package com.amazonaws.services.sns.model;

/**
 * Stand-in for the SNS request that creates a platform endpoint (see AmazonSNSClient).
 */
public class CreatePlatformEndpointRequest {
    /**
     * Unlike the AWS SDK class, custom user data here has no getter.
     */
    private String customUserData;
    private String token;
    private String platformApplicationArn;

    public void setCustomUserData(String customUserData) {
        this.customUserData = customUserData;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
    }

    public String getToken() {
        return token;
    }

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }
}
