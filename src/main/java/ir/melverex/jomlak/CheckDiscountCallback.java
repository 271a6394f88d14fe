/*
 * Settles one discount-code check. Every parsed reply passes through handleServerResponse first.
 * Status then either closes the dialog and hands over the reply's Discount sub-object, or rewrites
 * the dialog into an error showing the server's Message. A timeout posts CheckDiscountRetry, which
 * closes the dialog and calls checkDiscountCode again with the same code and callback. The
 * JsonResultCallback is reached only on the accepted path, so a caller gets no callback on any
 * failure.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for a discount-code check that reports through a dialog instead of a
 * listener. Failures turn the dialog into a cancelable error; success closes it and passes on the
 * Discount object.
 */
final class CheckDiscountCallback implements FutureCallback
{
    /**
     * The code is kept so a retry checks the same code.
     */
    final String code;
    final JomlakManager.JsonResultCallback discountCallback;
    /**
     * One dialog serves both as the progress indicator and as the place where errors are shown.
     * This class changes it through setAlertType, setMessage and setButtonText.
     */
    final AlertDialogHelper dialog;
    /**
     * Attempt counter, raised only by CheckDiscountRetry. At 3, a timeout is shown as a connection
     * failure.
     */
    final int retryCount;
    final JomlakManager manager;

    CheckDiscountCallback(final JomlakManager manager, final AlertDialogHelper dialog, final JomlakManager.JsonResultCallback discountCallback, final int retryCount, final String code) {
        this.manager = manager;
        this.dialog = dialog;
        this.discountCallback = discountCallback;
        this.retryCount = retryCount;
        this.code = code;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3, after 200 ms. Started at
                // 0, the check is sent four times at most. A null body without an exception goes
                // straight to the error dialog.
                if (retryCount < 3 && ex instanceof TimeoutException) {
                    manager.handler.postDelayed(new CheckDiscountRetry(this), 200L);
                    return;
                }
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("با شکست مواجه شد");
                dialog.setMessage("عدم اتصال به سرور");
                dialog.setButtonText("باشه");
                dialog.setCancelable(Boolean.valueOf(true));
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Runs before Status is checked, so it sees rejected codes as well as accepted
                // ones.
                manager.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    // The dialog closes before the callback runs, so the callback does not find it
                    // still showing.
                    dialog.dismiss();
                    // Only the Discount sub-object is handed over, not the whole reply.
                    discountCallback.onObjectResult(json.getJSONObject("Discount"));
                }
                else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("با شکست مواجه شد");
                    // The server's Message is shown as given. If the key is missing, getString
                    // throws and the catch block replaces the text with the processing-error
                    // message.
                    dialog.setMessage(json.getString("Message"));
                    dialog.setButtonText("باشه");
                    dialog.setCancelable(Boolean.valueOf(true));
                }
            }
        }
        catch (JSONException ex2) {
            // Parse errors show a dialog only; discountCallback is not called on this path.
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("با شکست مواجه شد");
            dialog.setMessage("مشکل در پردازش اطلاعات");
            dialog.setButtonText("باشه");
            dialog.setCancelable(Boolean.valueOf(true));
            // Logging comes after the dialog is updated. The tag and the raw body s are passed as
            // written, and s may be the text that failed to parse.
            manager.ErrorHandler("NitroHelper , checkDiscount ", "" + ex2.toString(), "  Result : " + s);
            return;
        }
    }
}
