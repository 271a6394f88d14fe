package ir.melverex.jomlak;

import android.content.Intent;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.nitro.Library.AlertDialog.SweetAlertDialog;

/**
 * <h1>LoginPromptListener Class</h1>
 *
 * The LoginPromptListener Class represents a listener for the confirm button
 * of the alertDialog that is shown when the client is not authenticated,
 * to redirect user to login/join.
 */
final class LoginPromptListener implements SweetAlertDialog.OnSweetClickListener {
    /**
     * the SendClickListener that showed the dialog.
     */
    private SendClickListener listener;
    
    /**
     * this is the constructor that initialize SendClickListener for methods.
     *
     * @param listener the SendClickListener that showed the dialog.
     */
    LoginPromptListener(SendClickListener listener) {
        // The listener is kept only to reach its activity when the confirm button is pressed.
        this.listener = listener;
    }
    
    /**
     * this overridden function is responsible to handle clicks on OK button in AlertDialog,
     * and it redirect user to join page activity.
     *
     * @param view the dialog whose button was clicked.
     */
    @Override
    public final void onClick(SweetAlertDialog view) {
        // AuthActivity starts on top of the comment page.
        Intent intent = new Intent(listener.activity, AuthActivity.class);
        listener.activity.startActivity(intent);
    }
}
