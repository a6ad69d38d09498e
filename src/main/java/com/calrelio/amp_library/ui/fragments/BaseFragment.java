package com.calrelio.amp_library.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrelio.amp_library.R;
import com.calrelio.amp_library.ui.adapters.PagerAdapter;
import com.calrelio.amp_library.utils.ShuttleUtils;

import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

/**
 * Base of the app's fragments: the "YouTube playback changed" receiver, status bar tinting, and
 * what the added list screens share.
 */
public abstract class BaseFragment extends Fragment {

    public static final String ACTION_PLAY_YOUTUBE_CHANGED = "com.calrelio.shuttle.playyoutubechanged";

    private BroadcastReceiver registered;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    /** Overridden by the first-commit screens; nothing reads it. */
    public String screenName() {
        return null;
    }

    /** Gives a new fragment its page title (a pager's tab title) as its arguments. */
    protected static <T extends Fragment> T titled(T fragment, String title) {
        Bundle args = new Bundle();
        args.putString(PagerAdapter.ARG_PAGE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /** Hands a change of one of the preference keys to {@code changed} while the view exists. */
    protected void onPrefsChanged(final Action1<String> changed, String... keys) {
        final List<String> watched = Arrays.asList(keys);
        prefListener = (prefs, key) -> {
            if (watched.contains(key) && getView() != null) {
                changed.call(key);
            }
        };
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public void onDestroy() {
        if (prefListener != null) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        super.onDestroy();
    }

    /** Appends a titled row (item_online_section) showing the adapter's list to {@code sections}. */
    protected View addSection(ViewGroup sections, CharSequence title, RecyclerView.Adapter adapter, int orientation) {
        View section = LayoutInflater.from(getActivity()).inflate(R.layout.item_online_section, sections, false);
        ((TextView) section.findViewById(R.id.section_title)).setText(title);
        RecyclerView recyclerView = section.findViewById(R.id.section_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), orientation, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        sections.addView(section);
        return section;
    }

    /** Shows the message, or hides the message view for 0. */
    protected static void showMessage(TextView emptyText, int message) {
        if (message == 0) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While the view exists: the loaded rows go into the adapter's list, with "nothing here" if
     * there are none; null rows (a failed request) show the failure message.
     */
    protected <T> void showLoaded(List<? extends T> rows, List<T> list, RecyclerView.Adapter adapter, TextView emptyText) {
        if (getView() == null) {
            return;
        }
        if (rows == null) {
            showMessage(emptyText, R.string.online_load_failed);
            return;
        }
        list.clear();
        list.addAll(rows);
        adapter.notifyDataSetChanged();
        showMessage(emptyText, list.isEmpty() ? R.string.online_nothing_here : 0);
    }

    /** Registers the receiver for {@link #ACTION_PLAY_YOUTUBE_CHANGED} once. */
    public void registerReciverIfRequired(BroadcastReceiver receiver) {
        if (registered == null) {
            registered = receiver;
            getActivity().getApplicationContext().registerReceiver(receiver, new IntentFilter(ACTION_PLAY_YOUTUBE_CHANGED));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (registered != null) {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
            registered = null;
        }
    }

    /**
     * Paints the status bar placeholder, and with {@code tintWindow} the window's status bar, with
     * {@code color} at {@code alpha} (0..1).
     */
    public void setColorStatusBar(View statusBar, float alpha, int color, boolean tintWindow) {
        int tinted = (color & 0xFFFFFF) | Math.round(alpha * 255) << 24;
        statusBar.setBackgroundColor(tinted);
        if (tintWindow && ShuttleUtils.hasLollipop()) {
            getActivity().getWindow().setStatusBarColor(tinted);
        }
    }
}
