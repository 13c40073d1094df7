/*
 * Routes activity results for two screens and fills the coin shop from Play Billing product
 * details. With kind 1 it hands a picked address back to RegisterLocation; with any other kind it
 * treats the result as a permission map for EditProfile, either fetching the last known location
 * or showing a dialog. onProductDetails ignores kind: it needs owner to be VikiCoins and labels
 * and wires one buy button per known product id.
 */
package app.billing

import android.os.Parcelable
import android.util.Log

import com.google.android.gms.tasks.OnSuccessListener

import location.AddressData as PickedAddress

import androidx.appcompat.app.AlertDialog

import app.ui.listeners.EditProfileDialogListener
import app.ui.listeners.LocationLookup

import com.android.billingclient.api.ProductDetails as ProductInfo

import com.android.billingclient.api.BillingResult
import com.evvirio.vikiroom.R
import com.evvirio.vikiroom.buy.VikiCoins
import com.evvirio.vikiroom.login.RegisterLocation
import com.evvirio.vikiroom.profile.EditProfile

import androidx.core.content.PermissionChecker

import androidx.activity.result.ActivityResult as ActivityResultData
import androidx.activity.result.ActivityResultCallback as ResultCallback

/**
 * Kind is fixed at construction and selects how onActivityResult casts both data and owner; a
 * mismatch throws ClassCastException.
 */
class ResultDispatcher(val owner: Any, val kind: Int) : ResultCallback<Any?> {

    override fun onActivityResult(data: Any?) {
        when (kind) {
            1 -> {
                val result = data as ActivityResultData
                // -1 is Activity.RESULT_OK; a cancelled picker, a missing intent or a missing
                // ADDRESS_INTENT extra leaves the screen unchanged.
                if (result.resultCode == -1) {
                    val intent = result.data
                    if (intent != null) {
                        val address = intent.getParcelableExtra<Parcelable>("ADDRESS_INTENT") as PickedAddress?
                        if (address != null) {
                            (owner as RegisterLocation).resolveAddress(
                                address.latitude,
                                address.longitude
                            )
                        }
                    }
                }
            }

            else -> {
                // Any other kind expects the permission-request map; a missing or false
                // coarse-location entry takes the else branch.
                val grantResults = data as Map<String?, Boolean?>
                if (grantResults.getOrDefault(
                        "android.permission.ACCESS_COARSE_LOCATION",
                        false
                    ) == true
                ) {
                    val editProfile = owner as EditProfile
                    // The grant is rechecked against the live permission state, 0 being
                    // PERMISSION_GRANTED, before the location client is used.
                    if (PermissionChecker.checkSelfPermission(
                            editProfile,
                            "android.permission.ACCESS_COARSE_LOCATION"
                        ) == 0
                    ) {
                        // The last known location reaches LocationLookup for this EditProfile only
                        // when the task succeeds; a failure gets no handling here.
                        editProfile.fusedLocationClient.getLastLocation()
                            .addOnSuccessListener(OnSuccessListener(
                                LocationLookup(
                                    editProfile
                                )
                            ))
                    }
                } else {
                    // On refusal, auto location is switched off with setAutoLocation(false, true)
                    // and a dialog explains the permission, offering only a negative button
                    // handled by EditProfileDialogListener.
                    val editProfile2 = owner as EditProfile
                    editProfile2.setAutoLocation(false, true)
                    val builder = AlertDialog.Builder(editProfile2)
                    builder.setTitle(editProfile2.resources
                        .getString(R.string.location_permission_title))
                    builder.setMessage(editProfile2.resources
                        .getString(R.string.auto_location_permission_message))
                    builder.setNegativeButton(
                        editProfile2.resources
                            .getString(R.string.later),
                        EditProfileDialogListener()
                    )
                    builder.create().show()
                }
            }
        }
    }

    fun onProductDetails(
        billingResult: BillingResult,
        productDetailsList: ArrayList<ProductInfo>
    ) {
        val vikiCoins = owner as VikiCoins
        Log.d(
            vikiCoins.logTag,
            "QueryProductDetailsAsync - billingResult: " + billingResult
        )
        Log.d(
            vikiCoins.logTag,
            "queryProductDetailsAsync : list.size : " + productDetailsList.size
        )
        for (productDetails in productDetailsList) {
            Log.d(vikiCoins.logTag, "QueryProductDetailsAsync - Product: " + productDetails.productId)
            // formattedPrice is null for products without a one-time offer, and the template then
            // shows the word null, e.g. "10 VC — null".
            val price =
                productDetails.oneTimePurchaseOfferDetails?.formattedPrice
            Log.d(vikiCoins.logTag, "QueryProductDetailsAsync - price: $price")
            val productId = productDetails.productId
            // Each known id sets its button's label to the coin count plus the price and attaches
            // a listener; all six listener types end in the same launchPurchaseFlow call for this
            // product. Unknown ids are ignored.
            when (productId) {
                "vikicoins_10" -> {
                    vikiCoins.buy10.text = "10 VC — $price"
                    vikiCoins.buy10.setOnClickListener(CoinPackageClickListener(vikiCoins, productDetails))
                }
                "vikicoins_100" -> {
                    vikiCoins.buy100.text = "100 VC — $price"
                    vikiCoins.buy100.setOnClickListener(CoinPackageTapListener(vikiCoins, productDetails))
                }
                "vikicoins_300" -> {
                    vikiCoins.buy300.text = "300 VC — $price"
                    vikiCoins.buy300.setOnClickListener(ClickActionHandler(vikiCoins, productDetails, 0))
                }
                "vikicoins_500" -> {
                    vikiCoins.buy500.text = "500 VC — $price"
                    vikiCoins.buy500.setOnClickListener(CoinPackageSelectListener(vikiCoins, productDetails))
                }
                "vikicoins_30" -> {
                    vikiCoins.buy30.text = "30 VC — $price"
                    vikiCoins.buy30.setOnClickListener(MultiActionClickListener(0, vikiCoins, productDetails))
                }
                "vikicoins_50" -> {
                    vikiCoins.buy50.text = "50 VC — $price"
                    vikiCoins.buy50.setOnClickListener(ActionClickListener(vikiCoins, productDetails, 0))
                }
                else -> {}
            }
        }
    }
}
