/*
 * Declares playback-overlay operations: show, hide and enable it, anchor it to a view, and bind a
 * MediaController.MediaPlayerControl.
 */
package com.belsafen.nsplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayerControl);

    void show();

    void show(int timeout);

    void showOnce(View view);
}
