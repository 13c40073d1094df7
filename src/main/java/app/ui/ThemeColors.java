/*
 * Two helpers that read a colour for a theme attribute, one through a styled-attribute array and
 * one through the context's theme.
 */
package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class ThemeColors {
    public static int resolveThemeAttr(Context context, int theme) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{theme});
        // Falls back to 0 when the attribute has no colour.
        int color = a.getColor(0, 0);
        // The array must be recycled once the value is read, before returning.
        a.recycle();
        return color;
    }

    public static int resolveColor(Context context, int theme) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves references until a final value is reached.
        context.getTheme().resolveAttribute(theme, typedValue, true);
        return typedValue.data;
    }
}
