/*
 * Checks the field's input type: a content type given to CREATE_EDIT, a Custom type built from
 * keyboard_type and input_type and then added to by SET_CONTENT_TYPE, and SET_READ_ONLY clearing
 * the type and restoring it.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import org.junit.Test;

/**
 * Jobs 8 and 9: the field's input type from CREATE_EDIT and SET_CONTENT_TYPE, and read-only.
 */
public class ContentTypeTest extends FieldTestBase
{
    @Test
    public void integerNumberGivesTheNumberClass() throws Exception
    {
        CustomEditText edit = create("content_type", "IntegerNumber");

        // The multi-line flag here comes from createCommand's default multiline true, not from
        // IntegerNumber.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());
    }

    @Test
    public void customKeyboardAndInputTypeThenSetContentTypeAddTheirBits() throws Exception
    {
        CustomEditText edit = create("content_type", "Custom", "keyboard_type", "URL", "input_type", "AutoCorrect");
        // Expected bits: the URL keyboard's text class and URI variation, the no-suggestions and
        // auto-correct flags, and multi-line from the default command.
        int custom = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        assertEquals(custom, edit.getInputType());

        send("{\"msg\":\"SET_CONTENT_TYPE\",\"type\":\"Password\"}");

        // SET_CONTENT_TYPE ORs the password variation into the bits already set instead of
        // replacing them, so the URI variation stays.
        assertEquals(custom | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
    }

    @Test
    public void readOnlyTurnsEditingOffAndBackOn() throws Exception
    {
        CustomEditText edit = create();
        // Saved so that turning read-only off can be checked to restore this exact type.
        int type = edit.getInputType();

        send("{\"msg\":\"SET_READ_ONLY\",\"value\":true}");
        // Read-only shows as input type 0, with no cursor and no click handling.
        assertEquals(0, edit.getInputType());
        assertFalse(edit.isCursorVisible());
        assertFalse(edit.isClickable());

        send("{\"msg\":\"SET_READ_ONLY\",\"value\":false}");
        assertEquals(type, edit.getInputType());
        assertTrue(edit.isCursorVisible());
        assertTrue(edit.isClickable());
    }
}
