/*
 * Lists Purchase records in rows inflated from purchase_item, each showing a title built from the
 * amount, a formatted purchase date and the purchase token. Amount and purchase time are strings
 * parsed to int on every bind; a parse failure is caught, printed and reported to ErrorHandler,
 * leaving the row only partly filled. Records are appended by addPurchase and removed together by
 * clear, each notifying RecyclerView.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class PurchaseAdapter extends RecyclerView.Adapter {
	
	public final class PurchaseViewHolder extends RecyclerView.ViewHolder {

		protected TextView timeView;
		protected TextView titleView;
		protected TextView tokenView;

		PurchaseViewHolder ( View view ) {
			super( view );
			timeView = view.findViewById( R.id.TvPurchaseTime );
			titleView = view.findViewById( R.id.TvPurchase );
			tokenView = view.findViewById( R.id.TvPurchaseToken );
			view.findViewById( R.id.LiParent );
		}
	}
	
	private List<Purchase> purchases = new ArrayList<>();

	private LayoutInflater inflater;

	private JomlakManager activity;
	private Context context;

	public PurchaseAdapter( JomlakManager activity ) {
		this.activity = activity;
		this.context = activity.context;
		this.inflater = LayoutInflater.from( context );
	}

	@Override
	public final int getItemCount() {
		return purchases.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		View view = inflater.inflate( R.layout.purchase_item , parent , false );
		return new PurchaseViewHolder( view );
	}

	@Override
	public void onBindViewHolder ( RecyclerView.ViewHolder viewHolder, int position ) {
		PurchaseViewHolder holder = (PurchaseViewHolder) viewHolder;
		final Purchase Purchase = purchases.get( position );
		try {
			// The amount string is parsed to an int, formatted by formatTimeAgo, followed by a
			// fixed label and passed through changeNumberEnToFa.
			holder.titleView.setText( JomlakManager.changeNumberEnToFa( JomlakManager.formatTimeAgo( Integer.parseInt( Purchase.getAmount() ) ) + " اشتراک" ) );
			// The purchase time string is parsed to an int, turned into a date by the manager,
			// formatted by getPersianDateFromDate and passed through changeNumberEnToFa; a failure
			// here leaves the title already set.
			holder.timeView.setText( JomlakManager.changeNumberEnToFa( "" + activity.getPersianDateFromDate( activity.getِِDateFromSecound( Integer.parseInt( Purchase.getPurchaseTime() ) ) ) ) );
			holder.tokenView.setText("شناسه خرید : " + Purchase.getToken());
		} catch ( Exception e ) {
			e.printStackTrace();
			activity.ErrorHandler( "ItemPurchaseRecord" , e.toString() );
		}
	}

	/**
	 * Appends at the end and notifies only the new last position.
	 */
	public final void addPurchase( Purchase purchase ) {
		purchases.add( purchase );
		notifyItemInserted( purchases.size() - 1 );
	}

	/**
	 * Removes from the front size times, then sends one range-removed notification; an empty list
	 * sends none.
	 */
	public final void clear() {
		int size = purchases.size();
		if ( size > 0 ) {
			for ( int i = 0 ; i < size ; i++ ) {
				purchases.remove( 0 );
			}
			notifyItemRangeRemoved( 0 , size );
		}
	}
}
