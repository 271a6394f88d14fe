/*
 * Re-sends the purchase-records request for the stored page and listener, with the retry count
 * plus one. It catches any Exception, not only JSONException, and prints and logs it with the
 * reply from the failed attempt. The listener is not told in that case.
 */
package ir.melverex.jomlak;

final class PurchaseRecordsRetryTask implements Runnable
{
    private String response;
    private PurchaseRecordsCallback owner;

    PurchaseRecordsRetryTask(PurchaseRecordsCallback purchaserecordscallback, String s)
    {
        owner = purchaserecordscallback;
        response = s;
    }

    @Override
    public final void run()
    {
        try {
            owner.manager.fetchPurchaseRecords(owner.page, owner.listener, 1 + owner.retryCount);
        } catch (Exception e) {
            e.printStackTrace();
            owner.manager.ErrorHandler("NitroHelper , getPurchaseRecords ", (new StringBuilder()).append("").append(e.toString()).toString(), (new StringBuilder()).append("  Result : ").append(response).toString());
        }
    }
}
