package com.amazonaws.regions;

/**
 * Stand-in for the AWS SDK's regions (SNS and Cognito can't be reached here, see AmazonSNSClient).
 */
public enum Regions {
    US_EAST_1
}
