/*
 * Holds a target, a field name and a value; zza casts them to tk and String and passes them to S
 * on a receiver cast to Bu, so all three must be set first.
 */
package app.encoding;

import com.google.android.gms.internal.ads.Bu;
import com.google.android.gms.internal.ads.Nv;
import com.google.android.gms.internal.ads.tk;

public class FieldWriter implements Nv {
    public String fieldName;
    public Object target;
    public Object value;

    @Override
    public void zza(Object receiver) {
        ((Bu) receiver).S((tk) this.target, this.fieldName, (String) this.value);
    }
}
