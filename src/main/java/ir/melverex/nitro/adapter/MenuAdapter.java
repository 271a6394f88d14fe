/*
 * Feeds a RecyclerView with MenuItem rows that are added one at a time through addItem. The menu
 * type fixed at construction picks one row layout for every holder. Each bind sets the title,
 * starts the host's row animation and wires the row's tap to the item's listener. Any exception
 * during binding is printed and passed to the host's error handler under the tag MenuAdapter.
 */
package ir.melverex.nitro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    private NitroBase host;
    private Context context;
    private LayoutInflater inflater;

    private List<MenuItem> items = new ArrayList<>();
    /**
     * Compared only with MenuMode.NORMAL, so any other value selects the full-width layout.
     */
    private int menuType = MenuPresenter.MenuMode.NORMAL;

    public MenuAdapter(NitroBase host, int menuType) {
        this.host = host;
        this.menuType = menuType;
        context = host.context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored and the layout depends only on menuType, so every row in one adapter
        // uses the same layout.
        return (menuType == MenuPresenter.MenuMode.NORMAL
                ? new MenuViewHolder(inflater.inflate(R.layout.menu_normal_item, parent, false))
                : new MenuViewHolder(inflater.inflate(R.layout.menu_full_wight_item, parent, false)));
    }

    @Override
    public final void onBindViewHolder(final MenuViewHolder holder, final int position) {

        final MenuItem item = items.get(position);

        try {
            NitroBase.startRecyclerMenuAnimate(context, holder.itemView, 0);
            holder.title.setText(item.getTitle());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The item is captured at each bind, so a recycled holder's tap goes to the
                    // item it was last bound to.
                    item.getListener().onClick();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            host.ErrorHandler("MenuAdapter", e.toString());
        }

    }

    public final class MenuViewHolder extends RecyclerView.ViewHolder {
        protected TextView title;
        protected LinearLayout container;

        MenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.TvMenuTitle);
            container = itemView.findViewById(R.id.LiParent);
        }
    }

    public final void addItem(MenuItem item) {
        items.add(item);
        // The new item always goes at the end, so its position is the old size: with two items
        // present it is inserted at position 2.
        notifyItemInserted(items.size() - 1);
    }
}
