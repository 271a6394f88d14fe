/*
 * Validates the edit-profile form on tap and sends only the fields that differ from the values
 * helper has stored. The checks run in the order name, username, email, and the first one that
 * fails shows its message and stops before updateProfileInfo, so entries already put into inputs
 * are dropped. Bio has no check and may be empty.
 */
package ir.melverex.jomlak.Join;

import android.view.View;

import ir.melverex.jomlak.JomlakManager;

import org.json.JSONException;
import org.json.JSONObject;

final class SaveClickListener implements View.OnClickListener {
    /**
     * SaveResultCallback reaches the activity through this field.
     */
    final EditProfileActivity activity;

    SaveClickListener(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            JSONObject inputs = new JSONObject();
            String name = activity.nameInput.getText().toString();
            // Username and email are digit-converted before they are checked and compared; name
            // and bio are used as typed.
            String username = JomlakManager.changeNumFaToEn(activity.usernameInput.getText().toString());
            String email = JomlakManager.changeNumFaToEn(activity.emailInput.getText().toString());
            String bio = activity.bioInput.getText().toString();

            if (name.isEmpty())
                activity.helper.show("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
            else {
                // A field that equals its stored value is left out. Example: if only the bio
                // changed, the object holds just Bio.
                if (!name.equals(activity.helper.getName()))
                    inputs.put("Name", name);

                if (username.isEmpty())
                    activity.helper.show("\u0644\u0637\u0641\u0627 \u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
                else if (username.length() < 3)
                    activity.helper.show("\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u0628\u0627\u06cc\u062f \u062d\u062f\u0627\u0642\u0644 \u06f3 \u062d\u0631\u0641 \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f!");
                else {
                    if (!username.equals(activity.helper.getUsername()))
                        inputs.put("Username", username);

                    if (email.isEmpty())
                        activity.helper.show("\u0644\u0637\u0641\u0627 \u0627\u06cc\u0645\u06cc\u0644 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f!");
                    else if (!activity.helper.isValidEmail(email))
                        activity.helper.show("\u0641\u0631\u0645\u062a \u0627\u06cc\u0645\u06cc\u0644 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a!");
                    else {
                        if (!email.equals(activity.helper.getEmail()))
                            inputs.put("Email", email);

                        if (!bio.equals(activity.helper.getBio()))
                            inputs.put("Bio", bio);

                        // Called even when nothing changed, in which case inputs is an empty
                        // object.
                        activity.helper.updateProfileInfo(inputs, new SaveResultCallback(this));
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the user sees no message.
            e.printStackTrace();
        }
    }
}
