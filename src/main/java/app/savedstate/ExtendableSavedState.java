/*
 * Saved view state that carries a map from string keys to Bundles alongside its parent's state.
 * writeToParcel writes the parent state, then the entry count, then all keys as a string array,
 * then all Bundles as a typed array. The parcel constructor reads them back in that same order and
 * pairs keys with values by index. CREATOR restores the state with or without a class loader.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import u.h_2;

public final class ExtendableSavedState extends m0.a_2 {

    /**
     * The loader-less form passes null as the loader to the parcel constructor.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public final ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                    return new ExtendableSavedState(parcel, classLoader);
                }

                @Override
                public final ExtendableSavedState createFromParcel(Parcel parcel) {
                    return new ExtendableSavedState(parcel, null);
                }

                @Override
                public final ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    public final h_2<String, Bundle> states;

    /**
     * Used when saving: wraps the parent's state and starts with no entries.
     */
    public ExtendableSavedState(Parcelable superState) {
        super(superState);
        states = new h_2<>();
    }

    // Called by CREATOR

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Both arrays are sized from this count. Parcel's array readers throw if the stored length
        // differs, so the count must match what writeToParcel wrote.
        int size = source.readInt();
        String[] keys = new String[size];
        source.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new h_2<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states
                + "}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Keys and values go into parallel arrays by index, which the parcel constructor relies on
        // to rebuild the pairs.
        int size = states.A;
        dest.writeInt(size);
        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        h_2<String, Bundle> pairs = states;
        for (int i = 0; i < size; i++) {
            keys[i] = pairs.g(i);
            values[i] = pairs.k(i);
        }
        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }
}
