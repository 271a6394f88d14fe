/*
 * Job that runs a Pushe task named by its tag: it sets up logging and the exception catcher, asks
 * TaskRegistry for the TaskResult for that tag and maps it to the JobManager result.
 */
package co.ronash.pushe.task.scheduler.job;

import co.ronash.pushe.internal.log.ExceptionCatcher;
import co.ronash.pushe.internal.log.PusheLog;
import co.ronash.pushe.task.TaskRegistry;
import co.ronash.pushe.task.TaskResult;

import com.evernote.android.job.Job;

final class PusheTaskJob extends Job {
    private String tag;

    public PusheTaskJob(String tag) {
        this.tag = tag;
    }

    @Override
    protected final Job.Result onRunJob(Job.Params params) {
        Job.Result result;
        PusheLog.init(getContext());
        ExceptionCatcher.install(getContext());
        TaskResult taskResult = TaskRegistry.getInstance(getContext()).find(this.tag);
        switch (taskResult) {
            case SUCCESS:
                result = Job.Result.SUCCESS;
                break;
            case FAIL:
                result = Job.Result.FAILURE;
                break;
            case RESCHEDULE:
                result = Job.Result.RESCHEDULE;
                break;
            // Any other TaskResult is reported as FAILURE.
            default:
                result = Job.Result.FAILURE;
                break;
        }
        return result;
    }
}
