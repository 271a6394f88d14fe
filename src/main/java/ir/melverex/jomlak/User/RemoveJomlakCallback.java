/*
 * Finishes a delete started by JomlakActionHandler: on success it scans the adapter for rows whose
 * id matches the deleted one and removes them; on failure nothing changes and the row remains.
 */
package ir.melverex.jomlak.User;

import ir.melverex.nitro.NitroBase;

final class RemoveJomlakCallback implements NitroBase.ActionListener {
    private String jomlakId;

    RemoveJomlakCallback(JomlakActionHandler owner, String jomlakId) {
        this.owner = owner;
        this.jomlakId = jomlakId;
    }

    private JomlakActionHandler owner;

    @Override
    public void onSuccess() {
        for (int index = 0; index < owner.fragment.adapter.getItemCount(); index++) {
            try {
                if (owner.fragment.adapter.getItem(index).getId().equals(jomlakId))
                    owner.fragment.adapter.removeItem(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure() {}
}
