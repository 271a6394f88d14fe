package ir.melverex.jomlak;

import ir.melverex.nitro.NitroBase;

/**
 * <h1>JomlakDeleteCallback Class</h1>
 *
 * The JomlakDeleteCallback Class is an Action to
 * happen on CommentActivity after
 * deleting a jomlak.
 */
final class JomlakDeleteCallback implements NitroBase.ActionListener {
    
    /**
     * the JomlakListener that started the deletion.
     */
    private JomlakListener listener;
    /**
     * id of the jomlak that was deleted.
     */
    private String jomlakId;
    
    /**
     * this is the constructor that
     * receives a listener to the activity
     * and the deleted jomlak id saved in `jomlakId` .
     *
     * @param listener listener that is used in adapter.
     * @param jomlakId id of the deleted jomlak.
     */
    JomlakDeleteCallback(JomlakListener listener, String jomlakId) {
        this.listener = listener;
        this.jomlakId = jomlakId;
    }
    
    /**
     * this removes the deleted jomlak from jomlakAdapter
     * and finishes the activity.
     */
    @Override
    public final void onSuccess() {
        // Finds the deleted jomlak by id rather than by position. On a match the activity
        // finishes, because its jomlak is gone.
        for (int i = 0; i < listener.activity.jomlakAdapter.getItemCount(); i++) {
            try {
                if (listener.activity.jomlakAdapter.getItem(i).getId().equals(jomlakId)) {
                    listener.activity.jomlakAdapter.removeItem(i);
                    listener.activity.mixAdapter.notifyDataSetChanged();
                    listener.activity.finish();
                }
            } catch (Exception e) {
                // A failed lookup at one index is logged, and the scan goes on.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * nothing is done on failure.
     */
    @Override
    public final void onFailure() {
    
    }
}
