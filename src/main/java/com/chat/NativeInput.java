/*
 * Holds what the host hands over: its activity, and the full-size layout that NativeInputField
 * adds its view to. Unity's C# side calls Init once with its activity before sending commands.
 */
package com.chat;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class NativeInput
{
    public static Activity activity;
    /**
     * Covers the activity's content at full size. Create and SetRect scale fractions against its
     * size.
     */
    public static RelativeLayout layout;

    public static void Init(Activity activity)
    {
        NativeInput.activity = activity;
        layout = new RelativeLayout(activity);
        activity.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
