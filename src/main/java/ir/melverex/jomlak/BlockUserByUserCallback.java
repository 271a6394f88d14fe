/*
 * Handles the server reply to a block-user-by-user request. A timeout is retried through
 * BlockUserByUserRetry; any other reply is parsed as JSON, passed to the manager, then reported to
 * the listener and shown by switching the shared dialog to a success or error state. The retry
 * runnable reads this object's fields to reissue the request, so they must hold the original
 * call's arguments.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class BlockUserByUserCallback implements FutureCallback {
	 final JomlakManager manager;
	 final NitroBase.ResponseListener listener;
	 final AlertDialogHelper dialog;
	 /**
	  * Attempts already made; a timeout is retried only below 3, so starting from 0 allows retries
	  * carrying 1, 2 and 3.
	  */
	 final int retryCount;
	 final String id;
	 final Boolean flag;

	 BlockUserByUserCallback(JomlakManager m, NitroBase.ResponseListener l, AlertDialogHelper a, int r, String i, Boolean b) {
		 manager = m; listener = l; dialog = a; retryCount = r; id = i; flag = b;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object Result) {
		 String result = (String) Result;
		 try {
			 // A null body with no exception fails the instanceof test below, so it shows the
			 // connection error without retrying.
			 if (e != null || result == null) {
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 manager.handler.postDelayed(new BlockUserByUserRetry(this), 20);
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
				 // Runs before the Status check, so the manager also sees failure replies.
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
			 manager.ErrorHandler("NitroHelper , BlockUserByUser ", "" + ex.toString(), "  Result : " + result);
			 this.listener.onTextResponse("");
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
		 }
	 }
 }
