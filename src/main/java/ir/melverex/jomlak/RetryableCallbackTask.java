package ir.melverex.jomlak;

/**
 * Closes the dialog, then resends deleteJomlak for the same id and listener with retryCount + 1.
 */
final class RetryableCallbackTask
    implements Runnable
{

    private RetryableCallback owner;
    RetryableCallbackTask(RetryableCallback retryablecallback)
    {
        owner = retryablecallback;
    }

    @Override
    public final void run()
    {
        owner.dialog.dismiss();
        owner.manager.deleteJomlak(owner.input, owner.listener, 1 + owner.retryCount);
    }
}
