/*
 * Supplies the fixed catalogue of SoundCloud genres that the app offers, plus a few keys used with
 * it. GetGenresList builds a new ArrayList on each call, so a caller can reorder or trim its list
 * without affecting any other caller. Each MGenre is built from four strings: a soundcloud:genres
 * id, a display label, an image URL and an ic_ icon name.
 */
package com.calrelio.amp_library.data;

import android.support.annotation.IntDef;

import com.calrelio.amp_library.model.MGenre;

import java.util.ArrayList;
import java.util.List;

public class SoundCloudData {

    public static final String CATEGROY = "GENRE";


    /**
     * GENRE_NEW and GENRE_TOP are plain words, unlike the soundcloud:genres ids in the list below.
     */
    public static final String GENRE_NEW = "trending";

    public static final String GENRE_TOP = "top";
    public static final String ALLMUSIC_GENRE = "soundcloud:genres:all-music";
    public static final String FAVOURTE_GENRE_ONLINE_CATEGROY = "FAVOURTE_GENRE_ONLINE_CATEGROY";
    public static final int MINIMUM_FAVOURTE_CATEGROY = 0;


    @IntDef({
            Action.ADD,
            Action.REMOVE

    })
    public @interface Action {
        int ADD = 0;
        int REMOVE = 1;
    }

    /**
     * Returns 29 genres in insertion order. All Music comes first, and the rest are mostly
     * alphabetical by label, except that Dubstep precedes Disco. A caller that shows this list by
     * index shows the genres in this order.
     */
    public static final List<MGenre> GetGenresList() {

        List<MGenre> MGenresList = new ArrayList<>();

        // Its id equals ALLMUSIC_GENRE, but the literal is written out here rather than
        // referenced, so changing one does not change the other.
        MGenre all = new MGenre("soundcloud:genres:all-music", "All Music", "https://assets.example/genres/allmusic.png", "ic_world");
        MGenresList.add(all);


        MGenre alternativerock = new MGenre("soundcloud:genres:alternativerock", "Alternative Rock", "https://assets.example/genres/alternative.png", "ic_rock");
        MGenresList.add(alternativerock);


        MGenre ambient = new MGenre("soundcloud:genres:ambient", "Ambient", "https://assets.example/genres/piano.png", "ic_ambient");
        MGenresList.add(ambient);

        MGenre classical = new MGenre("soundcloud:genres:classical", "Classical", "https://assets.example/genres/classical.png", "ic_clasical");
        MGenresList.add(classical);

        MGenre country = new MGenre("soundcloud:genres:country", "Country", "https://assets.example/genres/country.png", "ic_country");
        MGenresList.add(country);

        MGenre danceedm = new MGenre("soundcloud:genres:danceedm", "Dance & EDM", "https://assets.example/genres/danceedm.png", "ic_dance_edm");
        MGenresList.add(danceedm);


        MGenre dancehall = new MGenre("soundcloud:genres:dancehall", "Dancehall", "https://assets.example/genres/electronics.png", "ic_dancehall");
        MGenresList.add(dancehall);

        MGenre deephouse = new MGenre("soundcloud:genres:deephouse", "Deep House", "https://assets.example/genres/deephouse.png", "ic_deephouse");
        MGenresList.add(deephouse);

        // Many entries reuse another genre's image or icon. For example, Dubstep and Trap use
        // metal.png, Techno uses hiphoprap.png, and Dancehall, Electronic and Trance share
        // electronics.png, so neither the image nor the icon identifies a genre.
        MGenre dubstep = new MGenre("soundcloud:genres:dubstep", "Dubstep", "https://assets.example/genres/metal.png", "ic_electronics");
        MGenresList.add(dubstep);

        MGenre disco = new MGenre("soundcloud:genres:disco", "Disco", "https://assets.example/genres/disco.png", "ic_disco");
        MGenresList.add(disco);


        // The variable is named edm, but its id and label are both Electronic; Dance & EDM is the
        // danceedm entry above.
        MGenre edm = new MGenre("soundcloud:genres:electronic", "Electronic", "https://assets.example/genres/electronics.png", "ic_electronics");
        MGenresList.add(edm);

        MGenre singerWriter = new MGenre("soundcloud:genres:folksingersongwriter", "Folk & Singer-Songwriter", "https://assets.example/genres/hotfolksingersongwriter.png", "ic_folksinger");
        MGenresList.add(singerWriter);


        MGenre hiphoprap = new MGenre("soundcloud:genres:hiphoprap", "Hip-hop & Rap", "https://assets.example/genres/hiphoprap.png", "ic_hip_hop");
        MGenresList.add(hiphoprap);

        MGenre house = new MGenre("soundcloud:genres:house", "House", "https://assets.example/genres/deephouse.png", "ic_disco");
        MGenresList.add(house);

        MGenre indie = new MGenre("soundcloud:genres:indie", "Indie", "https://assets.example/genres/indie.png", "ic_indie");
        MGenresList.add(indie);

        // Ids do not always follow the label; here Jazz & Blues is jazzblues, as R&B & Soul is
        // rbsoul and Folk & Singer-Songwriter is folksingersongwriter.
        MGenre jazz = new MGenre("soundcloud:genres:jazzblues", "Jazz & Blues", "https://assets.example/genres/jaazblues.png", "ic_jazz");
        MGenresList.add(jazz);


        MGenre latin = new MGenre("soundcloud:genres:latin", "Latin", "https://assets.example/genres/latin.png", "ic_latin");
        MGenresList.add(latin);


        MGenre metal = new MGenre("soundcloud:genres:metal", "Metal", "https://assets.example/genres/metal.png", "ic_metal");
        MGenresList.add(metal);


        MGenre piano = new MGenre("soundcloud:genres:piano", "Piano", "https://assets.example/genres/piano.png", "ic_clasical");
        MGenresList.add(piano);

        MGenre pop = new MGenre("soundcloud:genres:pop", "Pop", "https://assets.example/genres/pop.png", "ic_pop");
        MGenresList.add(pop);


        MGenre soul = new MGenre("soundcloud:genres:rbsoul", "R&B & Soul", "https://assets.example/genres/soul.png", "ic_randb");
        MGenresList.add(soul);

        MGenre reggae = new MGenre("soundcloud:genres:reggae", "Reggae", "https://assets.example/genres/reggae.png", "ic_reggae");
        MGenresList.add(reggae);

        MGenre rock = new MGenre("soundcloud:genres:rock", "Rock", "https://assets.example/genres/rock.png", "ic_rock");
        MGenresList.add(rock);


        MGenre soundtrack = new MGenre("soundcloud:genres:soundtrack", "Soundtrack", "https://assets.example/genres/deephouse.png", "ic_indie");
        MGenresList.add(soundtrack);


        MGenre techno = new MGenre("soundcloud:genres:techno", "Techno", "https://assets.example/genres/hiphoprap.png", "ic_disco");
        MGenresList.add(techno);


        MGenre trance = new MGenre("soundcloud:genres:trance", "Trance", "https://assets.example/genres/electronics.png", "ic_electronics");
        MGenresList.add(trance);


        MGenre trap = new MGenre("soundcloud:genres:trap", "Trap", "https://assets.example/genres/metal.png", "ic_dance_edm");
        MGenresList.add(trap);


        MGenre triphop = new MGenre("soundcloud:genres:triphop", "Triphop", "https://assets.example/genres/rock.png", "ic_vocal");
        MGenresList.add(triphop);


        MGenre world = new MGenre("soundcloud:genres:world", "World", "https://assets.example/genres/country.png", "ic_world");
        MGenresList.add(world);

        // Nothing is cached, so each call allocates 29 new MGenre objects.
        return MGenresList;


    }

}
