/*
 * Calls the field's InputConnection directly, as a soft keyboard would. A committed '@' is
 * reported as ANDROID_KEY_DOWN with keycode_at instead of being inserted, text past
 * character_limit is cut back, and a one-character delete becomes a backspace key press.
 */
package com.chat;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;

/**
 * Jobs 5, 18 and 20: what the keyboard commits and deletes, through the field's input connection.
 */
public class KeyboardTest extends FieldTestBase
{
    @Test
    public void committedAtIsReportedAndNotInserted() throws Exception
    {
        CustomEditText edit = create();
        // This is CustomEditText's wrapper, so each commit passes the field's OnCharInputListener
        // first.
        InputConnection keyboard = edit.onCreateInputConnection(new EditorInfo());

        keyboard.commitText("@", 1);
        HostExample.idle();

        // The listener consumed the '@', so it never reached the text.
        assertEquals("", edit.getText().toString());
        assertEquals("keycode_at", last("ANDROID_KEY_DOWN").getString("keycode"));
    }

    @Test
    public void typedTextIsReportedAndCutBackToTheCharacterLimit() throws Exception
    {
        CustomEditText edit = create("character_limit", 3);
        InputConnection keyboard = edit.onCreateInputConnection(new EditorInfo());

        keyboard.commitText("ab", 1);
        HostExample.idle();
        assertEquals("ab", last("TEXT_CHANGE").getString("text"));

        // With limit 3, "ab" fits. Adding "cd" makes "abcd", which is cut back to "abc" and
        // reported as that.
        keyboard.commitText("cd", 1);
        HostExample.idle();
        assertEquals("abc", edit.getText().toString());
        assertEquals("abc", last("TEXT_CHANGE").getString("text"));
    }

    @Test
    public void keyboardBackspaceDeletesAWholeEmoji() throws Exception
    {
        CustomEditText edit = create();
        // Focused first, since the delete reaches the field as a KEYCODE_DEL key press rather than
        // as a text deletion.
        send("{\"msg\":\"SET_FOCUS\",\"is_focus\":true}");
        InputConnection keyboard = edit.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("a\uD83D\uDE00", 1);

        // With no selection, the wrapper turns (1, 0) into a DEL press. Both UTF-16 units of the
        // emoji go, not only the last.
        keyboard.deleteSurroundingText(1, 0);
        HostExample.idle();

        assertEquals("a", edit.getText().toString());
    }
}
