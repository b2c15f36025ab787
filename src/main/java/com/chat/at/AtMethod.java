/*
 * Builds the spans that mark mentions in the field it is bound to.
 */
package com.chat.at;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

public class AtMethod
{
    private EditText edit;

    public void init(EditText edit)
    {
        this.edit = edit;
    }

    /**
     * The mention's text, tinted and marked by the AtUser over its whole length. Both spans are
     * exclusive at both ends, so text typed beside the mention stays plain.
     */
    public Spannable newSpannable(AtUser atUser)
    {
        SpannableString spannable = new SpannableString(atUser.text);
        spannable.setSpan(new ForegroundColorSpan(atUser.tint), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(atUser, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
