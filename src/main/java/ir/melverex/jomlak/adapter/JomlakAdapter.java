/*
 * RecyclerView adapter that shows jomlak posts in the jomlak_item layout and routes each action on
 * a row to an AdapterListener or to the JomlakManager host. bindItem fills a row in separate try
 * blocks, so a failure in one part is reported through host.ErrorHandler and the later parts still
 * bind. Likes go through handleLike, which draws the count and icon. When forced, it also sends
 * the change to the host and adopts the state the host returns. The row menu, double-tap likers
 * and their helpers reach back into this adapter's package fields host, listener, context and
 * clickBusy.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import ir.melverex.jomlak.model.Jomlak;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.theme.ClickableLinkSpan;
import ir.melverex.nitro.theme.PowerMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements the bindItem, isViewHolderOf and isItemOf hooks declared by BaseAdsAdapter;
 * onBindViewHolder also goes through bindItem.
 */
final public class JomlakAdapter extends BaseAdsAdapter<RecyclerView.ViewHolder>{

    // set by the first tap of a double tap, cleared again after 400 ms
    Boolean clickBusy = false;
    /**
     * Backing list; each mutation below is followed by the matching notify call so RecyclerView
     * positions stay in step with it.
     */
    private List<Jomlak> items = new ArrayList<>();
    /**
     * Package-private so the menu, action and double-tap classes in this package can use context,
     * listener and host directly.
     */
    Context context;
    AdapterListener listener;
    private LayoutInflater inflater;
    JomlakManager host;

    /**
     * Reads host.context, so the host's context must be set before the adapter is built; the
     * inflater is made from it once here.
     */
    public JomlakAdapter(JomlakManager host,AdapterListener listener) {
        this.host = host;
        context = host.context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }



    /**
     * Holds the views of one jomlak_item row, looked up once when the holder is created so later
     * binds reuse them.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView, likeCountView, jomlakTextView, commentCountView, sendTimeView;
        protected ImageView selectedIcon, adminIcon, observerIcon, menuIcon, likeIcon;
        protected RoundedImageView profileImage, jomlakImage;
        protected View  divider;
        protected LinearLayout likeLayout, parentLayout, userInfoLayout, imageLayout, commentLayout;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.TvName);
            commentCountView = itemView.findViewById(R.id.TvCommentCount);
            likeCountView = itemView.findViewById(R.id.TvLikeCount);
            sendTimeView = itemView.findViewById(R.id.TvSendTime);
            jomlakTextView = itemView.findViewById(R.id.TvJomlak);
            observerIcon = itemView.findViewById(R.id.ImObserver);
            adminIcon = itemView.findViewById(R.id.ImAdmin);
            selectedIcon = itemView.findViewById(R.id.ImSelected);
            menuIcon = itemView.findViewById(R.id.ImMenu);
            itemView.findViewById(R.id.ImComment);
            likeIcon = itemView.findViewById(R.id.ImLike);
            parentLayout = itemView.findViewById(R.id.LiParent);
            userInfoLayout = itemView.findViewById(R.id.LiUserInfo);
            imageLayout = itemView.findViewById(R.id.LiImage);
            likeLayout = itemView.findViewById(R.id.LiLike);
            commentLayout = itemView.findViewById(R.id.LiComment);
            profileImage = itemView.findViewById(R.id.RimProfile);
            jomlakImage = itemView.findViewById(R.id.RimJomlakImage);
            divider = itemView.findViewById(R.id.VDivider);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * viewType is ignored: every row uses the jomlak_item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = inflater.inflate(R.layout.jomlak_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Jomlak item = items.get(position);
        bindItem(holder,item);
    }

    /**
     * The casts sit outside every try block, so callers must pass a holder and item for which
     * isViewHolderOf and isItemOf are true; otherwise ClassCastException escapes this method.
     */
    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, Object obj) {
        final ViewHolder holder1 = (ViewHolder) holder;
        final Jomlak j = (Jomlak)obj;

        // Text fields and badges. A failure here is logged and binding goes on with the sections
        // below; the method returns early only if reporting that failure also throws.
        try {
            holder1.nameView.setText(j.getClientName());
            holder1.commentCountView.setText(j.getCommentCountText());
            // Whitespace-only text is shown as empty and the view hidden: "  " gives GONE, while "
            // hi " stays VISIBLE with its spaces.
            holder1.jomlakTextView.setText(j.getJomlak().trim().isEmpty() ? "" : j.getJomlak());
            holder1.jomlakTextView.setVisibility(j.getJomlak().trim().isEmpty() ? View.GONE : View.VISIBLE);
            holder1.selectedIcon.setVisibility( j.isSelected() ?  View.VISIBLE :  View.GONE);
            holder1.observerIcon.setVisibility(j.isObserver() ?  View.VISIBLE :  View.GONE);
            holder1.adminIcon.setVisibility( j.isAdmin() ?  View.VISIBLE :  View.GONE);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 1", e.toString());
            } catch (Exception exp) {
                exp.printStackTrace();
                host.ErrorHandler("ItemJomlak", exp.toString());
                return;
            }
        }
        try {
            try {
                // Only the Dark theme changes the text color and the menu icon tint here.
                if(host.get_Theme().equals("Dark")){
                    holder1.jomlakTextView.setTextColor(host.get_AttrColor(R.attr.MelverexTitleColor));
                    host.setTintWithIconColor(holder1.menuIcon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The runnable is run at once on the current thread, not posted, so the send time
                // is set during the bind. Its own catch keeps a failure there local.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (holder1.sendTimeView != null)
                                holder1.sendTimeView.setText(j.getActionTimeText());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak", e.toString());
            }

            try {
                // Both avatar callbacks are empty, so the row does nothing extra on load success
                // or failure.
                host.setAvatar(holder1.profileImage,j.getClientProfile(),new NitroBase.ActionListener() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onFailure() {}
                });
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 2", e.toString());
            }
            try {
                // The image area replaces the divider when images exist; a theme-matched
                // placeholder shows until loadJomlakImage finishes.
                if (j.hasImages()) {
                    holder1.imageLayout.setVisibility(View.VISIBLE);
                    holder1.divider.setVisibility(View.GONE);
                    holder1.jomlakImage.setImageResource(host.get_Theme().equals("Dark")?
                            R.drawable.loading_jomlak_images_dark:
                            R.drawable.loading_jomlak_images);
                    // The height is set inside post() because getWidth() is still 0 before the
                    // view is laid out. Height is width × ratioY / ratioX: a width of 1080 with
                    // ratioX 4 and ratioY 3 gives 810 px.
                    holder1.jomlakImage.post(new Runnable() {
                        @Override
                        public void run() {
                            float height;
                            float width = holder1.jomlakImage.getWidth();
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder1.jomlakImage.getLayoutParams();
                            height = width * j.getImageRadioY() / j.getImageRadioX();
                            params.height = (int)height;
                            holder1.jomlakImage.requestLayout();
                        }
                    });
                    // On load failure the image is cleared and the image area hidden; the divider
                    // stays hidden as set above.
                    host.loadJomlakImage(holder1.jomlakImage, j.getImages(), new NitroBase.ActionListener() {
                        @Override
                        public void onSuccess() {}

                        @Override
                        public void onFailure() {
                            holder1.jomlakImage.setImageResource(0);
                            holder1.imageLayout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // setImageResource(0) clears an image left over from a recycled row before the
                    // area is hidden.
                    holder1.jomlakImage.setImageResource(0);
                    holder1.imageLayout.setVisibility(View.GONE);
                    holder1.divider.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 3", e.toString());
            }
            try {
                holder1.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClick(j.getId());
                    }
                });

                // Guests are sent to onAuthRequired. For signed-in users the local like state is
                // flipped first, then handleLike(true, ...) redraws it and sends it to the host.
                holder1.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (host.isClientAuth()) {
                            j.setMyLike(!j.isMyLike());
                            handleLike(true, holder1, j);
                        } else
                            listener.onAuthRequired();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 4", e.toString());
            }
            try {
                holder1.userInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onUserInfoClick(j.getClientId(),j.getClientName());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 5", e.toString());
            }
            try {
                // A new listener on each bind captures this row's jomlak and holder, so a recycled
                // view acts on the item bound most recently.
                holder1.menuIcon.setOnClickListener(new MenuClickListener(this,j,holder1));
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 6", e.toString());
            }

            try {
                // Attaches link handling to the text view with the accent color and
                // JomlakManager.DIACRITICS; clicked links go to listener.onLinkClicked.
                PowerMenu.create(host.get_AttrColor(R.attr.colorAccent), new ClickableLinkSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String answer) {
                        listener.onLinkClicked(answer);
                    }
                },JomlakManager.DIACRITICS).attachTo(holder1.jomlakTextView);
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 7", e.toString());
            }

            try {
                // isForce is false, so binding only draws the stored count and icon and sends no
                // request.
                handleLike(false, holder1, j);
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 7", e.toString());
            }

            try {
                holder1.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onProfilePhotosClick(j.getClientId(),j.getClientProfile());

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 9", e.toString());
            }

            try {
                // Double-tap liking is set up only for a signed-in client; the text and image
                // listeners share the adapter's clickBusy flag.
                if (host.isClientAuth()) {
                    holder1.jomlakTextView.setOnClickListener(new TextDoubleClickListener(this,j,holder1));
                    holder1.imageLayout.setOnClickListener(new ImageDoubleClickListener(this,j,holder1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 10", e.toString());
            }
            try {
                // The WEB_URLS mask links only web addresses, not phone numbers or e-mail
                // addresses.
                Linkify.addLinks(holder1.jomlakTextView, Linkify.WEB_URLS);
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 11", e.toString());
            }

            try {
                // A border color name with no light value (0) gets the theme divider color as its
                // stroke; otherwise the stroke is the name's 200 shade parsed by Color.parseColor.
                // A string parseColor can't read throws and is caught below. Both shapes use 4 dp
                // corners, a 0.75 dp stroke and the card color fill.
                if (host.get_ColorByNameLight(j.getBorderColor()) == 0) {
                    GradientDrawable redShape = new GradientDrawable();
                    redShape.setCornerRadius(NitroBase.dpToPx(4, context));
                    redShape.setStroke(NitroBase.dpToPx(0.75f, context), host.get_AttrColor(R.attr.MelverexDividerColor));
                    redShape.setColor(host.get_AttrColor(R.attr.MelverexCardColor));
                    holder1.parentLayout.setBackground(redShape);
                } else {
                    GradientDrawable redShape = new GradientDrawable();
                    redShape.setCornerRadius(NitroBase.dpToPx(4, context));
                    redShape.setStroke(NitroBase.dpToPx(0.75f, context), Color.parseColor(host.get_ColorByName200(j.getBorderColor())));
                    redShape.setColor(host.get_AttrColor(R.attr.MelverexCardColor));
                    holder1.parentLayout.setBackground(redShape);
                }
            } catch (Exception e) {
                e.printStackTrace();
                host.ErrorHandler("ItemJomlak 12", e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            host.ErrorHandler("ItemJomlak", e.toString());
        }
    }

    /**
     * Draws the count and a filled or outlined icon from isMyLike. With isForce true it also
     * animates the icon and asks the host to set the like. The callback stores the host's count;
     * if the host's like state differs from the local one, it adopts that state and redraws
     * without force, so no second request is sent. For example, local true and a reply of (false,
     * 5) give count 5, like false and an outlined icon.
     */
    final void handleLike(Boolean isForce, final ViewHolder holder, final Jomlak j) {
        try {
            holder.likeCountView.setText(j.getLikeCountText());
            if (j.isMyLike())
                holder.likeIcon.setImageResource(R.drawable.ic_like_multi);
            else
                holder.likeIcon.setImageResource(R.drawable.ic_like_lineal);

            if (isForce) {
                NitroBase.startLikeAnimate(context,holder.likeIcon);
                host.setLikeJomlak(j.getId(), j.isMyLike(), new JomlakManager.ToggleCallback() {
                    @Override
                    public void onToggled(Boolean isLike, int count) {

                        j.setLikeCount(count);
                        if (isLike != j.isMyLike()) {
                            j.setMyLike(isLike);
                            handleLike(false, holder, j);
                        } else
                            holder.likeCountView.setText(j.getLikeCountText());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reporting is guarded too, so a throwing ErrorHandler can't escape into the click or
            // bind that called this method.
            try {
                host.ErrorHandler("ItemJomlak , LikeHandler", e.toString());
            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * Notifies only the new last position, so existing rows aren't rebound.
     */
    public final void addItem(Jomlak item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public boolean isViewHolderOf(RecyclerView.ViewHolder holder) {
        return holder instanceof ViewHolder;
    }

    @Override
    public boolean isItemOf(Object item) {
        return item instanceof Jomlak;
    }

    /**
     * Removes count items from the front, then sends one range-removed notice; an empty list sends
     * nothing. With 3 items, three removals are followed by notifyItemRangeRemoved(0, 3).
     */
    public void clearItems() {
        int count = items.size();
        if(count > 0) {
            for (int i = 0; i < count; i++) {
                items.remove(0);
            }
            notifyItemRangeRemoved(0, count);
        }
    }

    /**
     * Positions at or past the end return null; a negative position still reaches items.get and
     * throws.
     */
    public Jomlak getItem(int position) {
        if(items.size() <= position)
            return null;
        else
            return items.get(position);
    }

    /**
     * The position must be in range, or List.remove throws before any notice. After the removal
     * notice, notifyItemRangeChanged rebinds from the removed position onward, with items.size()
     * as the item count.
     */
    public void removeItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position , items.size());
    }

    /**
     * Callbacks the hosting screen implements; the adapter and its row actions report taps and
     * menu choices here and leave comments, editing, sharing, copying, deletion and sign-in to the
     * implementer.
     */
    public interface AdapterListener {
        void onCommentClick(String jomlakId);
        void onEditJomlak(String jomlakId, String jomlakText);
        void onUserInfoClick(String userId, String userName);
        void onCopyText(String text);
        void onShareText(String text);
        void onLinkClicked(String link);
        void onDeleteJomlak(String jomlakId);
        void onProfilePhotosClick(String userId, JSONArray photos);
        void onAuthRequired();
    }
}
