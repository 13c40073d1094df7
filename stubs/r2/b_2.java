// Stand-in for the image picker's builder (com.github.dhaval2404:imagepicker, not served here),
// under the shrunk name the app uses for it (ImagePicker.Builder): crop size c x d (e: crop on),
// largest result f x g pixels, largest file h bytes. a(requestCode) starts the system's image pick
// Intent for the activity; the picked image's Uri comes back to that activity's onActivityResult
// with the same request code. The crop, size and compression options are kept but not applied: the
// picked image comes back as the system hands it over.
package r2;

import android.app.Activity;
import android.content.Intent;

public class b_2 {

    public final Activity activity;
    public float c;
    public float d;
    public boolean e;
    public int f;
    public int g;
    public long h;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void a(int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(pick, requestCode);
    }
}
