// Stand-in for the image picker's builder (com.github.dhaval2404:imagepicker, not served here)
// under the readable name RegisterPhotoClickListener uses: the same builder as r2.b_2, with its
// options named. start(requestCode) starts the system's image pick Intent for the activity.
package app.photopicker;

import android.app.Activity;

public final class PhotoPickerBuilder extends r2.b_2 {
    public float cropX;
    public float cropY;
    public boolean cropEnabled;
    public long maxSize;
    public int maxWidth;
    public int maxHeight;

    public PhotoPickerBuilder(Activity activity) {
        super(activity);
    }

    public void start(int requestCode) {
        c = cropX;
        d = cropY;
        e = cropEnabled;
        h = maxSize;
        f = maxWidth;
        g = maxHeight;
        a(requestCode);
    }
}
