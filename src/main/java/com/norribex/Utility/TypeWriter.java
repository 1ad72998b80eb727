/*
 * A text view holding a runnable that shows one more character of text per step and reposts itself
 * every characterDelay milliseconds (150 by default) through its Handler.
 */
package com.norribex.Utility;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriter extends AppCompatTextView {

    private CharSequence text;
    private int charIndex;
    private long characterDelay = 150;
    private Handler handler = new Handler();
    private Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // subSequence uses charIndex before incrementing it. For "abc" the runs show "", "a",
            // "ab" and "abc", and reposting stops once charIndex reaches 4.
            TypeWriter.this.setText(text.subSequence(0, charIndex++));
            if (charIndex <= text.length())
                handler.postDelayed(typeRunnable, characterDelay);
        }
    };

    public TypeWriter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCharacterDelay(long millis)
    {
        characterDelay = millis;
    }
}
