// Stand-in for the image picker library's entry point (com.github.dhaval2404:imagepicker, not
// served here): with(activity) gives the builder; crop, compress and maxResultSize set its options
// (crop size, largest file in KB, largest result in pixels) and start(requestCode) starts the
// system's image pick Intent for the activity, whose result comes back to the activity's
// onActivityResult with the same request code. The options are kept but not applied: the picked
// image comes back as the system hands it over.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {

    private ImagePicker() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private float cropX;
        private float cropY;
        private boolean crop;
        private long maxSize;
        private int maxWidth;
        private int maxHeight;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop(float x, float y) {
            cropX = x;
            cropY = y;
            crop = true;
            return this;
        }

        public Builder compress(int maxSizeKb) {
            maxSize = maxSizeKb * 1024L;
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void start(int requestCode) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(pick, requestCode);
        }
    }
}
