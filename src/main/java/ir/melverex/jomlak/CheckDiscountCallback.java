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
    final  String val$code;
    final  JomlakManager.JsonResultCallback val$discountCallback;
    final  AlertDialogHelper val$dialog;
    final  int val$retryCount;
    final  JomlakManager this$0 ;

    CheckDiscountCallback(final JomlakManager this$0, final AlertDialogHelper val$dialog, final JomlakManager.JsonResultCallback val$discountCallback, final int val$retryCount, final String val$code) {
        this.this$0 = this$0;
        this.val$dialog = val$dialog;
        this.val$discountCallback = val$discountCallback;
        this.val$retryCount = val$retryCount;
        this.val$code = val$code;
    }
    
    @Override
    public final void onCompleted(final Exception ex, final Object o) {
        final String s = (String)o;
        try {
            if (ex != null || s == null) {
                // Retries only a TimeoutException while retryCount < 3, after 200 ms. Started at
                // 0, the check is sent four times at most. A null body without an exception goes
                // straight to the error dialog.
                if (val$retryCount < 3 && ex instanceof TimeoutException) {
                    this$0.handler.postDelayed(new CheckDiscountRetry(this), 200L);
                    return;
                }
                val$dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                val$dialog.setTitle("با شکست مواجه شد");
                val$dialog.setMessage("عدم اتصال به سرور");
                val$dialog.setButtonText("باشه");
                val$dialog.setCancelable(Boolean.valueOf(true));
                return;
            }
            else {
                final JSONObject json = new JSONObject(s);
                // Runs before Status is checked, so it sees rejected codes as well as accepted
                // ones.
                this$0.handleServerResponse(json);
                if (json.getBoolean("Status")) {
                    // The dialog closes before the callback runs, so the callback does not find it
                    // still showing.
                    val$dialog.dismiss();
                    val$discountCallback.onObjectResult(json.getJSONObject("Discount"));
                }
                else {
                    val$dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    val$dialog.setTitle("با شکست مواجه شد");
                    val$dialog.setMessage(json.getString("Message"));
                    val$dialog.setButtonText("باشه");
                    val$dialog.setCancelable(Boolean.valueOf(true));
                }
            }
        }
        catch (JSONException ex2) {
            // Parse errors show a dialog only; discountCallback is not called on this path.
            val$dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            val$dialog.setTitle("با شکست مواجه شد");
            val$dialog.setMessage("مشکل در پردازش اطلاعات");
            val$dialog.setButtonText("باشه");
            val$dialog.setCancelable(Boolean.valueOf(true));
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(ex2.toString());
            final String string = sb.toString();
            final StringBuilder sb2 = new StringBuilder();
            sb2.append("  Result : ");
            sb2.append(s);
            this$0.ErrorHandler("NitroHelper , checkDiscount ", string, sb2.toString());
            return;
        }
    }
}
