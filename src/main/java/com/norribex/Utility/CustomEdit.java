/*
 * A FrameLayout that combines a single-line EditText with a floating TextView label. The label
 * appears with a zoom animation once the field holds text and hides when the field is empty. The
 * constructor adds the edit field first, with a top margin, and then the label, so the label draws
 * on top at the upper edge. animState records whether the label is showing: 0 for hidden, 1 for
 * shown. The text watcher and updateLabelVisibility keep it in step with the text.
 */
package com.norribex.Utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norribex.R;

public class CustomEdit extends FrameLayout {	

	public TextView label;
	/**
	 * 0 means the next non-empty text plays the zoom animation; 1 means it has already played.
	 */
	public int animState = 0;	
	public EditText editText;
	
	public CustomEdit(final Context context, AttributeSet attrs) {
		super(context, attrs);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.edit_text_size));
		// A 13-pixel top margin (raw pixels, not dp) leaves room for the label above the input.
		params.setMargins(0, 13, 0, 0);

		editText = new EditText(context);
		editText.setBackgroundResource(R.drawable.singlelineedit);
		editText.setLayoutParams(params);
		// No left padding, so the text lines up with the label's left edge.
		editText.setPadding(0,20,20,20);
		editText.setTextColor(getResources().getColor(android.R.color.white));
		editText.setHintTextColor(getResources().getColor(android.R.color.white));
		editText.setSingleLine();
		addView(editText);
		
		params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		
		label = new TextView(context);
		label.setLayoutParams(params);
		label.setPadding( 0, 0, 5, 0 );
		label.setTextColor(getResources().getColor(android.R.color.white));
		addView(label);
				
		// With empty text at construction, this sets the label invisible and animState to 0.
		updateLabelVisibility();
		
		editText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if ( s.length() > 0 ) {
					// The animation plays only on the change from empty to non-empty. Typing "a"
					// then "ab" animates once; clearing resets animState to 0, so the next
					// character animates again.
					if (animState == 0) {
						animState = 1;
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom);
						label.startAnimation(animation);
					}
					label.setVisibility(VISIBLE);
				} else {
					animState = 0;
					// Stops a running zoom before hiding the label.
					label.clearAnimation();
					label.setVisibility(INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Prints the whole current text to standard error after each change.
				System.err.println(s.toString());
			}
		});
	}
	
	public void setGreyBackground() {
        editText.setBackgroundResource(R.drawable.singlelinegreyback);
    }
	
	/**
	 * Sets state and visibility directly, with no animation, from the current text.
	 */
	public void updateLabelVisibility() {
		
		if ((editText.getText().toString()).length() > 0) {
			animState = 1;
			label.setVisibility(VISIBLE);
		} else {
			animState = 0;
			label.setVisibility(INVISIBLE);
		}		
	}
	
	public EditText getEditView() {
		return editText;
	}
	
	public TextView getTextView() {
		return label;
	}

	/**
	 * Uses the same string for the label and the hint, so the label repeats the hint once text is
	 * entered.
	 */
	public void setStringText(String text) {
		label.setText(text);
		editText.setHint(text);
	}
	
	public String getEditTextVal() {
		return editText.getText().toString();
	}
	
	/**
	 * Replaces every existing input filter on the given view with one length filter. For example,
	 * setMaxLength(getEditView(), 10) stops input at 10 characters.
	 */
	public static void setMaxLength(EditText view, int maxLength){
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		view.setFilters(FilterArray);
	}
	
	/**
	 * setText fires the text watcher, so non-empty text shows and animates the label as typing
	 * would.
	 */
	public void setMainText(String text) {
		
		editText.setText(text);
	}
	
	public void setHeight(int height) {
		
		editText.setHeight(height);
	}

	public void setMainHint(String hint) {
		
		editText.setHint(hint);
	}
	
	/**
	 * Changes only the label, leaving the hint as it was.
	 */
	public void setHintText(String hint) {
		
		label.setText(hint);
	}
	
	/**
	 * The size is in scaled pixels, the default unit of TextView.setTextSize(float).
	 */
	public void setEditTextSize(float size) {
		
		editText.setTextSize(size);
	}
	
	public void setTextViewSize(float size) {
		
		label.setTextSize(size);
	}
	
    /**
     * A null drawable is ignored. Otherwise all four compound drawables are replaced, so setting
     * the left one removes a right drawable set earlier.
     */
    public void setleftEditCoumpoundDrawable(Drawable drawable) {
		
		if(drawable != null) {
     	editText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}
	
    /**
     * Likewise replaces all compound drawables, so any left drawable is cleared.
     */
    public void setrightEditCoumpoundDrawable(Drawable drawable) {
	
	if(drawable != null) {
	 	editText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
    }
}
