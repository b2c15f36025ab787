/*
 * Decides what a delete key press does to mentions and records the indexes of the mentions it
 * removes.
 */
package com.chat.at;

import android.text.Editable;
import android.text.Selection;

import java.util.ArrayList;
import java.util.List;

public class KeyCodeDeleteHelper
{
    /**
     * The indexes of the mentions that the current delete removes.
     */
    public static List<Integer> deleteMentions = new ArrayList<>();

    /**
     * With an empty selection at a mention's end, deletes the whole mention and returns true.
     * With a selection, records each mention wholly inside it and returns false, so that the plain
     * deletion removes them. Otherwise returns false.
     */
    public static boolean onDelDown(Editable text)
    {
        deleteMentions.clear();
        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);

        for (AtUser atUser : text.getSpans(0, text.length(), AtUser.class))
        {
            int start = text.getSpanStart(atUser);
            int end = text.getSpanEnd(atUser);
            if (selStart == selEnd && end == selStart)
            {
                deleteMentions.add(atUser.index);
                text.delete(start, end);
                return true;
            }
            if (selStart != selEnd && start >= selStart && end <= selEnd)
            {
                deleteMentions.add(atUser.index);
            }
        }
        return false;
    }
}
