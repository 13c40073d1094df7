/*
 * Final registration step (6 of 6), which collects a free-text description and a location, either
 * typed by hand or detected automatically. onCreate reads the UserProfile and password from the
 * Intent, blanks the stored location values in the "Edit" preferences, and sets the "autoLocation"
 * setting to false. setAutoLocation keeps the switch, the visibility of the manual location field
 * and that setting in step. openAgeEntryPage copies the description into the profile, starts
 * RegisterAgeEnd with the profile and password, and cancels pending timeouts and location updates
 * before dropping the LocationHelper.
 */
package com.evvirio.vikiroom.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import actions.ButtonClickListener;

import app.injection.PreferenceWriter;

import androidx.appcompat.app.AppCompatActivity;

import clicks.ViewClickListener;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import effects.ViewEffects;

import compat.EditTextCompat;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import handlers.LocationTimeoutRunnable;

import app.ui.NewlineStrippingWatcher;
import model.LocationHelper;
import app.ui.UserProfile;

import steps.StepIndicator;

import results.ActivityResultHandler;

import toggles.SwitchChangeListener;

public class RegisterGeo extends AppCompatActivity {

    public EditText locationInput;
    public TextInputEditText descriptionInput;
    public Button continueButton;

    public UserProfile classUser;
    public LocationHelper locationHelper;
    public SharedPreferences editPrefs;
    public SharedPreferences settingsPrefs;
    public SharedPreferences userPrefs;

    public SwitchMaterial autoLocationSwitch;
    public MaterialTextView orLocationText;

    public androidx.activity.result.ActivityResultLauncher<Intent> settingsLauncher;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * timeout runnable posted to it runs on the UI thread.
     */
    public final Handler handler = new Handler();
    public LocationTimeoutRunnable timeoutRunnable;
    public String userId;
    public String password;

    public final StepIndicator stepIndicator = new StepIndicator("6 / 6");

    public final RegisterGeo activity = this;
    public static final int defaultIndex = 0;
    public final RegisterGeo owner = this;

    public final void openAgeEntryPage(){
        // The description is copied only when the field reports text; otherwise classUser keeps
        // any description it already had.
        if(descriptionInput.getText()!=null){
            classUser.description = descriptionInput.getText().toString();
        }

        Log.d("TagLog-RegisterGeo", "openAgeEntryPage: "+classUser.city+" "+classUser.country+" "+classUser.longitude+" "+classUser.latitude);

        // Only the password and the updated classUser travel forward; userId and the preference
        // values are not added to this Intent.
        Intent intent = new Intent(this, RegisterAgeEnd.class);
        intent.putExtra("password", password);
        intent.putExtra("classUser", classUser);
        startActivity(intent);

        handler.removeCallbacks(timeoutRunnable);

        // Location updates are removed only when the helper, its primary manager and its handler
        // are all present, and the same listener is unregistered from both managers.
        if(locationHelper!=null){
            LocationManager locationManager = locationHelper.locationManager;
            if(locationManager !=null){
                Handler handlerToCancel = locationHelper.handler;
                if(handlerToCancel !=null){
                    locationManager.removeUpdates(locationHelper.listener);

                    LocationManager secondLocationManager = locationHelper.secondaryLocationManager;
                    secondLocationManager.removeUpdates(locationHelper.listener);

                    Runnable runnable = locationHelper.timeoutRunnable;
                    handlerToCancel.removeCallbacks(runnable);

                }
            }
        }
        // Clearing the helper makes any later call skip the cleanup block above, so updates are
        // removed only once.
        locationHelper = null;
    }

    public final void setAutoLocation(boolean isAuto){

        // setChecked notifies the switch's change listener when the state actually changes.
        autoLocationSwitch.setChecked(isAuto);

        // Auto mode hides both the manual location field and its "or" label; manual mode shows
        // them again.
        int visibility = isAuto ? View.GONE : View.VISIBLE;
        orLocationText.setVisibility(visibility);
        locationInput.setVisibility(visibility);

        // Save auto-location preference
        settingsPrefs.edit().putBoolean("autoLocation", isAuto).apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_geo_bio);

        ViewEffects.activities.add(owner);

        ImageButton backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ViewClickListener(16, this));
        ViewEffects.backButton.apply(backButton);

        Intent intent = getIntent();
        // Unlike the typed lookup, this cast throws ClassCastException if the extra is some other
        // Serializable, and gives null if the extra is absent.
        classUser = (UserProfile) intent.getSerializableExtra("classUser");
        password = intent.getStringExtra("password");
        editPrefs = getSharedPreferences("Edit", MODE_PRIVATE);
        settingsPrefs = getSharedPreferences("Settings", MODE_PRIVATE);
        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
        // An empty string stands in for the id when the "User" preferences have none stored.
        userId = userPrefs.getString("id", "");

        continueButton = findViewById(R.id.btn_continue_addGeo);
        locationInput = findViewById(R.id.edittext_setUpLocation_addGeo);
        descriptionInput = findViewById(R.id.editText_addDesc_addGeo);

        autoLocationSwitch = findViewById(R.id.switch_autoLocation_addGeo);

        orLocationText = findViewById(R.id.text_orLocation_addGeo);

        // Android 10 (API 29) gets special handling for the description input
        if (Build.VERSION.SDK_INT == 29) {
            EditTextCompat.applyFix(descriptionInput);
        }

        locationInput.setOnClickListener(new ViewClickListener(12, this));
        // A fresh helper is made on each creation; openAgeEntryPage later stops its updates and
        // sets it back to null.
        locationHelper = new LocationHelper();

        autoLocationSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 1));
        continueButton.setOnClickListener(new ButtonClickListener(18, this));
        ViewEffects.buttonEffect.apply(continueButton);

        // The page opens in manual mode, which matches the false "autoLocation" value written
        // below.
        autoLocationSwitch.setChecked(false);

        descriptionInput.addTextChangedListener(new NewlineStrippingWatcher(descriptionInput));

        // Without focus the field opens no keyboard, so a tap reaches the click listener set above
        // instead.
        locationInput.setFocusable(false);

        // Blanking all four location keys means values saved by an earlier attempt cannot carry
        // into this registration.
        PreferenceWriter.putString(editPrefs, "locationCity", "");
        PreferenceWriter.putString(editPrefs, "locationCountry", "");
        PreferenceWriter.putString(editPrefs, "locationLong", "");
        PreferenceWriter.putString(editPrefs, "locationLat", "");

        settingsPrefs.edit().putBoolean("autoLocation", false).apply();

        stepIndicator.show(activity);

        // The result launcher is registered in onCreate because registration must happen before
        // the activity is started.
        settingsLauncher = registerForActivityResult(new StartActivityForResult(), new ActivityResultHandler(12, this));
    }

    @Override
    public final void finish() {
        super.finish();
        // After leaving the shared activity list, the activity also cancels the pending timeout so
        // it cannot fire once finishing has begun.
        ViewEffects.activities.remove(owner);
        if(handler!=null){
            handler.removeCallbacks(timeoutRunnable);
        }
    }
}
