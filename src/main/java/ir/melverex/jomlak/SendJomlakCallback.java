/*
 * Handles the server reply to a send request, which carries text, hashtags, an image file, a color
 * and two radio values. A timeout is retried through SendJomlakRetry after 2000 ms; every other
 * outcome becomes a success or error dialog, and each outcome attaches its own dismiss listener.
 * Only the success listener acts: it finishes the manager's activity, so the screen stays open
 * after any failure.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.io.File;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class SendJomlakCallback implements FutureCallback {
	 final JomlakManager manager;
	 final AlertDialogHelper dialog;
	 /**
	  * A timeout is retried only while this is below 3, so starting at 0 allows three retries.
	  */
	 final int retryCount;
	 final String text;
	 final String hashtags;
	 /**
	  * These fields hold the original arguments, which SendJomlakRetry passes unchanged to
	  * sendJomlak.
	  */
	 final File imageFile;
	 final String color;
	 final int radioX;
	 final int radioY;

	 SendJomlakCallback(JomlakManager m, AlertDialogHelper a, int r, String t, String h, File i, String c, int x, int y) {
		 manager = m; dialog = a; retryCount = r; text = t; hashtags = h; imageFile = i; color = c; radioX = x; radioY = y;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object result) {
		 String Res = (String) result;
		 try {
			 // An exception other than a timeout, or a null body, gets no retry.
			 if (e != null || Res == null) {
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 manager.handler.postDelayed(new SendJomlakRetry(this), 2000);
					 return;
				 }
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText("عدم اتصال به سرور");
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
				 this.dialog.setOnDismissListener(new SendJomlakErrorDismiss(this));
			 } else {

				 JSONObject response = new JSONObject(Res);
				 // Runs before Status is checked, so failure replies reach the manager too.
				 manager.handleServerResponse(response);
				 if (response.getBoolean("Status")) {
					 this.dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
					 this.dialog.setTitle("با موفقیت ارسال شد");
					 this.dialog.setConfirmText("باشه");
					 this.dialog.setCancelable(true);
					 this.dialog.setOnDismissListener(new SendJomlakSuccessDismiss(this));
					 return;
				 }
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText(response.getString("Message"));
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
				 this.dialog.setOnDismissListener(new SendJomlakNoopDismiss(this));
			 }
		 } catch (JSONException ex) {
			 manager.ErrorHandler("NitroHelper , SendJomlak", ex.toString(), "  Result : " + Res);
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
			 this.dialog.setOnDismissListener(new SendJomlakCatchDismiss(this));
		 }
	 }
 }
