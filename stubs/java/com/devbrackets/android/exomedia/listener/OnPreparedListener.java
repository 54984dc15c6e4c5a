// Replacement for ExoMedia's OnPreparedListener (com.devbrackets.android.exomedia), written from
// VideoPlayActivity's use: called once the video is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
