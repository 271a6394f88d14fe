package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.jomlak.model.ActivityItem;

final class ActionItemClickListener implements View.OnClickListener {

    private ActionAdapter adapter;
    private ActivityItem item;

    ActionItemClickListener(ActionAdapter adapter, ActivityItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Comment, reply and comment-like rows go to onItemSelected. Like, follow and any other
        // type go to onUserSelected.
        if (item.getActionType() == ActivityItem.ActionType.comment || item.getActionType() == ActivityItem.ActionType.replyComment || item.getActionType() == ActivityItem.ActionType.likeComment)
            adapter.listener.onItemSelected(item);
        else
            adapter.listener.onUserSelected(item);
    }
}
