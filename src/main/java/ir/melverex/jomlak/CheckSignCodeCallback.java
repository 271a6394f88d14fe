/*
 * Checks a sign-in code against the server's JSON reply and acts on the result. When Status is
 * true it closes the dialog, then either marks the client authorised and restarts the app, or
 * opens CompleteProfileActivity and finishes the current activity 200 ms later through
 * CheckSignCodeFinishTask. A timeout with fewer than three earlier retries posts a
 * CheckSignCodeRetryTask instead, which reads the phone, code, dialog and retry count stored on
 * this callback. Every other failure turns the shared dialog into an error alert.
 */
package ir.melverex.jomlak;

import android.content.Intent;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.jomlak.Join.CompleteProfileActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class CheckSignCodeCallback implements FutureCallback
{
    final String phone;
    final String code;
    final JomlakManager manager;
    final AlertDialogHelper dialog;
    /**
     * Retries already made. With 2, a timeout is retried once more as 3; a timeout on that attempt
     * shows the connection error.
     */
    final int retryCount;

    CheckSignCodeCallback(JomlakManager jomlakManager, AlertDialogHelper alertdialoghelper, int retryCount, String phone, String code)
    {
        manager = jomlakManager;
        dialog = alertdialoghelper;
        this.retryCount = retryCount;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public final void onCompleted(Exception exception, Object obj)
    {
        String s = (String) obj;
        try {
            if (exception == null && s != null) {
                JSONObject jsonobject = new JSONObject(s);
                boolean flag;
                // Every parsed reply goes through the manager before Status is read. A missing
                // Status or Message throws JSONException and lands in the catch.
                manager.handleServerResponse(jsonobject);
                flag = jsonobject.getBoolean("Status");
                if (flag) {
                    dialog.dismiss();
                    if (jsonobject.getBoolean("CompletedProfile")) {
                        manager.setClientAuth(true);
                        manager.restartApp(Boolean.valueOf(true));
                    } else {
                        // Opens the profile form first, and the current activity is finished 200
                        // ms later on the manager's handler, not at once.
                        manager.activity.startActivity(new Intent(manager.activity, CompleteProfileActivity.class));
                        manager.handler.postDelayed(new CheckSignCodeFinishTask(this), 200L);
                    }
                } else {
                    dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                    dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                    dialog.setMessage(jsonobject.getString("Message"));
                    dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                    dialog.setCancelable(Boolean.valueOf(true));
                }
            } else if (retryCount < 3 && (exception instanceof TimeoutException)) {
                manager.handler.postDelayed(new CheckSignCodeRetryTask(this), 20L);
            } else {
                dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
                dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
                dialog.setMessage("\u0639\u062F\u0645 \u0627\u062A\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631");
                dialog.setConfirmText("\u0628\u0627\u0634\u0647");
                dialog.setCancelable(Boolean.valueOf(true));
            }
        } catch (JSONException jsonexception) {
            dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
            dialog.setTitle("\u0628\u0627 \u0634\u06A9\u0633\u062A \u0645\u0648\u0627\u062C\u0647 \u0634\u062F");
            dialog.setMessage("\u0645\u0634\u06A9\u0644 \u062F\u0631 \u067E\u0631\u062F\u0627\u0632\u0634 \u0627\u0637\u0644\u0627\u0639\u0627\u062A");
            dialog.setConfirmText("\u0628\u0627\u0634\u0647");
            dialog.setCancelable(Boolean.valueOf(true));
            // Logs the parse error with the raw reply after a fixed label; a null reply is
            // appended as the text null.
            manager.ErrorHandler("NitroHelper , CheckSignCode ", (new StringBuilder()).append("").append(jsonexception.toString()).toString(), (new StringBuilder()).append("  Result : ").append(s).toString());
        }
    }
}
