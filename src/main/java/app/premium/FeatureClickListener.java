/*
 * Shows a bottom-sheet dialog describing one premium feature when a view is clicked. Each click
 * builds a fresh dialog from the feature layout and fills in the icon, description and name from
 * the stored model. It then wires the action button to a dialog click listener and a button effect
 * before showing it.
 */
package app.premium;

import android.content.Context;
import android.view.View;

import app.ui.listeners.DialogClickListener;
import app.common.ImageLoaders;
import effects.ViewEffects;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.evvirio.vikiroom.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class FeatureClickListener implements View.OnClickListener {

    public final Context context;
    public final PremiumFeatureModel profile;

    public FeatureClickListener(Context context, PremiumFeatureModel premiumFeatureModel) {
        this.context = context;
        this.profile = premiumFeatureModel;
    }

    @Override
    public final void onClick(View view) {
        PremiumFeatureModel premiumFeatureModel = this.profile;
        String featureName = premiumFeatureModel.getName();
        Context context = this.context;
        // A new dialog is created on every click, so rapid repeated taps can stack several sheets.
        BottomSheetDialog dialog = new BottomSheetDialog(context);
        dialog.setContentView(R.layout.dialog_premium_features);
        MaterialTextView materialTextView = (MaterialTextView) dialog.findViewById(R.id.premiumFeatureDesc);
        MaterialTextView materialTextView2 = (MaterialTextView) dialog.findViewById(R.id.premiumFeatureName);
        CircleImageView circleImageView = (CircleImageView) dialog.findViewById(R.id.regalosGiftImage);
        MaterialButton materialButton = (MaterialButton) dialog.findViewById(R.id.getPremiumFeaturesBtnId);
        // If any of the four views is missing from the inflated layout, the click returns without
        // showing anything. The dialog is built but never displayed.
        if (materialTextView == null || materialButton == null || materialTextView2 == null || circleImageView == null) {
            return;
        }
        ImageLoaders.instance.load(circleImageView, premiumFeatureModel.getIcon(), context);
        materialTextView.setText(premiumFeatureModel.getDesc());
        materialTextView2.setText(featureName);
        // The listener gets the dialog plus mode 2. What that mode does is defined in
        // DialogClickListener.
        materialButton.setOnClickListener(new DialogClickListener(dialog, 2));
        ViewEffects.ButtonEffect.apply(materialButton);
        dialog.show();
    }
}
