/*
 * Gson-mapped holder for the config's "aws_cognito" object. It has one Shared block with a push
 * topic ARN, plus separate AwsCognito blocks under the android and ios keys that carry account,
 * identity pool, unauthenticated role and app values. A missing key leaves its field null. @Keep
 * on the class and both nested classes keeps them from being removed or renamed by code shrinking.
 */
package com.galvimex.andtvanouvelles.api.init.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class PushAmazon {

    @SerializedName("shared")
    private Shared shared;

    @SerializedName("android")
    private AwsCognito android;

    @SerializedName("ios")
    private AwsCognito ios;

    public final AwsCognito getAndroid() {
        return android;
    }

    public final AwsCognito getIos() {
        return ios;
    }

    public final Shared getShared() {
        return shared;
    }

    /**
     * Settings common to both platforms, holding only the push topic ARN.
     */
    @Keep
    public final static class Shared {

        @SerializedName("push_topic_arn")
        private String pushTopicArn;

        public final String getPushTopicArn() {
            return pushTopicArn;
        }
    }

    /**
     * Per-platform block; the same type serves both the android and ios keys.
     */
    @Keep
    public final static class AwsCognito {

        @SerializedName("account_id")
        private String accountId;

        @SerializedName("identity_pool_id")
        private String identityPoolId;

        @SerializedName("unauth_role_arn")
        private String unauthRoleArn;

        @SerializedName("app_arn")
        private String appArn;

        public final String getAccountId() {
            return accountId;
        }

        public final String getAppArn() {
            return appArn;
        }

        public final String getIdentityPoolId() {
            return identityPoolId;
        }

        public final String getUnauthRoleArn() {
            return unauthRoleArn;
        }
    }

}
