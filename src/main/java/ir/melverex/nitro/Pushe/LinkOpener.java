/*
 * Turns a link string into an Android ACTION_VIEW intent and starts it from the stored context,
 * choosing the target app by the link's prefix. openLink is the entry point. Store links go
 * through openInBazaar, Telegram links get a package chosen with isPackageInstalled, and anything
 * else is left for the system to resolve. Every intent gets FLAG_ACTIVITY_NEW_TASK so callers can
 * pass a non-Activity context such as a service. Failures while starting are caught and printed
 * instead of reaching the caller.
 */
package ir.melverex.nitro.Pushe;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class LinkOpener {
    /**
     * Used both for package lookups and for starting every activity this class launches.
     */
    private Context context ;

    public LinkOpener(Context context) {
        this.context = context ;
    }

    /**
     * The lookup throwing NameNotFoundException is the only signal that the package is absent, so
     * that exception maps to false and any successful lookup maps to true.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Because the intent is bound to the Bazaar package, no chooser appears, and a missing Bazaar
     * app makes startActivity throw; the catch below only prints it.
     */
    public void openInBazaar(String link){
        try {
            Uri url = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.setPackage("com.farsitel.bazaar");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) { ex.printStackTrace();  }
    }

    public void openLink(String url, Boolean auto) {
        if (!url.isEmpty()) {
            try {
                Uri urlOpenUri = Uri.parse(url);
                if (auto) {
                    if (url.startsWith("http://cafebazaar.ir/") || url.startsWith("https://cafebazaar.ir/")) {
                        openInBazaar(url);
                    } else if(url.startsWith("https://t.me/") || url.startsWith("tg://resolve")){
                        try {
                            Uri uri = Uri.parse(url);
                            Intent telegram = new Intent(Intent.ACTION_VIEW, uri);
                            // Official Telegram by default, else the first installed alternative client
                            telegram.setPackage("org.telegram.messenger");
                            // The checks run in this order and stop at the first installed
                            // package, so an earlier client wins even when later ones are present
                            // too. If none is installed, the official package stays set, and if
                            // that is missing as well, the ActivityNotFoundException is dropped
                            // silently.
                            if (isPackageInstalled("org.ir.talaeii")) {
                                telegram.setPackage("org.ir.talaeii");
                            } else if (isPackageInstalled("ir.hotgram.mobile.android")) {
                                telegram.setPackage("ir.hotgram.mobile.android");
                            } else if (isPackageInstalled("com.hanista.mobogram")) {
                                telegram.setPackage("com.hanista.mobogram");
                            } else if (isPackageInstalled("ir.persianfox.messenger")) {
                                telegram.setPackage("ir.persianfox.messenger");
                            } else if (isPackageInstalled("ir.ilmili.telegraph")) {
                                telegram.setPackage("ir.ilmili.telegraph");
                            } else if (isPackageInstalled("com.mehrdad.blacktelegram")) {
                                telegram.setPackage("com.mehrdad.blacktelegram");
                            } else if (isPackageInstalled("com.baranak.turbogramf")) {
                                telegram.setPackage("com.baranak.turbogramf");
                            } else if (isPackageInstalled("com.telegram.hame.mohamad")) {
                                telegram.setPackage("com.telegram.hame.mohamad");
                            } else if (isPackageInstalled("ir.felegram")) {
                                telegram.setPackage("ir.felegram");
                            } else if (isPackageInstalled("ir.rrgc.telegram")) {
                                telegram.setPackage("ir.rrgc.telegram");
                            } else if (isPackageInstalled("ir.rrgc.telegram")) {
                                telegram.setPackage("ir.rrgc.telegram");
                            } else if (isPackageInstalled("com.avina.tg")) {
                                telegram.setPackage("com.avina.tg");
                            }

                            telegram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(telegram);
                        } catch (ActivityNotFoundException ignored) { }
                    }else {
                        // Carries no package, so the system picks the handler or shows a chooser.
                        Intent openUrl = new Intent(Intent.ACTION_VIEW, urlOpenUri);
                        openUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(openUrl);
                    }
                } else {
                    Intent browser = new Intent(Intent.ACTION_VIEW, urlOpenUri);
                    browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browser);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
