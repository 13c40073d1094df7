/*
 * Binder interface of measurement operations. Most calls identify the calling app through an
 * AppMetadataParcel, while setUserProperty, getUserProperties, getUserPropertiesByOrigin and
 * getEventBytes take plain strings instead.
 */
package app.measurement2;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;

public interface IMeasurementService extends IInterface {

    void beginSession(AppMetadataParcel param1);

    void clearData(AppMetadataParcel param1);

    void endSession(AppMetadataParcel param1);

    String getAppId(AppMetadataParcel param1);

    /**
     * Returns raw bytes rather than a parcelable, and is keyed by a string instead of app
     * metadata.
     */
    byte[] getEventBytes(AppEvent param1, String param2);

    void initialize(AppMetadataParcel param1);

    void logEventBundle(Bundle param1, AppMetadataParcel param2);

    void logEvent(AppEvent param1, AppMetadataParcel param2);

    void resetData(AppMetadataParcel param1);

    void uploadData(AppMetadataParcel param1);

    void registerEventListener(AppMetadataParcel param1, SgtmClientList param2, EventCallback param3);

    /**
     * List results are raw types, so each caller must know which element type it receives.
     */
    List queryUserProperties(String param1, String param2, boolean param3, AppMetadataParcel param4);

    void setUserProperty(long param1, String param2, String param3, String param4);

    List getUserProperties(String param1, String param2, String param3, boolean param4);

    void setConsent(AppMetadataParcel param1, TimeWindow param2);

    void setConditionalProperty(ServiceInfo param1, AppMetadataParcel param2);

    List getConditionalProperties(String param1, String param2, AppMetadataParcel param3);

    List getUserPropertiesByOrigin(String param1, String param2, String param3);

    void unregisterListener(AppMetadataParcel param1);

    void setDefaultEventParameters(DefaultParameters param1, AppMetadataParcel param2);

    AppInstanceInfo getAppInstanceInfo(AppMetadataParcel param1);

    /**
     * runBatch returns nothing; its results reach the caller through the ListCallback, whose proxy
     * sends them as a typed list of parcelables.
     */
    void runBatch(AppMetadataParcel param1, Bundle param2, ListCallback param3);
}
