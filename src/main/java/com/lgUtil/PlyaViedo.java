/*
 * Plays one raw sound at a time: each play releases the previous player first, and a null from
 * MediaPlayer.create just plays nothing.
 */
package com.lgUtil;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 按键音播放
 */
public class PlyaViedo {
    private MediaPlayer mPlayer;

    public void play(int rawId, Context context) {
        Destroy();
        mPlayer = MediaPlayer.create(context, rawId);
        if (mPlayer != null) mPlayer.start();
    }

    public void Destroy() {
        if (mPlayer == null) return;
        mPlayer.release();
        mPlayer = null;
    }
}
