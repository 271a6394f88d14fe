/*
 * Builds the following feed from views found in bindViews and a JomlakManager chosen in
 * readArguments. setupContent uses both, so it must run after them. For a signed-in client it
 * wires an ItemAdapter over an ads handler and a JomlakAdapter whose events go to
 * JomlakActionListener. It also hands paging to LoaderRunnable and makes the fab scroll back to
 * the top. Otherwise it only shows a lock error whose button opens AuthActivity.
 */
package ir.melverex.jomlak.feed;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.Join.AuthActivity;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.adapter.AdsAdapter;
import ir.melverex.jomlak.adapter.BaseAdsAdapter;
import ir.melverex.jomlak.adapter.ItemAdapter;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.nitro.Library.ProgressLayout.ProgressLinearLayout;
import ir.melverex.nitro.NitroFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of jomlaks loaded with fetchFollowingJomlaks. Lists, paging and the fab are set up only
 * when the client is authenticated; otherwise a login prompt is shown instead.
 */
public final class FollowingJomlaksFragment extends NitroFragment {
	/**
	 * Null until readArguments runs. setupContent and the fab handler rely on it being set first.
	 */
	JomlakManager helper;
	/**
	 * Used only in the signed-out branch of setupContent, to show the lock error.
	 */
	private ProgressLinearLayout progressLayout;
	RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;
	FloatingActionButton fab;
	/**
	 * Stays null when the client is not authenticated, since setupContent creates it only in the
	 * signed-in branch.
	 */
	ItemAdapter adapter;
	/**
	 * Handlers given to ItemAdapter. setupContent adds the ads handler first, then the jomlak
	 * handler.
	 */
	private List<BaseAdsAdapter> items = new ArrayList<>();
	private AdsAdapter adHandler;
	private JomlakAdapter actionHandler;
	/**
	 * Paging cursor written by ProcessJomlakRunnable from a parsed jomlak: its id, and its action
	 * time cast to int. Both are passed to fetchFollowingJomlaks and are never reset for page 1.
	 */
	String lastJomlakId;
	int lastJomlakTime;

	@Override
	protected final void onShown() {
	}

	@Override
	public final void readArguments() {
		// Uses the MainActivity's shared JomlakManager when hosted there; any other host gets its
		// own instance.
		helper = getActivity() instanceof MainActivity ? ((MainActivity) getActivity()).jomlakManager
				: new JomlakManager(getActivity());
	}

	@Override
	public final void setupContent() {
		// Without auth, no adapter, paging or fab listener is created.
		if (helper.isClientAuth()) {
			// A final alias of this, so the anonymous provider below can name the outer fragment
			// explicitly.
			final FollowingJomlaksFragment fragment = this;
			// JomlakActionListener is given this fragment, so row actions are handled in that
			// class rather than inline here.
			actionHandler = new JomlakAdapter(helper,
					new JomlakActionListener(this));
			adHandler = new AdsAdapter(helper,
					new AdsAdapter.FragmentManagerProvider() {
						@Override
						public final FragmentManager getFragmentManager() {
							// Ads use the child fragment manager, so their fragments are tied to
							// this fragment.
							return fragment.getChildFragmentManager();
						}
					});
			items.add(adHandler);
			items.add(actionHandler);
			adapter = new ItemAdapter(helper, items);
			recyclerView.setAdapter(adapter);
			// Paging setup is posted on helper.handler with a 200 ms delay instead of running
			// inline.
			helper.handler.postDelayed(new LoaderRunnable(this), 200);
			fab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A failure here is logged under the FrNewJomlaks tag and skips fab.hide,
						// so the button stays visible.
						helper.scrollToStart(
								recyclerView);
						fab.hide();
					} catch (Exception e) {
						e.printStackTrace();
						helper
								.ErrorHandler("FrNewJomlaks , scrollToStart",
										e.toString());
					}
				}
			});
		} else {
			// The outer fragment is captured so the click handler can use its activity as the
			// intent's context.
			final FollowingJomlaksFragment fragment = this;
			// Lock error whose action button opens AuthActivity.
			progressLayout
					.showError(R.drawable.ic_lock, "خطا!",
							"برای دسترسی به این قسمت باید وارد حساب خود شوید.",
							"ورود | ثبت نام", new View.OnClickListener() {
								@Override
								public void onClick(
										View v) {
									Intent intent = new Intent(
											fragment.getActivity(), AuthActivity.class);
									startActivity(intent);
								}
							});

		}
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.jomlaks_fragment;
	}

	/**
	 * Must run before setupContent, which uses all four views. An id missing from the layout
	 * leaves its field null.
	 */
	@Override
	public final void bindViews() {
		progressLayout = rootView.findViewById(R.id.PliJomlaks);
		recyclerView = rootView.findViewById(R.id.RvJomlaks);
		swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
		fab = rootView.findViewById(R.id.FbUp);
	}
}
