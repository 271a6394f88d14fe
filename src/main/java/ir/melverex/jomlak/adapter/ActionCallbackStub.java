/*
 * Supplies a NitroBase.ActionListener whose success and failure callbacks do nothing, so the
 * avatar load result is ignored.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.nitro.NitroBase;

final class ActionCallbackStub implements NitroBase.ActionListener {

    ActionCallbackStub(ActionAdapter adapter) { }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
