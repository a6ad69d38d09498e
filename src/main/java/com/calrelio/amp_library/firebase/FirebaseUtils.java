/*
 * Turns app content into shareable Firebase Dynamic Links and reads the app path back out of
 * incoming links. Each typed shareDeepLink overload builds a deep link of the form base_domain +
 * share type + '/' + id, adds '/' + name for artists and playlists, and hands it to the general
 * shareDeepLink. That method builds a long dynamic link, asks Firebase to shorten it, and on
 * success offers the short link through the system share chooser. parseDeepLink reverses the path
 * format: it splits the path on '/' and returns the type, id and optional name, or null.
 */
package com.calrelio.amp_library.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.constants.CONSTANTS;
import com.calrelio.amp_library.model.Firebase.FirebaseDeepLinkModel;
import com.calrelio.amp_library.model.Moods.MoodsData;
import com.calrelio.amp_library.model.Singers.SingersInfo;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.utils.StringUtils;

public class FirebaseUtils {
    public static FirebaseDeepLinkModel parseDeepLink(Uri mUri) {

//          /1/song_id  >> [  "", "1", "song_id" ]
//          /5/song_id  >> [  "", "5", "song_id" ]
//          /2/playlist_id/playlist_name >> [  "", "2", "playlist_id", "playlist_name"  ]

        String[] arrOfStr = StringUtils.getPath(mUri).split("/");

        // The leading '/' yields an empty first element, so a path like /1 gives ["", "1"], which
        // has no id and returns null.
        if (arrOfStr.length < 3) return null;

        // A non-numeric type segment makes Integer.parseInt throw NumberFormatException, which
        // reaches the caller.
        if (Integer.parseInt(arrOfStr[1]) == CONSTANTS.SHARE_TYPE.SONG || Integer.parseInt(arrOfStr[1]) == CONSTANTS.SHARE_TYPE.UPGRADE
                || Integer.parseInt(arrOfStr[1]) == CONSTANTS.SHARE_TYPE.YOUTUBE_SONG) {
            // The type keeps its string form, e.g. "5". Any fourth segment is ignored for these
            // types.
            return new FirebaseDeepLinkModel(arrOfStr[1], arrOfStr[2], "");

        } else if (Integer.parseInt(arrOfStr[1]) == CONSTANTS.SHARE_TYPE.ARTIST || Integer.parseInt(arrOfStr[1]) == CONSTANTS.SHARE_TYPE.PLAYLIST) {
            // Artist and playlist links carry a name in the fourth segment, if any. A name containing
            // '/' is split further, and only its first piece is kept.
            return new FirebaseDeepLinkModel(arrOfStr[1], arrOfStr[2], arrOfStr.length > 3 ? arrOfStr[3] : "");

        }

        // Any other number, e.g. /7/x, gives null. String.split also drops trailing empties, so
        // /3/42/ takes the branch above and gets the name "".
        return null;
    }



    /** Share deep link to external applications. **/


    public static void shareDeepLink(Context context, String deepLink, String iosBundle, String title, String desc,String img) {

        // This ensures that Uri.parse below receives a non-null string.
        if (img==null) img="";


        // The long link is built locally from the link domain in resources, iosBundle as the iOS
        // bundle id, minimum Android version 0 so any installed version accepts it, and the title,
        // description and image for social previews.
        Uri dynamicLinkUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(deepLink))
                .setDynamicLinkDomain(context.getString(R.string.firebase_dynamic_link))
                .setIosParameters(new DynamicLink.IosParameters.Builder(iosBundle).build())
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(0).build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(title).setDescription(desc).setImageUrl(Uri.parse(img)).build())
                .buildDynamicLink()
                .getUri();


        // Shortening is asynchronous. The listener is tied to the activity's lifecycle, so context
        // must be an Activity, or the cast throws ClassCastException.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(dynamicLinkUri)
                .buildShortDynamicLink().addOnCompleteListener((Activity) context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {

                        // When shortening fails, nothing is shown and no error reaches the caller.
                        if (task.isSuccessful()) {

                            Uri shortLink = task.getResult().getShortLink();



                            // Exceptions from starting the chooser are caught and dropped, so the
                            // share ends without a message.
                            try {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_via)));


                            }catch (Exception e){

                            }

                        }

                    }
                });
    }

    /**
     * The link is base_domain + type + '/' + singer id + '/' + singer name. For example, type 2,
     * id 42 and name Band give base_domain followed by 2/42/Band, which parseDeepLink turns into
     * type "2", id "42" and name "Band".
     */
    public static void shareDeepLink(int shareType, SingersInfo data, Activity activity) {
        FirebaseUtils.shareDeepLink(activity,
                activity.getString(R.string.base_domain) + shareType + "/" + data.getSingerId() + "/" + data.getSingerName(),
                data.getPermalink_url(),
                data.getSingerName(),
                activity.getString(R.string.checkout_artist) + " " + data.getSingerName(),
                data.getPicture()
        );
    }

    /**
     * Playlists use the same format, with id and name from MoodsData and the playlist artwork as
     * the preview image.
     */
    public static void shareDeepLink(int shareType, MoodsData data, Activity activity) {
        FirebaseUtils.shareDeepLink(activity,
                activity.getString(R.string.base_domain) + shareType + "/" + data.getPlaylistId() + "/" + data.getPlaylistName(),
                data.getPermalink_url(),
                data.getPlaylistName(),
                activity.getString(R.string.listen_to_playlist) + " " + data.getPlaylistName(),
                data.getPlaylistArtwork()
        );
    }

    /**
     * Song links stop after the id, which matches the id-only branch of parseDeepLink.
     */
    public static void shareDeepLink(int shareType, SongOnline data, Activity activity) {
        FirebaseUtils.shareDeepLink(activity,
                activity.getString(R.string.base_domain) + shareType + "/" + data.getId(),
                data.getPermalink_url(),
                data.getTitle(),
                activity.getString(R.string.listen_to) + " " + data.getTitle(),
                data.getArtwork_urlSmall()
        );
    }



}
