/*
 * Holds the AuthActivity so that both this listener and RequestCodeCallback can reach its input
 * field, helper, state and phone.
 */
package ir.melverex.jomlak.Join;

import android.view.View;

/**
 * Click handler for the phone step. A code is requested only for a non-empty phone that
 * isValidPhone accepts. Otherwise it shows a message and does nothing else.
 */
final class RequestCodeClickListener implements View.OnClickListener {
    /**
     * Package-visible so RequestCodeCallback can update this activity's state and phone.
     */
    final AuthActivity activity;

    RequestCodeClickListener(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The text is used as typed, without trimming, so a field holding only spaces passes the
        // isEmpty check and goes on to isValidPhone.
        String phone = activity.phoneInput.getText().toString();
        if (!phone.isEmpty()) {
            if (activity.helper.isValidPhone(phone)) {
                // When the request returns a result, RequestCodeCallback switches the activity to the
                // code step.
                activity.helper.requestSignCode(phone, new RequestCodeCallback(this), 0);
            } else {
                // Shown when isValidPhone rejects the text; no request is sent.
                activity.helper.show("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a.");
            }
        } else {
            activity.helper.show("\u0644\u0637\u0641\u0627 \u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f.");
        }
    }
}
