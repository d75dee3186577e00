/*
 * Each lifecycle callback first lets Activity do its own work and then passes the same event to
 * the player made in onCreate, so mUnityPlayer must be set before any later callback arrives.
 */
package com.fendatro.ao.pjxx;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Unity's host activity: creates the player, shows it as the content and forwards the lifecycle to
 * it.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Protected so subclasses can reach the player; it stays null until onCreate runs.
     */
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player view so that it receives key input.
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }
}
