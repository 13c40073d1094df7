/*
 * One listener class serves several registration buttons, chosen by kind, and target is cast to
 * the screen type that the kind expects. Kinds 11 and 15 store "m" or "f" in pendingValue,
 * highlight the chosen button and grey out the other. Kind 12 launches a place picker seeded from
 * the stored coordinates. Every other kind presses back on a RegisterGeo.
 */
package clicks;

import android.graphics.Color;
import android.view.View;

import com.evvirio.vikiroom.login.RegisterBasicInfo;
import com.evvirio.vikiroom.login.RegisterGeo;

import app.ui.UserPrefs;
import y8.c_2;

/**
 * Click handler of the older registration steps: 11 and 15 pick male and female on
 * RegisterBasicInfo, 12 opens the map picker for RegisterGeo's location field and 16 is
 * RegisterGeo's back arrow.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 11:
            case 15: {
                RegisterBasicInfo info = (RegisterBasicInfo) target;
                // Kind 11 means male; 15, the only other kind that reaches this case, means
                // female.
                boolean male = kind == 11;
                info.pendingValue = male ? "m" : "f";
                (male ? info.maleButton : info.femaleButton).setBackgroundColor(Color.parseColor("#d81b60"));
                (male ? info.maleButton : info.femaleButton).setAlpha(1.0f);
                (male ? info.femaleButton : info.maleButton).setBackgroundColor(Color.GRAY);
                (male ? info.femaleButton : info.maleButton).setAlpha(0.7f);
                break;
            }
            case 12: {
                RegisterGeo geo = (RegisterGeo) target;
                c_2 picker = new c_2();
                String lat = UserPrefs.getLocationLat(geo);
                String lon = UserPrefs.getLocationLong(geo);
                try {
                    // If the longitude fails to parse, the latitude already parsed is replaced as
                    // well, so both coordinates always come from the same source.
                    picker.b = Double.parseDouble(lat);
                    picker.c = Double.parseDouble(lon);
                } catch (NumberFormatException e) {
                    // No stored place yet: the picker opens on New York.
                    picker.b = 40.748672;
                    picker.c = -73.985628;
                }
                geo.settingsLauncher.launch(picker.a(geo));
                break;
            }
            // Every kind other than 11, 15 and 12 ends here, so such a kind paired with a target
            // that is not a RegisterGeo throws ClassCastException.
            default:
                ((RegisterGeo) target).getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
