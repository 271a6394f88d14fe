/*
 * Binds a list of ActivityItem rows into a RecyclerView. Each row shows the client name, an action
 * sentence filled in by ActionTextUpdater, and an avatar loaded through the host JomlakManager. A
 * tap on the avatar goes through ActionProfileClickListener and a tap on the row area through
 * ActionItemClickListener, and both report to the ActionCallback given at construction. Items
 * enter only through addItem and leave only through clearItems, and each change is followed by the
 * matching notify call so RecyclerView positions stay in step with the list.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.ActivityItem;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is binder list activities list of user
 */
public final class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-visible together with listener and host because the helper classes here read them
     * straight off the adapter, for example adapter.context and adapter.host in ActionTextUpdater.
     */
    Context context;
    private LayoutInflater inflater;
    /**
     * getItemCount and onBindViewHolder index this list directly, so any change to it must be
     * followed by a notify call for the same positions.
     */
    private List<ActivityItem> items = new ArrayList<>();
    ActionCallback listener;
    JomlakManager host;

    public ActionAdapter(JomlakManager host, ActionCallback listener) {
        this.host = host;
        this.context = host.context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.action_item, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an ActionViewHolder for every view
        // type.
        ActionViewHolder mHolder = (ActionViewHolder) holder;
        final ActivityItem item = items.get(position);
        // A failure while binding is printed and reported to host.ErrorHandler under the
        // "ItemActions" tag instead of propagating, and the row keeps whatever was set before the
        // failing step.
        try {
            mHolder.nameView.setText(item.getClientName());
            new ActionTextUpdater(this, mHolder , item).run();
            // New listeners are attached on every bind, so a recycled holder reports the item now
            // at its position and not the one it showed before.
            mHolder.profileImage.setOnClickListener(new ActionProfileClickListener(this , item));
            mHolder.clickArea.setOnClickListener(new ActionItemClickListener(this , item));
            host.setAvatar(mHolder.profileImage, item.getClientProfile(), new ActionCallbackStub(this));
        } catch (Exception e) {
            e.printStackTrace();
            host.ErrorHandler("ItemActions", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * add Item to list activities
     */
    public void addItem(ActivityItem item) {
        this.items.add(item);
        // The new item is last, so its index is size - 1; adding a third item notifies insertion
        // at position 2.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * clear list activities
     */
    public void clearItems() {
        int size = this.items.size();
        if (size > 0) {
            // size is read before the loop because each remove(0) shrinks the list; with 3 items
            // it removes index 0 three times, then notifies the range 0..2 in one call.
            for (int i = 0; i < size; i++)
                this.items.remove(0);
            notifyItemRangeRemoved(0, size);
        }
    }

    public final class ActionViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameView;
        protected TextView actionView;
        protected RoundedImageView profileImage;
        protected LinearLayout clickArea;

        ActionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.TvName);
            actionView = itemView.findViewById(R.id.TvAction);
            profileImage = itemView.findViewById(R.id.RimProfile);
            clickArea = itemView.findViewById(R.id.LiClick);
        }
    }

    /**
     * onItemSelected is raised for comment-related rows; onUserSelected is raised for avatar taps
     * and for rows of other action types.
     */
    public interface ActionCallback {
        void onItemSelected(ActivityItem item);
        void onUserSelected(ActivityItem item);
    }

}
