package com.calrelio.amp_library.AWS;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.calrelio.amp_library.model.aws.nosql.YoutubeArtistsDO;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.paper.PaperUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the YouTube artists from DynamoDB and caches them under the Paper key "youtube_artists",
 * then writes the time to the SharedPreferences key of the same name so the artists screen reloads.
 * A failed or empty scan keeps what Paper has.
 */
public class FetchYoutubeArtists {

    public Context context;
    public AmazonDynamoDBClient dynamoDBClient;
    public DynamoDBMapper dynamoDBMapper;

    public FetchYoutubeArtists(Context context) {
        this.context = context;
        configuration();
    }

    private void configuration() {
        AWSMobileClient.getInstance().initialize(context).execute();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build();
    }

    private void saveToDB(List<YoutubeArtistsDO> artists) {
        List<YoutubeArtistsData> list = new ArrayList<>();
        for (YoutubeArtistsDO artistDO : artists) {
            // An item without a picture gets "", which the adapter reads as "not fetched yet".
            String picture = artistDO.getPicture() == null ? "" : artistDO.getPicture();
            list.add(new YoutubeArtistsData(artistDO.getSingerName(), picture));
        }
        Paper.book().write(PaperUtils.YOUTUBE_ARTISTS, list);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PaperUtils.YOUTUBE_ARTISTS, System.currentTimeMillis() + "").commit();
    }

    public void queryYoutubeArtists() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                    List<YoutubeArtistsDO> artists = dynamoDBMapper.parallelScan(YoutubeArtistsDO.class, scanExpression, 5);
                    if (artists.size() > 0) {
                        saveToDB(artists);
                    }
                } catch (Exception e) {
                    // Unreachable service or bad items: the cached list stays as it is.
                }
            }
        });
        thread.start();
    }
}
