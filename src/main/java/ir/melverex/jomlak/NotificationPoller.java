/*
 * A Runnable that reposts itself on the manager's handler. While MainActivity is running, each run
 * asks JomlakManager for new notification counts and, on a JSON response, shows a tooltip over the
 * activity's notification anchor with like, comment and follower totals. The totals are not read
 * from the response object. They come from string counts in the manager's shared preferences, read
 * when the response callback fires. The tooltip closes itself after a fixed delay.
 */
package ir.melverex.jomlak;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.nitro.Library.Tooltip.SimpleTooltip;
import ir.melverex.nitro.NitroBase;

import org.json.JSONObject;

// Checks the new notification counts every 45 seconds and shows them in a tooltip.
final class NotificationPoller implements Runnable {
    final MainActivity mainActivity;

     NotificationPoller(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void run() {
        // When the activity is not running, no request is made, but the repost at the end of run
        // still happens. Nothing in run ends the chain of reposts.
        if (mainActivity.activityIsRunning) {
            try {
                mainActivity.jomlakManager.fetchNewNotificationCount(new NitroBase.ResponseListener() {
                    @Override
                    public void onTextResponse(String text) {
                    }

                    @Override
                    public void onJsonResponse(JSONObject response) {
                        // Like adds the like and like-comment counts, and Comment adds the comment
                        // and comment-reply counts. For example, stored values "3" and "2" give
                        // Like 5.
                        int Like = Integer.parseInt(mainActivity.jomlakManager.sharedPreferences.getString("NewLikeCount", "")) + Integer.parseInt(mainActivity.jomlakManager.sharedPreferences.getString("NewLikeCommentCount", ""));
                        int Comment = Integer.parseInt(mainActivity.jomlakManager.sharedPreferences.getString("NewCommentCount", "")) + Integer.parseInt(mainActivity.jomlakManager.sharedPreferences.getString("NewCommentReplyCount", ""));
                        int Follow = Integer.parseInt(mainActivity.jomlakManager.sharedPreferences.getString("NewFollowerCount", ""));


                        // The tooltip appears only when at least one total is nonzero. Each row is
                        // then shown only for a positive total, so with Like 5, Comment 0 and
                        // Follow 1 the comment row is hidden.
                        if (Comment != 0 || Like != 0 || Follow != 0) {
                            final SimpleTooltip tooltip = new SimpleTooltip.Builder(mainActivity.getBaseContext())
                                    .animated(true)
                                    .gravity(Gravity.TOP)
                                    .arrowColor(mainActivity.getResources().getColor(R.color.MelverexDarkRedAccent))
                                    .anchorView(mainActivity.notificationAnchor)
                                    .contentView(R.layout.notification).build();
                            tooltip.show();

                            // Closes the tooltip 6200 ms after it is shown, unless it was already
                            // closed.
                            mainActivity.jomlakManager.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (tooltip.isShowing())
                                        tooltip.dismiss();
                                }
                            }, 6200);
                            // The row views are looked up in the tooltip's content after show()
                            // has been called.
                            TextView like = tooltip.findViewById(R.id.TvLike);
                            ImageView likeImage = tooltip.findViewById(R.id.ImLike);
                            ImageView followImage = tooltip.findViewById(R.id.ImFollow);
                            ImageView commentImage = tooltip.findViewById(R.id.ImComment);
                            TextView follow = tooltip.findViewById(R.id.TvFollow);
                            TextView comment = tooltip.findViewById(R.id.TvComment);


                            if (Comment > 0) {
                                comment.setVisibility(View.VISIBLE);
                                commentImage.setVisibility(View.VISIBLE);
                                // The count is converted to Persian digits before display, in the
                                // same way for all three rows.
                                comment.setText(JomlakManager.changeNumberEnToFa("" + Comment));
                            } else {
                                comment.setVisibility(View.GONE);
                                commentImage.setVisibility(View.GONE);
                            }

                            if (Follow > 0) {
                                follow.setVisibility(View.VISIBLE);
                                followImage.setVisibility(View.VISIBLE);
                                follow.setText(JomlakManager.changeNumberEnToFa("" + Follow));
                            } else {
                                follow.setVisibility(View.GONE);
                                followImage.setVisibility(View.GONE);
                            }

                            if (Like > 0) {
                                like.setVisibility(View.VISIBLE);
                                likeImage.setVisibility(View.VISIBLE);
                                like.setText(JomlakManager.changeNumberEnToFa("" + Like));
                            } else {
                                like.setVisibility(View.GONE);
                                likeImage.setVisibility(View.GONE);
                            }

                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Scheduled with MainActivity.NOTIFICATION_POLL_DELAY on the manager's handler. It runs
        // outside the activity check, so polling resumes once activityIsRunning becomes true
        // again.
        mainActivity.jomlakManager.handler.postDelayed(NotificationPoller.this, MainActivity.NOTIFICATION_POLL_DELAY);
    }
}
