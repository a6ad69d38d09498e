// Stand-in for the AWS Mobile SDK 2.6 (com.amazonaws.mobile.client): initialize(ctx).execute() sets up the
// configuration and an anonymous credentials provider; nothing is contacted.
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient {

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private volatile AWSConfiguration configuration;
    private volatile AWSCredentialsProvider credentialsProvider;

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public InitializeBuilder initialize(final Context context) {
        return new InitializeBuilder(context);
    }

    /** Null before initialize(..).execute(). */
    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /** Null before initialize(..).execute(). */
    public AWSConfiguration getConfiguration() {
        return configuration;
    }

    public class InitializeBuilder {
        private final Context context;

        InitializeBuilder(Context context) {
            this.context = context;
        }

        public void execute() {
            configuration = new AWSConfiguration(context);
            credentialsProvider = AnonymousProvider.INSTANCE;
        }
    }

    private enum AnonymousProvider implements AWSCredentialsProvider {
        INSTANCE;

        @Override
        public void refresh() {
            // anonymous: there is nothing to renew
        }
    }
}
