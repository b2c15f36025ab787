/*
 * Runs one multi-line Android text field that is driven by JSON command strings and reports its
 * events back as JSON. processMessage parses every string. CREATE_EDIT builds a fresh instance,
 * stores it in the static input field and runs Create, which reads geometry, colors, alignment and
 * keyboard options, attaches listeners and adds the view to the shared layout. Every other message
 * goes to processData on the stored instance and is dropped if no CREATE_EDIT has arrived.
 * Listeners and handlers all send their events through sendData, and Remove detaches everything
 * and clears edit.
 */
package com.chat;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.at.AtMethod;
import com.chat.at.AtUser;
import com.chat.at.KeyCodeDeleteHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one instance is reachable at a time, through the static input field. Every method runs
 * against its edit view and the layout it was built with.
 */
public class NativeInputField
{
    /**
     * When true, SetFocus applies caretColor each time focus is gained. Otherwise the cursor and
     * handles are tinted gray.
     */
    private boolean isCaretChange = false;
    /**
     * ARGB value built in Create from the caret_color_* components.
     */
    private int caretColor = Color.GRAY;

    private CustomEditText edit;
    private final RelativeLayout layout;
    private AtMethod atMethod;
    /**
     * A value of zero or less means no limit. afterTextChanged trims the text once its length goes
     * past this value.
     */
    private int characterLimit;
    /**
     * InputType bits built up by Create and setContentType. SET_READ_ONLY swaps in 0 while
     * read-only and restores this value when editing is turned back on.
     */
    private int editInputType = 0;

    /**
     * When set, a request to focus is still reported as ON_FOCUS, but the field is then driven
     * down the unfocus path.
     */
    private boolean ignoreFocus = false;
    private List<Integer> startPosList = new ArrayList<>();
    private List<Integer> endPosList = new ArrayList<>();

    // msg
    private static final String CREATE = "CREATE_EDIT";
    /**
     * REMOVE through SET_READ_ONLY, together with SET_CONTENT_TYPE, SET_FOCUS, SET_VISIBLE and
     * SET_LANGUAGE, are incoming commands matched in processData. CREATE_EDIT alone is matched in
     * processMessage.
     */
    private static final String REMOVE = "REMOVE_EDIT";
    private static final String SET_TEXT = "SET_TEXT";
    private static final String SET_RECT = "SET_RECT";
    private static final String SET_TEXT_COLOR = "SET_TEXT_COLOR";
    private static final String SET_SELECTION_POS = "SET_SELECTION_POS";
    private static final String SET_PTEXT_COLOR = "SET_PTEXT_COLOR";
    private static final String SET_BG_COLOR = "SET_BG_COLOR";
    private static final String SET_CARET = "SET_CARET";
    private static final String SET_READ_ONLY = "SET_READ_ONLY";

    private static final String SET_CONTENT_TYPE = "SET_CONTENT_TYPE";
    private static final String SET_FOCUS = "SET_FOCUS";
    /**
     * READY, TEXT_CHANGE, ON_TOUCH, TEXT_END_EDIT, ON_FOCUS, ON_UNFOCUS and RETURN_PRESSED are
     * only ever sent out through sendData.
     */
    private static final String READY = "READY";
    private static final String TEXT_CHANGE = "TEXT_CHANGE";
    private static final String ON_TOUCH = "ON_TOUCH";
    private static final String SET_VISIBLE = "SET_VISIBLE";
    private static final String TEXT_END_EDIT = "TEXT_END_EDIT";
    private static final String ON_FOCUS = "ON_FOCUS";
    private static final String ON_UNFOCUS = "ON_UNFOCUS";
    private static final String RETURN_PRESSED = "RETURN_PRESSED";
    private static final String SET_LANGUAGE = "SET_LANGUAGE";
    /**
     * Used in both directions. It is sent with keycode "keycode_at" when "@" is committed, and
     * received with a "key" name that OnForceAndroidKeyDown turns into a key press.
     */
    private static final String ANDROID_KEY_DOWN = "ANDROID_KEY_DOWN";

    /**
     * INSERT_MENTION, RESET_MENTION and INSERT_EMOJI are incoming. DELETE_MENTION is only sent, by
     * OnMentionDelete, with the mention's index.
     */
    private static final String INSERT_MENTION = "INSERT_MENTION";
    private static final String RESET_MENTION = "RESET_MENTION";
    private static final String DELETE_MENTION = "DELETE_MENTION";
    private static final String INSERT_EMOJI = "INSERT_EMOJI";

    /**
     * edit stays null until Create runs, so handlers that check for null do nothing before then.
     */
    private NativeInputField(RelativeLayout layout)
    {
        this.layout = layout;
        edit = null;
    }

    /**
     * Replaced by each CREATE_EDIT. All later messages are routed to whichever instance was
     * created last.
     */
    private static NativeInputField input;

    final String TAG = "NativeInputField";

    // message
    public static void processMessage(String msg)
    {
        // Malformed JSON or a missing "msg" key is logged and the message is ignored.
        try
        {
            JSONObject jsonObj = new JSONObject(msg);

            if (jsonObj.getString("msg").equals(CREATE))
            {
                // The instance keeps the layout read at this moment. Create and SetRect scale
                // fractional coordinates against that layout's current size.
                input = new NativeInputField(NativeInput.layout);

                input.Create(jsonObj);
            }
            else
            {
                if (input != null)
                {
                    input.processData(jsonObj);
                }
            }
        }
        catch (JSONException ex)
        {
            Log.i("[NativeInput]", String.format("processMessage error: %s", ex.getMessage()));
        }
    }

    /**
     * Every required key is read with a throwing getter before edit is constructed. A missing key
     * therefore ends in the JSONException catch with no view added and no READY sent.
     */
    private void Create(JSONObject jsonObj)
    {
        try
        {
            // create params
            String placeholder = jsonObj.getString("placeholder");
            double fs = jsonObj.getDouble("font_size");
            // Coordinates arrive as fractions of the layout size. For example, x = 0.1 on a
            // 1080-pixel-wide layout gives 108 pixels.
            double x = jsonObj.getDouble("x") * layout.getWidth();
            double y = jsonObj.getDouble("y") * layout.getHeight();
            double width = jsonObj.getDouble("width") * layout.getWidth();
            double height = jsonObj.getDouble("height") * layout.getHeight();

            characterLimit = jsonObj.getInt("character_limit");
            // Components arrive in 0..1 and are scaled to 0..255, then truncated. For example, 0.5
            // becomes 127.
            int color_r = (int)(jsonObj.getDouble("text_color_r") * 255);
            int color_g = (int)(jsonObj.getDouble("text_color_g") * 255);
            int color_b = (int)(jsonObj.getDouble("text_color_b") * 255);
            int color_a = (int)(jsonObj.getDouble("text_color_a") * 255);

            // read but not applied
            jsonObj.getDouble("back_color_r");
            // The values are discarded, but getDouble still throws on a missing key, so these keys
            // are required for creation to succeed.
            jsonObj.getDouble("back_color_g");
            jsonObj.getDouble("back_color_b");
            jsonObj.getDouble("back_color_a");

            int place_color_r = (int)(jsonObj.getDouble("placeholder_color_r") * 255);
            int place_color_g = (int)(jsonObj.getDouble("placeholder_color_g") * 255);
            int place_color_b = (int)(jsonObj.getDouble("placeholder_color_b") * 255);
            int place_color_a = (int)(jsonObj.getDouble("placeholder_color_a") * 255);

            int caret_color_r = (int)(jsonObj.getDouble("caret_color_r") * 255);
            int caret_color_g = (int)(jsonObj.getDouble("caret_color_g") * 255);
            int caret_color_b = (int)(jsonObj.getDouble("caret_color_b") * 255);
            int caret_color_a = (int)(jsonObj.getDouble("caret_color_a") * 255);

            int highlight_color_r = (int)(jsonObj.getDouble("highlight_color_r") * 255);
            int highlight_color_g = (int)(jsonObj.getDouble("highlight_color_g") * 255);
            int highlight_color_b = (int)(jsonObj.getDouble("highlight_color_b") * 255);
            int highlight_color_a = (int)(jsonObj.getDouble("highlight_color_a") * 255);

            String type = jsonObj.getString("content_type");
            // optString yields an empty string when the key is absent, which lands in the default
            // branches of the switches below.
            String inputType = jsonObj.optString("input_type");
            String keyboardType = jsonObj.optString("keyboard_type");
            jsonObj.optString("keyboard_language");
            String returnKeyType = jsonObj.getString("return_key_type");
            String align = jsonObj.getString("align");
            // As with the back colors, only the presence of these keys matters, because the
            // getters throw when a key is missing.
            jsonObj.getString("font");
            jsonObj.getBoolean("multiline");

            caretColor = Color.argb(caret_color_a, caret_color_r, caret_color_g, caret_color_b);
            // Read with getBoolean, so a missing "caret_color" key aborts creation like any other
            // required key.
            isCaretChange = jsonObj.getBoolean("caret_color");

            // The view is built on the application context rather than the activity.
            edit = new CustomEditText(NativeInput.activity.getApplicationContext());
            edit.setSingleLine(false);
            edit.setId(1);
            edit.setText("");
            edit.setHint(placeholder);

            // The doubles are truncated to integer pixels. For example, x = 10.6 with width 20.6
            // gives left 10 and right 31, so the view is 21 pixels wide.
            Rect rc = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rc.width(), rc.height());
            // Only the left and top margins position the view inside the RelativeLayout. The right
            // and bottom margins stay 0.
            layoutParams.setMargins(rc.left, rc.top, 0, 0);

            // set layout
            edit.setLayoutParams(layoutParams);
            edit.setPadding(0, 0, 0, 0);

            // Reset before setContentType, because its known types OR bits into the current value.
            editInputType = 0;

            // Must run before any INSERT_MENTION or RESET_MENTION, since both build their spans
            // through atMethod.newSpannable.
            atMethod = new AtMethod();
            atMethod.init(edit);

            // Calls edit.setInputType immediately, so it needs edit to exist already.
            setContentType(type);

            // Only the "Custom" content type reaches the keyboard and input switches. For example,
            // keyboard "URL" gives the text class plus the URI variation plus no suggestions.
            if (type.equals("Custom"))
            {
                // set keyboard
                switch (keyboardType)
                {
                    case "EmailAddress":
                        editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                        break;
                    case "Search":
                        editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS |
                                InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                        break;
                    case "Social":
                        editInputType = InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT;
                        break;
                    case "URL":
                        editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI |
                                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                        break;
                    case "ASCIICapable":
                        editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                        break;
                    case "NumbersAndPunctuation":
                        editInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED |
                                InputType.TYPE_NUMBER_FLAG_DECIMAL;
                        break;
                    case "NumberPad":
                        editInputType = InputType.TYPE_CLASS_NUMBER;
                        break;
                    case "PhonePad":
                        editInputType = InputType.TYPE_CLASS_PHONE;
                        break;
                    case "NamePhonePad":
                        editInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                        break;
                    default:
                        editInputType = InputType.TYPE_CLASS_TEXT;
                        break;
                }

                // Flags are ORed onto the keyboard bits. For "Password", the numeric password
                // variation is chosen for the three numeric keyboards and the text password
                // variation for all others.
                switch (inputType)
                {
                    case "AutoCorrect":
                        editInputType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                        break;
                    case "Password":
                        if (keyboardType.equals("NumbersAndPunctuation") || keyboardType.equals("NumberPad") || keyboardType.equals("PhonePad"))
                        {
                            editInputType |= InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                        }
                        else
                        {
                            editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        }
                        break;
                }
            }

            // set content type
            editInputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

            edit.setInputType(editInputType);

            // set align type
            int gravity = 0;
            switch (align)
            {
                case "TopLeft":
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case "Top":
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case "TopRight":
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case "Left":
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case "Center":
                    gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                    break;
                case "Right":
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case "BottomLeft":
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case "Bottom":
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case "BottomRight":
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }

            // set return key type
            int imeOption = EditorInfo.IME_NULL;
            switch (returnKeyType)
            {
                case "Search":
                    imeOption = EditorInfo.IME_ACTION_SEARCH;
                    break;
                case "Send":
                    imeOption = EditorInfo.IME_ACTION_SEND;
                    break;
                case "Next":
                    imeOption = EditorInfo.IME_ACTION_NEXT;
                    break;
                case "Done":
                    imeOption = EditorInfo.IME_ACTION_DONE;
                    break;
            }

            // Keeps the keyboard from swapping the field for its full-screen extract editor, for
            // example in landscape.
            imeOption |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;

            // apply options, font and colors
            edit.setImeOptions(imeOption);
            // The text wraps instead of scrolling sideways and shows at most 5 lines.
            edit.setHorizontallyScrolling(false);
            edit.setMaxLines(5);
            edit.setGravity(gravity);
            // font_size is taken as raw pixels, with no density scaling.
            edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)fs);
            edit.setTextColor(Color.argb(color_a, color_r, color_g, color_b));
            edit.setBackgroundColor(Color.TRANSPARENT);
            edit.setHintTextColor(Color.argb(place_color_a, place_color_r, place_color_g, place_color_b));
            edit.setHighlightColor(Color.argb(highlight_color_a, highlight_color_r, highlight_color_g, highlight_color_b));
            edit.setTypeface(Typeface.SANS_SERIF);

            // focus listener
            edit.setOnFocusChangeListener((v, hasFocus) -> {
                // On losing focus, TEXT_END_EDIT with the full text and selection is sent before
                // SetFocus runs and before ON_UNFOCUS.
                if (!hasFocus && edit != null)
                {
                    JSONObject msgData = new JSONObject();
                    try
                    {
                        onCaretPositionChange(edit.getSelectionStart(), edit.getSelectionEnd());
                        msgData.put("msg", TEXT_END_EDIT);
                        msgData.put("text", GetText());
                        msgData.put("startPos", edit.getSelectionStart());
                        msgData.put("endPos", edit.getSelectionEnd());
                    }
                    catch (JSONException ex)
                    {
                        Log.i("[NativeInput]", String.format("create focus error: %s", ex));
                    }
                    sendData(msgData);
                }

                // With ignoreFocus set, a gain of focus makes SetFocus call clearFocus. That fires
                // this listener again with hasFocus false before this outer call sends its own
                // ON_FOCUS.
                SetFocus(hasFocus);

                JSONObject msgFocus = new JSONObject();
                try
                {
                    onCaretPositionChange(edit.getSelectionStart(), edit.getSelectionEnd());
                    msgFocus.put("msg", hasFocus ? ON_FOCUS : ON_UNFOCUS);
                    msgFocus.put("startPos", edit.getSelectionStart());
                    msgFocus.put("endPos", edit.getSelectionEnd());
                }
                catch (JSONException ex)
                {
                    Log.i("[NativeInput]", String.format("create set focus error: %s", ex));
                }

                sendData(msgFocus);
            });

            // Stored in the field declared further down, so Remove can unregister this exact
            // watcher.
            textWatcher = new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    JSONObject msgData = new JSONObject();

                    // With a limit of 10, reaching 11 characters removes one character from the
                    // end of the buffer, whatever position the caret was at.
                    if ((characterLimit > 0) && (s.length() >= characterLimit + 1))
                    {
                        s.delete(s.length() - 1, s.length());
                        // Both the delete and this setText notify the watcher again, so nested
                        // calls run with the shortened text before this call continues.
                        edit.setText(s);
                        edit.setSelection(s.length());
                    }

                    try
                    {
                        msgData.put("msg", TEXT_CHANGE);
                        msgData.put("text", s.toString());
                    }
                    catch (JSONException ex)
                    {
                        Log.i("[NativeInput]", String.format("create change error: %s", ex));
                    }

                    // Posting defers the read until the view has processed the change, so
                    // getLineCount reflects the new text. The line count is sent as a string.
                    // A REMOVE_EDIT that runs first leaves nothing to report.
                    edit.post(() -> {
                        if (edit == null)
                        {
                            return;
                        }
                        int lines = edit.getLineCount();
                        try
                        {
                            onCaretPositionChange(edit.getSelectionStart(), edit.getSelectionEnd());
                            msgData.put("lines", Integer.toString(lines));
                            msgData.put("startPos", edit.getSelectionStart());
                            msgData.put("endPos", edit.getSelectionEnd());
                            sendData(msgData);
                        }
                        catch (JSONException ex)
                        {
                            Log.i("[NativeInput]", String.format("pos change error: %s", ex));
                        }
                    });
                }
            };
            edit.addTextChangedListener(textWatcher);

            // Returning false leaves the view's own touch handling, such as caret placement and
            // the keyboard, in place. The posted report runs after that handling has updated the
            // selection.
            edit.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        edit.post(() -> {
                            if (edit == null)
                            {
                                return;
                            }
                            JSONObject msgTouch = new JSONObject();
                            try
                            {
                                onCaretPositionChange(edit.getSelectionStart(), edit.getSelectionEnd());
                                msgTouch.put("msg", ON_TOUCH);
                                msgTouch.put("startPos", edit.getSelectionStart());
                                msgTouch.put("endPos", edit.getSelectionEnd());
                            }
                            catch (JSONException ex)
                            {
                                Log.i("[NativeInput]", String.format("create editor error: %s", ex));
                            }
                            sendData(msgTouch);
                        });
                    }

                    return false;
                }
            });

            // Only these four actions send RETURN_PRESSED and are consumed. Other action ids fall
            // back to the default editor handling.
            edit.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_NEXT ||
                        actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND)
                {
                    JSONObject msgReturn = new JSONObject();
                    try
                    {
                        msgReturn.put("msg", RETURN_PRESSED);
                    }
                    catch (JSONException ex)
                    {
                        Log.i("[NativeInput]", String.format("create editor error: %s", ex));
                    }

                    sendData(msgReturn);
                    return true;
                }

                return false;
            });

            // Only the down event of KEYCODE_DEL is handled here and consumed. Up events and all
            // other keys pass through to the view.
            edit.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if (keyCode == KeyEvent.KEYCODE_DEL) // delete character
                    {
                        if (event.getAction() == KeyEvent.ACTION_DOWN)
                        {
                            return deleteCharacterAtCursor();
                        }
                    }

                    return false;
                }
            });

            // Reports a committed "@" to the receiver as ANDROID_KEY_DOWN with keycode_at. Any
            // other committed text is left to CustomEditText.
            edit.setOnCharInputListener(new CustomEditText.OnCharInputListener()
            {
                @Override
                public boolean onTextCommit(CharSequence text)
                {
                    if (text.equals("@"))
                    {
                        JSONObject msgKeyDown = new JSONObject();
                        try
                        {
                            msgKeyDown.put("msg", ANDROID_KEY_DOWN);
                            msgKeyDown.put("keycode", "keycode_at");
                        }
                        catch (JSONException ex)
                        {
                            Log.i("[NativeInput]", String.format("create ready error: %s", ex));
                        }
                        sendData(msgKeyDown);
                        return true;
                    }
                    return false;
                }
            });

            edit.setOnSelectionChangeListener(new CustomEditText.OnSelectionChangeListener()
            {
                @Override
                public void onSelectionChanged(int selStart, int selEnd)
                {
                    onCaretPositionChange(selStart, selEnd);
                }
            });

            // The view is attached before READY is sent, so commands sent in reply to READY find
            // it in place.
            layout.addView(edit);

            JSONObject msgReady = new JSONObject();
            try
            {
                msgReady.put("msg", READY);
            }
            catch (JSONException ex)
            {
                Log.i("[NativeInput]", String.format("create ready error: %s", ex));
            }
            sendData(msgReady);
        }
        catch (JSONException ex)
        {
            Log.i("[NativeInput]", String.format("create error: %s", ex));
        }
        catch (Exception ex)
        {
            Log.e("[NativeInput]", String.format("exception error: %s", ex));
        }

    }

    /**
     * Unknown msg values fall through the switch and are ignored. Missing keys and
     * RuntimeExceptions from the handlers are caught and logged here, so a failing command never
     * reaches processMessage.
     */
    private void processData(JSONObject jsonObj)
    {
        try
        {
            String msg = jsonObj.getString("msg");
            switch (msg)
            {
                case REMOVE:
                {
                    Remove();
                    break;
                }
                case SET_TEXT:
                {
                    SetText(jsonObj.getString("text"));
                    break;
                }
                case SET_TEXT_COLOR:
                {
                    edit.setTextColor(getColor(jsonObj));
                    break;
                }
                case INSERT_MENTION:
                {
                    InsertMention(jsonObj);
                    break;
                }
                case RESET_MENTION:
                {
                    ResetMentions(jsonObj);
                    break;
                }
                case INSERT_EMOJI:
                {
                    InsertEmoji(jsonObj);
                    break;
                }
                case SET_SELECTION_POS:
                {
                    // optInt returns 0 for a missing key. Values are capped at the text length
                    // here, and setSelection then also raises negatives to 0.
                    int length = edit.getText().length();
                    setSelection(
                            Math.min(jsonObj.optInt("startPos"), length),
                            Math.min(jsonObj.optInt("endPos"), length)
                    );
                    break;
                }
                case SET_PTEXT_COLOR:
                {
                    edit.setHintTextColor(getColor(jsonObj));
                    break;
                }
                case SET_BG_COLOR:
                {
                    edit.setBackgroundColor(getColor(jsonObj));
                    break;
                }
                case SET_CARET:
                {
                    setCaret(jsonObj.getInt("value"));
                    break;
                }
                case SET_READ_ONLY:
                {
                    boolean isReadOnly = jsonObj.getBoolean("value");
                    // Input type 0 keeps the keyboard from editing the field. Turning read-only
                    // off restores the stored editInputType.
                    edit.setInputType(isReadOnly ? 0 : editInputType);
                    edit.setLongClickable(!isReadOnly);
                    edit.setClickable(!isReadOnly);
                    edit.setCursorVisible(!isReadOnly);
                    break;
                }
                case SET_CONTENT_TYPE:
                {
                    setContentType(jsonObj.getString("type"));
                    break;
                }
                case SET_RECT:
                {
                    SetRect(jsonObj);
                    break;
                }
                case SET_FOCUS:
                {
                    SetFocus(jsonObj.getBoolean("is_focus"));
                    break;
                }
                case SET_VISIBLE:
                {
                    SetVisible(jsonObj.getBoolean("is_visible"));
                    break;
                }
                case SET_LANGUAGE:
                {
                    setKeyboardLanguage(jsonObj.getString("value"));
                    break;
                }
                case ANDROID_KEY_DOWN:
                {
                    OnForceAndroidKeyDown(jsonObj.getString("key"));
                    break;
                }
            }
        }
        catch (JSONException ex)
        {
            Log.i("[NativeInput]", String.format("processData error: %s", ex.getMessage()));
        }
        catch (Exception ex)
        {
            Log.e("[NativeInput]", String.format("processData exception error: %s", ex.getMessage()));
        }

    }

    /**
     * Replaces the current selection with the text, or inserts it at the caret when start equals
     * end. A JSONException is rethrown unchecked and then logged by processData.
     */
    private void InsertEmoji(JSONObject jsonObj)
    {
        try
        {
            String text = jsonObj.getString("text");
			int startPos = edit.getSelectionStart();
			int endPos = edit.getSelectionEnd();
            SpannableString spannableString = new SpannableString(text);
			edit.getText().replace(startPos, endPos, spannableString);
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The "offset" is the count of characters before the caret that the mention replaces. For
     * example, with the caret at 10 and an offset of 3, range 7..10 is replaced by the span from
     * atMethod.newSpannable.
     */
    private void InsertMention(JSONObject jsonObj)
    {
        try
        {
            String text = jsonObj.getString("text");
            int tint = getColor(jsonObj);
            int length = jsonObj.getInt("offset");
            int index = jsonObj.getInt("index");
            Log.d("Unity", "InsertMention " + text + " " + length);
            AtUser atUser = new AtUser(text, tint, index);
            int startPos = edit.getSelectionStart();
            int endPos = edit.getSelectionEnd();
            Editable editable = edit.getText();

            // Only applies when offset, selection start and selection end are all positive.
            // Otherwise the current selection is replaced as it stands. When the branch runs, the
            // end becomes start plus offset, so the end of any selected range is dropped.
            if (length > 0 && startPos > 0 && endPos > 0)
            {
                startPos = startPos - length;
                if (startPos < 0)
                {
                    startPos = 0;
                }
                endPos = startPos + length;
            }

            editable.replace(startPos, endPos, atMethod.newSpannable(atUser));
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebuilds mention spans from a list. Each entry's startPos is treated as 1-based and its
     * endPos as an exclusive end. For example, startPos 5 and endPos 9 replace the range 4..9.
     * Every entry gets the same tint from the top-level color keys.
     */
    private void ResetMentions(JSONObject jsonObj)
    {
        try
        {
            Editable editable = edit.getText();
            // Read once before the loop, so every entry is clamped against the original length,
            // even after earlier replacements change it.
            int length = editable.length();
            JSONArray list = jsonObj.getJSONArray("list");
            Log.d("Unity", "list =>" + list.length());
            int tint = getColor(jsonObj);
            for (int i = 0; i < list.length(); i++)
            {
                JSONObject obj = list.getJSONObject(i);
                String text = obj.optString("text");
                int index = obj.optInt("index");
                int startPos = Clamp(obj.optInt("startPos"), 1, length) - 1;
                int endPos = Clamp(obj.optInt("endPos"), 1, length);
                editable.replace(startPos, endPos, atMethod.newSpannable(new AtUser(text, tint, index)));
            }
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Always returns true, so the key listener consumes the delete. After any deletion, every id
     * in KeyCodeDeleteHelper.deleteMentions is reported through OnMentionDelete.
     */
    private boolean deleteCharacterAtCursor()
    {
        Editable text = edit.getText();

        // When isUnlockAt is true, KeyCodeDeleteHelper.onDelDown gets the first chance. The plain
        // deletion below runs only when it returns false, or when isUnlockAt is false.
        if (!isUnlockAt || !KeyCodeDeleteHelper.onDelDown(edit.getText()))
        {
            int startPos = edit.getSelectionStart();
            int endPos = edit.getSelectionEnd();

            if (startPos != endPos)
            {
                // 有选中文字，删除被选中的文字
                text.delete(startPos, endPos);
            }
            else if (startPos > 0)
            {
                // Steps back over a whole code point, so a two-char surrogate pair such as an
                // emoji is deleted in one press.
                int prevCharIndex = getStartOfPreviousCharacter(text, startPos);
                text.delete(prevCharIndex, startPos);
            }
        }

        for (Integer deleteMention : KeyCodeDeleteHelper.deleteMentions)
        {
            OnMentionDelete(deleteMention);
        }

        return true;
    }
    /**
     * Read by deleteCharacterAtCursor to decide whether KeyCodeDeleteHelper handles the delete
     * first.
     */
    boolean isUnlockAt = true;

    /**
     * Sends DELETE_MENTION with the given index. A JSONException is swallowed, so nothing is sent
     * in that case.
     */
    public void OnMentionDelete(int id)
    {
        Log.d("Unity", "OnMentionDelete "+ id);
        JSONObject msg = new JSONObject();

        try
        {
            msg.put("msg", DELETE_MENTION);
            msg.put("index", id);
            sendData(msg);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Returns the index where the code point ending at cursorPosition begins. For example, with
     * "a" followed by a two-char emoji and the cursor at 3, the result is 1. A lone surrogate
     * counts as one char.
     */
    private int getStartOfPreviousCharacter(Editable text, int cursorPosition)
    {
        if (cursorPosition <= 0)
        {
            return 0;
        }
        int codePoint = Character.codePointBefore(text, cursorPosition);
        int charCount = Character.charCount(codePoint);
        return Math.max(cursorPosition - charCount, 0);
    }

    /**
     * Known types OR onto the current editInputType, so successive SET_CONTENT_TYPE messages add
     * up their bits. Only an unrecognized type, such as "Custom" in Create, replaces the value
     * outright. The result is applied at once.
     */
    void setContentType(String type)
    {
        switch (type)
        {
            case "DecimalNumber":
                editInputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "IntegerNumber":
                editInputType |= InputType.TYPE_CLASS_NUMBER;
                break;
            case "Pin":
                editInputType |= InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
            case "Password":
                editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case "EmailAddress":
                editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case "Alphanumeric":
                editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            case "Name":
                editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case "Autocorrected":
                editInputType |= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
                break;
            default:
                editInputType =
                        InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
                break;
        }

        edit.setInputType(editInputType);
    }

    /**
     * Every outgoing event is serialized here and handed to UnityBridge.CallCSharp as one JSON
     * string.
     */
    private void sendData(JSONObject msg)
    {
        UnityBridge.CallCSharp(msg.toString());
    }

    /**
     * Public entry point for toggling the ignoreFocus behavior used by SetFocus.
     */
    public void SetIgnoreFocus(boolean flag)
    {
        this.ignoreFocus = flag;
    }
    /**
     * Handles focus both for SET_FOCUS commands and from inside the focus listener. It requests or
     * clears focus, applies the caret tint on focus, and then shows or hides the keyboard.
     */
    private void SetFocus(boolean isFocus)
    {
        if (ignoreFocus && isFocus)
        {
            // report the focus request, then keep the field unfocused
            JSONObject msgFocus = new JSONObject();
            try
            {
                msgFocus.put("msg", isFocus ? ON_FOCUS : ON_UNFOCUS);
            }
            catch (JSONException jse)
            {
            }

            sendData(msgFocus);

            // Forcing false sends the request down the unfocus path, which clears focus and hides
            // the keyboard.
            isFocus = false;
        }

        // The ON_FOCUS report above is sent even when edit is null.
        if (edit == null)
        {
            return;
        }

        if (isFocus)
        {
            edit.requestFocus();
            // The tint is applied again on every focus gain.
            if (isCaretChange)
            {
                setCaretColor(caretColor);
            }
            else
            {
                setCaretColor(Color.GRAY);
            }
        }
        else
        {
            edit.clearFocus();
        }

        // still focused after clearFocus: leave the keyboard as it is
        if (!isFocus && isFocused())
        {
            return;
        }

        showKeyboard(isFocus);
    }

    /**
     * Showing uses SHOW_FORCED. Hiding first clears focus on both the field and the window's decor
     * view, then hides the keyboard by the field's window token.
     */
    private void showKeyboard(boolean isFocus)
    {
        InputMethodManager imm = (InputMethodManager) NativeInput.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View decorView = NativeInput.activity.getWindow().getDecorView();
        if (isFocus)
        {
            imm.showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        }
        else
        {
            edit.clearFocus();
            decorView.clearFocus();
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }

    }

    /**
     * Returns false when no view exists, for example after Remove.
     */
    private boolean isFocused()
    {
        if (edit != null)
        {
            return edit.isFocused();
        }

        return false;
    }

    /**
     * Unregisters every listener before removing the view from the layout, then clears the
     * references. A second call only re-nulls the fields.
     */
    private void Remove()
    {
        if (edit != null)
        {
            edit.removeTextChangedListener(textWatcher);
            edit.setOnFocusChangeListener(null);
            edit.setOnEditorActionListener(null);
            edit.setOnTouchListener(null);
            edit.setOnKeyListener(null);

            edit.setOnCharInputListener(null);
            edit.setOnSelectionChangeListener(null);

            layout.removeView(edit);
        }

        textWatcher = null;
        atMethod = null;
        edit = null;
    }

    private void SetMaxLines(int maxLines)
    {
        if (edit != null)
        {
            edit.setMaxLines(maxLines);
        }
    }

    /**
     * Guards setSelection so that a call arriving while edit.setSelection is still running returns
     * without acting.
     */
    private boolean isSettingSelection = false;
    void onCaretPositionChange(int selStart, int selEnd)
    {
        Editable text = edit.getText();
        startPosList.clear();
        endPosList.clear();
        for (AtUser atUser : text.getSpans(0, text.length(), AtUser.class))
        {
            startPosList.add(text.getSpanStart(atUser));
            endPosList.add(text.getSpanEnd(atUser));
        }

        // An end strictly inside a mention moves to the mention's nearer edge.
        int start = selStart;
        int end = selEnd;
        for (int i = 0; i < startPosList.size(); i++)
        {
            int mentionStart = startPosList.get(i);
            int mentionEnd = endPosList.get(i);
            if (start > mentionStart && start < mentionEnd)
            {
                start = (start - mentionStart < mentionEnd - start) ? mentionStart : mentionEnd;
            }
            if (end > mentionStart && end < mentionEnd)
            {
                end = (end - mentionStart < mentionEnd - end) ? mentionStart : mentionEnd;
            }
        }

        if (start != selStart || end != selEnd)
        {
            setSelection(start, end);
        }
    }

    /**
     * Clamps both ends into 0..length before applying them.
     */
    private void setSelection(int start, int end)
    {
        if (isSettingSelection) return;
        isSettingSelection = true;
        int length = edit.getText().length();
        edit.setSelection(Clamp(start, 0, length), Clamp(end, 0, length));
        isSettingSelection = false;
    }

    /**
     * Keeps the old selection, clamped to the new length. For example, a caret at 8 becomes 5
     * after setting a 5-char text. The attached watcher runs as well, so the character limit is
     * applied and TEXT_CHANGE is sent.
     */
    private void SetText(String text)
    {
        if (edit != null)
        {
            int startPos = edit.getSelectionStart();
            int endPos = edit.getSelectionEnd();

            edit.setText(text, TextView.BufferType.EDITABLE);

            setSelection(startPos, endPos);
        }
    }

    /**
     * Reads color_r, color_g, color_b and color_a in 0..1. Any missing key is logged and opaque
     * black is returned instead.
     */
    int getColor(JSONObject jsonObj)
    {
        try
        {
            int color_r = (int)(jsonObj.getDouble("color_r") * 255);
            int color_g = (int)(jsonObj.getDouble("color_g") * 255);
            int color_b = (int)(jsonObj.getDouble("color_b") * 255);
            int color_a = (int)(jsonObj.getDouble("color_a") * 255);
            return Color.argb(color_a, color_r, color_g, color_b);
        }
        catch (Exception ex)
        {
            Log.i("[NativeInput]", String.format("get color error: %s", ex));
        }
        return Color.BLACK;
    }

    /**
     * Clamps pos into 0..length and collapses the selection to that single caret position.
     */
    private void setCaret(Integer pos)
    {
        int length = edit.getText().length();
        if (pos < 0)
        {
            pos = 0;
        }
        else if (pos > length)
        {
            pos = length;
        }

        setSelection(pos, pos);
    }

    /**
     * Uses the same fractional-to-pixel mapping as Create and replaces the view's layout params.
     * Errors, including a null edit, are logged.
     */
    private void SetRect(JSONObject jsonObj)
    {
        try
        {
            double x = jsonObj.getDouble("x") * layout.getWidth();
            double y = jsonObj.getDouble("y") * layout.getHeight();
            double width = jsonObj.getDouble("width") * layout.getWidth();
            double height = jsonObj.getDouble("height") * layout.getHeight();

            Rect rc = new Rect((int)x, (int)y, (int)(x + width), (int)(y + height));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rc.width(), rc.height());
            layoutParams.setMargins(rc.left, rc.top, 0, 0);

            edit.setLayoutParams(layoutParams);
        }
        catch (Exception ex)
        {
            Log.i("[NativeInput]", String.format("set rect error: %s", ex));
        }
    }


    /**
     * INVISIBLE keeps the view's space in the layout. Disabling while hidden stops it from taking
     * input, and showing it raises it above sibling views.
     */
    private void SetVisible(boolean isVisible)
    {
        if (edit == null)
        {
            return;
        }
        edit.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        if (isVisible)
        {
            edit.bringToFront();
        }

        edit.setEnabled(isVisible);
    }

    /**
     * When the field lacks focus, only "backspace" has an effect, through deleteCharacterAtCursor.
     * When it has focus, key names map to key codes and are sent straight to onKeyDown. That call
     * bypasses the OnKeyListener, so a backspace goes to the view's default handling. Only a down
     * event is sent.
     */
    private void OnForceAndroidKeyDown(String key)
    {
        if (!isFocused())
        {
            if (key.equalsIgnoreCase("backspace"))
            {
                deleteCharacterAtCursor();
            }
            return;
        }

        int keyCode = -1;
        if (key.equalsIgnoreCase("backspace"))
        {
            keyCode = KeyEvent.KEYCODE_DEL;
        }
        else if (key.equalsIgnoreCase("enter"))
        {
            keyCode = KeyEvent.KEYCODE_ENTER;
        }
        else if (key.equalsIgnoreCase("keycode_at"))
        {
            keyCode = KeyEvent.KEYCODE_AT;
        }
        else if (key.equals("0"))
        {
            keyCode = KeyEvent.KEYCODE_0;
        }
        else if (key.equals("1"))
        {
            keyCode = KeyEvent.KEYCODE_1;
        }
        else if (key.equals("2"))
        {
            keyCode = KeyEvent.KEYCODE_2;
        }
        else if (key.equals("3"))
        {
            keyCode = KeyEvent.KEYCODE_3;
        }
        else if (key.equals("4"))
        {
            keyCode = KeyEvent.KEYCODE_4;
        }
        else if (key.equals("5"))
        {
            keyCode = KeyEvent.KEYCODE_5;
        }
        else if (key.equals("6"))
        {
            keyCode = KeyEvent.KEYCODE_6;
        }
        else if (key.equals("7"))
        {
            keyCode = KeyEvent.KEYCODE_7;
        }
        else if (key.equals("8"))
        {
            keyCode = KeyEvent.KEYCODE_8;
        }
        else if (key.equals("9"))
        {
            keyCode = KeyEvent.KEYCODE_9;
        }

        // All mapped codes are positive, so an unmatched key name, which stays at -1, is dropped.
        if (keyCode > 0)
        {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            edit.onKeyDown(keyCode, event);
        }

    }

    /**
     * Returns an empty string when no view exists.
     */
    private String GetText()
    {
        if (edit != null)
        {
            return edit.getText().toString();
        }
        return "";
    }

    private TextWatcher textWatcher;
    /**
     * From API 29, public getters tint the cursor and handle drawables, but only when they are the
     * InsetDrawable or BitmapDrawable type checked for. Below API 29, reflection on TextView's and
     * its editor's private fields loads each drawable resource, mutates and tints it, and writes
     * it back. Any exception there is logged and the remaining drawables stay untouched.
     */
    void setCaretColor(int color)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            // cursor
            if (edit.getTextCursorDrawable() instanceof InsetDrawable)
            {
                Drawable cursor = edit.getTextCursorDrawable();
                cursor.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                edit.setTextCursorDrawable(cursor);
            }
            // selection handle
            if (edit.getTextSelectHandle() instanceof BitmapDrawable)
            {
                Drawable selectHandleCenter = edit.getTextSelectHandle();
                selectHandleCenter.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                edit.setTextSelectHandle(selectHandleCenter);
            }
            if (edit.getTextSelectHandleRight() instanceof BitmapDrawable)
            {
                Drawable selectHandleRight = edit.getTextSelectHandleRight();
                selectHandleRight.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                edit.setTextSelectHandleRight(selectHandleRight);
            }
            if (edit.getTextSelectHandleLeft() instanceof BitmapDrawable)
            {
                Drawable selectHandleLeft = edit.getTextSelectHandleLeft();
                selectHandleLeft.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                edit.setTextSelectHandleLeft(selectHandleLeft);
            }
        }
        else
        {
            try
            {
                Resources res = edit.getContext().getResources();
                //editor
                Field fEditor = TextView.class.getDeclaredField("mEditor");
                fEditor.setAccessible(true);
                Object editor = fEditor.get(this.edit);
                //cursor
                Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                fCursorDrawableRes.setAccessible(true);
                // mutate keeps the color filter from reaching other users of the same drawable
                // resource. The same tinted instance fills both slots of the cursor array.
                Drawable drawableCursor = res.getDrawable(fCursorDrawableRes.getInt(this.edit)).mutate();
                drawableCursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                Drawable[] drawablesCursor = {drawableCursor, drawableCursor};
                Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
                fCursorDrawable.setAccessible(true);
                fCursorDrawable.set(editor, drawablesCursor);

                // selectHandle

                String[] drawableResNamesSelectHandle = {"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
                String[] drawableNamesSelectHandle = {"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};

                for (int i = 0; i < drawableResNamesSelectHandle.length; i++)
                {
                    String drawableResName = drawableResNamesSelectHandle[i];
                    String drawableName = drawableNamesSelectHandle[i];
                    Field fSelectHandleDrawableRes = TextView.class.getDeclaredField(drawableResName);
                    fSelectHandleDrawableRes.setAccessible(true);
                    Drawable drawableSelectHandle = res.getDrawable(fSelectHandleDrawableRes.getInt(this.edit)).mutate();
                    drawableSelectHandle.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                    Field fSelectHandle = editor.getClass().getDeclaredField(drawableName);
                    fSelectHandle.setAccessible(true);
                    fSelectHandle.set(editor, drawableSelectHandle);
                }

            }
            catch (Exception ex)
            {
                Log.i("[NativeInput]", String.format("set caret error: %s", ex));
            }
        }
    }

    /**
     * From API 24, the language is added to the field's IME hint locales. Earlier versions update
     * the app resources' configuration locale instead. restartInput then makes the keyboard reread
     * the field's settings in both cases.
     */
    private void setKeyboardLanguage(String language)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
            edit.setImeHintLocales(UpdateLocaleList(language));
		}
		else
		{
			// 设置应用语言类型
			Locale locale = new Locale(language);
			Configuration config = new Configuration();
			config.locale = locale;
			NativeInput.activity.getResources().updateConfiguration(config, null);
		}

		InputMethodManager imm = (InputMethodManager) NativeInput.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.restartInput(edit);
	}
    /**
     * Merges the requested language into the existing hint locales. For example, existing tags
     * "en-US" plus "fr" give a list of en-US and fr. A language already present as an exact tag
     * string is not added twice, and with no existing hints a one-entry list is returned.
     */
    private LocaleList UpdateLocaleList(String language)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            LocaleList locales = edit.getImeHintLocales();
            if (locales == null)
            {
                return new LocaleList(Locale.forLanguageTag(language));
            }
            List<String> list = Arrays.asList(locales.toLanguageTags().split(","));
            ArrayList<String> languages = new ArrayList<>(list);
            if (!languages.contains(language))
            {
                languages.add(language);
            }
            ArrayList<Locale> localeList = new ArrayList<>();
            for(int i=0;i<languages.size();i++){
                localeList.add(Locale.forLanguageTag(languages.get(i)));
            }
            return new LocaleList(localeList.toArray(new Locale[localeList.size()]));
        }
        else
        {
            return null;
        }
    }

    /**
     * The lower bound is checked first, so when min exceeds max, any value below min returns min.
     */
    private int Clamp(int x, int min, int max)
    {
        if (x < min) return min;
        if (x > max) return max;
        return x;
    }

}
