/*
 * Registration step 3 of 6, which shows the user's first and second names and the gender selection
 * buttons. onCreate takes the UserProfile, password and names passed in the Intent, fills the name
 * fields, and attaches the back, gender and continue listeners. The activity adds itself to the
 * shared ViewEffects.activities list on creation and removes itself in finish, so the two must
 * stay paired.
 */
package com.evvirio.vikiroom.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

import clicks.ViewClickListener;

import com.evvirio.vikiroom.R;

import effects.ViewEffects;

import handlers.BasicInfoBackCallback;
import handlers.BasicInfoClickListener;

import java.io.Serializable;

import app.ui.UserProfile;

import steps.StepIndicator;

public final class RegisterBasicInfo extends AppCompatActivity {

    public Button continueButton;
    public TextView firstNameView;
    public Button maleButton;
    public TextView secondNameView;
    public Button femaleButton;
    /**
     * Default to empty strings, but onCreate replaces them with getStringExtra results, which are
     * null when the extra was not passed.
     */
    public String userName = "";
    public String userSecondName = "";
    public UserProfile classUser;
    public String pendingValue;
    public String password;
    public String draftName = "";
    public boolean enabled = true;
    public static final int defaultIndex = 0;
    /**
     * Step label shown by stepIndicator.show in onCreate; here it is "3 / 6".
     */
    public final StepIndicator stepIndicator = new StepIndicator("3 / 6");
    public final RegisterBasicInfo activity = this;
    /**
     * Same object as activity; this is the reference added to and removed from
     * ViewEffects.activities, so both calls must use it.
     */
    public final RegisterBasicInfo owner = this;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_register_basic_info_2);

        ViewEffects.activities.add(owner);
        // The back-press callback is tied to this activity's lifecycle, so it is removed
        // automatically when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BasicInfoBackCallback(this));

        // Setting click listeners
        ImageButton backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BasicInfoClickListener(this, 0));
        ViewEffects.backButton.apply(backButton);

        Intent intent = getIntent();
        Serializable serializable;
        // API 33+ reads the extra through the typed lookup
        if (Build.VERSION.SDK_INT >= 33) {
            serializable = intent.getSerializableExtra("classUser", UserProfile.class);
        } else {
            Serializable extra = intent.getSerializableExtra("classUser");
            // Before API 33 the untyped lookup returns any Serializable, so anything that is not a
            // UserProfile becomes null instead of failing the cast below.
            serializable = extra instanceof UserProfile ? extra : null;
        }
        // classUser is null when the extra is missing or of another type; nothing here checks for
        // that.
        classUser = (UserProfile) serializable;
        password = intent.getStringExtra("password");
        userName = intent.getStringExtra("userName");
        userSecondName = intent.getStringExtra("userSecondName");

        firstNameView = findViewById(R.id.input_firstname);
        secondNameView = findViewById(R.id.input_secondName);
        maleButton = findViewById(R.id.maleSelectionButton);
        femaleButton = findViewById(R.id.femaleSelectionButton);
        continueButton = findViewById(R.id.genderContinueButton);

        // The female button starts dimmed and grey, marking it as unselected.
        femaleButton.setAlpha(0.7f);
        femaleButton.setBackgroundColor(Color.GRAY);

        firstNameView.setText(userName);
        secondNameView.setText(userSecondName);

        stepIndicator.show(activity);
        maleButton.setOnClickListener(new ViewClickListener(11, this));
        femaleButton.setOnClickListener(new ViewClickListener(15, this));
        continueButton.setOnClickListener(new BasicInfoClickListener(this, 1));
        ViewEffects.buttonEffect.apply(continueButton);
    }

    @Override
    public final void finish() {
        super.finish();
        // Runs after super.finish so the activity leaves the shared list even though finishing has
        // already begun.
        ViewEffects.activities.remove(owner);
    }
}
