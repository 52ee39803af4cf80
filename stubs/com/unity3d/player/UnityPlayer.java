/*
 * Stand-in for the Unity engine's player view (the engine itself is not part of this project).
 * It is an empty FrameLayout; UnitySendMessage, which would reach a C# method, logs each message
 * under the tag "UnitySendMessage" as "object method message", so runs and tests can read it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String TAG = "UnitySendMessage";
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    public View getView() {
        return this;
    }

    public static void UnitySendMessage(String objName, String methodName, String message) {
        Log.i(TAG, objName + " " + methodName + " " + message);
    }
}
