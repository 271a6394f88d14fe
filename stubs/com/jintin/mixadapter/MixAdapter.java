// Stand-in for Jintin's MixAdapter (not served by any registry): one RecyclerView adapter showing several, one after another.
package com.jintin.mixadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MixAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final List<RecyclerView.Adapter<? extends T>> adapters = new ArrayList<>();
    /** Every (adapter, its own view type) pair seen, at the index used as the mixed view type. */
    private final List<Object[]> viewTypes = new ArrayList<>();

    /** Appends an adapter; its own change notices move the matching rows of this one. */
    public void addAdapter(final RecyclerView.Adapter<? extends T> adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(offsetOf(adapter) + positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(offsetOf(adapter) + positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = offsetOf(adapter);
                for (int i = 0; i < itemCount; i++) notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
            }
        });
        notifyDataSetChanged();
    }

    private int offsetOf(RecyclerView.Adapter<?> adapter) {
        int offset = 0;
        for (RecyclerView.Adapter<?> a : adapters) {
            if (a == adapter) break;
            offset += a.getItemCount();
        }
        return offset;
    }

    /** The adapter at a mixed position, and the position within it. */
    private Object[] locate(int position) {
        for (RecyclerView.Adapter<? extends T> a : adapters) {
            if (position < a.getItemCount()) return new Object[]{a, position};
            position -= a.getItemCount();
        }
        throw new IndexOutOfBoundsException("position " + position + " past the mixed adapters");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter<?> a : adapters) count += a.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Object[] at = locate(position);
        int ownType = ((RecyclerView.Adapter<?>) at[0]).getItemViewType((Integer) at[1]);
        for (int i = 0; i < viewTypes.size(); i++) {
            if (viewTypes.get(i)[0] == at[0] && (Integer) viewTypes.get(i)[1] == ownType) return i;
        }
        viewTypes.add(new Object[]{at[0], ownType});
        return viewTypes.size() - 1;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        Object[] type = viewTypes.get(viewType);
        return ((RecyclerView.Adapter<? extends T>) type[0]).onCreateViewHolder(parent, (Integer) type[1]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(T holder, int position) {
        Object[] at = locate(position);
        ((RecyclerView.Adapter<T>) at[0]).onBindViewHolder(holder, (Integer) at[1]);
    }
}
