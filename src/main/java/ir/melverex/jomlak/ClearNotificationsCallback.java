package ir.melverex.jomlak;

import com.koushikdutta.async.future.FutureCallback;

import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class ClearNotificationsCallback implements FutureCallback<String> {
    ClearNotificationsCallback(ClearNotificationsConfirmListener this$1) {
        this.this$1 = this$1;
    }

    final ClearNotificationsConfirmListener this$1;

    @Override
    public final void onCompleted(final Exception e, final String result) {
        try {
            if (e != null || result == null) {
                // Retry timed-out requests, up to three attempts
                if (this.this$1.val$retry < 3 && (e instanceof TimeoutException)) {
                    this.this$1.this$0.handler.postDelayed(new ClearNotificationsRetry(this), 20);
                    return;
                }
                this.this$1.val$alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
                this.this$1.val$alert.setTitle("با شکست مواجه شد");
                this.this$1.val$alert.setMessage("عدم اتصال به سرور");
                this.this$1.val$alert.setConfirmText("باشه");
                this.this$1.val$alert.setCancelable(Boolean.valueOf(true));
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            this.this$1.this$0.handleServerResponse(jsonObject);
            if (jsonObject.getBoolean("Status")) {
                this.this$1.val$listener.onSuccess();
                this.this$1.val$alert.setAlertType(SweetAlertDialog.AlertType.SUCCESS);
                this.this$1.val$alert.setTitle("با موفقیت پاک شد!");
                this.this$1.val$alert.setConfirmText("باشه");
                this.this$1.val$alert.setCancelable(Boolean.valueOf(true));
                return;
            }
            this.this$1.val$alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
            this.this$1.val$alert.setTitle("با شکست مواجه شد");
            this.this$1.val$alert.setMessage(jsonObject.getString("Message"));
            this.this$1.val$alert.setConfirmText("باشه");
            this.this$1.val$alert.setCancelable(Boolean.valueOf(true));
        } catch (JSONException e1) {
            this.this$1.val$alert.setAlertType(SweetAlertDialog.AlertType.ERROR);
            this.this$1.val$alert.setTitle("با شکست مواجه شد");
            this.this$1.val$alert.setMessage("مشکل در پردازش اطلاعات");
            this.this$1.val$alert.setConfirmText("باشه");
            this.this$1.val$alert.setCancelable(Boolean.valueOf(true));
            this.this$1.this$0.ErrorHandler("NitroHelper , ClearClientNotification ", "" + e1.toString(), "  Result : " + result);
        }
    }
}
