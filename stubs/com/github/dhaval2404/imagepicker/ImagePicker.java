// Stand-in for the image picker library's entry point (com.github.dhaval2404:imagepicker, not
// served here): with(activity) gives the builder (r2.b_2 under its shrunk name); crop, compress and
// maxResultSize set its options and start(requestCode) starts the system's image pick Intent, whose
// result comes back to the activity's onActivityResult.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;

public final class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder extends r2.b_2 {

        Builder(Activity activity) {
            super(activity);
        }

        public Builder crop(float x, float y) {
            c = x;
            d = y;
            e = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            h = maxSizeKb * 1024L;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            f = width;
            g = height;
            return this;
        }

        public void start(int requestCode) {
            a(requestCode);
        }
    }
}
