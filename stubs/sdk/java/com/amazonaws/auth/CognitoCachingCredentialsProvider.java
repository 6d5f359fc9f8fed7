package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the AWS SDK's Cognito credentials provider: Cognito can't be reached here, so no
 * identity is fetched. The SNS stand-in (AmazonSNSClient) needs no credentials.
 */
public class CognitoCachingCredentialsProvider {

    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
                                             String unauthRoleArn, String authRoleArn, Regions region) {
    }
}
