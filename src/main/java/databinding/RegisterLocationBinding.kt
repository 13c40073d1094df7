/*
 * Holds the inflated register_location root and looks up its six views once, when the binding is
 * built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import com.evvirio.vikiroom.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/** Binding of layout/register_location: its root and the views RegisterLocation uses. */
class RegisterLocationBinding(val root: View) {
    /**
     * A missing id makes these non-null properties throw during construction, and a view of
     * another type throws ClassCastException.
     */
    val btnMain: MaterialButton = root.findViewById(R.id.btnMain)
    val cardAutoLocation: MaterialButton = root.findViewById(R.id.cardAutoLocation)
    val checkBoxAutoLocation: SwitchMaterial = root.findViewById(R.id.checkBoxAutoLocation)
    val containerEditAddress: TextInputLayout = root.findViewById(R.id.containerEditAddress)
    val editInputAddress: TextInputEditText = root.findViewById(R.id.editInputAddress)
    val progressBar: ProgressBar = root.findViewById(R.id.progressBar)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            RegisterLocationBinding(inflater.inflate(R.layout.register_location, null, false))
    }
}
