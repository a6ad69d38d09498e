package com.calrelio.amp_library.AWS;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.aws.nosql.MoodsDO;
import com.calrelio.amp_library.paper.PaperUtils;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the mood playlists from DynamoDB. The type ids, in the order they first appear, go under
 * the Paper key "mood_types", and each type's playlists under the type id itself; then the time goes
 * to the SharedPreferences key "mood_types" so the mood screens reload. A failed or empty scan
 * keeps what Paper has.
 */
public class FetchMoods {

    public Context context;
    public AmazonDynamoDBClient dynamoDBClient;
    public DynamoDBMapper dynamoDBMapper;

    public FetchMoods(Context context) {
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

    private void saveToDB(List<MoodsDO> moods) {
        Map<String, List<MoodsData>> byType = new LinkedHashMap<>();
        for (MoodsDO moodsDO : moods) {
            String typeId = moodsDO.getPlaylistTypeId();
            List<MoodsData> list = byType.get(typeId);
            if (list == null) {
                list = new ArrayList<>();
                byType.put(typeId, list);
            }
            list.add(new MoodsData(moodsDO.getPlaylistId(), moodsDO.getPlaylistName(), typeId));
        }
        for (Map.Entry<String, List<MoodsData>> entry : byType.entrySet()) {
            Paper.book().write(entry.getKey(), entry.getValue());
        }
        // Written last, so a reader that finds the types also finds their lists.
        Paper.book().write(PaperUtils.MOOD_TYPES, new ArrayList<>(byType.keySet()));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PaperUtils.MOOD_TYPES, System.currentTimeMillis() + "").commit();
    }

    public void queryMoods() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DynamoDBScanExpression scanExpression = new DynamoDBScanExpression();
                    List<MoodsDO> moods = dynamoDBMapper.parallelScan(MoodsDO.class, scanExpression, 5);
                    if (moods.size() > 0) {
                        saveToDB(moods);
                    }
                } catch (Exception e) {
                    // Unreachable service or bad items: the cached moods stay as they are.
                }
            }
        });
        thread.start();
    }
}
