/*
 * Retries cover deletion: dismisses the shared dialog, then calls deleteCover with the same
 * listener and a retry count one higher.
 */
package ir.melverex.jomlak;

final class DeleteCoverRetryTask implements Runnable
{
    private DeleteCoverCallback owner;

    DeleteCoverRetryTask(DeleteCoverCallback deletecovercallback)
    {
        owner = deletecovercallback;
    }

    @Override
    public final void run()
    {
        owner.dialog.dismiss();
        owner.manager.deleteCover(owner.listener, 1 + owner.retryCount);
    }
}
