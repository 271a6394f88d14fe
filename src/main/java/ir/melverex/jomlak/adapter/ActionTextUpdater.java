/*
 * Writes a row's action sentence: the item's action type picks a fixed Persian phrase, and
 * host.makeTimeAndContentDifferentColor puts that phrase and a time string into the holder's
 * actionView. ActionAdapter calls run() directly during binding, so the work happens synchronously
 * and not on another thread.
 */
package ir.melverex.jomlak.adapter;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.model.ActivityItem;
import ir.melverex.nitro.NitroBase;

final class ActionTextUpdater implements Runnable{

    private ActionAdapter adapter;
    private ActionAdapter.ActionViewHolder holder;
    private ActivityItem item;

    ActionTextUpdater(ActionAdapter adapter, ActionAdapter.ActionViewHolder holder, ActivityItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void run() {
        try {
        // When the inflated layout has no TvAction view, findViewById returned null and the row
        // gets no action text.
        if (holder.actionView == null)
            return;
        // An action type with no case here leaves actionView exactly as it was.
        switch (item.getActionType()) {
            // Like, follow and like-comment rows use the item's ready time text from
            // getActionTimeText, prefixed with the rtlText value for the context.
            case ActivityItem.ActionType.like:
                adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "جملک شما را لایک کرد. ", NitroBase.rtlText(adapter.context) + item.getActionTimeText());
                break;
            case ActivityItem.ActionType.follow:
                adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "شروع به دنبال شما کرد. ", JomlakManager.rtlText(adapter.context) + item.getActionTimeText());
                break;
            case ActivityItem.ActionType.comment:
                // Comment and reply rows append the comment to the phrase and build the time from
                // getPostTimeRtl with digits passed through changeNumberEnToFa; the rtlText prefix
                // goes before the time only when NitroBase.isRTL rejects the trimmed comment.
                if (NitroBase.isRTL(item.getComment().trim()))
                    adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "کامنت گذاشت : " + item.getComment() + " ", JomlakManager.changeNumberEnToFa(JomlakManager.getPostTimeRtl(item.getActionTime(),adapter.context)));
                else
                    adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "کامنت گذاشت : " + item.getComment() + " ", NitroBase.rtlText(adapter.context) + JomlakManager.changeNumberEnToFa(JomlakManager.getPostTimeRtl(item.getActionTime(),adapter.context)));
                break;
            case ActivityItem.ActionType.likeComment:
                adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "کامنت شما را لایک کرد. ", NitroBase.rtlText(adapter.context) + item.getActionTimeText());
                break;
            case ActivityItem.ActionType.replyComment:
                if (NitroBase.isRTL(item.getComment().trim()))
                    adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "پاسخ داد : " + item.getComment() + " ", JomlakManager.changeNumberEnToFa(JomlakManager.getPostTimeRtl(item.getActionTime(),adapter.context)));
                else
                    adapter.host.makeTimeAndContentDifferentColor(holder.actionView, "پاسخ داد : " + item.getComment() + " ", NitroBase.rtlText(adapter.context) + JomlakManager.changeNumberEnToFa(JomlakManager.getPostTimeRtl(item.getActionTime(),adapter.context)));
                break;
        }
      } catch (Exception e) {
        // Exceptions here, such as trim on a null comment, are only printed and not passed to
        // host.ErrorHandler.
        e.printStackTrace();
      }
    }
}
