/*
 * A static helper that excludes one text field and its children from autofill.
 */
package compat;

import android.view.View;
import android.widget.EditText;

/** Android 10 work-around for text inputs: autofill leaves the field and what it holds alone. */
public final class EditTextCompat {
    private EditTextCompat() {
    }

    /**
     * setImportantForAutofill exists only from API 26.
     */
    public static void applyFix(EditText editText) {
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }
}
