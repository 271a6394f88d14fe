/*
 * Holds items of any type and hands view work to a fixed list of BaseAdsAdapter delegates: the
 * view type is the index of the first delegate whose isItemOf accepts the item, holder creation
 * goes to the delegate at that index, and binding goes to the delegates whose isViewHolderOf
 * matches the holder. Items are appended, removed or cleared with matching RecyclerView
 * notifications.
 */
package ir.melverex.jomlak.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import ir.melverex.jomlak.JomlakManager;

import java.util.ArrayList;
import java.util.List;

public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private List<BaseAdsAdapter> delegates = new ArrayList<>();
	private List<Object> items = new ArrayList<>();

	/**
	 * Delegates are copied into this adapter's own list at construction; the activity argument is
	 * not kept.
	 */
	public ItemAdapter( JomlakManager activity , List<BaseAdsAdapter> def ) {
		delegates.addAll( def );
	}

	@Override
	public final int getItemCount() {
		return items.size();
	}
	
	@Override
	public final int getItemViewType(int position) {
		// The first matching delegate wins, so delegate order decides the view type; when none
		// matches, 1 is returned and later used as a delegate index.
		for ( int i = 0 ; i < delegates.size() ; i++ ) {
			if( delegates.get( i ).isItemOf( items.get( position ) ) )
			    return i;
		}
		return 1;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		// viewType is the delegate index produced by getItemViewType.
		return delegates.get( viewType ).onCreateViewHolder( parent, viewType );
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder holder, int position ) {
		// The loop does not stop at a match, so every delegate whose isViewHolderOf accepts the
		// holder binds the item.
		for ( int i = 0 ; i < delegates.size() ; i++ ) {
			if( delegates.get( i ).isViewHolderOf( holder ) ) {
				delegates.get( i ).bindItem( holder , items.get(position) );
			}
		}
	}
	
	public final void addItem( Object item ) {
		items.add( item );
		notifyItemInserted( items.size() - 1 );
	}
	
	public final void clear() {
		int size = items.size();
		if ( size > 0 ) {
			for ( int i = 0 ; i < size ; i++ ) {
				items.remove( 0 );
			}
			notifyItemRangeRemoved( 0 , size );
		}
	}

	/**
	 * An index at or past the end gives null; a negative index still reaches List.get and throws.
	 */
	public final Object getItem( int index ) {
		if ( items.size() <= index )
			return null;
		return items.get( index );
	}
	/**
	 * After removal, a change range starting at index with the new list size as its count is
	 * notified.
	 */
	public final void removeItem(int index) {
		items.remove( index );
		notifyItemRemoved( index );
		notifyItemRangeChanged( index , items.size() );
	}
}
