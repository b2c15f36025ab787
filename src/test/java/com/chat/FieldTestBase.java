/*
 * Starts the host as HostExample does, collects the events that reach its receiver, and drives
 * the field through NativeInputField.processMessage.
 */
package com.chat;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies Android views, the main looper and org.json on the JVM. Each test gets a
 * new host from startHost.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FieldTestBase
{
    /**
     * Every event the receiver gets, parsed, in arrival order. Tests clear it so they can look at
     * later events only.
     */
    final List<JSONObject> events = new ArrayList<>();
    Activity activity;

    @Before
    public void startHost()
    {
        // Each test builds a new activity and layout and replaces the receiver, so events from
        // earlier tests cannot reach this list.
        activity = HostExample.start(msg -> {
            try
            {
                events.add(new JSONObject(msg));
            }
            catch (JSONException ex)
            {
                // A receiver message that is not JSON fails the test at once.
                throw new AssertionError(ex);
            }
        });
    }

    static void send(String json)
    {
        NativeInputField.processMessage(json);
        // Idling runs whatever the field posts to the main looper, so its events are in the list
        // by the time send returns.
        HostExample.idle();
    }

    /**
     * CREATE_EDIT with every required key, the given key-value pairs put over the defaults.
     */
    static JSONObject createCommand(Object... keyValues) throws JSONException
    {
        JSONObject create = new JSONObject()
                .put("msg", "CREATE_EDIT").put("placeholder", "Say").put("font_size", 20)
                .put("x", 0.1).put("y", 0.2).put("width", 0.5).put("height", 0.25)
                .put("character_limit", 0).put("content_type", "Standard")
                .put("return_key_type", "Done").put("align", "Center").put("font", "")
                .put("multiline", true).put("caret_color", true);
        for (String color : new String[] {"text", "back", "placeholder", "caret", "highlight"})
        {
            for (String component : new String[] {"r", "g", "b", "a"})
            {
                // r and a default to 1 and g and b to 0, so each color is opaque red unless a test
                // overrides it.
                create.put(color + "_color_" + component, component.equals("r") || component.equals("a") ? 1 : 0);
            }
        }
        // keyValues alternate key and value. They are put after the defaults, so a given key
        // replaces the default.
        for (int i = 0; i < keyValues.length; i += 2)
        {
            create.put((String)keyValues[i], keyValues[i + 1]);
        }
        return create;
    }

    CustomEditText create(Object... keyValues) throws JSONException
    {
        send(createCommand(keyValues).toString());
        // READY and any other creation events are dropped, so a test sees only what follows.
        events.clear();
        return field();
    }

    static CustomEditText field()
    {
        // The field is taken to be the layout's first child; the tests create one field each.
        return (CustomEditText)NativeInput.layout.getChildAt(0);
    }

    List<String> names()
    {
        List<String> names = new ArrayList<>();
        for (JSONObject event : events)
        {
            names.add(event.optString("msg"));
        }
        return names;
    }

    JSONObject last(String msg)
    {
        // Searches from the end, so a repeated event yields its latest instance. An absent one
        // fails with the whole list shown.
        for (int i = events.size() - 1; i >= 0; i--)
        {
            if (events.get(i).optString("msg").equals(msg))
            {
                return events.get(i);
            }
        }
        throw new AssertionError("no " + msg + " in " + events);
    }
}
