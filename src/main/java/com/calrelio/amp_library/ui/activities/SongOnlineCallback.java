/*
 * Retrofit callback for fetching a single online song from MainActivity. In every outcome it first
 * stops the activity's loading animation; on a successful response it plays the returned song as a
 * one-item queue, and on failure or an unsuccessful response it does nothing more.
 */
package com.calrelio.amp_library.ui.activities;

import android.widget.Toast;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.model.soundcloud.getSoundCloudTracksResponse.SongOnline;
import com.calrelio.amp_library.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongOnlineCallback implements Callback<SongOnline> {

    private final MainActivity activity;

    public SongOnlineCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<SongOnline> call, Throwable t) {
        activity.stopAnim();
    }

    @Override
    public void onResponse(Call<SongOnline> call, Response<SongOnline> response) {
        activity.stopAnim();
        if (response.isSuccessful()) {
            SongOnline song = response.body();
            List<SongOnline> listOnline = new ArrayList<>();
            listOnline.add(song);
            // Index 0 starts playback at the only song; the lambda, when MusicUtils invokes it,
            // shows the iab_purchase_failed string as a short toast.
            MusicUtils.playAllOnline(activity, listOnline, 0, () -> {
                final String noDownloadToast = activity.getString(R.string.iab_purchase_failed);
                Toast.makeText(activity, noDownloadToast, Toast.LENGTH_SHORT).show();
            });
        }
    }
}
