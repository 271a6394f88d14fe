/*
 * Handles the server reply to a block request. A timeout is retried through BlockUserRetry;
 * otherwise the JSON reply goes to the manager, then to the listener as the object on success or
 * as text on failure, while the shared dialog becomes a success or error message. The fields keep
 * the original arguments so a retry can repeat the same call.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class BlockUserCallback implements FutureCallback {
	 final JomlakManager manager;
	 final NitroBase.ResponseListener listener;
	 final AlertDialogHelper dialog;
	 /**
	  * Attempts already made; a timeout is retried only below 3, so a callback built with 0 allows
	  * three retries before the error shows.
	  */
	 final int retryCount;
	 final String id;
	 final Boolean flag;

	 BlockUserCallback(JomlakManager m, NitroBase.ResponseListener l, AlertDialogHelper a, int r, String i, Boolean b) {
		 manager = m; listener = l; dialog = a; retryCount = r; id = i; flag = b;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object Result) {
		 String result = (String) Result;
		 try {
			 // A null exception fails the instanceof test, so an empty body is never retried.
			 if (e != null || result == null) {
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 manager.handler.postDelayed(new BlockUserRetry(this), 20);
					 return;
				 }
				 this.listener.onTextResponse("عدم اتصال به سرور");
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText("عدم اتصال به سرور");
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
			 } else {

				 JSONObject response = new JSONObject(result);
				 // Called for both the success and the failure replies, before Status is read.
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
			 manager.ErrorHandler("NitroHelper , BlockUser ", "" + ex.toString(), "  Result : " + result);
			 this.listener.onTextResponse("");
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
		 }
	 }
 }
