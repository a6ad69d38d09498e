/*
 * Downloads the list of countries, then each country's top-song video ids, and stores both in the
 * Paper store. queryYtTopCountries clears the YouTube data through PaperUtils and writes the
 * country list to "yt_top_countries". It then starts one queryTopSongs thread per stored country
 * and joins them all. Finally it drops countries whose song scan came back empty and stamps
 * "youtube_data" in the preferences. Song results are prepended to "yt_top_songs_data" one thread
 * at a time, because savePlaylistDataToDB is synchronized.
 */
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
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.calrelio.amp_library.model.aws.nosql.YtTopSongsCountriesDO;
import com.calrelio.amp_library.model.aws.nosql.YtTopSongsDO;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.paper.PaperUtils;
import com.calrelio.amp_library.paper.models.YtTopCountriesData;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchYtTopTracks {

    public AmazonDynamoDBClient dynamoDBClient;
    public DynamoDBMapper dynamoDBMapper;
    public Context context;
    public final SharedPreferences mPrefs;
    /**
     * Null until queryYtTopCountries creates it. Only the coordinator thread adds to it, because
     * queryTopSongs appends before calling start.
     */
    public ArrayList<Thread> threads;
    public List<String> emptyCountryKeys;

    public FetchYtTopTracks(Context context) {
        this.context = context;
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Filled concurrently by the per-country query threads
        emptyCountryKeys = Collections.synchronizedList(new ArrayList<String>());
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
     * Removes each country whose key matches a recorded empty key, ignoring case, and then
     * overwrites the stored country list with what remains.
     */
    private void removeUnwantedLists(List<YtTopSongsCountries> data) {
        for (int i = 0; i < emptyCountryKeys.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                if (data.get(j).getKey().equalsIgnoreCase(emptyCountryKeys.get(i))) {
                    data.remove(j);
                }
            }
        }
        Paper.book().write("yt_top_countries", data);
    }

    /**
     * Synchronized because several country threads read, modify and write the same Paper key.
     * Without the lock, one thread's write could drop another thread's entry.
     */
    private synchronized void savePlaylistDataToDB(List<YtTopSongsDO> youTubeDataInfo) {
        List<YtTopSongs> ytTopSongsList = new ArrayList<>();

        for (int i = 0; i < youTubeDataInfo.size(); i++) {
            YtTopSongsDO youTubeData = youTubeDataInfo.get(i);
            ytTopSongsList.add(new YtTopSongs(youTubeData.getUserId(), youTubeData.getCountry(), youTubeData.getVideoId()));
        }

        // Starts from an empty list when the key is absent. Because each entry is inserted at
        // index 0, the country that finished most recently comes first.
        List<YtTopCountriesData> countriesData = Paper.book().read("yt_top_songs_data", new ArrayList());
        // The country label is taken from the first item. The caller only calls this method with a
        // non-empty result.
        countriesData.add(0, new YtTopCountriesData(ytTopSongsList, youTubeDataInfo.get(0).getCountry()));

        Paper.book().write("yt_top_songs_data", countriesData);


    }

    private void removePlaylistType() {

    }

    /**
     * Maps each country record to its local form and replaces the stored "yt_top_countries" list.
     */
    private void saveToDB(List<YtTopSongsCountriesDO> youTubeDataCountries) {
        List<YtTopSongsCountries> ytTopSongslist = new ArrayList<>();
        for (int i = 0; i < youTubeDataCountries.size(); i++) {
            YtTopSongsCountriesDO youTubeData = youTubeDataCountries.get(i);
            ytTopSongslist.add(new YtTopSongsCountries(youTubeData.getUserId(), youTubeData.getKey(), youTubeData.getName()));
        }
        Paper.book().write("yt_top_countries", ytTopSongslist);
    }

    /**
     * The scan matches items whose country attribute equals the given key exactly. With single set
     * to true, the thread also stamps "yt_top_songs_data" with the time in milliseconds, followed
     * directly by the key.
     */
    public void queryTopSongs(final YtTopSongsCountries ytTopSongsCountries, final boolean single) {

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    eav.put(":val1", new AttributeValue().withS(ytTopSongsCountries.getKey()));

                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                            .withFilterExpression("country = :val1").withExpressionAttributeValues(eav);

                    List<YtTopSongsDO> youTubeDataInfo = dynamoDBMapper.parallelScan(YtTopSongsDO.class, scanExpression, 5);


                    if (youTubeDataInfo.size() > 0) {
                        savePlaylistDataToDB(youTubeDataInfo);
                    } else {
                        // Safe to call from many threads because the list was wrapped with
                        // Collections.synchronizedList.
                        emptyCountryKeys.add(ytTopSongsCountries.getKey());
                    }

                    if (single) {
                        mPrefs.edit().putString("yt_top_songs_data", System.currentTimeMillis() + ytTopSongsCountries.getKey()).commit();
                    }


                } catch (Exception e) {

                }
            }
        });
        // A thread is tracked only after queryYtTopCountries has created the list. A standalone
        // call before that is not joined by anyone.
        if (threads != null) {
            threads.add(thread);
        }
        thread.start();


    }

    public void queryYtTopCountries() {
        PaperUtils.clearYouTubeData();
        // Resets tracking so that the join below waits only for this run's country threads.
        threads = new ArrayList<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                    List<YtTopSongsCountriesDO> youTubeData = dynamoDBMapper.parallelScan(YtTopSongsCountriesDO.class, scanExpression, 5);
                    if (youTubeData.size() > 0) {
                        saveToDB(youTubeData);
                    }

                } catch (Exception e) {
                }
                // Reads the stored list rather than the scan result. After a failed or empty scan,
                // this is whatever the store already holds under that key.
                List<YtTopSongsCountries> ytTopSongsCountriesList = Paper.book().read("yt_top_countries", new ArrayList());

                // With no countries, neither the per-country queries nor the "youtube_data"
                // timestamp happen.
                if (ytTopSongsCountriesList.size() > 0) {
                    for (int i = 0; i < ytTopSongsCountriesList.size(); i++) {
                        queryTopSongs(ytTopSongsCountriesList.get(i), false);
                    }

                    // Waits for every per-country thread so that emptyCountryKeys is complete
                    // before filtering. An interrupted join stops waiting for that one thread
                    // only.
                    for (int t = 0; t < threads.size(); t++) {
                        try {
                            threads.get(t).join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The filtering step is skipped when every country returned songs, so the
                    // stored country list is left as written.
                    if (emptyCountryKeys.size() > 0) {
                        removeUnwantedLists(ytTopSongsCountriesList);
                    }
                    mPrefs.edit().putString("youtube_data", System.currentTimeMillis() + "").commit();

                }

            }

        });
        thread.start();

    }
}
