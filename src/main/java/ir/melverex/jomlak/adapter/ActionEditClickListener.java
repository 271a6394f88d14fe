package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.jomlak.model.ActivityItem;

/**
 * Avatar tap handler: it always forwards the item to onItemRemoved, whatever its action type.
 */
final class ActionEditClickListener implements View.OnClickListener {

    private ActionAdapter adapter;
    private ActivityItem item;

    ActionEditClickListener(ActionAdapter adapter, ActivityItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemRemoved(item);
    }
}
