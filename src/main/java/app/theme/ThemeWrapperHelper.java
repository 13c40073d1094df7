package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evvirio.vikiroom.R;

import theming.ThemeContextWrapper;

/**
 * Helper for wrapping a Context with a theme overlay derived from a View's XML attributes.
 */
public final class ThemeWrapperHelper {

    /**
     * Order matters: index 0 is the platform theme and index 1 the app theme, read back by
     * position below.
     */
    public static final int[] themeAttrs = {
            android.R.attr.theme, R.attr.theme
    };

    public static final int[] appearanceAttrs = {
            R.attr.materialThemeOverlay
    };

    /**
     * Returns a context that wraps the given context with the theme overlay from the
     * {@code materialThemeOverlay} attribute, with the View's {@code theme} applied on top, or the
     * given context itself when no overlay applies.
     */
    public static Context wrapWithTheme(
            Context context,
            AttributeSet set,
            int defStyleAttr,
            int defStyleRes) {
        // Read the appearance theme ID.
        TypedArray appearanceArray =
                context.obtainStyledAttributes(
                        set, ThemeWrapperHelper.appearanceAttrs, defStyleAttr, defStyleRes);
        // Zero means the attribute is absent, since no valid resource ID is zero.
        int appearanceThemeId = appearanceArray.getResourceId(0, 0);
        // The typed array must be recycled before any further obtainStyledAttributes call on the
        // context.
        appearanceArray.recycle();

        // We only need to apply an appearance overlay if we have an appearance theme id.
        boolean shouldUseAppearanceTheme = appearanceThemeId != 0;

        // Avoid wrapping the same context with the same theme twice.
        boolean alreadyWrappedWithAppearanceTheme =
                context instanceof ThemeContextWrapper
                        && ((ThemeContextWrapper) context).themeResource == appearanceThemeId;

        // When the context already wraps this exact overlay, it is returned unchanged, so repeated
        // inflation never stacks wrappers.
        if (shouldUseAppearanceTheme && !alreadyWrappedWithAppearanceTheme) {
            ThemeContextWrapper wrapper = new ThemeContextWrapper(context, appearanceThemeId);

            // Apply the View's own theme on top of the overlay.
            TypedArray themeArray = context.obtainStyledAttributes(set, ThemeWrapperHelper.themeAttrs);
            int themeId = themeArray.getResourceId(0, 0);
            int materialThemeId = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            // The platform theme attribute wins; the app theme attribute is used only when the
            // platform one is unset.
            if (themeId == 0) {
                themeId = materialThemeId;
            }

            if (themeId != 0) {
                // Passing true forces the View's theme to override values already set by the
                // overlay.
                wrapper.getTheme().applyStyle(themeId, true);
            }
            return wrapper;
        }

        return context;
    }
}
