/*
 * The field's EditText. It reports selection changes, lets a listener consume text that the
 * keyboard commits, and turns the keyboard's one-character backspace into a KEYCODE_DEL key press
 * so that the field's OnKeyListener sees it.
 */
package com.chat;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class CustomEditText extends EditText
{
    public interface OnCharInputListener
    {
        /**
         * Returns true when the text is consumed and must not be committed.
         */
        boolean onTextCommit(CharSequence text);
    }

    public interface OnSelectionChangeListener
    {
        void onSelectionChanged(int selStart, int selEnd);
    }

    private OnCharInputListener charInputListener;
    private OnSelectionChangeListener selectionChangeListener;

    public CustomEditText(Context context)
    {
        super(context);
    }

    public void setOnCharInputListener(OnCharInputListener listener)
    {
        charInputListener = listener;
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener)
    {
        selectionChangeListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionChangeListener != null)
        {
            selectionChangeListener.onSelectionChanged(selStart, selEnd);
        }
    }

    /**
     * Returns null, like TextView, while the field takes no input.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection target = super.onCreateInputConnection(outAttrs);
        return target == null ? null : new KeyboardConnection(target);
    }

    private class KeyboardConnection extends InputConnectionWrapper
    {
        KeyboardConnection(InputConnection target)
        {
            super(target, true);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition)
        {
            if (charInputListener != null && charInputListener.onTextCommit(text))
            {
                return true;
            }
            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength)
        {
            if (beforeLength == 1 && afterLength == 0 && getSelectionStart() == getSelectionEnd())
            {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
