/*
 * Immutable value object of app, device, consent and upload fields that Android can pass across
 * processes as a Parcelable. The first constructor checks appId and turns an empty gmpAppId into
 * null, while the second stores every argument as given, with its parameters in the same order as
 * the field ids used when writing. writeToParcel writes every field, each under its own numeric
 * id, between an opening call and a closing call that share the start value.
 */
package app.measurement2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.Gc;

import java.util.ArrayList;
import java.util.List;

public final class AppMetadataParcel extends parcelables.ParcelableBase {
    /**
     * Android finds this static CREATOR field by name when it rebuilds an instance from a Parcel,
     * so it must keep this name and stay public static final.
     */
    public static final Parcelable.Creator<AppMetadataParcel> CREATOR = new AppMetadataParcelCreator();
    public final String appId;
    public final String gmpAppId;
    public final String appInstanceId;
    public final long installTimestamp;
    public final String firebaseInstanceId;
    public final long firstOpenTimestamp;
    public final long previousOpenTimestamp;
    public final String appVersion;
    public final boolean analyticsEnabled;
    public final boolean adsEnabled;
    public final String countryCode;
    public final long sessionTimeout;
    public final int trackingMode;
    public final boolean consentGranted;
    public final boolean consentRevoked;
    public final String language;
    /**
     * Boxed so it can hold three states; null means no value and is left out of the parcel
     * entirely rather than written as false.
     */
    public final Boolean measurementEnabled;
    public final long eventTimestamp;
    public final List eventList;
    public final String deviceOs;
    public final String deviceModel;
    public final String deviceBrand;
    public final String deviceId;
    public final boolean debugEnabled;
    public final long lastUpdateTimestamp;
    public final int batchSize;
    public final String userAgent;
    public final int retryCount;
    public final long uploadTimestamp;
    public final String uploadUri;
    public final String uploadHeaders;
    public final long creationTimestamp;
    public final int uploadType;

    public AppMetadataParcel(String appId, String gmpAppId, String appInstanceId, long installTimestamp, String firebaseInstanceId, long firstOpenTimestamp, long previousOpenTimestamp, String appVersion, boolean analyticsEnabled, boolean adsEnabled, String countryCode, long sessionTimeout, int trackingMode, boolean consentGranted, boolean consentRevoked, String language, Boolean measurementEnabled, long eventTimestamp, List eventList, String deviceOs, String deviceModel, String deviceBrand, String deviceId, boolean debugEnabled, long lastUpdateTimestamp, int batchSize, String userAgent, int retryCount, long uploadTimestamp, String uploadUri, String uploadHeaders, long creationTimestamp, int uploadType) {
        // Only this constructor checks appId; the second one stores whatever it is given.
        checks.Checks.requireNonEmpty(appId);
        this.appId = appId;
        // TextUtils.isEmpty is true for both null and an empty string, so either becomes null
        // here, while any non-empty value is kept unchanged.
        this.gmpAppId = TextUtils.isEmpty(gmpAppId) ? null : gmpAppId;
        this.appInstanceId = appInstanceId;
        this.installTimestamp = installTimestamp;
        this.firebaseInstanceId = firebaseInstanceId;
        this.firstOpenTimestamp = firstOpenTimestamp;
        this.previousOpenTimestamp = previousOpenTimestamp;
        this.appVersion = appVersion;
        this.analyticsEnabled = analyticsEnabled;
        this.adsEnabled = adsEnabled;
        this.countryCode = countryCode;
        this.sessionTimeout = sessionTimeout;
        this.trackingMode = trackingMode;
        this.consentGranted = consentGranted;
        this.consentRevoked = consentRevoked;
        this.language = language;
        this.measurementEnabled = measurementEnabled;
        this.eventTimestamp = eventTimestamp;
        this.eventList = eventList;
        this.deviceOs = deviceOs;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceId = deviceId;
        this.debugEnabled = debugEnabled;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.batchSize = batchSize;
        this.userAgent = userAgent;
        this.retryCount = retryCount;
        this.uploadTimestamp = uploadTimestamp;
        this.uploadUri = uploadUri;
        this.uploadHeaders = uploadHeaders;
        this.creationTimestamp = creationTimestamp;
        this.uploadType = uploadType;
    }

    /**
     * Stores all arguments without checks: appId is not validated, and an empty gmpAppId stays
     * empty instead of turning into null. Its parameter order follows the parcel field ids 2
     * through 38, so installTimestamp sits after adsEnabled here but fourth in the other
     * constructor.
     */
    public AppMetadataParcel(String appId, String gmpAppId, String appInstanceId, String firebaseInstanceId, long firstOpenTimestamp, long previousOpenTimestamp, String appVersion, boolean analyticsEnabled, boolean adsEnabled, long installTimestamp, String countryCode, long sessionTimeout, int trackingMode, boolean consentGranted, boolean consentRevoked, String language, Boolean measurementEnabled, long eventTimestamp, ArrayList eventList, String deviceOs, String deviceModel, String deviceBrand, String deviceId, boolean debugEnabled, long lastUpdateTimestamp, int batchSize, String userAgent, int retryCount, long uploadTimestamp, String uploadUri, String uploadHeaders, long creationTimestamp, int uploadType) {
        this.appId = appId;
        this.gmpAppId = gmpAppId;
        this.appInstanceId = appInstanceId;
        this.installTimestamp = installTimestamp;
        this.firebaseInstanceId = firebaseInstanceId;
        this.firstOpenTimestamp = firstOpenTimestamp;
        this.previousOpenTimestamp = previousOpenTimestamp;
        this.appVersion = appVersion;
        this.analyticsEnabled = analyticsEnabled;
        this.adsEnabled = adsEnabled;
        this.countryCode = countryCode;
        this.sessionTimeout = sessionTimeout;
        this.trackingMode = trackingMode;
        this.consentGranted = consentGranted;
        this.consentRevoked = consentRevoked;
        this.language = language;
        this.measurementEnabled = measurementEnabled;
        this.eventTimestamp = eventTimestamp;
        this.eventList = eventList;
        this.deviceOs = deviceOs;
        this.deviceModel = deviceModel;
        this.deviceBrand = deviceBrand;
        this.deviceId = deviceId;
        this.debugEnabled = debugEnabled;
        this.lastUpdateTimestamp = lastUpdateTimestamp;
        this.batchSize = batchSize;
        this.userAgent = userAgent;
        this.retryCount = retryCount;
        this.uploadTimestamp = uploadTimestamp;
        this.uploadUri = uploadUri;
        this.uploadHeaders = uploadHeaders;
        this.creationTimestamp = creationTimestamp;
        this.uploadType = uploadType;
    }

    /**
     * Each value is tagged with a fixed id, so changing an id changes the written layout; ids 1,
     * 13, 17, 20 and 33 are not used here.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is passed back to Gc.p as the last step, so every field write
        // must stay between these two calls.
        int start = Gc.m(parcel, 20293);
        Gc.h(parcel, 2, this.appId);
        Gc.h(parcel, 3, this.gmpAppId);
        Gc.h(parcel, 4, this.appInstanceId);
        Gc.h(parcel, 5, this.firebaseInstanceId);
        // Each primitive is written as a pair: a Gc.s call with the field id and 8 before a long,
        // or 4 before an int or boolean, then the raw write. Keep each pair together and keep the
        // number matched to the type.
        Gc.s(parcel, 6, 8);
        parcel.writeLong(this.firstOpenTimestamp);
        Gc.s(parcel, 7, 8);
        parcel.writeLong(this.previousOpenTimestamp);
        Gc.h(parcel, 8, this.appVersion);
        Gc.s(parcel, 9, 4);
        // Booleans go out as ints, 1 for true and 0 for false.
        parcel.writeInt(this.analyticsEnabled ? 1 : 0);
        Gc.s(parcel, 10, 4);
        parcel.writeInt(this.adsEnabled ? 1 : 0);
        Gc.s(parcel, 11, 8);
        parcel.writeLong(this.installTimestamp);
        Gc.h(parcel, 12, this.countryCode);
        Gc.s(parcel, 14, 8);
        parcel.writeLong(this.sessionTimeout);
        Gc.s(parcel, 15, 4);
        parcel.writeInt(this.trackingMode);
        Gc.s(parcel, 16, 4);
        parcel.writeInt(this.consentGranted ? 1 : 0);
        Gc.s(parcel, 18, 4);
        parcel.writeInt(this.consentRevoked ? 1 : 0);
        Gc.h(parcel, 19, this.language);
        Boolean bool = this.measurementEnabled;
        // When measurementEnabled is null, neither the Gc.s call for id 21 nor a value is written,
        // so the field is absent; true and false become 1 and 0.
        if (bool != null) {
            Gc.s(parcel, 21, 4);
            parcel.writeInt(bool.booleanValue() ? 1 : 0);
        }
        Gc.s(parcel, 22, 8);
        parcel.writeLong(this.eventTimestamp);
        // The list is handed over as is under id 23, and a null list reaches Gc.j unchanged.
        Gc.j(parcel, 23, this.eventList);
        Gc.h(parcel, 24, this.deviceOs);
        Gc.h(parcel, 25, this.deviceModel);
        Gc.h(parcel, 26, this.deviceBrand);
        Gc.h(parcel, 27, this.deviceId);
        Gc.s(parcel, 28, 4);
        parcel.writeInt(this.debugEnabled ? 1 : 0);
        Gc.s(parcel, 29, 8);
        parcel.writeLong(this.lastUpdateTimestamp);
        Gc.s(parcel, 30, 4);
        parcel.writeInt(this.batchSize);
        Gc.h(parcel, 31, this.userAgent);
        Gc.s(parcel, 32, 4);
        parcel.writeInt(this.retryCount);
        Gc.s(parcel, 34, 8);
        parcel.writeLong(this.uploadTimestamp);
        Gc.h(parcel, 35, this.uploadUri);
        Gc.h(parcel, 36, this.uploadHeaders);
        Gc.s(parcel, 37, 8);
        parcel.writeLong(this.creationTimestamp);
        Gc.s(parcel, 38, 4);
        parcel.writeInt(this.uploadType);
        Gc.p(parcel, start);
    }
}
