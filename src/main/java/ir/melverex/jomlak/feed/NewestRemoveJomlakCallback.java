/*
 * Removes a deleted jomlak from the newest feed once the delete succeeds. onSuccess scans the
 * fragment's adapter and removes every Jomlak item whose id matches. onFailure does nothing, so
 * the row stays.
 */
package ir.melverex.jomlak.feed;

import ir.melverex.jomlak.model.Jomlak;
import ir.melverex.nitro.NitroBase;

/**
 * When user deletes a jomlak.
 */
final class NewestRemoveJomlakCallback implements NitroBase.ActionListener {

    /**
     * The fragment's adapter is reached through outer.outer.
     */
    private NewestJomlakActionListener outer;
    private String jomlakId;

    /**
     * Constructor
     *
     * @param adapterListener The object who instantiated this callback
     * @param jomId           Jomlak id to be deleted from adapter.
     */
    NewestRemoveJomlakCallback(NewestJomlakActionListener adapterListener, String jomId) {
        outer = adapterListener;
        jomlakId = jomId;
    }

    @Override
    public void onSuccess() {
        // Compares the id of every Jomlak item. Other item types, such as banners, are skipped.
        for (int i = 0; i < outer.outer.adapter.getItemCount(); i++) {
            try {
                if (outer.outer.adapter.getItem(i) instanceof Jomlak) {
                    if (((Jomlak) outer.outer.adapter.getItem(i)).getId().equals(jomlakId)) {
                        // The post-decrement removes index i and then steps back, so the item that
                        // slid into i is checked next. With matches at 3 and 4, both are removed.
                        // getItemCount is read again on every pass, so the bound shrinks as well.
                        outer.outer.adapter.removeItem(i--);
                    }
                }
            } catch (Exception e) {
                // An error on one item is logged and the scan goes on.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure() {

    }
}
