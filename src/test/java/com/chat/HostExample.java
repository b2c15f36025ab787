/*
 * Plays the host's part under Robolectric, as Unity's player does on a device: an activity whose
 * content is one focusable view standing for the player's view, NativeInput.Init, and a receiver
 * that prints each event as one line. Each JSON line of the file named by -Dcommands is printed
 * and passed to NativeInputField.processMessage. Surefire's default pattern leaves it out of the
 * test run; README gives the command that starts it. The tests build the same host through start.
 */
package com.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostExample
{
    /**
     * The player's view takes focus back when the field lets it go. The window has focus, as the
     * player's window has while a keyboard types into it.
     */
    static Activity start(UnityBridge.Callback callback)
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        View player = new View(activity);
        player.setFocusable(true);
        player.setFocusableInTouchMode(true);
        activity.setContentView(player);
        player.requestFocus();
        NativeInput.Init(activity);
        UnityBridge.SetCallback(callback);
        idle();
        return activity;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws IOException
    {
        start(msg -> System.out.println("< " + msg));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands"))))
        {
            if (line.isBlank())
            {
                continue;
            }
            System.out.println("> " + line);
            NativeInputField.processMessage(line);
            idle();
        }
    }
}
