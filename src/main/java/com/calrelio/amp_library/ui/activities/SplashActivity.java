/*
 * Picks the first real screen at launch and then finishes itself, without waiting for any delay of
 * its own. After theming the window, it reads the saved favourite genres and a first-run flag from
 * Paper, then starts MainActivity or ChooseForYouGenreActivity. When the app runs as a plain music
 * player, the genre check is skipped and MainActivity always opens.
 */
package com.calrelio.amp_library.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ShuttleApplication;
import com.calrelio.amp_library.model.MGenre;
import com.calrelio.amp_library.utils.ColorUtils;
import com.calrelio.amp_library.utils.SettingsManager;
import com.calrelio.amp_library.utils.ShuttleUtils;
import com.calrelio.amp_library.utils.ThemeUtils;
import com.wang.avi.AVLoadingIndicatorView;

import io.paperdb.Paper;

import java.util.List;

public class SplashActivity extends AppCompatActivity {
    /**
     * System tint manager. Used to theme the status bar / navigation bars on Kitkat.
     */
    public SystemBarTintManager mTintManager;
    public Intent intent = null;
    public ImageView splashImage;
    public AVLoadingIndicatorView progressBar;
    public int SPLASH_DISPLAY_LENGTH = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setTheme(this);
        if (!ShuttleUtils.hasLollipop() && ShuttleUtils.hasKitKat()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            mTintManager = new SystemBarTintManager(this);

        }
        if (!ShuttleUtils.hasKitKat()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        if (SettingsManager.getInstance().canTintNavBar()) {
            final Window window = getWindow();
            window.setNavigationBarColor(ColorUtils.getPrimaryColorDark(this));
        }
        setContentView(R.layout.activity_splash);
        // The status bar is coloured with splash_color rather than the theme colour.
        ThemeUtils.themeStatusBar(this, mTintManager, getResources().getColor(R.color.splash_color));
        // The list is null until ChooseForYouGenreActivity has saved favourites under this key.
        List<MGenre> genreList = Paper.book().read("FAVOURTE_GENRE_ONLINE_CATEGROY");
        progressBar = findViewById(R.id.avi);
        splashImage = findViewById(R.id.splash_image);
        if (ShuttleApplication.isAppMusicPlayer()) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            SplashActivity.this.finish();
        } else {
            // MainActivity opens when a saved list exists and either has entries or the
            // first_time_ flag, which defaults to true when unset, is already false. Example: a
            // saved empty list on a later run goes to MainActivity; no saved list always goes to
            // the picker.
            if (genreList != null && (genreList.size() > 0 || !Paper.book().read("first_time_", true))) {
                intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            } else {
                // The flag is cleared before the picker opens, recording that the first run has
                // happened.
                Paper.book().write("first_time_", false);
                intent = new Intent(SplashActivity.this, ChooseForYouGenreActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        }
    }
}
