/*
 * Single Runnable type whose constructor picks the job: each constructor fixes mode and stores its
 * arguments in the Object fields request, owner and source, which run casts back by mode. Mode 0
 * reads a queued upload row and, depending on the result status, either deletes it and promotes a
 * linked signal row, or backs off its destination and raises its retry count. Mode 1 fetches an
 * app instance id over the remote service, caches and persists it, and reports it, or null, to the
 * callback. Other modes register a constrained work spec with a tracker under its lock.
 */
package app.measurement2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.RemoteException;

import androidx.work.impl.WorkDatabase;

import java.util.HashMap;

/**
 * Runs one of three jobs, chosen by {@code mode}: handling the result of a queued batch upload (0),
 * fetching the app instance id from the remote service (1), or tracking a work spec's constraints (2).
 */
public final class QueuedBatchTask implements Runnable {
    /**
     * The meaning of the three Object fields depends on mode. For 0, owner is the
     * MeasurementService, request the AppMetadataParcel and source the UploadResult. For 1, owner
     * is the callback and source the client. For 2, owner is the WorkDatabase, source the tracker
     * and request the work spec id. The casts in run must match these assignments.
     */
    public final int mode;
    public final Object request;
    public final Object owner;
    public final Object source;

    public QueuedBatchTask(MeasurementService service, AppMetadataParcel appMetadata, UploadResult uploadResult) {
        this.mode = 0;
        this.owner = service;
        this.request = appMetadata;
        this.source = uploadResult;
    }

    public QueuedBatchTask(RemoteServiceClient client, AppMetadataParcel appMetadata, com.google.android.gms.internal.measurement.f0_2 callback) {
        this.mode = 1;
        this.request = appMetadata;
        this.owner = callback;
        this.source = client;
    }

    public QueuedBatchTask(workmanager.WorkSpecTracker tracker, WorkDatabase workDatabase, String workSpecId) {
        this.mode = 2;
        this.source = tracker;
        this.owner = workDatabase;
        this.request = workSpecId;
    }

    @Override
    public final void run() {
        QueuedBatch batch;
        QueuedBatch queuedBatch;
        int mode = this.mode;
        switch (mode) {
            case 0:
                MeasurementManager manager = ((MeasurementService) this.owner).manager;
                manager.checkReady();
                String appId = ((AppMetadataParcel) this.request).appId;
                checks.Checks.requireNonNull(appId);
                // With QUEUED_UPLOADS off in the manager's config, mode 0 does nothing after the
                // appId check.
                if (manager.config().isEnabled(null, Flags.QUEUED_UPLOADS)) {
                    androidx.recyclerview.widget.l_2.d(manager);
                    MeasurementStore store = manager.store;
                    MeasurementManager.requireComponent(store);
                    UploadResult result = (UploadResult) this.source;
                    long rowId = result.rowId;
                    MeasurementApp app = (MeasurementApp) store.host;
                    FeatureConfig config = app.config;
                    Flag flag = Flags.QUEUED_UPLOADS;
                    // The same flag is checked again on the store's app config; if it is off
                    // there, queuedBatch stays null and the task ends with the missing-batch
                    // warning.
                    if (config.isEnabled(null, flag)) {
                        store.checkOnWorkerThread();
                        store.checkInitialized();
                        Cursor cursor = null;
                        try {
                            // The column order here fixes the cursor indices read below, from 1
                            // for app_id through 9 for last_upload_timestamp, so change both
                            // together. The row is matched by rowId and limited to one.
                            cursor = store.database().query("upload_queue", new String[]{"rowId", "app_id", "measurement_batch", "upload_uri", "upload_headers", "upload_type", "retry_count", "creation_timestamp", "associated_row_id", "last_upload_timestamp"}, "rowId=?", new String[]{String.valueOf(rowId)}, null, null, null, "1");
                            if (cursor.moveToFirst()) {
                                String batchAppId = cursor.getString(1);
                                checks.Checks.requireNonNull(batchAppId);
                                byte[] blob = cursor.getBlob(2);
                                String uploadUri = cursor.getString(3);
                                String uploadHeaders = cursor.getString(4);
                                int uploadType = cursor.getInt(5);
                                int retryCount = cursor.getInt(6);
                                cursor.getLong(7);
                                long associatedRowId = cursor.getLong(8);
                                long lastUploadTimestamp = cursor.getLong(9);
                                batch = store.createBatch(batchAppId, rowId, blob, uploadUri, uploadHeaders, uploadType, retryCount, associatedRowId, lastUploadTimestamp);
                            } else {
                                batch = null;
                            }
                        } catch (SQLiteException e) {
                            AppLogger logger = app.logger;
                            MeasurementApp.requireInitialized(logger);
                            logger.error.logWithArgs(Long.valueOf(rowId), e, "Error to querying MeasurementBatch from upload_queue. rowId");
                            batch = null;
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        queuedBatch = batch;
                    } else {
                        queuedBatch = null;
                    }
                    Long boxedRowId = Long.valueOf(rowId);
                    String requestAppId = ((AppMetadataParcel) this.request).appId;
                    // Reached for a missing row, a failed query, or the flag being off in the
                    // store config; in each case nothing is deleted or retried.
                    if (queuedBatch == null) {
                        manager.logger().warning.logWithArgs(requestAppId, boxedRowId, "[sgtm] Queued batch doesn't exist. appId, rowId");
                        return;
                    }
                    HashMap backoffs = manager.backoffByDestination;
                    // Backoff is tracked per destination of the stored batch, so several batches
                    // sent to one destination share one Backoff.
                    String destination = queuedBatch.destination;
                    int status = result.status;
                    // Status 1 is success: the destination's backoff entry is dropped, the queued
                    // row is deleted, and the method returns without touching the retry count.
                    if (status == 1) {
                        if (backoffs.containsKey(destination)) {
                            backoffs.remove(destination);
                        }
                        MeasurementStore deleteStore = manager.store;
                        MeasurementManager.requireComponent(deleteStore);
                        deleteStore.deleteQueuedBatch(boxedRowId);
                        manager.logger().verbose.logWithArgs(requestAppId, boxedRowId, "[sgtm] queued batch deleted after successful client upload. appId, rowId");
                        long signalRowId = result.signalRowId;
                        // Only a positive signalRowId leads to the signal-row update and
                        // processQueue; a value of 0 or less just returns.
                        if (signalRowId > 0) {
                            MeasurementStore signalStore = manager.store;
                            MeasurementManager.requireComponent(signalStore);
                            MeasurementApp signalApp = (MeasurementApp) signalStore.host;
                            FeatureConfig signalConfig = signalApp.config;
                            AppLogger signalLogger = signalApp.logger;
                            if (signalConfig.isEnabled(null, flag)) {
                                signalStore.checkOnWorkerThread();
                                signalStore.checkInitialized();
                                Long boxedSignalRowId = Long.valueOf(signalRowId);
                                // The update sets upload_type to 1 and creation_timestamp to now,
                                // but only for a row that still has upload_type 4 and belongs to
                                // this appId.
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("upload_type", 1);
                                signalApp.clock.getClass();
                                contentValues.put("creation_timestamp", Long.valueOf(System.currentTimeMillis()));
                                try {
                                    // Any affected-row count other than exactly one, such as 0
                                    // when the row is gone or already changed, is only logged as a
                                    // warning, and processing continues.
                                    if (signalStore.database().update("upload_queue", contentValues, "rowid=? AND app_id=? AND upload_type=?", new String[]{String.valueOf(signalRowId), requestAppId, String.valueOf(4)}) != 1) {
                                        MeasurementApp.requireInitialized(signalLogger);
                                        signalLogger.warning.logWithArgs(requestAppId, boxedSignalRowId, "Google Signal pending batch not updated. appId, rowId");
                                    }
                                } catch (SQLiteException e) {
                                    MeasurementApp.requireInitialized(signalLogger);
                                    signalLogger.error.logWithThreeArgs("Failed to update google Signal pending batch. appid, rowId", requestAppId, boxedSignalRowId, e);
                                    throw e;
                                }
                            }
                            manager.logger().verbose.logWithArgs(requestAppId, Long.valueOf(signalRowId), "[sgtm] queued Google Signal batch updated. appId, signalRowId");
                            // processQueue is called only in this branch, after a successful
                            // upload that has a linked signal row.
                            manager.processQueue(requestAppId);
                            return;
                        }
                        return;
                    }
                    // Status 3 creates a Backoff for a new destination or, for a known one, bumps
                    // attempts and recomputes nextRetryTime. It then falls through to the
                    // retry-count increment like any other status except 1.
                    if (status == 3) {
                        Backoff backoff = (Backoff) backoffs.get(destination);
                        if (backoff == null) {
                            Backoff newBackoff = new Backoff(manager);
                            backoffs.put(destination, newBackoff);
                            backoff = newBackoff;
                        } else {
                            backoff.attempts++;
                            backoff.nextRetryTime = backoff.computeNextRetryTime();
                        }
                        long nextRetryTime = backoff.nextRetryTime;
                        ((timing.SystemTimeClock) manager.clock()).getClass();
                        long remainingMillis = nextRetryTime - System.currentTimeMillis();
                        AppLogger backoffLogger = manager.logger();
                        // Integer division truncates toward zero, so 4500 ms left logs 4 seconds,
                        // and a retry time already passed logs 0 or a negative number.
                        long remainingSeconds = remainingMillis / 1000;
                        backoffLogger.verbose.logWithThreeArgs("[sgtm] Putting sGTM server in backoff mode. appId, destination, nextRetryInSeconds", requestAppId, destination, Long.valueOf(remainingSeconds));
                    }
                    // Every status other than 1 reaches here; for example, 2 skips both branches
                    // above and only raises the retry count. The row id comes from the
                    // UploadResult.
                    MeasurementStore retryStore = manager.store;
                    MeasurementManager.requireComponent(retryStore);
                    Long retryRowId = Long.valueOf(result.rowId);
                    retryStore.incrementRetryCount(retryRowId);
                    manager.logger().verbose.logWithArgs(requestAppId, retryRowId, "[sgtm] increased batch retry count after failed client upload. appId, rowId");
                    return;
                }
                return;
            case 1:
                com.google.android.gms.internal.measurement.f0_2 callback = (com.google.android.gms.internal.measurement.f0_2) this.owner;
                RemoteServiceClient client = (RemoteServiceClient) this.source;
                MeasurementApp clientApp = (MeasurementApp) client.host;
                // Starts as null, so the finally block reports null whenever consent is denied,
                // the service is absent, the call throws RemoteException, or the call returns
                // null.
                String appInstanceId = null;
                try {
                    PersistedState state = clientApp.persistedState;
                    MeasurementApp.requireStarted(state);
                    // Without ANALYTICS_STORAGE consent no remote call is made, and both the
                    // in-memory cache and the persisted value are cleared to null.
                    if (state.consent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        RemoteMeasurementService service = client.service;
                        // A missing service is logged as an error and leaves appInstanceId null;
                        // markActive is not called.
                        if (service == null) {
                            AppLogger logger = clientApp.logger;
                            MeasurementApp.requireInitialized(logger);
                            logger.error.log("Failed to get app instance id");
                        } else {
                            appInstanceId = service.getAppInstanceId((AppMetadataParcel) this.request);
                            // Only a non-null id replaces the cache and the persisted value; a
                            // null reply leaves both as they were.
                            if (appInstanceId != null) {
                                EventRecorder recorder = clientApp.eventRecorder;
                                MeasurementApp.requireEnabled(recorder);
                                recorder.appInstanceIdCache.set(appInstanceId);
                                PersistedState idState = clientApp.persistedState;
                                MeasurementApp.requireStarted(idState);
                                idState.appInstanceIdPref.store(appInstanceId);
                            }
                            // Runs after any remote call that returns, even one returning null,
                            // but is skipped when the call throws.
                            client.markActive();
                        }
                    } else {
                        AppLogger logger = clientApp.logger;
                        MeasurementApp.requireInitialized(logger);
                        logger.debug.log("Analytics storage consent denied; will not get app instance id");
                        EventRecorder recorder = clientApp.eventRecorder;
                        MeasurementApp.requireEnabled(recorder);
                        recorder.appInstanceIdCache.set(null);
                        PersistedState deniedState = clientApp.persistedState;
                        MeasurementApp.requireStarted(deniedState);
                        deniedState.appInstanceIdPref.store(null);
                    }
                } catch (RemoteException e) {
                    AppLogger logger = clientApp.logger;
                    MeasurementApp.requireInitialized(logger);
                    logger.error.logWithArg(e, "Failed to get app instance id");
                } finally {
                    CallbackDispatcher dispatcher = clientApp.callbackDispatcher;
                    MeasurementApp.requireStarted(dispatcher);
                    dispatcher.deliverAppInstanceId(appInstanceId, callback);
                }
                return;
            // Any mode other than 0 and 1 lands here; the only constructor that sets another value
            // uses 2.
            default:
                workdb.WorkSpecStore workSpecStore = ((WorkDatabase) this.owner).t();
                String workSpecId = (String) this.request;
                workdb.WorkSpecRecord workSpec = ((workdb.WorkSpecStoreImpl) workSpecStore).findById(workSpecId);
                // A missing work spec, or one without constraints, is ignored and nothing is
                // tracked.
                if (workSpec != null && workSpec.hasConstraints()) {
                    // The lookup runs outside the lock. Only the map, list and constraintsTracker
                    // updates happen while holding it, so they change together for other code that
                    // locks on the same object.
                    synchronized (((workmanager.WorkSpecTracker) this.source).lock) {
                        ((workmanager.WorkSpecTracker) this.source).workSpecsById.put((String) this.request, workSpec);
                        ((workmanager.WorkSpecTracker) this.source).trackedWorkSpecs.add(workSpec);
                        workmanager.WorkSpecTracker tracker = (workmanager.WorkSpecTracker) this.source;
                        // The whole tracked list, not just the new spec, is passed on each time.
                        tracker.constraintsTracker.setWorkSpecs(tracker.trackedWorkSpecs);
                    }
                }
                return;
        }
    }
}
