package com.calrelio.amp_library.utils;

public class SettingsManager {

    private static SettingsManager instance;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    /** The navigation bar colour can be set only from Lollipop on. */
    public boolean canTintNavBar() {
        return ShuttleUtils.hasLollipop();
    }
}
