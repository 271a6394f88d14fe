/*
 * Reacts to incoming Pushe push messages by reading a DUTY command from the custom JSON payload
 * and performing one action. That action is opening a link, launching the banner or dialog
 * activity with payload fields copied into intent extras, or opening a page in the Bazaar app. A
 * fresh LinkOpener bound to this service is built for each message and shared by the link and
 * store cases. A payload without DUTY, or with a DUTY that matches no case, causes no action.
 */
package ir.melverex.nitro.Pushe;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import co.ronash.pushe.PusheListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class NitroPushListener extends PusheListenerService {
    /**
     * Rebuilt on every message, so it is always bound to the service instance handling that
     * message.
     */
    private LinkOpener opener ;
    @Override
    public void onMessageReceived(JSONObject jsonObject, JSONObject message) {
        try{
            opener = new LinkOpener(this);
            Log.e("Pushe", "new Message");

            if(jsonObject.has("DUTY")){
                // The value is upper-cased before matching, so "open_link" and "Open_Link" both
                // reach the link case through "OPEN_LINK".
                switch (jsonObject.getString("DUTY").toUpperCase()) {
                    case "link": case "Link": case "LINK": case "open": case "Open": case "OPEN": case "open_link": case "OpenLink": case "OPENLINK": case "OPEN_LINK": {
                        // AUTO defaults to true when absent, so the link is routed by its prefix.
                        // Only an explicit false sends it straight to the default handler.
                        opener.openLink(jsonObject.getString("LINK"), jsonObject.has("AUTO") ? jsonObject.getBoolean("AUTO") : true);
                        break;
                    }
                    case "banner": case "Banner": case "BANNER":{
                        try {
                            Intent intent = new Intent(this, PushBannerActivity.class);
                            // Missing optional keys become empty strings rather than exceptions.
                            // The banner activity closes itself when its Banner extra is empty.
                            intent.putExtra("Banner", jsonObject.has("BANNER") ? jsonObject.getString("BANNER") : "");
                            intent.putExtra("Link", jsonObject.has("LINK") ? jsonObject.getString("LINK") : "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception ex) { ex.printStackTrace(); }
                        break;
                    }
                    case "dialog": case "Dialog": case "DIALOG":{
                        try {
                            Intent intent = new Intent(this, PushDialogActivity.class);
                            intent.putExtra("Link", jsonObject.has("LINK") ? jsonObject.getString("LINK") : "");
                            intent.putExtra("Icon", jsonObject.has("ICON") ? jsonObject.getString("ICON") : "");
                            intent.putExtra("Title", jsonObject.has("TITLE") ? jsonObject.getString("TITLE") : "");
                            intent.putExtra("LittleDescription", jsonObject.has("LITTLE_DESCRIPTION") ? jsonObject.getString("LITTLE_DESCRIPTION") : "");
                            intent.putExtra("Description", jsonObject.has("DESCRIPTION") ? jsonObject.getString("DESCRIPTION") : "");
                            intent.putExtra("BtnName", jsonObject.has("BTN_NAME") ? jsonObject.getString("BTN_NAME") : "");
                            intent.putExtra("OvalIcon", jsonObject.has("OVAL_ICON") ? jsonObject.getBoolean("OVAL_ICON") : "");
                            // The image list is passed as its JSON text because intent extras
                            // cannot hold a JSONArray. PushDialogActivity parses it back.
                            intent.putExtra("Images", jsonObject.has("IMAGES") ? jsonObject.getJSONArray("IMAGES").toString() : "");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }catch (Exception ex){ ex.printStackTrace(); }
                        break;
                    }
                    case "BAZAR_PAGE": case "BAZAR_APP_PAGE":case "BAZAR_THIS_APP_PAGE":{
                        opener.openInBazaar("bazaar://details?id=" + getApplicationContext().getPackageName());
                        break;
                    }
                    case "RATE": {
                        try {
                            // Targets the same details URI as the case above, but with ACTION_EDIT
                            // instead of ACTION_VIEW, and is sent only to the Bazaar package.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + getApplicationContext().getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) { e.printStackTrace();  }
                        break;
                    }
                    case "bazar": case "Bazar": case "BAZAR": {
                        try {
                            // PACKAGE_NAME is required here. If it is absent, getString throws,
                            // the inner catch prints the exception, and nothing opens.
                            String packageName = jsonObject.getString("PACKAGE_NAME");
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + packageName));
                            intent.setPackage("com.farsitel.bazaar");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) { e.printStackTrace();  }
                        break;
                    }
                    case "BAZAR_DEVELOPER": case "BAZAR_ANOTHER": case "BAZAR_ANOTHER_APP":case "BAZAR_ANOTHER_APPS":case "ANOTHER_APPS": {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // This case takes its collection URI from the code, not from the
                            // payload.
                            intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=example_developer"));
                            intent.setPackage("com.farsitel.bazaar");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Exception e) { e.printStackTrace();  }
                        break;
                    }
                }
            }
        }catch (JSONException ex){ ex.printStackTrace(); }
    }
}
