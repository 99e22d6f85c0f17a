/*
 * Builds the expanded player view once, then lets the activity push state into it through its
 * public setters: station details, cover art, loading and playing state, buffering progress and
 * time left on the sleep timer. Each setter returns early while root is null, so calls made before
 * the view exists are ignored. The buttons send play-service actions through the hosting
 * AirMultiRadioMainActivity, and the favourite box writes through its updateFavorite. The
 * background gradient comes from the colours stored in PrefsHelper.
 */
package com.zaldevel.online.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaldevel.online.AirMultiRadioMainActivity;
import com.zaldevel.online.R;
import com.zaldevel.online.blplibs.imageloader.GlideImageLoader;
import com.zaldevel.online.model.RadioModel;

import java.util.Locale;

import unnamed.DataManager;
import unnamed.PlayerManager;
import unnamed.PrefsHelper;

/**
 * The expanded player in the bottom sheet: the current station, its art, the play state, the
 * buffering progress, the sleep timer's time left, and its own play, next, previous and favourite
 * buttons.
 */
public class FragmentDragDrop extends Fragment {
    /**
     * Null until onCreateView; every setter checks it first.
     */
    private View root;
    private ImageView coverImage;
    private TextView titleText;
    private TextView metaText;
    private ProgressBar bufferingProgress;
    private TextView sleepText;
    private CheckBox favoriteBox;
    private ImageButton playButton;
    private ProgressBar loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_drag_drop, container, false);
        coverImage = root.findViewById(R.id.img_cover);
        titleText = root.findViewById(R.id.tv_title);
        metaText = root.findViewById(R.id.tv_meta);
        bufferingProgress = root.findViewById(R.id.progress_buffering);
        sleepText = root.findViewById(R.id.tv_sleep);
        favoriteBox = root.findViewById(R.id.cb_player_favorite);
        playButton = root.findViewById(R.id.btn_play);
        loadingView = root.findViewById(R.id.progress_loading);
        // main().sendServiceAction prefixes each action with the package name.
        playButton.setOnClickListener(v -> main().sendServiceAction(".action.ACTION_TOGGLE_PLAYBACK"));
        root.findViewById(R.id.btn_next).setOnClickListener(v -> main().sendServiceAction(".action.ACTION_NEXT"));
        root.findViewById(R.id.btn_prev).setOnClickListener(v -> main().sendServiceAction(".action.ACTION_PREVIOUS"));
        // isChecked already reflects the click's toggle, so it is the new state. With no current
        // station the box still toggles, but nothing is stored.
        favoriteBox.setOnClickListener(v -> {
            RadioModel station = PlayerManager.getInstance().getCurrentStation();
            if (station != null) {
                main().updateFavorite(station, DataManager.TYPE_FAVORITE, favoriteBox.isChecked());
            }
        });
        // Paints the stored gradient as soon as the view exists.
        refreshDragDrop();
        return root;
    }

    private AirMultiRadioMainActivity main() {
        // The host has to be AirMultiRadioMainActivity, and requireActivity throws when the
        // fragment is detached.
        return (AirMultiRadioMainActivity) requireActivity();
    }

    private void showStation() {
        RadioModel station = PlayerManager.getInstance().getCurrentStation();
        // Nothing happens when there is no view yet or no current station.
        if (root == null || station == null) {
            return;
        }
        // The name is parsed as HTML, so entities in it show as characters.
        titleText.setText(Html.fromHtml(station.getName()));
        // Prefers the stream's metadata, falls back to the station's tags, and then to the
        // "unknown" string.
        String meta = !TextUtils.isEmpty(station.getMetaData()) ? station.getMetaData() : station.getTags();
        metaText.setText(TextUtils.isEmpty(meta) ? getString(R.string.title_unknown) : meta);
        favoriteBox.setChecked(station.isFavorite());
    }

    public void onSheetExpanded() {
        showStation();
    }

    /** The favourite state of a station changed: the button follows when it is the current one. */
    public void setFavoriteState(long id, boolean isFavorite) {
        RadioModel station = PlayerManager.getInstance().getCurrentStation();
        // The box only changes when the id matches the current station.
        if (root != null && station != null && station.getId() == id) {
            favoriteBox.setChecked(isFavorite);
        }
    }

    public void setCoverArt(String url) {
        if (root == null) {
            return;
        }
        // An empty or null URL shows the default art without calling Glide.
        if (TextUtils.isEmpty(url)) {
            coverImage.setImageResource(R.drawable.ic_rect_img_default);
        } else {
            GlideImageLoader.displayImage(requireContext(), coverImage, url, R.drawable.ic_rect_img_default);
        }
    }

    /** A station was asked for and is not loading yet: show it, with play off until it loads. */
    public void setPlaybackPending(boolean pending) {
        // showStation runs even without a view, because it does its own check.
        showStation();
        if (root != null) {
            // Play stays disabled while pending; setPlayingState enables it again.
            playButton.setEnabled(!pending);
        }
    }

    public void setLoading(boolean loading) {
        if (root != null) {
            loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            // INVISIBLE, not GONE, so the play button keeps its space in the layout.
            playButton.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void resetProgress() {
        if (root != null) {
            bufferingProgress.setProgress(0);
        }
    }

    /**
     * Shows the play icon, replaces the metadata with the "ended" text and clears the buffering
     * bar.
     */
    public void onPlaybackComplete() {
        setPlayingState(false);
        if (root != null) {
            metaText.setText(R.string.info_radio_ended_title);
            bufferingProgress.setProgress(0);
        }
    }

    public void setBufferingProgress(long percent) {
        if (root != null) {
            // Narrowed to int; ProgressBar clamps values to its own range.
            bufferingProgress.setProgress((int) percent);
        }
    }

    /** Shows the sleep timer's time left as mm:ss; hidden at 0. */
    public void setSleepRemaining(long millis) {
        if (root == null) {
            return;
        }
        // The text is still set while hidden, so it is current when shown again.
        sleepText.setVisibility(millis > 0 ? View.VISIBLE : View.GONE);
        // Rounds up to whole seconds: 61001 ms gives 62 s, shown as "01:02", and 1 ms shows
        // "00:01". Minutes are not capped, so 3600000 ms shows "60:00".
        long seconds = (millis + 999) / 1000;
        // Locale.US keeps the digits ASCII whatever the device language.
        sleepText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setPlayingState(boolean playing) {
        if (root != null) {
            // Re-enables play after setPlaybackPending turned it off.
            playButton.setEnabled(true);
            playButton.setImageResource(playing ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp);
        }
    }

    public void onVolumeUp() {
        adjustVolume(AudioManager.ADJUST_RAISE);
    }

    public void onVolumeDown() {
        adjustVolume(AudioManager.ADJUST_LOWER);
    }

    private void adjustVolume(int direction) {
        AudioManager audioManager = (AudioManager) requireContext().getSystemService(Context.AUDIO_SERVICE);
        // Changes the music stream, and FLAG_SHOW_UI shows the system volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    /** Paints the player with the chosen theme's gradient. */
    public void refreshDragDrop() {
        if (root == null) {
            return;
        }
        AirMultiRadioMainActivity activity = main();
        // Bad or empty stored colours resolve to 0.
        int from = activity.resolveColor(PrefsHelper.getGradientStart(activity));
        int to = activity.resolveColor(PrefsHelper.getGradientEnd(activity));
        // With both ends 0 the background is left as it is. With one end set, the other end is
        // transparent: for example, start "#FF0000" and an empty end fade from red to nothing.
        if (from != 0 || to != 0) {
            root.setBackground(activity.createGradient(from, 0, to));
        }
    }
}
