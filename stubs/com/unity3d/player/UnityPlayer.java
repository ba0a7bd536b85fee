// Stand-in for Unity's own UnityPlayer, which a Unity build brings: only the field this library reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
