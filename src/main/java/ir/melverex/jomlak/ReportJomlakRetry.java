/*
 * Posted on manager.handler 5 seconds after a report times out; it holds the ReportJomlakCallback
 * so it can read its dialog, id and count.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends the report for the same id with retry raised by one.
 */
final class ReportJomlakRetry implements Runnable {
    private ReportJomlakCallback outer;

    ReportJomlakRetry(ReportJomlakCallback o) {
        outer = o;
    }

    @Override
    public final void run() {
        outer.dialogHelper.dismiss();
        outer.manager.reportJomlakRequest(outer.jomlakId, outer.retry + 1);
    }
}
