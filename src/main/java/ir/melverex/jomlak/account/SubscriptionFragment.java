/*
 * Shows the user's subscription state, reagent code and invite count, and opens the purchase
 * records and store screens. readArguments picks the JomlakManager, bindViews looks up the views,
 * and setupContent wires them together. setupContent uses both swipeRefresh and jomlakManager, so
 * the other two must have run before it. updateViews reads the manager and shared preferences
 * afresh each time, so it runs once during setup and again on every pull-to-refresh.
 */
package ir.melverex.jomlak.account;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.PurchaseRecordsActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.StoreActivity;
import ir.melverex.nitro.NitroFragment;

public final class SubscriptionFragment extends NitroFragment {
    private Button   purchaseRecordButton;
    private Button   shopButton;
    SwipeRefreshLayout swipeRefresh;
    private TextView subscriptionText;
    private TextView reagentCodeText;
    private TextView inviteCountText;

    private JomlakManager jomlakManager;


    @Override
    protected void onShown() {

    }

    @Override
    public void readArguments() {
        // Reuses the manager held by MainActivity when that is the host activity; any other host
        // gets its own new JomlakManager built from that activity.
        jomlakManager = (getActivity() instanceof MainActivity) ?
                ((MainActivity)getActivity()).jomlakManager : new JomlakManager(getActivity());
    }

    @Override
    public void setupContent() {
        jomlakManager.SwipeRefreshProvider(swipeRefresh);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared before updateViews runs, so it disappears at once rather
                // than after the texts are refreshed.
                swipeRefresh.setRefreshing(false);
                updateViews();
            }
        });

        updateViews();

        purchaseRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PurchaseRecordsActivity.class));
            }
        });
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoreActivity.class));
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_my_subscription;
    }

    @Override
    public void bindViews() {
        purchaseRecordButton = rootView.findViewById(R.id.BtnPurchaseRecord);
        shopButton = rootView.findViewById(R.id.BtnShop);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        subscriptionText = rootView.findViewById(R.id.TvSubscription);
        reagentCodeText = rootView.findViewById(R.id.TvReagentCode);
        inviteCountText = rootView.findViewById(R.id.TvInviteCount);
    }

    private void updateViews(){
        // The subscription is live while now is before purchase time plus amount. This branch is
        // checked first, so an admin with a live subscription sees the remaining time, not the
        // unlimited text. Example: purchase time 1000, amount 500 and now 1200 give 1200 < 1500,
        // and the remaining 300 is passed to formatTimeAgo.
        if(JomlakManager.getTimeNow() <
                jomlakManager.getSubscriptionPurchaseTime() +
                        jomlakManager.getSubscriptionAmount()){
            subscriptionText.setText(JomlakManager.formatTimeAgo(jomlakManager.getSubscriptionPurchaseTime() +
                    jomlakManager.getSubscriptionAmount() - JomlakManager.getTimeNow()) + " اشتراک دارید :)");
        }
        else if(jomlakManager.isObserver() || jomlakManager.isAdmin()){
            // observers and admins have an unlimited subscription
            subscriptionText.setText(" اشتراک بینهایت دارید :)");
        }
        else
            subscriptionText.setText("اشتراک ندارید");
        // Missing preference keys read as 0, so both texts show 0 after changeNumberEnToFa rather
        // than staying blank.
        reagentCodeText.setText(JomlakManager.changeNumberEnToFa(jomlakManager.sharedPreferences.
                getInt("ReagentCode", 0) + ""));
        inviteCountText.setText(JomlakManager.changeNumberEnToFa(jomlakManager.sharedPreferences.
                getInt("ClientInviteCount", 0) + ""));

    }
}
