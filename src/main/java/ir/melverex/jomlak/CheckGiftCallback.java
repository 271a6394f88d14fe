/*
 * Completes a gift-code check by rewriting an already-open alert dialog and telling an action
 * listener the outcome. A parsed reply with Status true turns the dialog into a success notice
 * built from NewSubscriptionAmount and calls onSuccess; Status false shows the server's Message
 * and calls onFailure. A timeout below three attempts posts CheckGiftRetry after two seconds and
 * leaves the dialog as it is until then. Other failures and parse errors show a fixed error text
 * and call onFailure.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckGiftCallback implements FutureCallback {
    /**
     * Dialog supplied by the caller; this class only changes its type, text and close behavior and
     * never shows it.
     */
    final AlertDialogHelper dialog;
    final NitroBase.ActionListener callback;
    final int attempt;
    /**
     * Gift code kept so a retry can resend it unchanged.
     */
    final String code;
    final JomlakManager owner;

    CheckGiftCallback(JomlakManager manager, AlertDialogHelper alertDialogHelper, NitroBase.ActionListener actionListener, int attemptCount, String code) {
        this.owner = manager;
        this.dialog = alertDialogHelper;
        this.callback = actionListener;
        this.attempt = attemptCount;
        this.code = code;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        String resultString = (String) result;
        try {
            if (e == null && resultString != null) {
                JSONObject jsonObject = new JSONObject(resultString);
                owner.handleServerResponse(jsonObject);
                if (jsonObject.getBoolean("Status")) {
                    dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                    dialog.setTitle("با موفقیت اضافه شد");
                    // The amount is passed through JomlakManager.formatTimeAgo before it goes into
                    // the message, so it must be an int field; otherwise getInt throws and the
                    // catch below runs.
                    dialog.setMessage(" اشتراک شما " + JomlakManager.formatTimeAgo(jsonObject.getInt("NewSubscriptionAmount")) + " اضافه شد!");
                    dialog.setConfirmText("باشه");
                    dialog.setCloseOnConfirm(true);
                    callback.onSuccess();
                } else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("با شکست مواجه شد");
                    dialog.setMessage(jsonObject.getString("Message"));
                    dialog.setConfirmText("باشه");
                    dialog.setCloseOnConfirm(true);
                    callback.onFailure();
                }
            } else if (attempt < 3 && e instanceof TimeoutException) {
                owner.handler.postDelayed(new CheckGiftRetry(this), 2000);
            } else {
                callback.onFailure();
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("با شکست مواجه شد");
                dialog.setMessage("عدم اتصال به سرور");
                dialog.setConfirmText("باشه");
                dialog.setCloseOnConfirm(true);
            }
        } catch (JSONException je) {
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("با شکست مواجه شد");
            dialog.setMessage("مشکل در پردازش اطلاعات");
            dialog.setConfirmText("باشه");
            dialog.setCloseOnConfirm(true);
            callback.onFailure();
            owner.ErrorHandler("NitroHelper , checkGift ", je.toString() + "", "  Result : " + resultString);
        }
    }
}
