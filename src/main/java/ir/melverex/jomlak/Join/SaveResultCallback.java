/*
 * Reloads the edit screen from helper's stored values after a save, whether it succeeded or
 * failed, refilling the fields as well as the photos.
 */
package ir.melverex.jomlak.Join;

import ir.melverex.nitro.NitroBase;

final class SaveResultCallback implements NitroBase.ActionListener {
    private SaveClickListener owner;

    SaveResultCallback(SaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.activity.refreshProfile();
    }

    @Override
    public void onFailure() {
        owner.activity.refreshProfile();
    }
}
