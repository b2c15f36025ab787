/*
 * Checks that CREATE_EDIT puts one field in NativeInput's layout and reports READY alone. It also
 * checks that commands after REMOVE_EDIT, truncated JSON and JSON without msg add no view and
 * report nothing.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * Job 1: the host's start, and the commands that are dropped.
 */
public class HostTest extends FieldTestBase
{
    @Test
    public void createEditPutsTheFieldIntoTheHostLayoutAndSendsReady() throws Exception
    {
        send(createCommand().toString());

        assertEquals(1, NativeInput.layout.getChildCount());
        assertSame(NativeInput.layout, field().getParent());
        assertEquals(Arrays.asList("READY"), names());
    }

    @Test
    public void commandsWithoutAFieldAndMalformedStringsChangeNothing() throws Exception
    {
        create();
        send("{\"msg\":\"REMOVE_EDIT\"}");
        send("{\"msg\":\"SET_TEXT\",\"text\":\"a\"}");
        // Truncated JSON, then a command with no msg key.
        send("{\"msg\":\"CREATE_EDIT\"");
        send("{\"text\":\"a\"}");

        assertEquals(0, NativeInput.layout.getChildCount());
        assertEquals(Collections.emptyList(), events);
    }
}
