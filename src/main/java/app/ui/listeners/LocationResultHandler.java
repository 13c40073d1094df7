package app.ui.listeners;

import android.location.Location;

import com.evvirio.vikiroom.R;
import com.evvirio.vikiroom.profile.EditProfile;

import app.ui.AlertToasts;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback given a Location. A non-null location updates the profile's coordinates through
 * applyLocation, after which a confirmation toast appears and automatic location is switched off.
 */
public final class LocationResultHandler implements Function1 {
    public final EditProfile activity;

    public LocationResultHandler(EditProfile editProfile) {
        this.activity = editProfile;
    }

    @Override
    public final Object invoke(Object obj) {
        Location location = (Location) obj;
        EditProfile editProfile = this.activity;
        if (location != null) {
            int i = EditProfile.defaultCode;
            editProfile.applyLocation(location.getLatitude(), location.getLongitude());
        }
        // This toast and the setAutoLocation call run even when the location was null.
        AlertToasts.ToastMaker.show(editProfile.selfActivity, R.string.dating_location_set_to_phone_location);
        editProfile.setAutoLocation(false, true);
        return Unit.INSTANCE;
    }
}
