/*
 * Handles the result of uploading one batch from the upload queue. A 200 or 204 status with no
 * IOException deletes the batch. Then, depending on a cleanup flag and the upload setting, it
 * either resets the app's state when events are still pending or schedules another upload. Any
 * other outcome releases the batch, logs a retry warning and schedules an upload. The finally
 * block clears the service's uploading flag and calls resetUpload, even when the handling throws.
 */
package app.measurement2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import androidx.recyclerview.widget.l_2;

public final class UploadResponseHandler implements NetworkCallback {
    public final String appId;
    public final UploadBatch batch;
    public final MeasurementService service;

    public UploadResponseHandler(MeasurementService service, String appId, UploadBatch batch) {
        this.appId = appId;
        this.batch = batch;
        this.service = service;
    }

    @Override
    public final void onUploadComplete(String ignored, int status, IOException error, byte[] response,
            Map ignored2) {
        l_2.d(service);
        try {
            if (response == null)
                response = new byte[0];
            long batchId = batch.batchId;
            String appId = this.appId;
            boolean success = false;
            if (status == 200 || status == 204) {
                success = true;
            }
            // Success needs both a good status and no exception. A 200 that comes with an
            // IOException still takes the failure path.
            if (!success || error != null) {
                String errorString = new String(response, StandardCharsets.UTF_8);
                // At most 32 characters are kept: a 100-character body gives 32, and a
                // 10-character body gives all 10. The summary is logged only when there is no
                // IOException; otherwise the exception is logged.
                String summary = errorString.substring(0, Math.min(32, errorString.length()));

                MeasurementService service = this.service;
                service.getLogger().warning.log("Network upload failed. Will retry later. appId, status, error",
                        appId, status, (error == null) ? summary : error);

                EventDatabase database = service.database;
                MeasurementService.checkInitialized(database);
                // On failure the batch is released rather than deleted. Deletion happens only on
                // the success path.
                database.releaseBatch(batchId);
                service.scheduleUpload();
            } else {
                EventDatabase database = service.database;
                MeasurementService.checkInitialized(database);
                database.deleteBatch(batchId);
                MeasurementService service = this.service;
                service.getLogger().info.log(appId, status, "Successfully uploaded batch from upload queue. appId, status");
                if (service.getConfig().isFlagEnabled(null, FlagDefinitions.UPLOAD_QUEUE_CLEANUP)) {
                    SettingsStore settings = service.settings;
                    MeasurementService.checkInitialized(settings);
                    if (settings.isUploadEnabled()) {
                        database = service.database;
                        MeasurementService.checkInitialized(database);
                        // Only pending events for this app lead to resetAppState. Every other
                        // success path schedules another upload instead.
                        if (database.hasPendingEvents(appId)) {
                            service.resetAppState(appId);
                        } else {
                            service.scheduleUpload();
                        }
                    } else {
                        service.scheduleUpload();
                    }
                } else {
                    service.scheduleUpload();
                }
            }
        } finally {
            MeasurementService service = this.service;
            service.uploading = false;
            service.resetUpload();
        }
    }
}
