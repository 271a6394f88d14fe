/*
 * Checks whether a newer app version exists and, if one does, shows an update dialog. A reply that
 * parses goes to handleServerResponse. When both Status and Update are true, the UpdateInfo object
 * supplies the version name, the feature text and three download links, each bound to one button
 * through its own click listener. ForceUpdate decides whether the dialog can be dismissed.
 * Failures show nothing to the user: timeouts retry after 5000 ms while fewer than three retries
 * have run, and parse errors are only logged.
 */
package ir.melverex.jomlak;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;

import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.theme.PowerMenu;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

final class UpdateAppCheckCallback implements FutureCallback {
    final JomlakManager owner;
    final int retryCount;
    UpdateAppCheckCallback(JomlakManager owner, int retryCount) {
        this.owner = owner;
        this.retryCount = retryCount;
    }
    @Override
    public final void onCompleted(Exception e, Object result) {
        final String res=(String)result;
        try {
            if (e == null && result != null) {
                JSONObject jObject =new JSONObject(res);
                owner.handleServerResponse(jObject);
                if(jObject.getBoolean("Status")) {
                    Boolean update=jObject.getBoolean("Update");
                    // Both flags are read before Update is checked, so a reply missing ForceUpdate
                    // fails even when no update is offered.
                    final Boolean forceUpdate=jObject.getBoolean("ForceUpdate");
                    if(update) {
                        JSONObject updateInfo = jObject.getJSONObject("UpdateInfo");
                        final String payloadBazaar = updateInfo.getString("DOWNLOAD_BAZAR");
                        final String payloadGooglePlay = updateInfo.getString("DOWNLOAD_GOOGLE_PLAY");
                        final String payloadDirect = updateInfo.getString("DOWNLOAD_LINK");
                        // The value is discarded, but a missing VERSION_CODE key still throws and
                        // sends control to the catch.
                        updateInfo.getString("VERSION_CODE");
                        String ver_name = updateInfo.getString("VERSION_NAME");
                        final String fa = updateInfo.getString("FEATURES");
                        PowerMenu updateDialog = new PowerMenu.CustomDialogBuilder(owner.activity)
                                .setContentLayout(R.layout.update)
                                .build();
                        // With ForceUpdate true, clicks do not dismiss the dialog, and the close
                        // icon below is hidden as well.
                        updateDialog.setDismissOnClick(!forceUpdate);
                        updateDialog.show(owner.activity.getLayoutInflater().inflate(R.layout.update, null));
                        View popupView = updateDialog.getContentLayout();
                        RoundedImageView RImClose = popupView.findViewById(R.id.RImClose);
                        TextView TvVersionName = popupView.findViewById(R.id.TvVersionName);
                        TextView TvFeatures = popupView.findViewById(R.id.TvFeatures);
                        Button BtnCafeBazar = popupView.findViewById(R.id.BtnCafeBazar);
                        Button BtnGooglePlay = popupView.findViewById(R.id.BtnGooglePlay);
                        Button BtnDownload = popupView.findViewById(R.id.BtnDownload);
                        RImClose.setVisibility(forceUpdate?View.GONE:View.VISIBLE);
                        // The close icon dismisses the dialog directly; it is visible only when
                        // the update is optional.
                        RImClose.setOnClickListener(v -> updateDialog.dismiss());
                        TvVersionName.setText("نسخه ی " + ver_name);
                        TvFeatures.setText(fa);
                        // Each listener keeps this callback as its owner so it can reach the
                        // manager's context when clicked.
                        BtnCafeBazar.setOnClickListener(new BazaarDownloadClickListener(this,payloadBazaar));
                        BtnGooglePlay.setOnClickListener(new GooglePlayDownloadClickListener(this,payloadGooglePlay));
                        BtnDownload.setOnClickListener(new DirectDownloadClickListener(this,payloadDirect));
                    }
                }
            } else {
                if (retryCount < 3 && e instanceof TimeoutException) {
                    owner.handler.postDelayed(new UpdateAppCheckRetry(this), 5000);
                }
            }
        }  catch (JSONException e1) {
            owner.ErrorHandler("NitroHelper , UpdateAppCheck ",e1.toString(),("  Result : "+res));
        }
    }
}
