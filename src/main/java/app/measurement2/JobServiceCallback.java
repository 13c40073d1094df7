/*
 * Interface a hosting service implements to receive start commands, job starts and job stops by
 * id.
 */
package app.measurement2;

import android.app.job.JobParameters;
import android.content.Intent;

/**
 * Callbacks to the hosting service.
 */
public interface JobServiceCallback {

    void onStartCommand(final Intent intent);

    void onStartJob(final JobParameters jobParameters);

    boolean onStopJob(final int jobId);
}
