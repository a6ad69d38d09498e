// Stand-in for the AWS Mobile SDK (com.amazonaws.mobile.config): the app's AWS configuration. The stand-in
// services need no awsconfiguration.json: the DynamoDB stand-in reads the folder named by the system
// property amp.dynamodb.dir instead, so there is nothing to load here.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {

    public AWSConfiguration(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }
}
