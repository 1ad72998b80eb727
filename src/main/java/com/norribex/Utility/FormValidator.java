package com.norribex.Utility;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Field checks for the sign-in forms. The empty checks return true when the field is empty, the
 * other checks return true when the value is good; a failing field shows the message as its error
 * when errors are switched on.
 */
public class FormValidator {
    private boolean showErrors;

    public FormValidator(Context context) {
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public boolean isEmpty(EditText field, String message) {
        if (field.getText().toString().trim().length() == 0) {
            showError(field, message);
            return true;
        }
        field.setError(null);
        return false;
    }

    public boolean validateNotEmpty(EditText field, String message) {
        return isEmpty(field, message);
    }

    public boolean isValidLength(EditText field, int length, String message) {
        if (field.getText().toString().trim().length() != length) {
            showError(field, message);
            return false;
        }
        field.setError(null);
        return true;
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void showError(EditText field, String message) {
        if (showErrors) {
            field.setError(message);
            field.requestFocus();
        }
    }
}
