/*
 * Moves AuthActivity from the phone step to the code step when the sign-code request reports
 * success, by writing its state and phone fields and then redrawing.
 */
package ir.melverex.jomlak.Join;

import ir.melverex.jomlak.JomlakManager;

final class RequestCodeCallback implements JomlakManager.StringCallback {
    private RequestCodeClickListener owner;

    RequestCodeCallback(RequestCodeClickListener owner) {
        this.owner = owner;
    }

    /**
     * The returned string becomes the phone later sent with the code. Then the code step is shown.
     */
    @Override
    public void onStringResult(String phone) {
        owner.activity.state = AuthActivity.AuthStep.CODE;
        owner.activity.phone = phone;
        // Called last so the redraw sees both the new state and the new phone.
        owner.activity.refreshState();
    }
}
