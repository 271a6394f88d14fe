/*
 * Settles a delete request for one id. A parsed reply goes through handleServerResponse, and then
 * Status decides between the success and the error dialog. In each branch the ActionListener's
 * onSuccess or onFailure is called just before the dialog changes. A timeout posts
 * DeleteJomlakRetryTask after 20 ms, which dismisses the dialog and calls deleteJomlak with the
 * same id and listener.
 */
package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;
import ir.melverex.nitro.theme.AlertDialogHelper;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completion handler for DeleteJomlak: its result goes to an ActionListener and is shown by updating
 * an already open dialog.
 */
final class DeleteJomlakCallback implements FutureCallback {
	 final JomlakManager manager;
	 final NitroBase.ActionListener listener;
	 final AlertDialogHelper dialog;
	 /**
	  * Raised by one for each retry. A chain started at 0 makes up to four attempts.
	  */
	 final int retryCount;
	 /**
	  * The id is kept only so a retry deletes the same item.
	  */
	 final String jomlakId;

	 DeleteJomlakCallback(JomlakManager m, NitroBase.ActionListener l, AlertDialogHelper a, int r, String id) {
		 manager = m; listener = l; dialog = a; retryCount = r; jomlakId = id;
	 }

	 @Override
	 public final void onCompleted(Exception e, Object result) {
		 String Res = (String) result;
		 try {
			 if (e != null || Res == null) {
				 // Only a timeout is retried, and only while retryCount is 0, 1 or 2. A null
				 // result with no exception, or any other exception, fails at once.
				 if (retryCount < 3 && e instanceof TimeoutException) {
					 // Reissues after 20 ms without calling the listener, so onFailure fires only
					 // after the retries run out.
					 manager.handler.postDelayed(new DeleteJomlakRetryTask(this), 20);
					 return;
				 }
				 // The listener is told before the dialog changes, in the same order as the reply
				 // branches below.
				 this.listener.onFailure();
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 this.dialog.setContentText("عدم اتصال به سرور");
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
			 } else {

				 JSONObject response = new JSONObject(Res);
				 // A missing "Status" or "Message" key throws JSONException, which ends in the
				 // catch block below.
				 manager.handleServerResponse(response);
				 if (response.getBoolean("Status")) {
					 this.listener.onSuccess();
					 this.dialog.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
					 this.dialog.setTitle("با موفقیت انجام شد");
					 this.dialog.setConfirmText("باشه");
					 this.dialog.setCancelable(true);
					 return;
				 }
				 this.listener.onFailure();
				 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
				 this.dialog.setTitle("با شکست مواجه شد");
				 // The server's Message is shown as given. A missing key throws into the catch
				 // block, which replaces the text.
				 this.dialog.setContentText(response.getString("Message"));
				 this.dialog.setConfirmText("باشه");
				 this.dialog.setCancelable(true);
			 }
		 } catch (JSONException ex) {
			 // The log tag text is passed through to ErrorHandler exactly as written.
			 manager.ErrorHandler("NitroHelper , DeleteJomlak ", "" + ex.toString(), "  Result : " + Res);
			 // In the catch block, logging comes first, then onFailure, and then the error dialog.
			 this.listener.onFailure();
			 this.dialog.setAlertType(SweetAlertDialog.AlertType.ERROR);
			 this.dialog.setTitle("با شکست مواجه شد");
			 this.dialog.setContentText("مشکل در پردازش اطلاعات");
			 this.dialog.setConfirmText("باشه");
			 this.dialog.setCancelable(true);
		 }
	 }
 }
