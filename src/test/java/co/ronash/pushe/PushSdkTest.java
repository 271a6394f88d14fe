/*
 * Drives the bundled push SDK inside Robolectric across its main jobs: downstream GCM intents go
 * to its listener service, upstream messages are sent and acked, crashes are routed, and tasks run
 * through the fallback scheduler and android-job. Each test uses the SDK's own singletons
 * (SendManager, UpstreamMessageDb, DatabaseHelper, Preferences) on the Robolectric application. It
 * then checks their state or the bundles GoogleCloudMessaging.received() lists. Services are built
 * with Robolectric controllers. Intents the SDK starts are read back from the shadow application
 * and delivered again, so one step feeds the next.
 */
package co.ronash.pushe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.os.Bundle;


import co.ronash.pushe.data.JsonObject;
import co.ronash.pushe.internal.log.ExceptionCatcher;
import co.ronash.pushe.internal.storage.DatabaseHelper;
import co.ronash.pushe.internal.storage.Preferences;
import co.ronash.pushe.internal.storage.UpstreamMessageDb;
import co.ronash.pushe.message.WebViewNotificationMessage;
import co.ronash.pushe.message.upstream.DeliveryMessage;
import co.ronash.pushe.messaging.SendManager;
import co.ronash.pushe.messaging.UpstreamSender;
import co.ronash.pushe.service.FallbackGcmTaskRunner;
import co.ronash.pushe.service.GcmMessageListenerService;
import co.ronash.pushe.task.Task;
import co.ronash.pushe.task.options.TaskParams;
import co.ronash.pushe.task.scheduler.fallback.FallbackTaskScheduler;
import co.ronash.pushe.task.scheduler.job.EvernoteTaskScheduler;
import co.ronash.pushe.task.tasks.ScheduledSendTask;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push SDK's jobs as the app joins them: GCM messages in, upstream sends and their acks, scheduled tasks. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {
    /**
     * The Robolectric application, passed as the context to every SDK entry point the tests call.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fails on its first run, so the fallback runner reschedules it. */
    public static class FlakyTask extends Task {
        /**
         * Static because the test never holds the task instance, only its class name as the tag.
         * It is never reset, so the assertion of exactly 1 run counts on no other test running
         * this task.
         */
        static int runs;

        @Override
        public void execute(Context context) {
            runs++;
            // Every run fails, so after one run the test expects back_off_count 1 and a later
            // next_try_time rather than a removed row.
            throw new IllegalStateException("not yet");
        }
    }

    private static Intent gcmIntent(Bundle extras) {
        // Uses the GCM receive action, so the listener service handles the extras as a downstream
        // message.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras);
    }

    private void deliver(Intent intent) {
        // create() then a single startCommand hands the intent over once, synchronously on the
        // test thread.
        Robolectric.buildService(GcmMessageListenerService.class, intent).create().startCommand(0, 1);
    }

    private static boolean received(String key) {
        // Any received bundle that contains the key counts, so a pack batched under that key is
        // seen as sent once any send carried it.
        for (Bundle b : GoogleCloudMessaging.received()) {
            if (b.containsKey(key)) return true;
        }
        return false;
    }

    @Test
    public void gcmMessageIsParsedAndItsSendCommandFlushesBatchedPacks() {
        JsonObject pack = new JsonObject();
        pack.put("seen", "1");
        SendManager.getInstance(app).addPack("batched", pack);
        // The pack is only batched so far; no send has carried it yet.
        assertFalse(received("batched"));

        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("", "{\"\": true}");
        // The send command runs; the hidden message keys (all "") then stop the handler, as they do in this build.
        assertThrows(StringIndexOutOfBoundsException.class, () -> deliver(gcmIntent(message)));
        // The flush happens before the exception, so the pack is sent even though delivery as a
        // whole threw.
        assertTrue(received("batched"));
    }

    @Test
    public void upstreamMessageReachesGcmAndItsAckRemovesItFromTheStore() {
        JsonObject downstream = new JsonObject();
        downstream.put("", "downstream-1");
        // Builds a delivery ack for a parsed downstream notification. Its message id is the key
        // for both the local store and the GCM bundle.
        DeliveryMessage ack = new DeliveryMessage.Factory().fromDownstream(new WebViewNotificationMessage.Factory().parse(downstream));

        new UpstreamSender(app).sendUpstream(ack);
        // The sent message is kept in UpstreamMessageDb until it is acked, so it is present right
        // after sending.
        assertTrue(UpstreamMessageDb.getInstance(app).contains(ack.getMessageId()));
        // The last received bundle is the one this send produced.
        Bundle sent = GoogleCloudMessaging.received().get(GoogleCloudMessaging.received().size() - 1);
        assertEquals(ack.getMessageId(), sent.getString("google.message_id"));

        // The send also started a service intent that carries the same google.message_id.
        // Delivering that intent to the listener service plays the send event.
        Intent sendEvent = shadowOf(app).getNextStartedService();
        assertEquals(ack.getMessageId(), sendEvent.getStringExtra("google.message_id"));
        deliver(sendEvent);
        // Handling the send event removes the stored message, so a message stays stored only until
        // that event arrives.
        assertFalse(UpstreamMessageDb.getInstance(app).contains(ack.getMessageId()));
    }

    @Test
    public void anAppCrashThatTheReportRateLeavesOutStillReachesThePreviousHandler() {
        Throwable[] passed = new Throwable[1];
        ExceptionCatcher catcher = ExceptionCatcher.getInstance(app);
        // The one-element array lets the lambda record which throwable the catcher forwarded.
        ExceptionCatcher.setFallbackHandler((thread, e) -> passed[0] = e);
        Preferences.getInstance(app).putInt(Constants.get(""), 0);
        RuntimeException crash = new RuntimeException("app crash");
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement("ir.melverex.jomlak.MainActivity", "onCreate", "MainActivity.java", 1)});
        catcher.uncaughtException(Thread.currentThread(), crash);
        // assertSame requires the very same throwable to reach the previous handler, not a wrapped
        // copy.
        assertSame(crash, passed[0]);
    }

    @Test
    public void fallbackTaskIsStoredRunsWhenDueAndIsRetriedWithBackOff() {
        String tag = FlakyTask.class.getName();
        // The runner intent is started at once, which shows that these params make the task due
        // immediately.
        new FallbackTaskScheduler().schedule(app, tag, new TaskParams(0L, 0L, 60000L, true));

        Intent ready = shadowOf(app).getNextStartedService();
        assertEquals("co.ronash.pushe.ACTION_TASK_READY", ready.getAction());
        assertEquals(tag, ready.getStringExtra("task_tag"));

        // before and after bracket the run, so the stored retry time is checked against a window
        // instead of an exact instant.
        long before = System.currentTimeMillis();
        Robolectric.buildService(FallbackGcmTaskRunner.class, ready).create().startCommand(0, 1);
        long after = System.currentTimeMillis();
        assertEquals(1, FlakyTask.runs);

        // Reads the task row straight from the SDK's table to see its back-off state after the
        // failed run.
        Cursor row = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT back_off_count, next_try_time FROM _task_table WHERE tag = ?", new String[]{tag});
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(0));
        // retry 1: 2000 + 2^1 * 1000 ms from now (stored in seconds)
        assertTrue(row.getLong(1) >= (before + 4000) / 1000 && row.getLong(1) <= (after + 4000) / 1000);
        // Only one row has the tag, so the retry updated the stored task instead of adding a
        // second row.
        assertFalse(row.moveToNext());
        row.close();
    }

    @Test
    public void androidJobRunsTheScheduledTask() {
        // the host's part: android-job's job service, as its manifest declares it
        ServiceInfo service = new ServiceInfo();
        service.name = PlatformJobService.class.getName();
        service.packageName = app.getPackageName();
        service.permission = "android.permission.BIND_JOB_SERVICE";
        // Registering the service in the shadow package manager lets android-job find the platform
        // job service it dispatches to.
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        JsonObject pack = new JsonObject();
        pack.put("seen", "1");
        SendManager.getInstance(app).addPack("batched_job", pack);

        String tag = ScheduledSendTask.class.getName();
        new EvernoteTaskScheduler(app).schedule(app, tag, new TaskParams(0L, 0L, 60000L, false));
        // The scheduler stored the job id under the task tag in pushe_preferences; 0 is returned
        // when no id was stored.
        int jobId = app.getSharedPreferences("pushe_preferences", Context.MODE_PRIVATE).getInt(tag, 0);

        // JobProxy.Common runs the pending request for that id directly, without a real system job
        // scheduler.
        JobProxy.Common common = new JobProxy.Common(Robolectric.buildService(PlatformJobService.class).get(), new JobCat("test"), jobId);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, false), null));
        // SUCCESS together with the pack's arrival shows that ScheduledSendTask flushed the
        // batched pack when android-job ran it.
        assertTrue(received("batched_job"));
    }
}
