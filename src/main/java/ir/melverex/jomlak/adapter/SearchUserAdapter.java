/*
 * Shows a RecyclerView list of User rows, each with name, @username, role icons, an avatar and a
 * follow icon, and passes taps to a SearchUserListener. addUser and clear are the only code that
 * changes the backing list, and each sends the matching adapter notification. Binding reads the
 * client's state (signed in, own id, admin or observer role) to decide whether the follow icon
 * appears and whether a long press opens a moderation menu. A follow tap flips User.follow first
 * and then updateFollowState sends it, while observer and block changes touch the User only once
 * the JSON reply arrives.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.User;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.model.MenuItem;
import ir.melverex.nitro.theme.MenuPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.SearchUserHolder> {

    /**
     * Backing rows in adapter order, so list index equals adapter position; only addUser and clear
     * change it.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Taken from client.context in the constructor rather than passed in separately.
     */
    Context context;
    JomlakManager client;
    SearchUserListener listener;
    /**
     * Built once from the client's context and reused by every onCreateViewHolder call.
     */
    private LayoutInflater inflater;

    /**
     * Everything else the adapter needs (context, inflater) is derived from client, so client must
     * be set before any binding.
     */
    public SearchUserAdapter(final JomlakManager client, final SearchUserListener listener) {
        this.client = client;

        this.context = client.context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Redraws the follow icon from user.isFollow(). When doRequest is true it also sends that
     * state through client.setFollowUser and redraws with the status the callback returns. The
     * callback passes false, so one tap sends exactly one request. Exceptions are logged and
     * reported, and a failure while reporting is only printed.
     */
    final void updateFollowState(final SearchUserHolder holder, final User user, final Boolean doRequest) {
        try {
            if (user.isFollow()) {
                holder.followIcon.setImageResource(R.drawable.ic_account_check);
            } else {
                holder.followIcon.setImageResource(R.drawable.ic_account_multiple_plus);
            }
            // Same isFollow() test as the icon choice above: green accent when followed, the blue
            // button colour otherwise.
            client.setTint(holder.followIcon, user.isFollow() ? R.color.accent_green : R.color.MelverexBlueButton);
            if (doRequest) {
                client.setFollowUser(user.getId(), user.isFollow(), new JomlakManager.StatusCallback() {
                    @Override
                    public void onStatusChanged(Boolean status, int count) {
                        // The server's status replaces the value flipped on tap, so the icon
                        // settles on what the server reports.
                        user.setFollow(status);
                        updateFollowState(holder, user, false);
                    }
                });
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            try {
                client.ErrorHandler("ItemSearchUser , followHandler", String.valueOf(ex));
            } catch (final Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the list size, so rows appear only after addUser calls.
        return users.size();
    }

    @Override
    public SearchUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.search_user_item, parent, false);

        return new SearchUserHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchUserHolder holder, final int position) {
        // position indexes users directly, which holds because users and the adapter notifications
        // stay in step.
        final User user = users.get(position);
        try {
            holder.nameView.setText(user.getName());
            holder.usernameView.setText("@" + user.getUsername());

            // Listeners are set again on every bind because holders are recycled; each closure
            // captures this position's User.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the id and the display name from getName().
                    listener.onUserSelected(user.getId(), user.getName());
                }
            });

            // GONE frees the icon's space, so rows without the role close the gap.
            holder.observerIcon.setVisibility(user.isObserver() ? View.VISIBLE : View.GONE);
            holder.adminIcon.setVisibility(user.isAdmin() ? View.VISIBLE : View.GONE);

            // The follow icon is hidden only on the signed-in user's own row. When no one is
            // signed in, the icon shows but updateFollowState is not called, so its image and tint
            // are not set in this bind.
            if (client.isClientAuth() && (client.getMyId().equals(user.getId()))) {
                holder.followIcon.setVisibility(View.GONE);
            } else {
                holder.followIcon.setVisibility(View.VISIBLE);
                if (client.isClientAuth())
                    updateFollowState(holder, user, false);
                holder.followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (client.isClientAuth()) {
                            // Flip the flag before the request, because updateFollowState sends
                            // whatever user.isFollow() now holds.
                            user.setFollow(!user.isFollow());
                            updateFollowState(holder, user, true);
                        } else {
                            // Signed-out taps ask the listener to get the user signed in instead
                            // of sending a request.
                            listener.onAuthRequired();
                        }
                    }
                });
            }

            // Both callbacks are empty, so a failed avatar load changes nothing in the row.
            client.setAvatar(holder.profileImage, user.getProfileImage(), new NitroBase.ActionListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {

                }
            });
            //////////////////// Admin section ////////////////////
            if (client.isObserver() || client.isAdmin()) {
                holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A fresh menu is built on each long press, so item titles reflect the
                        // User's current flags.
                        final MenuPresenter menu = new MenuPresenter(context, MenuPresenter.MenuMode.FULL);

                        // admin permissions
                        if (client.isAdmin() && !(client.getMyId().equals(user.getId()))) {
                            final MenuItem observerItem = new MenuItem()
                                    .setTitle(user.isObserver() ? "تنزل به کاربر عادی" : "ارتقا کاربر به ناظر")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Requests the opposite of the current observer flag;
                                            // the title above was chosen from the same flag when
                                            // the menu opened.
                                            client.upgradeObserver(user.getId(), !user.isObserver(), new NitroBase.ResponseListener() {
                                                @Override
                                                public void onTextResponse(String response) {
                                                }

                                                @Override
                                                public void onJsonResponse(JSONObject response) {
                                                    try {
                                                        // The reply's IsObserver value decides the flag, and
                                                        // the captured holder's icon is redrawn directly.
                                                        user.setObserver(response.getBoolean("IsObserver"));
                                                        holder.observerIcon.setVisibility(user.isObserver() ? View.VISIBLE : View.GONE);
                                                    } catch (JSONException ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            });
                                            // The menu closes right after the request is sent,
                                            // without waiting for the reply.
                                            menu.dismissMenu();
                                        }
                                    });

                            menu.addItem(observerItem);
                        }

                        // block permissions for observers and admins
                        if ((!(client.getMyId().equals(user.getId())) && client.isObserver()
                                && !user.isObserver() && !user.isAdmin()) || (!(client.getMyId().equals(user.getId())) && client.isAdmin() && !user.isAdmin())) {
                            final MenuItem blockItem = new MenuItem()
                                    .setTitle(user.getBlock() ? "رفع مسدودیت کاربر" : "مسدود کردن کاربر")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {
                                            client.blockUser(user.getId(), !user.getBlock(), new NitroBase.ResponseListener() {
                                                @Override
                                                public void onTextResponse(String response) {
                                                }

                                                @Override
                                                public void onJsonResponse(JSONObject response) {
                                                    try {
                                                        // Only the flag changes; this row draws no block
                                                        // state, so nothing is redrawn.
                                                        user.setBlock(response.getBoolean("IsBlock"));
                                                    } catch (JSONException ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            });
                                            menu.dismissMenu();
                                        }
                                    });
                            menu.addItem(blockItem);
                        }
                        menu.showMenu(v);
                        // Returning true consumes the long press, so the row's click listener does
                        // not also fire.
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while binding is printed and reported under this tag, and the row
            // keeps whatever was bound before the failure.
            client.ErrorHandler("ItemSearchUser", String.valueOf(ex));
        }
    }

    /**
     * Looks up the row's child views once per inflated layout so binds skip findViewById.
     */
    public final class SearchUserHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView usernameView;
        protected ImageView followIcon;
        protected ImageView observerIcon;
        protected ImageView adminIcon;
        protected LinearLayout layout;
        protected RoundedImageView profileImage;

        SearchUserHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.TvName);
            usernameView = v.findViewById(R.id.TvUsername);
            followIcon = v.findViewById(R.id.ImFollow);
            observerIcon = v.findViewById(R.id.ImObserver);
            adminIcon = v.findViewById(R.id.ImAdmin);
            layout = v.findViewById(R.id.LiParent);
            profileImage = v.findViewById(R.id.RimProfile);
        }
    }

    /**
     * Appends one user at the end; notifyItemInserted receives the new last index.
     */
    public void addUser(User user) {
        users.add(user);

        // After add the new item is last, so its index is size - 1, e.g. 3 for the fourth user.
        notifyItemInserted(users.size() - 1);
    }

    /**
     * Empties the list from the front one item at a time, then calls notifyItemRangeRemoved once with start 0 and the
     * removed count. An empty list is left alone and nothing is notified.
     */
    public void clear() {
        int size = users.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Always removing index 0 size times empties the list, e.g. 5 removals for 5
                // users.
                users.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Callbacks for row taps and for taps that need sign-in; UserAdapter takes the same interface.
     */
    public interface SearchUserListener {
        void onUserSelected(String userId, String username);

        void onAuthRequired();
    }
}
