package com.calrelio.amp_library;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.calrelio.amp_library.AWS.FetchArtists;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.model.aws.nosql.local.MoreApps;
import com.calrelio.amp_library.model.aws.nosql.local.YoutubeArtistsData;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongs;
import com.calrelio.amp_library.model.aws.nosql.local.YtTopSongsCountries;
import com.calrelio.amp_library.paper.models.YtTopCountriesData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue fetches on the DynamoDB stand-in, started per app kind. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueFetchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("amp.dynamodb.dir", tmp.getRoot().getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("amp.dynamodb.dir");
    }

    void table(String name, String json) throws Exception {
        Files.write(new File(tmp.getRoot(), name + ".json").toPath(), json.replace('\'', '"').getBytes("UTF-8"));
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) Thread.sleep(50);
        assertTrue(done.call());
    }

    static void kind(String kind) throws Exception {
        Field f = ShuttleApplication.class.getDeclaredField("appType");
        f.setAccessible(true);
        f.set(null, kind);
    }

    @Test
    public void eachAppKindFetchesItsCatalogue() throws Exception {
        table("artists", "[{'userId':'1','singerId':7,'singerName':'Kai','singerLocation':'DE','singerLikes':3},"
                + "{'userId':'2','singerId':8,'singerName':'Glo','singerLocation':'GLOBAL','singerLikes':1}]");
        table("moreapps", "[{'userId':'1','appName':'Self','appUrl':'" + app.getPackageName() + "'},"
                + "{'userId':'2','appName':'Other','appUrl':'com.other.app'}]");
        table("yt_top_countries", "[{'userId':'1','key':'US'},{'userId':'2','key':'FR'},{'userId':'3','key':'DE'}]");
        table("yt_top_songs", "[{'userId':'1','country':'US','videoId':'a'},{'userId':'2','country':'DE','videoId':'c'},"
                + "{'userId':'3','country':'US','videoId':'b'}]");
        table("youtube_artists", "[{'userId':'1','singerName':'Yu','picture':'p.jpg'},{'userId':'2','singerName':'Ny'}]");
        table("moods", "[{'userId':'1','playlistId':'11','playlistName':'Calm','playlistTypeId':'chill'},"
                + "{'userId':'2','playlistId':'12','playlistName':'Run','playlistTypeId':'workout'},"
                + "{'userId':'3','playlistId':'13','playlistName':'Sun','playlistTypeId':'chill'}]");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        kind("youtube");
        ShuttleApplication.fetchInformationFromAws(app);
        await(() -> prefs.contains("youtube_data") && prefs.contains("youtube_artists"));
        StringBuilder keys = new StringBuilder();
        for (YtTopSongsCountries c : Paper.book().<List<YtTopSongsCountries>>read("yt_top_countries")) keys.append(c.getKey());
        assertEquals("USDE", keys.toString()); // FR has no songs
        TreeMap<String, String> songs = new TreeMap<>();
        for (YtTopCountriesData d : Paper.book().<List<YtTopCountriesData>>read("yt_top_songs_data")) {
            StringBuilder ids = new StringBuilder();
            for (YtTopSongs s : d.getYtTopSongs()) ids.append(s.getVideoId());
            songs.put(d.getCountry(), ids.toString());
        }
        assertEquals("{DE=c, US=ab}", songs.toString());
        List<YoutubeArtistsData> tube = Paper.book().read("youtube_artists");
        assertEquals("Yu p.jpg|Ny ", tube.get(0).getSingerName() + " " + tube.get(0).getPicture() + "|"
                + tube.get(1).getSingerName() + " " + tube.get(1).getPicture());
        assertFalse(Paper.book().exist("artists") || Paper.book().exist("mood_types"));

        kind("soundcloud");
        ShuttleApplication.fetchInformationFromAws(app);
        await(() -> prefs.contains("artists") && prefs.contains("mood_types") && Paper.book().exist("moreapps"));
        List<SingersInfo> artists = Paper.book().read("artists");
        assertEquals(1, artists.size()); // the device country's
        assertEquals("Kai 7 3", artists.get(0).getSingerName() + " " + artists.get(0).getSingerId() + " " + artists.get(0).getSingerLikes());
        List<MoreApps> apps = Paper.book().read("moreapps");
        assertEquals(1, apps.size());
        assertEquals("Other", apps.get(0).getAppName());
        assertEquals(Arrays.asList("chill", "workout"), Paper.book().read("mood_types"));
        List<MoodsData> chill = Paper.book().read("chill");
        assertEquals("Calm Sun", chill.get(0).getPlaylistName() + " " + chill.get(1).getPlaylistName());
        assertEquals("12", Paper.book().<List<MoodsData>>read("workout").get(0).getPlaylistId());
    }

    @Test
    public void artistsFallBackToGlobalThenToTheAsset() throws Exception {
        String de = "{'userId':'1','singerId':7,'singerName':'Kai','singerLocation':'DE'}";
        table("artists", "[" + de + ",{'userId':'2','singerId':8,'singerName':'Glo','singerLocation':'GLOBAL'}]");
        assertEquals("Glo", artists("fr"));
        table("artists", "[" + de + "]");
        assertEquals("Nova Brightwater", artists("fr")); // GLOBAL empty too: the asset's GLOBAL entry
        System.clearProperty("amp.dynamodb.dir");
        assertEquals("Aarav Saptak", artists("in")); // unreachable: the asset's entry for the country
    }

    String artists(String country) throws Exception {
        Paper.book().delete("artists");
        new FetchArtists(app).queryArtistsAWS(country);
        await(() -> Paper.book().exist("artists"));
        return Paper.book().<List<SingersInfo>>read("artists").get(0).getSingerName();
    }
}
