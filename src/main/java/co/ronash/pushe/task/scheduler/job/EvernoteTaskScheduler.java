/*
 * Schedules and cancels tagged tasks through the Evernote JobManager and registers itself as the
 * creator that builds a PusheTaskJob for each tag. schedule makes a one-off job when the interval
 * is 0 or less and a periodic one otherwise, and records the returned job id in Preferences under
 * the tag; cancel reads that id back.
 */
package co.ronash.pushe.task.scheduler.job;

import android.content.Context;

import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.internal.storage.Preferences;
import co.ronash.pushe.task.options.TaskParams;
import co.ronash.pushe.task.scheduler.TaskScheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public class EvernoteTaskScheduler implements TaskScheduler, JobCreator {

    /**
     * Sets up the JobManager with logcat output off, API 14 allowed and the GCM API disabled, then
     * registers this class so jobs can be created by tag.
     */
    public EvernoteTaskScheduler(Context context) {
        JobManager.create(context);
        JobConfig.setLogcatEnabled(false);
        JobConfig.setForceAllowApi14(true);
        JobConfig.setApiEnabled(JobApi.GCM, false);
        JobManager.instance().addJobCreator(this);
    }

    /**
     * Network-required tasks wait for a connection; others may run with no network.
     */
    private static void configureJob(JobRequest.Builder builder, TaskParams taskParams) {
        if (taskParams.isNetworkRequired()) {
            builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        } else {
            builder.setRequiredNetworkType(JobRequest.NetworkType.ANY);
        }
    }

    @Override
    public final Job create(String tag) {
        return new PusheTaskJob(tag);
    }

    /**
     * Nothing happens when the tag was never stored or its id is 0 or less.
     */
    @Override
    public final void cancel(Context context, String tag) {
        Preferences preferences = Preferences.getInstance(context);
        if (preferences.contains(tag)) {
            int jobId = preferences.getInt(tag, 0);
            if (jobId > 0) {
                JobManager.create(context).cancel(jobId);
                PusheLog.debug("Cancel job :" + jobId);
            }
        }
    }

    /**
     * The assert is only checked when assertions are enabled; otherwise a null interval fails at
     * longValue.
     */
    @Override
    public final void schedule(Context context, String tag, TaskParams taskParams) {
        JobRequest jobRequest;
        assert taskParams.getInterval() != null;
        if (taskParams.getInterval().longValue() <= 0) {
            JobRequest.Builder builder = new JobRequest.Builder(tag);
            configureJob(builder, taskParams);
            // A one-off job runs between minDelay + 1 and maxDelay milliseconds from scheduling.
            builder.setExecutionWindow(taskParams.getMinDelay().longValue() + 1, taskParams.getMaxDelay().longValue());
            jobRequest = builder.build();
        } else {
            long longValue = taskParams.getInterval().longValue();
            // Random extra delay of up to a quarter of the interval
            Long randomDelay = (long) (int) ((longValue / 4) * Math.random());
            JobRequest.Builder periodicBuilder = new JobRequest.Builder(tag);
            configureJob(periodicBuilder, taskParams);
            // Example: interval 60000 gives a random delay from 0 to under 15000, say 9000, so
            // both the period and the flex are 69000 ms.
            longValue += randomDelay.longValue();
            periodicBuilder.setPeriodic(longValue, longValue);
            jobRequest = periodicBuilder.build();
        }
        // schedule() returns the job id, kept under the tag so cancel can find it.
        Preferences.getInstance(context).putInt(tag, jobRequest.schedule());
    }
}
