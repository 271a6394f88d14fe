/*
 * Pairs one ActivityItem with its ActionAdapter. The adapter's listener field is read on each
 * click, not captured at construction, so a listener replaced later still receives the event.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.jomlak.model.ActivityItem;

/**
 * Avatar tap handler: it always forwards the item to onUserSelected, whatever its action type.
 */
final class ActionProfileClickListener implements View.OnClickListener {

    private ActionAdapter adapter;
    private ActivityItem item;

    ActionProfileClickListener(ActionAdapter adapter, ActivityItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onUserSelected(item);
    }
}
