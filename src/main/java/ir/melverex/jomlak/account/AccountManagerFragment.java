/*
 * Hosts the account area. For an authenticated client it fills a three-page pager with the user's
 * own posts, subscription and profile info, and wires the toolbar's support and settings buttons.
 * Otherwise it shows a locked error view whose button opens AuthActivity. The auth check happens
 * once, in setupContent, and that branch decides whether the pager or the lock view is set up.
 */
package ir.melverex.jomlak.account;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.Setting.SettingActivity;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import ir.melverex.nitro.NitroFragment;

public final class AccountManagerFragment extends NitroFragment {

    @Override
    public void readArguments() {
    }

    @Override
    public void setupContent() {
        if (getAppController().isClientAuth()) {
            final AccountManagerFragment fragment = this;
            // With three pages, a limit of 3 keeps every page alive once created, so switching
            // tabs does not rebuild them.
            viewPager.setOffscreenPageLimit(3);
            // The child fragment manager makes the pages owned by this fragment rather than by the
            // activity.
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    return 3;
                }

                @Override
                public Fragment getItem(int position) {
                    // Position 1 maps to subscription and 2 to account info. Position 0, and any
                    // other value, maps to the own-posts list. getPageTitle follows the same
                    // mapping.
                    NitroFragment fragment;
                    switch (position) {
                        case 1:
                            fragment = new SubscriptionFragment();
                            break;
                        case 2:
                            fragment = new AccountInfoFragment();
                            break;
                        default:
                            fragment = new MyJomlaksFragment();
                            break;
                    }
                    return fragment;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String title;
                    switch (position) {
                        case 1:
                            title = "\u0627\u0634\u062a\u0631\u0627\u06a9";
                            break;
                        case 2:
                            title = "\u0645\u0634\u062e\u0635\u0627\u062a";
                            break;
                        default:
                            title = "\u062c\u0645\u0644\u06a9 \u0645\u0646";
                            break;
                    }
                    return title;
                }
            });
            // setupWithViewPager creates one tab per adapter page with its title, so
            // makeCustomTabs has to run after it to find those tabs.
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(3, true);

            getAppController().makeCustomTabs(tabLayout);
            //ACTION: Toolbar Buttons
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is handed to the support dialog.
                    getAppController().showSupportDialog(v);
                }
            });
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.startActivity(new Intent(getActivity(), SettingActivity.class));
                }
            });
        } else {
            final AccountManagerFragment fragment = this;

            // Shown instead of the pager when the client is not authenticated. It has a lock icon,
            // title, message and a button label, and the button starts AuthActivity.
            progressLayout.showError(
                    R.drawable.ic_lock, "\u062e\u0637\u0627!",
                    "\u0628\u0631\u0627\u06cc \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0627\u06cc\u0646 \u0642\u0633\u0645\u062a \u0628\u0627\u06cc\u062f \u0648\u0627\u0631\u062f \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u0634\u0648\u06cc\u062f.",
                    "\u0648\u0631\u0648\u062f | \u062b\u0628\u062a \u0646\u0627\u0645",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(
                                    fragment.getActivity(),
                                    AuthActivity.class);
                            fragment.startActivity(i);
                        }
                    });
        }
    }

    //////////////////// Get App Controller
    public JomlakManager getAppController() {
        // Uses MainActivity's shared manager when hosted there, otherwise a new JomlakManager on
        // each call.
        if (getActivity() instanceof MainActivity) {
            return ((MainActivity) getActivity()).jomlakManager;
        } else {
            return new JomlakManager(getActivity());
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fr_my_account_manager;
    }

    /**
     * setupContent uses the pager, tabs, buttons and progress layout assigned here.
     */
    @Override
    public void bindViews() {
        //ToolBar
        rootView.findViewById(R.id.TvTitle);
        rootView.findViewById(R.id.ImMenu);
        tabLayout = rootView.findViewById(R.id.TbUser);
        viewPager = rootView.findViewById(R.id.VpUser);
        supportButton = rootView.findViewById(R.id.ImSupport);
        settingButton = rootView.findViewById(R.id.ImSetting);
        //Container
        progressLayout = rootView.findViewById(R.id.PliAccount);
    }

    /**
     * Nothing is refreshed when this fragment is shown again.
     */
    @Override
    protected void onShown() {

    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView supportButton;
    private ImageView settingButton;
    private ProgressLinearLayout progressLayout;


}
