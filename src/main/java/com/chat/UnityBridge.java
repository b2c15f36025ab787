/*
 * Carries the field's JSON events to Unity's C# side, which implements Callback through
 * AndroidJavaProxy and registers it with SetCallback.
 */
package com.chat;

import android.util.Log;

public class UnityBridge
{
    public interface Callback
    {
        void OnMessage(String msg);
    }

    private static Callback callback;

    public static void SetCallback(Callback callback)
    {
        UnityBridge.callback = callback;
    }

    /**
     * With no receiver registered, the event is logged and dropped.
     */
    public static void CallCSharp(String msg)
    {
        if (callback == null)
        {
            Log.i("[NativeInput]", String.format("no receiver, dropped: %s", msg));
            return;
        }
        callback.OnMessage(msg);
    }
}
