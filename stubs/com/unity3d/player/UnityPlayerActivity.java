/*
 * Stand-in for the Unity engine's player activity, which a Unity build supplies and which isn't rebuilt
 * here: a plain Activity, the app's launcher, that a push notification opens.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's activity, which creates and shows its player view, this one shows nothing.
 */
public class UnityPlayerActivity extends Activity {
}
