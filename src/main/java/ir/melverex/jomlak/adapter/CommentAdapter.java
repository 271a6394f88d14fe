/*
 * Shows a list of comments in a RecyclerView, binding each Comment to a row inflated from
 * comment_item and passing user actions (user or profile tap, reply, copy, delete, edit, login
 * prompt) to the CommentListener given at construction. A like tap flips the comment's state
 * locally first, then sends it through JomlakManager.setLikeComment, whose callback reconciles the
 * count and liked flag with the server's answer and redraws the row. The adapter owns its list;
 * callers change it only through insertComment, removeComment and clear, each of which notifies
 * RecyclerView of the affected positions. Binding failures are printed and reported to the
 * manager's ErrorHandler instead of being thrown.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.Comment;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public final class CommentAdapter extends RecyclerView.Adapter {
	
	/**
	 * Callbacks for row actions; the adapter performs none of them itself and only hands over the
	 * tapped Comment or the text built for copying.
	 */
	public interface CommentListener {
		void onLoginRequired();
		void onUserClick(Comment comment);
		void onProfileClick(Comment comment);
		void onReplyClick(Comment comment);
		void onCopy(String text);
		void onDelete(Comment comment);
		void onEdit(Comment comment, TextCallback callback);
	}

	/**
	 * Passed to onEdit; accepting a text stores it on the Comment and shows it in the bound row.
	 */
	public interface TextCallback {
		void accept(String text) throws JSONException;
	}

	/**
	 * Looks up the row's child views once when the holder is created, so binding reuses the cached
	 * references instead of searching the view tree again.
	 */
	public final class CommentViewHolder extends RecyclerView.ViewHolder {

		protected TextView nameView;
		protected TextView replyView;
		protected TextView replyCommentView;
		protected TextView commentView;
		protected TextView addTimeView;
		protected ImageView observerView;
		protected ImageView adminView;
		protected LinearLayout userInfoLayout;
		protected LinearLayout replyInfoLayout;
		protected LinearLayout replyLayout;
		protected RoundedImageView profileImage;
		protected TextView likeCountView;
		protected ImageView likeImage;
		protected ImageView menuImage;

		CommentViewHolder ( View view ) {
			super( view );
			nameView = view.findViewById( R.id.TvName );
			replyView = view.findViewById( R.id.TvReply );
			replyCommentView = view.findViewById( R.id.TvReplyComment );
			commentView = view.findViewById( R.id.TvComment );
			addTimeView = view.findViewById( R.id.TvAddTime );
			observerView = view.findViewById( R.id.ImObserver );
			adminView = view.findViewById( R.id.ImAdmin );
			view.findViewById( R.id.LiParent );
			userInfoLayout = view.findViewById( R.id.LiUserInfo );
			replyInfoLayout = view.findViewById( R.id.LiReplyInfo );
			replyLayout =  view.findViewById( R.id.LiReply );
			profileImage = view.findViewById( R.id.RimProfile );
			likeCountView = view.findViewById( R.id.TvLikeCount );
			likeImage = view.findViewById( R.id.ImLike );
			menuImage = view.findViewById( R.id.ImMenu );
		}
	}
	
	/**
	 * Backing list whose indices are the adapter positions used in every notify call below.
	 */
	private List<Comment> comments = new ArrayList<>();

	private LayoutInflater inflater;

	JomlakManager activity;
	CommentListener listener;
	Context context;

	public CommentAdapter( JomlakManager activity , CommentListener listener ) {
		this.activity = activity;
		this.context = activity.context;
		this.inflater = LayoutInflater.from( context );
		this.listener = listener;
	}
	
	/**
	 * Draws the like count and icon from the comment's current myLike; with forAction true it also
	 * plays the like animation and sends the current myLike to the server. The click handler flips
	 * myLike before calling this, so the request carries the state the user wants.
	 */
	final void updateLike( Boolean forAction , final Comment comment , final CommentViewHolder holder ) {
		try {
			holder.likeCountView.setText( "" + comment.getLikeCountText() );
			if ( comment.getMyLike() )
				holder.likeImage.setImageResource( R.drawable.ic_like_multi );
			else
				holder.likeImage.setImageResource( R.drawable.ic_like_lineal );
			if ( forAction ) {
				NitroBase.startLikeAnimate( context , holder.likeImage );
				activity.setLikeComment( comment.getId() , comment.getMyLike() , new JomlakManager.ToggleCallback() {
					// The server count always replaces the local one; if the server's liked flag
					// differs, the local flag is corrected and the row redrawn with forAction
					// false so no second request goes out. Example: local myLike true, server
					// answers false with count 4, so myLike becomes false and the outline icon
					// returns.
					@Override public final void onToggled( Boolean isLiked , int count ) {
						comment.setLikeCount( count );
						if ( isLiked != comment.getMyLike() ) {
							comment.setMyLike( isLiked );
							updateLike( false , comment , holder );
						} else {
							holder.likeCountView.setText( "" + comment.getLikeCountText() );
						}
					}
				} );
			}
		} catch ( Exception e ) {
			// A failure while reporting is only printed, so updateLike itself never throws.
			e.printStackTrace();
			try {
				activity.ErrorHandler( "ItemComment , LikeHandler" , e.toString() );
			} catch ( Exception ex ) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public final int getItemCount () {
		return comments.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder ( ViewGroup parent, int viewType ) {
		View view = inflater.inflate( R.layout.comment_item , parent , false );
		return new CommentViewHolder( view );
	}

	/**
	 * Every view's state is set in both branches because holders are recycled and would otherwise
	 * keep text, visibility and listeners from a previously bound comment.
	 */
	@Override
	public final void onBindViewHolder ( RecyclerView.ViewHolder viewHolder, int position ) {
		final CommentViewHolder holder = (CommentViewHolder) viewHolder;
		final Comment comment = comments.get( position );
		try {
			holder.nameView.setText( comment.getClientName() );
			holder.commentView.setText( comment.getText() );
			try {
				// A comment deleted by an admin hides its like controls and puts a fixed label in
				// the time view in place of the action time.
				if ( comment.isDeletedByAdmin() ) {
					holder.likeCountView.setText( "" );
					holder.likeCountView.setVisibility( View.INVISIBLE );
					holder.likeImage.setVisibility( View.GONE );
					holder.addTimeView.setText( "کامت حذف شد" );
				} else {
					holder.likeCountView.setVisibility( View.VISIBLE );
					holder.likeImage.setVisibility( View.VISIBLE );
					// The Runnable runs at once on the calling thread; it only wraps setting the
					// time text so a failure there is printed without skipping the like setup
					// below.
					new Runnable() {
						@Override public final void run () {
							try {
								if ( holder.addTimeView != null )
									holder.addTimeView.setText( comment.getActionTimeText() );
							} catch ( Exception e ) {
								e.printStackTrace();
							}
						}
					}.run();
					// forAction false only draws the current like state and sends no request.
					updateLike( false , comment , holder );
					holder.likeImage.setOnClickListener( new View.OnClickListener() {
						@Override public final void onClick ( View view ) {
							// Without client auth the like state is left untouched and the
							// listener is asked to handle login.
							if ( activity.isClientAuth() ) {
								comment.setMyLike( !comment.getMyLike() );
								updateLike( true , comment , holder );
							} else {
								listener.onLoginRequired();
							}
						}
					} );
				}
			} catch ( Exception e ) {
				e.printStackTrace();
				try {
					activity.ErrorHandler( "ItemComment , EditModeHandler" , e.toString() );
				} catch ( Exception ex ) {
					ex.printStackTrace();
				}
			}
			holder.observerView.setVisibility( comment.isObserver() ? View.VISIBLE : View.GONE );
			holder.adminView.setVisibility( comment.isAdmin() ? View.VISIBLE : View.GONE );
			// Only the comment and reply types change the reply views here; for a reply the quoted
			// text view is hidden when the quoted text is empty.
			switch ( comment.getReplyType() ) {
				case Comment.ReplyType.comment:
					holder.replyInfoLayout.setVisibility( View.GONE );
					holder.replyView.setText( "" );
					holder.replyCommentView.setText( "" );
					break;
				case Comment.ReplyType.reply:
					holder.replyInfoLayout.setVisibility( View.VISIBLE );
					holder.replyView.setText( "در پاسخ به " + comment.getUserReplyUsername() + "@ : " );
					if ( comment.getReplyComment().isEmpty() ) {
						holder.replyCommentView.setVisibility( View.GONE );
						holder.replyCommentView.setText( "" );
					} else {
						holder.replyCommentView.setVisibility( View.VISIBLE );
						holder.replyCommentView.setText( comment.getReplyComment() );
					}
					break;
			}
			holder.userInfoLayout.setOnClickListener( new View.OnClickListener() {
				@Override public final void onClick ( View view ) {
					listener.onUserClick(comment);
				}
			} );
			holder.profileImage.setOnClickListener( new View.OnClickListener() {
				@Override public final void onClick ( View view ) {
					listener.onProfileClick(comment);
				}
			} );
			// Both avatar result callbacks are empty, so the load outcome has no effect on the
			// row.
			activity.setAvatar( holder.profileImage , comment.getClientProfile() , new NitroBase.ActionListener() {
				@Override
				public void onFailure() {
				}

				@Override
				public void onSuccess() {

				}
			});
			holder.replyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onReplyClick(comment);

				}
			});
			// The menu is built anew on each tap: copy is always present, delete only when the
			// comment is on the user's own jomlak, is the user's own, or the user is an observer
			// or admin, and edit only for the user's own comment.
			holder.menuImage.setOnClickListener( new View.OnClickListener() {
				@Override public void onClick ( View view ) {
					final MenuPresenter menu = new MenuPresenter( context , MenuPresenter.MenuMode.FULL );
					menu.addItem( new MenuItem()
							.setTitle( "کپی کامنت" )
							.setListener( new MenuItem.ItemClickListener() {
								@Override public final void onClick () {
									switch ( comment.getReplyType() ) {
										case Comment.ReplyType.comment:
											// Copied text is the name, " : ", activity.nextLine(),
											// then the text; for a reply a fixed label and the
											// replied username sit between two extra line breaks.
											listener.onCopy( comment.getClientName() + " : " + activity.nextLine() + comment.getText());
											break;
										case Comment.ReplyType.reply:
											listener.onCopy( comment.getClientName() + " : " +
											activity.nextLine()  +
											"در پاسخ به : " +
											comment.getUserReplyUsername() + "@ : " +
											activity.nextLine() +
											comment.getText());
											break;
									}
									menu.dismissMenu();
								}
							} ) );
					if ( comment.getMyJomlak() || comment.getMyComment() || activity.isObserver() || activity.isAdmin() )
						menu.addItem( new MenuItem()
								.setTitle( "حذف کامنت" )
								.setListener( new MenuItem.ItemClickListener() {
									@Override public final void onClick () {
										listener.onDelete(comment);
										menu.dismissMenu();
									}
								} ) );
					if ( comment.getMyComment() )
						menu.addItem( new MenuItem()
								.setTitle( "ویرایش کامنت" )
								.setListener( new MenuItem.ItemClickListener() {
									@Override public final void onClick () {
										// The callback keeps this comment and holder, so an
										// accepted edit updates both the model and the row.
										listener.onEdit(comment, new TextCallback() {
											@Override
											public void accept(String text) throws JSONException {
												comment.setText(text);
												holder.commentView.setText( comment.getText() );
											}
										});
										menu.dismissMenu();
									}
								} ) );
					menu.showMenu( view );
				}
			} );
			try {
				// Runs after the text is set so web URLs in the comment become clickable; a
				// failure here is only printed.
				Linkify.addLinks( holder.commentView , Linkify.WEB_URLS );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		} catch ( Exception e ) {
			// Any failure outside the inner try blocks ends binding for this row and is reported.
			activity.ErrorHandler( "ItemComment" , e.toString() );
			e.printStackTrace();
		}
	}
	
	/**
	 * The index must lie from 0 to the current size inclusive, or List.add throws
	 * IndexOutOfBoundsException.
	 */
	public final void insertComment( Comment comment , int position ) {
		comments.add( position , comment );
		notifyItemInserted( position );
	}

	/**
	 * Removes from the front size times, then sends a single range-removed notification; an empty
	 * list sends none.
	 */
	public final void clear () {
		int size = comments.size();
		if ( size > 0 ) {
			for ( int i = 0 ; i < size ; i++ ) {
				comments.remove( 0 );
			}
			notifyItemRangeRemoved( 0 , size );
		}
	}

	/**
	 * An index at or past the end gives null; a negative index still reaches List.get and throws.
	 */
	public final Comment getComment ( int index ) {
		if ( comments.size() <= index )
			return null;
		return comments.get( index );
	}
	
	/**
	 * After removal, a change range starting at index with the new list size as its count is
	 * notified so following rows rebind their positions.
	 */
	public final void removeComment(int index) {
		comments.remove( index );
		notifyItemRemoved( index );
		notifyItemRangeChanged( index , comments.size() );
	}
}
