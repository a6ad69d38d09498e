/*
 * Fetches every MoreAppsDO item with an unfiltered scan on a background thread and stores them
 * under "moreapps" in the Paper store, leaving out the entry that points at this application
 * itself. The constructor initializes AWSMobileClient and builds the mapper, so queryMoreApps can
 * be called right after construction. When the scan fails or returns nothing, the previously
 * stored list stays as it was.
 */
package com.calrelio.amp_library.AWS;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.aws.nosql.MoreAppsDO;
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class FetchMoreApps {


    public Context context;
    public AWSConfiguration awsConfiguration;
    public AmazonDynamoDBClient dynamoDBClient;
    public DynamoDBMapper dynamoDBMapper;

    public FetchMoreApps(Context context) {
        this.context = context;
        configuration();
    }

    /**
     * Initializes the shared AWSMobileClient, then builds the DynamoDB client and the mapper from
     * its credentials and configuration.
     */
    private void configuration() {
        AWSMobileClient.getInstance().initialize(context).execute();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build();
    }

    /**
     * Replaces the stored "moreapps" list, but only when at least one item came back.
     */
    private void saveToDB(List<MoreAppsDO> moreApps) {

        if (moreApps.size() > 0) {
            List<MoreApps> apps = new ArrayList<>();
            MoreApps appsInfo;
            for (MoreAppsDO appsDO : moreApps) {
                appsInfo = new MoreApps(appsDO.getUserId(), appsDO.getAppImage(), appsDO.getAppName(), appsDO.getAppUrl());
                // Skips the item whose app URL equals this application's package name
                // (case-insensitive), so the app never lists itself.
                if (!appsDO.getAppUrl().equalsIgnoreCase(ShuttleApplication.getInstance().getPackageName())) {
                    apps.add(appsInfo);
                }
            }

            Paper.book().write("moreapps", apps);
        }

    }

    public void queryMoreApps() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                    // Uses a single segment, so the whole table is read by one worker.
                    List<MoreAppsDO> moreApps = dynamoDBMapper.parallelScan(MoreAppsDO.class, scanExpression, 1);

                    if (moreApps.size() > 0) {
                        saveToDB(moreApps);
                    }
                } catch (Exception e) {

                }
            }
        });
        thread.start();


    }
}
