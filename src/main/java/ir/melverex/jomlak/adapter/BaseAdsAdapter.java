/*
 * Adds to RecyclerView.Adapter checks for whether a holder or an item belongs to an ad adapter,
 * and a way to bind one item directly.
 */
package ir.melverex.jomlak.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseAdsAdapter<V> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract void bindItem(RecyclerView.ViewHolder holder, Object item);

    public abstract boolean isViewHolderOf(RecyclerView.ViewHolder holder);

    public abstract boolean isItemOf(Object item);
}
