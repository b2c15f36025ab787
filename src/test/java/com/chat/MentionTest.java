/*
 * Checks mentions: INSERT_MENTION and RESET_MENTION place AtUser and tint spans, backspace deletes
 * a mention whole and reports DELETE_MENTION with its index, and a caret or selection end placed
 * inside a mention is moved to the mention's edge. The mentions helper lists each AtUser span's
 * range, so tests can compare ranges as strings.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.chat.at.AtUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 16 to 19: mentions inserted, rebuilt, deleted whole, and kept free of the caret.
 */
public class MentionTest extends FieldTestBase
{
    /**
     * Blue's components as JSON text, spliced into mention commands.
     */
    private static final String BLUE = "\"color_r\":0,\"color_g\":0,\"color_b\":1,\"color_a\":1";

    /** Each mention's range in the text, as "start..end". */
    private static List<String> mentions(Editable text)
    {
        List<String> ranges = new ArrayList<>();
        for (AtUser atUser : text.getSpans(0, text.length(), AtUser.class))
        {
            ranges.add(text.getSpanStart(atUser) + ".." + text.getSpanEnd(atUser));
        }
        return ranges;
    }

    @Test
    public void insertMentionReplacesTheOffsetCharsBeforeTheCaret() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"hi @bo!\"}");
        send("{\"msg\":\"SET_CARET\",\"value\":6}");

        // Caret 6 sits before '!'. Offset 3 replaces the three chars before it, "@bo" at 3..6,
        // with "@bob", so the mention spans 3..7.
        send("{\"msg\":\"INSERT_MENTION\",\"text\":\"@bob\",\"offset\":3,\"index\":7," + BLUE + "}");

        Editable text = edit.getText();
        assertEquals("hi @bob!", text.toString());
        assertEquals(Arrays.asList("3..7"), mentions(text));
        ForegroundColorSpan[] tints = text.getSpans(3, 7, ForegroundColorSpan.class);
        // The tint span covers the same range and carries the command's color.
        assertEquals(Color.BLUE, tints[0].getForegroundColor());
    }

    @Test
    public void resetMentionMarksEachEntry() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"@ann and @bo\"}");

        send("{\"msg\":\"RESET_MENTION\"," + BLUE + ",\"list\":["
                + "{\"text\":\"@ann\",\"index\":1,\"startPos\":1,\"endPos\":4},"
                + "{\"text\":\"@bo\",\"index\":2,\"startPos\":10,\"endPos\":12}]}");

        Editable text = edit.getText();
        assertEquals("@ann and @bo", text.toString());
        // startPos is taken as one past the mention's first char. "@ann" given 1..4 is marked
        // 0..4, and "@bo" given 10..12 is marked 9..12.
        assertEquals(Arrays.asList("0..4", "9..12"), mentions(text));
        // Each entry gets its own tint span.
        assertEquals(2, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
    }

    @Test
    public void backspaceAtAMentionsEndDeletesItWholeThenOneChar() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"x \"}");
        send("{\"msg\":\"SET_CARET\",\"value\":2}");
        // Offset 0 replaces nothing, so "@bob" goes in at caret 2, giving "x @bob" with the
        // mention at 2..6.
        send("{\"msg\":\"INSERT_MENTION\",\"text\":\"@bob\",\"offset\":0,\"index\":5," + BLUE + "}");
        events.clear();

        // The caret is at the mention's end, so all four chars go and index 5 is reported.
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"backspace\"}");
        assertEquals("x ", edit.getText().toString());
        assertEquals(5, last("DELETE_MENTION").getInt("index"));

        events.clear();
        // No mention ends at the caret now, so backspace deletes one plain char and reports no
        // mention.
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"backspace\"}");
        assertEquals("x", edit.getText().toString());
        assertFalse(names().contains("DELETE_MENTION"));
    }

    @Test
    public void backspaceOverASelectionReportsTheMentionsInsideIt() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"a @bo c\"}");
        // "@bo" given 3..5 is marked 2..5. Selection 1..6 covers " @bo " and holds the whole
        // mention, so the deletion leaves "ac" and reports index 3.
        send("{\"msg\":\"RESET_MENTION\"," + BLUE + ",\"list\":[{\"text\":\"@bo\",\"index\":3,\"startPos\":3,\"endPos\":5}]}");
        send("{\"msg\":\"SET_SELECTION_POS\",\"startPos\":1,\"endPos\":6}");

        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"backspace\"}");

        assertEquals("ac", edit.getText().toString());
        assertEquals(3, last("DELETE_MENTION").getInt("index"));
    }

    @Test
    public void aCaretPlacedInsideAMentionMovesToItsNearerEdge() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"@annie \"}");
        send("{\"msg\":\"RESET_MENTION\"," + BLUE + ",\"list\":[{\"text\":\"@annie\",\"index\":1,\"startPos\":1,\"endPos\":6}]}");

        // The mention spans 0..6. Caret 1 is 1 from the start and 5 from the end, so it moves to
        // 0.
        edit.setSelection(1);
        assertEquals(0, edit.getSelectionStart());

        // Each end moves on its own: 2 goes to 0 and 5 goes to 6, so the selection covers the
        // whole mention.
        edit.setSelection(2, 5);
        assertEquals(0, edit.getSelectionStart());
        assertEquals(6, edit.getSelectionEnd());
    }
}
