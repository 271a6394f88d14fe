/*
 * Handles the server reply to a select request. On failure the dialog is switched to an error and
 * the listener receives an empty text before a timeout retry is considered, so a retried call has
 * already reported that state. A final failure sends the connection text as a second notice. A
 * parsed reply goes to the manager, then either to the listener with a success dialog or to an
 * error dialog carrying the server's Message.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class SelectJomlakCallback implements FutureCallback {
	 final JomlakManager manager;
	 final NitroBase.ResponseListener listener;
	 final AlertDialogHelper dialog;
	 /**
	  * A timeout is retried only while this is below 3; 0 permits retries numbered 1, 2 and 3.
	  */
	 final int retryCount;
	 final String id;
	 final Boolean flag;

	 SelectJomlakCallback(JomlakManager m, NitroBase.ResponseListener l, AlertDialogHelper a, int r, String i, Boolean b) {
		 manager = m; listener = l; dialog = a; retryCount = r; id = i; flag = b;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object Result) {
		 String result = (String) Result;
		 try {
			 if (e != null || result == null) {
				 this.listener.onTextResponse("");
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText("عدم اتصال به سرور");
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
				 // SelectJomlakRetry reads this object's fields to repeat the request 20 ms later.
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 manager.handler.postDelayed(new SelectJomlakRetry(this), 20);
					 return;
				 }
				 this.listener.onTextResponse("عدم اتصال به سرور");
			 } else {

				 JSONObject response = new JSONObject(result);
				 // Runs before Status is read, so it sees failure replies too.
				 manager.handleServerResponse(response);
				 if (response.getBoolean("Status")) {
					 this.listener.onJsonResponse(response);
					 this.dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
					 this.dialog.setTitle("با موفقیت انجام شد");
					 this.dialog.setConfirmText("باشه");
					 this.dialog.setCancelable(true);
					 return;
				 }
				 this.listener.onTextResponse("");
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText(response.getString("Message"));
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
			 }
		 } catch (JSONException ex) {
			 manager.ErrorHandler("NitroHelper , SelectJomlak ", "" + ex.toString(), "  Result : " + result);
			 this.listener.onTextResponse("");
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
		 }
	 }
 }
