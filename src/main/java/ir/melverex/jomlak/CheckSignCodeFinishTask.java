/*
 * Runnable posted after the profile form opens; it finishes the manager's current activity through
 * the callback that created it.
 */
package ir.melverex.jomlak;

final class CheckSignCodeFinishTask implements Runnable
{
    private CheckSignCodeCallback owner;

    CheckSignCodeFinishTask(CheckSignCodeCallback checksigncodecallback)
    {
        owner = checksigncodecallback;
    }

    @Override
    public final void run()
    {
        owner.manager.activity.finish();
    }
}
