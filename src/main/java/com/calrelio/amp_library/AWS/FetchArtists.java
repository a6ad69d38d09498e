/*
 * Loads the artist list for a country into the Paper store under "artists" by trying, in order, a
 * filtered DynamoDB scan of ArtistDO records, the same scan for the GLOBAL location, and the
 * bundled "singers" JSON asset. The constructor initializes AWSMobileClient and builds the mapper
 * before anything else, so a query can run as soon as the object exists. queryArtistsAWS does its
 * work on a new background thread and, once that thread finishes, records the current time in the
 * default shared preferences under "artists".
 */
package com.calrelio.amp_library.AWS;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.gson.Gson;
import com.calrelio.amp_library.model.Singers.Singer;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.model.Singers.SingersModel;
import com.calrelio.amp_library.model.aws.nosql.ArtistDO;
import com.calrelio.amp_library.utils.ShuttleUtils;

import io.paperdb.Paper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchArtists {

    public Context context;
    public AmazonDynamoDBClient dynamoDBClient;
    public DynamoDBMapper dynamoDBMapper;
    public final SharedPreferences mPrefs;

    public FetchArtists(Context context) {
        this.context = context;
        configuration();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Initializes the shared AWSMobileClient with this context, then builds the DynamoDB client
     * from its credentials provider and the mapper from its configuration.
     */
    private void configuration() {
        AWSMobileClient.getInstance().initialize(context).execute();
        AWSCredentialsProvider credentialsProvider = AWSMobileClient.getInstance().getCredentialsProvider();
        AWSConfiguration configuration = AWSMobileClient.getInstance().getConfiguration();
        dynamoDBClient = new AmazonDynamoDBClient(credentialsProvider);
        dynamoDBMapper = DynamoDBMapper.builder().dynamoDBClient(dynamoDBClient).awsConfiguration(configuration).build();
    }

    /**
     * Fallback path: the asset lookup can still yield null when the matching entry holds no info
     * list, so nothing is written in that case.
     */
    private void processAssetsData(String countryCode) {
        List<SingersInfo> singersInfo = loadFromAssets(context, countryCode);
        if (singersInfo != null) {
            synchronized (this) {
                Paper.book().write("artists", singersInfo);
            }
        }
    }

    /**
     * Maps each ArtistDO to a SingersInfo, passing an empty string for the third field, and
     * replaces any list already stored under "artists".
     */
    private void saveToDB(List<ArtistDO> artists) {
        List<SingersInfo> info = new ArrayList<>();
        for (int i = 0; i < artists.size(); i++) {
            ArtistDO artistDO = artists.get(i);
            info.add(new SingersInfo(artistDO.getSingerId(), artistDO.getSingerName(), "", artistDO.getSingerLocation(), artistDO.getSingerLikes()));
        }
        Paper.book().write("artists", info);
    }

    /**
     * Returns the entry whose nation matches countryCode, ignoring case. Otherwise it returns the
     * last GLOBAL entry seen, or entry 0 if there is none. Example: nations [GLOBAL, US, IN] with
     * "in" give IN's list, and with "fr" give GLOBAL's. A null countryCode, an unparsable model or
     * an asset read failure all produce an empty list.
     */
    public List<SingersInfo> loadFromAssets(Context context, String countryCode) {
        AssetManager manager = context.getAssets();
        try {
            String json = ShuttleUtils.inputStreamToString(manager.open("singers"));
            Gson gson = new Gson();
            SingersModel singersModel = gson.fromJson(json, SingersModel.class);
            if (singersModel != null && countryCode != null) {
                int index = 0;
                for (int i = 0; i < singersModel.getSingers().size(); i++) {
                    if (countryCode == null && singersModel.getSingers().get(i).getNation().equalsIgnoreCase("GLOBAL")) {
                        return singersModel.getSingers().get(i).getSingersInfo();
                    } else if (countryCode != null && singersModel.getSingers().get(i).getNation().equalsIgnoreCase(countryCode)) {
                        return singersModel.getSingers().get(i).getSingersInfo();
                    } else if (singersModel.getSingers().get(i).getNation().equalsIgnoreCase("GLOBAL")) {
                        index = i;
                    }
                }
                return singersModel.getSingers().get(index).getSingersInfo();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void queryArtistsAWS(String countryCode) {
        // Null or empty becomes GLOBAL, and the result is upper-cased so that "in" is queried as
        // "IN".
        final String finalCountryCode = ((countryCode == null || countryCode.equalsIgnoreCase("")) ? "GLOBAL" : countryCode).toUpperCase();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, AttributeValue> eav = new HashMap<String, AttributeValue>();
                    eav.put(":val1", new AttributeValue().withS(finalCountryCode));

                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression()
                            .withFilterExpression("singerLocation = :val1").withExpressionAttributeValues(eav);

                    // Scans the whole table in 5 parallel segments and keeps only the items whose
                    // singerLocation equals the code.
                    List<ArtistDO> artists = dynamoDBMapper.parallelScan(ArtistDO.class, scanExpression, 5);


                    if (artists.size() > 0) {
                        saveToDB(artists);
                    } else {

                        // A country with no artists retries once as GLOBAL. That retry starts its
                        // own thread, which this thread does not wait for.
                        if (!finalCountryCode.equalsIgnoreCase("GLOBAL")) {
                            queryArtistsAWS("GLOBAL");
                        } else {
                            processAssetsData(finalCountryCode);
                        }

                    }
                } catch (Exception e) {
                    // Any failure, including a network or parse error, falls back to the bundled
                    // asset for the requested code.
                    processAssetsData(finalCountryCode);
                }
                // Stored as a millisecond count in string form. This runs on both the success path
                // and the failure path.
                mPrefs.edit().putString("artists", System.currentTimeMillis() + "").commit();
            }
        });

        thread.start();
    }
}
