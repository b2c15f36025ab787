/*
 * One mention: its text as given, its tint and the index Unity knows it by. It is also the span
 * that marks the mention's range in the field's text.
 */
package com.chat.at;

public class AtUser
{
    final String text;
    final int tint;
    final int index;

    public AtUser(String text, int tint, int index)
    {
        this.text = text;
        this.tint = tint;
        this.index = index;
    }
}
