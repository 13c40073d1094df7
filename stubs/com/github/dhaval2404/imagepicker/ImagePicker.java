// Stand-in for the image picker library's entry point (com.github.dhaval2404:imagepicker, not
// served here): with(activity) gives the builder; crop, compress and maxResultSize (crop size,
// largest file in KB, largest result in pixels) are accepted but not applied, and start(requestCode)
// starts the system's image pick Intent for the activity, whose result comes back to the activity's
// onActivityResult with the same request code, the picked image as the system hands it over.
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

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * In the library x and y are the crop's aspect ratio (16 by 9, say), not a size; here no
         * crop step runs.
         */
        public Builder crop(float x, float y) {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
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
