/*
 * Plays a list of media URLs full screen with ExoPlayer, starting at the URL passed as
 * "intent-extra_playurl" within the "intent-extra_playurl_all" list. onCreate builds an item for
 * each URL, titled by its last path segment. It queues and starts the chosen URL together with
 * those after it, then inserts the earlier ones in front, so the playlist keeps its original
 * order. The title view follows item transitions. Lifecycle callbacks pause, stop and release the
 * player.
 */
package com.renvevel.aiproforremote.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlaybackActivity extends Activity {
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback);

        // Hides the navigation and status bars. The sticky immersive flag lets them reappear
        // briefly on a swipe.
        final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        PlayerControlView playerControlView = findViewById(R.id.player_control_view);
        StyledPlayerView playerView = findViewById(R.id.player_view);
        ImageView back = findViewById(R.id.btn_back);
        TextView playTitle = findViewById(R.id.tv_play_title);
        // One player drives both the styled view and the separate control view.
        player = new SimpleExoPlayer.Builder(getBaseContext()).build();
        playerView.setPlayer(player);
        playerControlView.setPlayer(player);

        String playUrl = getIntent().getStringExtra("intent-extra_playurl");// URL
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("intent-extra_playurl_all");
        boolean isAfter = false;
        List<MediaItem> preMediaItems = new LinkedList<>();
        List<MediaItem> afterMediaItems = new LinkedList<>();
        // items before the selected URL are queued in front of it after playback starts
        for (String url : stringArrayListExtra) {
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(url)
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle(url.substring(url.lastIndexOf("/") + 1)).build())
                    .build();
            // After the first match, isAfter stays set and every later URL goes to the after list,
            // e.g. [a,b,c] with b gives pre [a] and after [b,c]. If nothing matches, every item
            // lands in pre and playback starts empty.
            if (isAfter || playUrl.equals(url)) {
                afterMediaItems.add(mediaItem);
                isAfter = true;
            } else {
                preMediaItems.add(mediaItem);
            }
        }
        player.setMediaItems(afterMediaItems);
        player.prepare();
        playTitle.setText(playUrl.substring(playUrl.lastIndexOf("/") + 1));
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // Shows the title that was set from the URL's last path segment when the item was
                // built.
                playTitle.setText(mediaItem.mediaMetadata.title);
            }
        });
        player.play();
        // Inserting at index 0 moves the playing item's index, in the example from 0 to 1, without
        // interrupting it, and lets the previous control reach the earlier items.
        player.addMediaItems(0, preMediaItems);

        // back
        back.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
        // Clears the hide flags so the bars are no longer hidden for this window.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
