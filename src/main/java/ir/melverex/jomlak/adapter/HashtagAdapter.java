/*
 * Binds Hashtag entries to rows inflated from hashtag_item, showing the tag and its use-count
 * text, and forwards a tap on the row to the HashtagListener with the hashtag's id and tag.
 * Entries are appended one at a time by addHashtag and removed together by clear, each notifying
 * RecyclerView of the changed positions. Binding failures are printed and reported to the
 * manager's ErrorHandler.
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
import ir.melverex.jomlak.model.Hashtag;

import java.util.ArrayList;
import java.util.List;

public final class HashtagAdapter extends RecyclerView.Adapter {
	
	/**
	 * Receives the id and tag text of the tapped hashtag; the adapter does nothing else on a tap.
	 */
	public interface HashtagListener {
		void onHashtagClick(String id, String tag);
	}
	
	public final class HashtagViewHolder extends RecyclerView.ViewHolder {

		protected TextView tagView;
		protected TextView postCountView;
		protected LinearLayout parentLayout;

		HashtagViewHolder ( View view ) {
			super( view );
			tagView = view.findViewById( R.id.TvHashtag );
			postCountView = view.findViewById( R.id.TvPostCount );
			parentLayout = view.findViewById( R.id.LiParent );
		}
	}
	
	/**
	 * Backing list whose indices are the adapter positions used in the notify calls.
	 */
	private List<Hashtag> hashtags = new ArrayList<Hashtag>();

	private LayoutInflater inflater;

	HashtagListener listener;
	private JomlakManager activity;
	private Context context;

	public HashtagAdapter( JomlakManager activity , HashtagListener listener ) {
		this.activity = activity;
		this.context = activity.context;
		this.inflater = LayoutInflater.from( context );
		this.listener = listener;
	}

	@Override
	public final int getItemCount() {
		return hashtags.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		View view = inflater.inflate( R.layout.hashtag_item , parent , false );
		return new HashtagViewHolder( view );
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder, int position ) {
		HashtagViewHolder holder = (HashtagViewHolder) viewHolder;
		final Hashtag hashtag = hashtags.get( position );
		try {
			holder.tagView.setText( hashtag.getHashtag() );
			holder.postCountView.setText( hashtag.getUseCountText() );
			// The listener is set again on every bind and captures the hashtag for this position,
			// so a recycled row reports its current item.
			holder.parentLayout.setOnClickListener( new View.OnClickListener() {
				@Override public final void onClick ( View view ) {
					listener.onHashtagClick(hashtag.getId() , hashtag.getHashtag());
				}
			} );
		} catch ( Exception e ) {
			e.printStackTrace();
			activity.ErrorHandler( "ItemHashtag" , e.toString() );
		}
	}
	
	/**
	 * Appends at the end and notifies only the new last position; with 3 entries, the new one is
	 * announced at position 3.
	 */
	public final void addHashtag( Hashtag hashtag ) {
		hashtags.add( hashtag );
		notifyItemInserted( hashtags.size() - 1 );
	}

	/**
	 * Removes from the front size times, then sends one range-removed notification; an empty list
	 * sends none.
	 */
	public final void clear() {
		int size = hashtags.size();
		if ( size > 0 ) {
			for ( int i = 0 ; i < size ; i++ ) {
				hashtags.remove( 0 );
			}
			notifyItemRangeRemoved( 0 , size );
		}
	}
}
