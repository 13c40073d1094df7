package scratch

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

class TokenService : FirebaseMessagingService() {
    var token: String? = null
    var msg: RemoteMessage? = null
    override fun onNewToken(token: String) { this.token = token }
    override fun onMessageReceived(remoteMessage: RemoteMessage) { msg = remoteMessage }
}

@RunWith(RobolectricTestRunner::class)
class StubsScratchTest {
    @Test fun credential() {
        System.setProperty("vikiroom.google.email", "ann@example.com")
        org.robolectric.shadows.ShadowServiceManager.setServiceAvailability("credential", false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val req = GetCredentialRequest(listOf(GetGoogleIdOption.Builder().setServerClientId("client-1").setFilterByAuthorizedAccounts(false).build()))
        var result: Any? = null
        CredentialManager.create(activity).getCredentialAsync(activity, req, null, { it.run() },
            object : androidx.credentials.CredentialManagerCallback<androidx.credentials.GetCredentialResponse, androidx.credentials.exceptions.GetCredentialException> {
                override fun onResult(r: androidx.credentials.GetCredentialResponse) { result = r.credential }
                override fun onError(e: androidx.credentials.exceptions.GetCredentialException) { result = e }
            })
        ShadowLooper.idleMainLooper()
        println("FW: " + androidx.credentials.CredentialProviderFrameworkImpl(activity).isAvailableOnDevice() + " best=" + androidx.credentials.CredentialProviderFactory(activity).getBestAvailableProvider(true) + " sys=" + activity.getSystemService("credential"))
        println("CRED: $result")
        val c = result as androidx.credentials.CustomCredential
        val g = GoogleIdTokenCredential.createFrom(c.data)
        println("ID=${g.id} token=${g.idToken} name=${g.displayName}")
    }

    @Test fun billing() {
        System.setProperty("vikiroom.billing.products", "vikicoins_10=0.99 EUR,vikicoins_30=2.49 EUR")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val updates = mutableListOf<String>()
        val client = O1.b_2(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build(), activity) { r, p -> updates += "${r.responseCode} $p" }
        client.d(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            override fun onBillingSetupFinished(r: BillingResult) { updates += "setup ${r.responseCode}" }
        })
        var details: List<ProductDetails> = emptyList()
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId("vikicoins_10").setProductType("inapp").build())).build()) { _, l -> details = l }
        ShadowLooper.idleMainLooper()
        println("DETAILS: $details ${details[0].oneTimePurchaseOfferDetails?.formattedPrice}")
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details[0]).build())).build()
        client.b(activity, params)
        O1.b_2.setPurchase("vikicoins_10")
        client.b(activity, params)
        ShadowLooper.idleMainLooper()
        println("UPDATES: $updates")
    }

    @Test fun faces() {
        val blank = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888); blank.eraseColor(Color.WHITE)
        val pic = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888); pic.eraseColor(Color.WHITE); pic.setPixel(20, 30, Color.BLACK)
        val d = FaceDetection.getClient()
        var r1: Any? = null; var r2: Any? = null
        d.process(InputImage.fromBitmap(blank, 0)).addOnSuccessListener { r1 = it.size }
        d.process(InputImage.fromBitmap(pic, 0)).addOnSuccessListener { r2 = it.map { f -> f.boundingBox } }
        ShadowLooper.idleMainLooper()
        println("FACES: $r1 $r2")
    }

    @Test fun messaging() {
        val c = Robolectric.buildService(TokenService::class.java, android.content.Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "like").putExtra("from", "x")).create().startCommand(0, 1)
        val s = c.get()
        println("TOKEN: ${s.token} MSG: ${s.msg?.data}")
    }
}
