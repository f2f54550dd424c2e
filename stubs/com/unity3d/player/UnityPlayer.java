// Stand-in for the Unity engine's UnityPlayer (the host program, not rebuilt): the activity that
// hosts the game, and the message call that hands a string to a method of a Unity GameObject.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Delivers the message to the game: here, one line on standard output. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("[Unity] " + gameObject + "." + method + " <- " + message);
    }
}
