/*
 * Puts the dialog back into its progress state and sends the stored profile body again, with the
 * retry count raised by one.
 */
package ir.melverex.jomlak;

import org.json.JSONException;

final class UpdateProfileRetry implements Runnable {
    private UpdateProfileCallback owner;
    private  String response;
    UpdateProfileRetry(UpdateProfileCallback owner,String response) {
        this.owner = owner;
        this.response=response;
    }
    @Override
    public final void run() {
        try {
            owner.dialog.showProgress();
            owner.owner.updateProfileInfo(owner.body,owner.listener,owner.retryCount+1);
        } catch (JSONException e) {
            e.printStackTrace();
            owner.owner.ErrorHandler("NitroHelper , updateProfileInfo",e.toString(),("  Result : "+response));
        }
    }
}
