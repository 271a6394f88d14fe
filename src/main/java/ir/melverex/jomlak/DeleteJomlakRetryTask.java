/*
 * The Runnable is posted on the manager's handler 20 ms after a timed-out delete and reads the
 * callback's package-private fields to rebuild the request.
 */
package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends deleteJomlak for the same id and listener with retryCount + 1.
 */
final class DeleteJomlakRetryTask
    implements Runnable
{

    private DeleteJomlakCallback owner;
    DeleteJomlakRetryTask(DeleteJomlakCallback callback)
    {
        owner = callback;
    }

    @Override
    public final void run()
    {
        owner.dialog.dismiss();
        // The raised count is what ends the chain. When it reaches 3, a further timeout makes the
        // callback fail instead of posting another task.
        owner.manager.deleteJomlak(owner.jomlakId, owner.listener, 1 + owner.retryCount);
    }
}
