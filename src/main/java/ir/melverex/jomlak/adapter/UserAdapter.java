/*
 * Shows a RecyclerView list of User rows with the same name, role icon, avatar and moderation
 * long-press behaviour as SearchUserAdapter, but follow state appears as a text Button inflated
 * from user_item. It reuses SearchUserAdapter.SearchUserListener for row selection and sign-in
 * requests. Rows enter through addUser and leave through clear, which keep users and the adapter
 * notifications in step. A follow tap flips the flag on the User and updateFollowButton sends it,
 * then redraws from the server's status; observer and block changes wait for the JSON reply.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserHolder> {

    /**
     * Adapter positions index this list directly; only addUser and clear modify it.
     */
    private List<User> users = new ArrayList<>();
    Context context;
    JomlakManager client;
    /**
     * The listener type is shared with SearchUserAdapter, so one implementation can serve both
     * lists.
     */
    SearchUserAdapter.SearchUserListener listener;
    private LayoutInflater inflater;

    public UserAdapter(final JomlakManager client, final SearchUserAdapter.SearchUserListener listener) {
        this.client = client;

        this.context = client.context;
        // Created once from the client's context and reused for every row inflated below.
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Redraws the follow button from user.isFollow(). With doRequest true it also sends that state
     * through client.setFollowUser and redraws from the returned status. The callback passes
     * false, so only one request goes out per tap. Exceptions are logged and reported; a failure
     * while reporting is only printed.
     */
    final void updateFollowButton(final UserHolder holder, final User user, final Boolean doRequest) {
        try {
            // All three button properties switch on the same isFollow() value, so text, colour and
            // background always match.
            holder.followButton.setText(user.isFollow() ? "لغو دنبال" : "شروع دنبال");
            // A followed state uses the theme attribute's primary text colour on a light border;
            // otherwise white text sits on a green background.
            holder.followButton.setTextColor(user.isFollow() ? client.get_AttrColor(R.attr.MelverexPrimaryTextColor) : Color.WHITE);
            holder.followButton.setBackgroundResource(user.isFollow() ? R.drawable.border_light_button : R.drawable.button_green);
            if (doRequest) {
                client.setFollowUser(user.getId(), user.isFollow(), new JomlakManager.StatusCallback() {
                    @Override
                    public void onStatusChanged(Boolean status, int count) {
                        // Overwrites the value flipped on tap with the server's status before
                        // redrawing.
                        user.setFollow(status);
                        updateFollowButton(holder, user, false);
                    }
                });
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            try {
                client.ErrorHandler("ItemUser , followHandler", String.valueOf(ex));
            } catch (final Exception ex2) {
                ex2.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates user_item without attaching it, as RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.user_item, parent, false);

        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, final int position) {
        final User user = users.get(position);

        try {

            holder.nameView.setText(user.getName());
            holder.usernameView.setText("@" + user.getUsername());

            // Set again on every bind because the holder may be recycled from another User.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUserSelected(user.getId(), user.getName());
                }
            });

            holder.observerIcon.setVisibility(user.isObserver() ? View.VISIBLE : View.GONE);
            holder.adminIcon.setVisibility(user.isAdmin() ? View.VISIBLE : View.GONE);

            // The follow button is hidden only on the signed-in user's own row; signed-out users
            // see it without updateFollowButton drawing its state.
            if (client.isClientAuth() && (client.getMyId().equals(user.getId()))) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
                if (client.isClientAuth())
                    updateFollowButton(holder, user, false);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (client.isClientAuth()) {
                            // The flag is flipped first, because updateFollowButton sends the
                            // current isFollow() value to the server.
                            user.setFollow(!user.isFollow());
                            updateFollowButton(holder, user, true);
                        } else {
                            // Without sign-in the tap goes to the listener and no request is made.
                            listener.onAuthRequired();
                        }
                    }
                });
            }

            // Both avatar callbacks are empty, so a load result does not affect the row.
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

                        final MenuPresenter menu = new MenuPresenter(context, MenuPresenter.MenuMode.FULL);

                        // admin permissions
                        if (client.isAdmin() && !(client.getMyId().equals(user.getId()))) {
                            final MenuItem observerItem = new MenuItem()
                                    .setTitle(user.isObserver() ? "تنزل به کاربر عادی" : "ارتقا کاربر به ناظر")
                                    .setListener(new MenuItem.ItemClickListener() {
                                        @Override
                                        public void onClick() {
                                            // Sends the negation of the current observer flag; the
                                            // reply's IsObserver value then sets the flag and the
                                            // icon.
                                            client.upgradeObserver(user.getId(), !user.isObserver(), new NitroBase.ResponseListener() {
                                                @Override
                                                public void onTextResponse(String response) {
                                                }

                                                @Override
                                                public void onJsonResponse(JSONObject response) {
                                                    try {
                                                        user.setObserver(response.getBoolean("IsObserver"));
                                                        holder.observerIcon.setVisibility(user.isObserver() ? View.VISIBLE : View.GONE);
                                                    } catch (JSONException ex) {
                                                        ex.printStackTrace();
                                                    }

                                                }
                                            });
                                            // Dismissed right after sending, so the reply is
                                            // handled after the menu has closed.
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
                                                        // The block flag comes only from the reply; no view
                                                        // in this row shows it.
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
                        // Consumes the long press so the row's click does not also run.
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            // Unlike updateFollowButton, the report is not in its own try, so an exception thrown
            // by ErrorHandler leaves onBindViewHolder before printStackTrace runs.
            client.ErrorHandler("ItemUser", String.valueOf(ex));
            ex.printStackTrace();
        }
    }

    /**
     * Holds the row's child views, found once per inflated user_item layout.
     */
    public final class UserHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView usernameView;
        protected Button followButton;
        protected ImageView observerIcon;
        protected ImageView adminIcon;
        protected LinearLayout layout;
        protected RoundedImageView profileImage;

        UserHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.TvName);
            usernameView = v.findViewById(R.id.TvUsername);
            followButton = v.findViewById(R.id.BtnFollow);
            observerIcon = v.findViewById(R.id.ImObserver);
            adminIcon = v.findViewById(R.id.ImAdmin);
            layout = v.findViewById(R.id.LiParent);
            profileImage = v.findViewById(R.id.RimProfile);
        }
    }

    /**
     * Appends one user and notifies the new last index, e.g. index 0 when the list was empty.
     */
    public void addUser(User user) {
        users.add(user);

        notifyItemInserted(users.size() - 1);
    }

    /**
     * Drains the list from the front, then calls notifyItemRangeRemoved once with 0 and the removed count. An empty
     * list is left untouched.
     */
    public void clear() {
        int size = users.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // Removing index 0 size times leaves the list empty.
                users.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

}
