/*
 * Maps a request into a KI holding the ad size, its format string, a fluid flag, a size list,
 * screen metrics, a display info string and field q of request b. The size spec comes from ji.b.e.
 * Resources come from ji.c, and the display info comes from ji.d. The size list is a "|"-joined
 * list of WxH entries. Sentinel widths and heights in that list are turned into
 * density-independent values using the display density.
 */
package com.google.android.gms.internal.ads;

import adsize.AdSizeSpec;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class II implements hU {
    public final JI a;

    public II(JI ji) {
        this.a = ji;
    }

    @Override
    public final Object apply(Object obj) {
        String displayInfo;
        String format;
        boolean fluid;
        JI ji = this.a;
        JL jl = (JL) obj;
        AdSizeSpec adSize = ji.b.e;
        AdSizeSpec[] sizes = adSize.supportedSizes;
        // Without supportedSizes, the single spec supplies both the format and the fluid flag
        // directly.
        if (sizes != null) {
            // first non-fluid size gives the format; any fluid size marks the request as fluid
            format = null;
            fluid = false;
            boolean foundFormat = false;
            boolean foundFluid = false;
            for (int i = 0; i < sizes.length; i++) {
                AdSizeSpec size = sizes[i];
                if (!size.fluid && !foundFormat) {
                    format = size.formatString;
                    foundFormat = true;
                }
                if (size.fluid) {
                    if (!foundFluid) {
                        fluid = true;
                    }
                    foundFluid = true;
                }
            }
        } else {
            format = adSize.formatString;
            fluid = adSize.fluid;
        }
        float density = 0.0f;
        int widthPixels = 0;
        int heightPixels = 0;
        Resources resources = ji.c.getResources();
        DisplayMetrics displayMetrics;
        // If resources or metrics are missing, density, width and height stay 0 and displayInfo is
        // null. A density of 0 then leaves the -1 and -2 sentinels unchanged in the size list.
        if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null) {
            density = displayMetrics.density;
            widthPixels = displayMetrics.widthPixels;
            heightPixels = displayMetrics.heightPixels;
            displayInfo = ji.d.d().q();
        } else {
            displayInfo = null;
        }
        StringBuilder sb = new StringBuilder();
        AdSizeSpec[] allSizes = adSize.supportedSizes;
        // Without supportedSizes the size list is an empty string.
        if (allSizes != null) {
            boolean hasFluid = false;
            for (int i = 0; i < allSizes.length; i++) {
                AdSizeSpec size = allSizes[i];
                if (size.fluid) {
                    hasFluid = true;
                } else {
                    if (sb.length() != 0) {
                        sb.append("|");
                    }
                    int width = size.width;
                    if (width == -1) {
                        // A width of -1 is replaced by the pixel width divided by density,
                        // truncated. For example, 1080 px at density 2.625 gives 411.
                        width = density != 0.0f ? (int) (size.widthPixels / density) : -1;
                    }
                    sb.append(width);
                    sb.append("x");
                    int height = size.height;
                    if (height == -2) {
                        // A height of -2 is derived the same way. For example, 150 px at density
                        // 3.0 gives 50.
                        height = density != 0.0f ? (int) (size.heightPixels / density) : -2;
                    }
                    sb.append(height);
                }
            }
            // Fluid sizes add no entry of their own; if any is present, "320x50" goes at the
            // front. So [fluid, 300x250, 728x90] gives "320x50|300x250|728x90", and only fluid
            // sizes give "320x50".
            if (hasFluid) {
                if (sb.length() != 0) {
                    sb.insert(0, "|");
                }
                sb.insert(0, "320x50");
            }
        }
        String sizeList = sb.toString();
        nO request = ji.b;
        return new KI(adSize, format, fluid, sizeList, density, widthPixels, heightPixels, displayInfo, request.q);
    }
}
