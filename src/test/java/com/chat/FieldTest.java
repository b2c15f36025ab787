/*
 * Drives the field with JSON commands as the host sends them and checks both the view's state and
 * the events the receiver collects. It covers creation, removal, text, colors, selection and caret
 * clamping, rect, focus and keyboard, visibility, language hints, key presses, emoji, touch and
 * return actions. Helpers read keyboard visibility from Robolectric's InputMethodManager shadow
 * and rebuild the field's rect from its layout params.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.LocaleList;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The jobs that the first commit's NativeInputField already holds, as the host drives them.
 */
public class FieldTest extends FieldTestBase
{
    /**
     * The shadow records the show and hide requests made to the activity's InputMethodManager.
     */
    private boolean keyboardShown()
    {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return shadowOf(imm).isSoftInputVisible();
    }

    /**
     * The field is placed by its left and top margins with explicit width and height, so its rect
     * is left, top, left plus width, top plus height.
     */
    private static void assertRect(Rect expected, CustomEditText edit)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)edit.getLayoutParams();
        assertEquals(expected, new Rect(params.leftMargin, params.topMargin,
                params.leftMargin + params.width, params.topMargin + params.height));
    }

    /** The rect that fractions of the layout's size give, truncated as the field truncates. */
    private static Rect scaled(double x, double y, double width, double height)
    {
        double w = NativeInput.layout.getWidth();
        double h = NativeInput.layout.getHeight();
        // The right edge is truncated from the sum. Example: with a 1000 by 800 layout, x 0.1 and
        // width 0.5 give left 100 and right 600.
        return new Rect((int)(x * w), (int)(y * h), (int)(x * w + width * w), (int)(y * h + height * h));
    }

    @Test
    public void createEditBuildsTheFieldFromItsKeys() throws Exception
    {
        // Components default to 0 except r and a, which default to 1. So text gets r 0, g 1 and is
        // green; placeholder gets r 0, b 1 and is blue; highlight stays red.
        CustomEditText edit = create("font_size", 30, "return_key_type", "Done", "align", "Center",
                "text_color_r", 0, "text_color_g", 1, "text_color_a", 1,
                "placeholder_color_r", 0, "placeholder_color_b", 1, "placeholder_color_a", 1,
                "highlight_color_r", 1, "highlight_color_a", 1);

        // Without a measured layout, scaled would give an empty rect, and the rect check would
        // prove little.
        assertTrue(NativeInput.layout.getWidth() > 0);
        assertRect(scaled(0.1, 0.2, 0.5, 0.25), edit);
        assertEquals(30f, edit.getTextSize(), 0f);
        // The hint is the default placeholder.
        assertEquals("Say", edit.getHint().toString());
        assertEquals(Color.GREEN, edit.getCurrentTextColor());
        assertEquals(Color.BLUE, edit.getCurrentHintTextColor());
        assertEquals(Color.RED, edit.getHighlightColor());
        assertEquals(Gravity.CENTER, edit.getGravity());
        // Return key type Done maps to IME_ACTION_DONE. The field also adds no-extract-UI, which
        // keeps the keyboard from opening a full-screen editor.
        assertEquals(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI, edit.getImeOptions());
    }

    @Test
    public void createEditWithARequiredKeyMissingBuildsNothing() throws Exception
    {
        JSONObject command = createCommand();
        // caret_color is one of the required keys. Without it, CREATE_EDIT adds no view and sends
        // nothing, not even READY.
        command.remove("caret_color");

        send(command.toString());

        assertEquals(0, NativeInput.layout.getChildCount());
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void removeEditDetachesTheFieldAndDropsItsPendingReports() throws Exception
    {
        CustomEditText edit = create();
        // This is called without idling, so any report the change queues is still pending when the
        // field is removed.
        NativeInputField.processMessage("{\"msg\":\"SET_TEXT\",\"text\":\"hi\"}");
        // A released touch queues an ON_TOUCH report, which runs on the next looper idle.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        send("{\"msg\":\"REMOVE_EDIT\"}");
        // An editor action after removal must report nothing either.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);

        assertNull(edit.getParent());
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void setTextKeepsTheSelectionClampedAndReportsTheChange() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"hello world\"}");
        send("{\"msg\":\"SET_SELECTION_POS\",\"startPos\":2,\"endPos\":9}");
        // Cleared so that last sees only the report from the second SET_TEXT.
        events.clear();

        // The old selection 2..9 is kept but clamped to the new length 7, so the report gives
        // 2..7. lines arrives as a string.
        send("{\"msg\":\"SET_TEXT\",\"text\":\"hey you\"}");

        assertEquals("hey you", edit.getText().toString());
        JSONObject change = last("TEXT_CHANGE");
        assertEquals("hey you", change.getString("text"));
        assertEquals("1", change.getString("lines"));
        assertEquals(2, change.getInt("startPos"));
        assertEquals(7, change.getInt("endPos"));
    }

    @Test
    public void colorCommandsSetTheirColorsAndAMissingComponentGivesBlack() throws Exception
    {
        CustomEditText edit = create();

        send("{\"msg\":\"SET_TEXT_COLOR\",\"color_r\":0,\"color_g\":0,\"color_b\":1,\"color_a\":1}");
        send("{\"msg\":\"SET_PTEXT_COLOR\",\"color_r\":0,\"color_g\":1,\"color_b\":0,\"color_a\":1}");
        send("{\"msg\":\"SET_BG_COLOR\",\"color_r\":1,\"color_g\":0,\"color_b\":0,\"color_a\":1}");
        assertEquals(Color.BLUE, edit.getCurrentTextColor());
        assertEquals(Color.GREEN, edit.getCurrentHintTextColor());
        assertEquals(Color.RED, ((ColorDrawable)edit.getBackground()).getColor());

        // color_b is absent. With r, g and a at 1, reading b as 0 would give yellow; the test
        // expects black instead.
        send("{\"msg\":\"SET_TEXT_COLOR\",\"color_r\":1,\"color_g\":1,\"color_a\":1}");
        assertEquals(Color.BLACK, edit.getCurrentTextColor());
    }

    @Test
    public void selectionAndCaretAreClampedIntoTheText() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"hello\"}");

        // endPos 40 lies past the five characters and clamps to 5. startPos 1 is in range and
        // stays.
        send("{\"msg\":\"SET_SELECTION_POS\",\"startPos\":1,\"endPos\":40}");
        assertEquals(1, edit.getSelectionStart());
        assertEquals(5, edit.getSelectionEnd());

        // A negative caret clamps to 0 and collapses the selection there.
        send("{\"msg\":\"SET_CARET\",\"value\":-3}");
        assertEquals(0, edit.getSelectionStart());
        assertEquals(0, edit.getSelectionEnd());

        // A caret of 9 clamps to the text length, 5.
        send("{\"msg\":\"SET_CARET\",\"value\":9}");
        assertEquals(5, edit.getSelectionStart());
    }

    @Test
    public void setRectMovesAndResizesTheField() throws Exception
    {
        CustomEditText edit = create();

        send("{\"msg\":\"SET_RECT\",\"x\":0.5,\"y\":0.4,\"width\":0.3,\"height\":0.1}");

        assertRect(scaled(0.5, 0.4, 0.3, 0.1), edit);
    }

    @Test
    public void setFocusShowsAndHidesTheKeyboardAndReportsIt() throws Exception
    {
        CustomEditText edit = create();

        // Taking focus shows the keyboard and reports ON_FOCUS alone.
        send("{\"msg\":\"SET_FOCUS\",\"is_focus\":true}");
        assertTrue(edit.isFocused());
        assertTrue(keyboardShown());
        assertEquals(Arrays.asList("ON_FOCUS"), names());

        events.clear();
        // HostExample's player view is focusable, so it can take focus when the field gives it up.
        send("{\"msg\":\"SET_FOCUS\",\"is_focus\":false}");
        assertFalse(edit.isFocused());
        assertFalse(keyboardShown());
        // Losing focus reports TEXT_END_EDIT before ON_UNFOCUS.
        assertEquals(Arrays.asList("TEXT_END_EDIT", "ON_UNFOCUS"), names());
    }

    @Test
    public void anIgnoredFocusRequestIsReportedAndRefused() throws Exception
    {
        CustomEditText edit = create();
        // The host reaches the instance the way JNI does, past Java's access checks.
        Field input = NativeInputField.class.getDeclaredField("input");
        input.setAccessible(true);
        ((NativeInputField)input.get(null)).SetIgnoreFocus(true);

        // With ignore-focus set, ON_FOCUS is still reported, but the field neither takes focus nor
        // shows the keyboard.
        send("{\"msg\":\"SET_FOCUS\",\"is_focus\":true}");

        assertEquals(Arrays.asList("ON_FOCUS"), names());
        assertFalse(edit.isFocused());
        assertFalse(keyboardShown());
    }

    @Test
    public void setVisibleHidesAndShowsTheField() throws Exception
    {
        CustomEditText edit = create();

        send("{\"msg\":\"SET_VISIBLE\",\"is_visible\":false}");
        // INVISIBLE rather than GONE, so the field keeps its place in the layout; it is also
        // disabled.
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertFalse(edit.isEnabled());

        send("{\"msg\":\"SET_VISIBLE\",\"is_visible\":true}");
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertTrue(edit.isEnabled());
    }

    @Test
    public void setLanguageJoinsTheKeyboardHintLocales() throws Exception
    {
        CustomEditText edit = create();

        send("{\"msg\":\"SET_LANGUAGE\",\"value\":\"fr\"}");
        send("{\"msg\":\"SET_LANGUAGE\",\"value\":\"de\"}");
        send("{\"msg\":\"SET_LANGUAGE\",\"value\":\"fr\"}");

        // Each language joins the hint locales once, in order of first arrival. The repeated fr
        // adds nothing.
        assertEquals(LocaleList.forLanguageTags("fr,de"), edit.getImeHintLocales());
    }

    @Test
    public void keysArePressedOnlyInAFocusedField() throws Exception
    {
        CustomEditText edit = create();
        // Key commands are ignored while the field lacks focus.
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"7\"}");
        assertEquals("", edit.getText().toString());

        send("{\"msg\":\"SET_FOCUS\",\"is_focus\":true}");
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"7\"}");
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"keycode_at\"}");
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"0\"}");
        send("{\"msg\":\"ANDROID_KEY_DOWN\",\"key\":\"backspace\"}");

        // keycode_at types '@' on this path, and backspace removes the '0' typed after it.
        assertEquals("7@", edit.getText().toString());
    }

    @Test
    public void insertEmojiReplacesTheSelection() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"so sad\"}");
        // Selection 3..6 covers "sad". The emoji is one code point in two UTF-16 chars.
        send("{\"msg\":\"SET_SELECTION_POS\",\"startPos\":3,\"endPos\":6}");

        send("{\"msg\":\"INSERT_EMOJI\",\"text\":\"\uD83D\uDE00\"}");

        assertEquals("so \uD83D\uDE00", edit.getText().toString());
    }

    @Test
    public void aReleasedTouchReportsTheSelection() throws Exception
    {
        CustomEditText edit = create();
        send("{\"msg\":\"SET_TEXT\",\"text\":\"hello\"}");
        send("{\"msg\":\"SET_SELECTION_POS\",\"startPos\":1,\"endPos\":3}");
        events.clear();

        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The touch report is posted rather than sent at once, so the looper must run before it
        // appears.
        HostExample.idle();

        JSONObject touch = last("ON_TOUCH");
        // The report is compared with the view's selection after the touch, not with the 1..3 set
        // before it.
        assertEquals(edit.getSelectionStart(), touch.getInt("startPos"));
        assertEquals(edit.getSelectionEnd(), touch.getInt("endPos"));
    }

    @Test
    public void onlyTheListedReturnActionsArePressed() throws Exception
    {
        CustomEditText edit = create();

        // GO is not one of the actions the field treats as return; SEND is.
        edit.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(Collections.emptyList(), events);

        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(Arrays.asList("RETURN_PRESSED"), names());
    }
}
