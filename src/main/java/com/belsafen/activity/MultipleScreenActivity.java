/*
 * Drives four ExoPlayer panes at once. Each pane index from 0 to 3 picks its click target, its
 * PlayerView and its player from three parallel arrays. Once the live list has loaded, a click on
 * a pane opens a dialog of channel names, and the chosen channel's address is played in that pane.
 * All four players are paused in onStop, resumed in onStart and released in onDestroy.
 */
package com.belsafen.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.GetLive;
import com.belsafen.interfaces.GetLiveListener;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

/**
 * Four live channels at once in a grid. Opened from a player (extra is_player) the first pane plays
 * that player's stream_id; a click on a pane chooses a channel of the live list to play there.
 */
public class MultipleScreenActivity extends AppCompatActivity {

    /**
     * PANES, PLAYERS and players are parallel arrays: index i is the clickable pane, its
     * PlayerView and its player.
     */
    private static final int[] PANES = {R.id.vw_player_one, R.id.vw_player_tow, R.id.vw_player_three, R.id.vw_player_four};
    private static final int[] PLAYERS = {R.id.player_one, R.id.player_tow, R.id.player_three, R.id.player_four};
    private final ExoPlayer[] players = new ExoPlayer[PANES.length];
    private final ArrayList<ItemLive> arrayList = new ArrayList<>();
    private SharedPref sharedPref;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_multiple_screen;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);
        // pane is a copy of i for the click lambda, which keeps the index of its own pane.
        for (int i = 0; i < PANES.length; i++) {
            int pane = i;
            players[i] = new ExoPlayer.Builder(this).build();
            ((PlayerView) findViewById(PLAYERS[i])).setPlayer(players[i]);
            findViewById(PANES[i]).setOnClickListener(v -> chooseChannel(pane));
        }
        new GetLive(this, 1, "", 0, new GetLiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> listLive) {
                // The list is filled without checking success, and the dialog lists whatever was
                // added.
                arrayList.addAll(listLive);
                String streamId = getIntent().getStringExtra("stream_id");
                for (ItemLive item : arrayList) {
                    // When opened from a player, each channel whose stream_id matches is played in
                    // pane 0; if more than one matches, the last one wins.
                    if (getIntent().getBooleanExtra("is_player", false) && item.getStreamID().equals(streamId)) {
                        play(0, item);
                    }
                }
            }
        }).execute();
    }

    private void chooseChannel(int pane) {
        // The names follow the order of arrayList, so the index the dialog returns maps straight
        // back to a channel.
        String[] names = new String[arrayList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = arrayList.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.multiple_screen)
                .setItems(names, (dialog, which) -> play(pane, arrayList.get(which)))
                .show();
    }

    /**
     * Plays the channel from the address the live players build: its own stream_url, else
     * server/[live/]user/password/stream_id.ext.
     */
    private void play(int pane, ItemLive item) {
        String url = item.getStream_url();
        if (url.isEmpty()) {
            // The server address is joined exactly as stored, with no slash added. A null XUI flag
            // counts as false. For example, user u, password p, stream 42 and format ts give
            // server + "live/u/p/42.ts".
            url = sharedPref.getServerURL() + (Boolean.TRUE.equals(sharedPref.getIsXuiUser()) ? "" : "live/") + sharedPref.getUserName()
                    + "/" + sharedPref.getPassword() + "/" + item.getStreamID() + "." + sharedPref.getOutputFormat();
        }
        // Hides the pane's name label once a channel has been chosen for it.
        findViewById(PANES[pane]).findViewById(R.id.tv_name).setVisibility(View.GONE);
        players[pane].setMediaItem(MediaItem.fromUri(url));
        players[pane].setPlayWhenReady(true);
        players[pane].prepare();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses every pane while the screen is hidden, including panes with nothing to play.
        for (ExoPlayer player : players) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes every pane; a player with no media item plays nothing.
        for (ExoPlayer player : players) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each player is released once here; after this it must not be used again.
        for (ExoPlayer player : players) {
            player.release();
        }
    }
}
