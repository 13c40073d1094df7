// Stand-in for the store behind Play Billing (com.android.billingclient:billing is served, but the
// store it binds to is the Play Store app, which this host does not have). This is the billing
// client under the shrunk name VikiCoins constructs (d = startConnection, b = launchBillingFlow),
// answering from a local store instead of binding to the Play Store:
//  - the connection always succeeds;
//  - queryProductDetailsAsync answers the asked products found in the setting
//    vikiroom.billing.products (a system property): "<productId>=<price> <currency>" entries
//    separated by commas, e.g. "vikicoins_10=0.99 EUR,vikicoins_30=2.49 EUR"; unset, the store
//    sells nothing;
//  - a purchase flow answers unpaid: USER_CANCELED with no purchase. Only a test's own call,
//    setPurchase(productId), makes the next purchase flow answer OK with that product bought.
// Every answer reaches its listener on the main thread.
package O1;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class b_2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static String nextPurchase;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    public b_2(PendingPurchasesParams pendingPurchases, Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** A test's own call: the next purchase flow buys productId instead of being cancelled. */
    public static synchronized void setPurchase(String productId) {
        nextPurchase = productId;
    }

    private static synchronized String takePurchase() {
        String productId = nextPurchase;
        nextPurchase = null;
        return productId;
    }

    /** startConnection. */
    public void d(BillingClientStateListener stateListener) {
        connected = true;
        MAIN.post(() -> stateListener.onBillingSetupFinished(result(BillingClient.BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!connected) {
            MAIN.post(() -> responseListener.onProductDetailsResponse(
                    result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected"), new ArrayList<>()));
            return;
        }
        Set<String> asked = new HashSet<>();
        for (Object product : params.zza()) {
            asked.add(((QueryProductDetailsParams.Product) product).zza());
        }
        List<ProductDetails> answer = new ArrayList<>();
        for (String entry : System.getProperty("vikiroom.billing.products", "").split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] idAndPrice = entry.split("=", 2);
            String productId = idAndPrice[0].trim();
            if (asked.contains(productId)) {
                answer.add(productDetails(productId, idAndPrice.length > 1 ? idAndPrice[1].trim() : "0 USD"));
            }
        }
        MAIN.post(() -> responseListener.onProductDetailsResponse(result(BillingClient.BillingResponseCode.OK, ""), answer));
    }

    /** launchBillingFlow. */
    public BillingResult b(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        String productId = takePurchase();
        if (productId == null) {
            MAIN.post(() -> listener.onPurchasesUpdated(
                    result(BillingClient.BillingResponseCode.USER_CANCELED, "The purchase was not paid"), null));
        } else {
            Purchase purchase = purchase(productId);
            MAIN.post(() -> listener.onPurchasesUpdated(
                    result(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingClient.BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** A one-time product priced "<amount> <currency>". */
    private ProductDetails productDetails(String productId, String price) {
        String[] amountAndCurrency = price.split("\\s+", 2);
        long micros = new BigDecimal(amountAndCurrency[0]).movePointRight(6).longValueExact();
        String currency = amountAndCurrency.length > 1 ? amountAndCurrency[1] : "USD";
        try {
            JSONObject json = new JSONObject()
                    .put("productId", productId)
                    .put("type", BillingClient.ProductType.INAPP)
                    .put("title", productId)
                    .put("name", productId)
                    .put("description", "")
                    .put("packageName", context.getPackageName())
                    .put("oneTimePurchaseOfferDetails", new JSONObject()
                            .put("priceAmountMicros", micros)
                            .put("priceCurrencyCode", currency)
                            .put("formattedPrice", price));
            // ProductDetails is built only by the billing library, from the store's JSON.
            Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
            fromJson.setAccessible(true);
            return fromJson.newInstance(json.toString());
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException("Cannot make the details of " + productId, e);
        }
    }

    private Purchase purchase(String productId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName())
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 1)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
