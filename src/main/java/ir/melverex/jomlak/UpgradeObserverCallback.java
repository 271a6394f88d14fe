/*
 * Handles the server reply to an upgrade-observer request. A timeout is retried through
 * UpgradeObserverRetry after 20 ms; otherwise the JSON reply goes to the manager and then to the
 * listener, as the object on success or an empty text on failure. Each final outcome also switches
 * the shared dialog to a success or error state and turns its cancel button on. A final connection
 * failure also gives the listener an empty text, not a message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class UpgradeObserverCallback implements FutureCallback {
	 final JomlakManager manager;
	 final NitroBase.ResponseListener listener;
	 final AlertDialogHelper dialog;
	 /**
	  * Attempts already made; retries continue only while it is below 3, so 0 allows three.
	  */
	 final int retryCount;
	 final String id;
	 /**
	  * Passed back unchanged to upgradeObserver when the request is retried.
	  */
	 final Boolean flag;

	 UpgradeObserverCallback(JomlakManager m, NitroBase.ResponseListener l, AlertDialogHelper a, int r, String x, Boolean y) {
		 manager = m; listener = l; dialog = a; retryCount = r; id = x; flag = y;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object result) {
		 String res = (String) result;
		 try {
			 // A null exception fails the instanceof test, so an empty body is never retried.
			 if (e != null || res == null) {
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 manager.handler.postDelayed(new UpgradeObserverRetry(this), 20);
					 return;
				 }
				 this.listener.onTextResponse("");
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText("عدم اتصال به سرور");
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
				 this.dialog.setShowCancel(true);
			 } else {

				 JSONObject response = new JSONObject(res);
				 // Runs for failure replies too, since it comes before the Status check.
				 manager.handleServerResponse(response);
				 if (response.getBoolean("Status")) {
					 this.listener.onJsonResponse(response);
					 this.dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
					 this.dialog.setTitle("با موفقیت انجام شد");
					 this.dialog.setConfirmText("باشه");
					 this.dialog.setCancelable(true);
					 this.dialog.setShowCancel(true);
					 return;
				 }
				 this.listener.onTextResponse("");
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText(response.getString("Message"));
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
				 this.dialog.setShowCancel(true);
			 }
		 } catch (JSONException ex) {
			 manager.ErrorHandler("NitroHelper , UpgradeObserver ", "" + ex.toString(), "  Result : " + res);
			 this.listener.onTextResponse("");
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
			 this.dialog.setShowCancel(true);
		 }
	 }
 }
