/*
 * Hosts the newest feed. It binds the list, the swipe layout and the scroll-up button, then builds
 * one ItemAdapter over an ad sub-adapter and a jomlak sub-adapter. A PagingHelper drives loading
 * through NewestLoaderCallback, which requests each page and passes the reply to
 * NewestJomlaksResponseCallback. That callback fills adapter and moves the lastJomlakId and
 * lastJomlakTime cursor. These package-private fields are the state shared with those classes.
 * setupContent uses both the views and helper, so bindViews and readArguments must run before it.
 */
package ir.melverex.jomlak.feed;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.MainActivity;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.adapter.AdsAdapter;
import ir.melverex.jomlak.adapter.BaseAdsAdapter;
import ir.melverex.jomlak.adapter.ItemAdapter;
import ir.melverex.jomlak.adapter.JomlakAdapter;
import ir.melverex.nitro.NitroFragment;
import ir.melverex.nitro.theme.PagingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Same layout and item handlers as FollowingJomlaksFragment, but loads all jomlaks, newest first,
 * with fetchJomlaks and no auth check.
 */
public final class NewestJomlaksFragment extends NitroFragment {
	/**
	 * Read and written directly by the listener and callback classes in this package, not through
	 * accessors.
	 */
	JomlakManager helper;
	RecyclerView recyclerView;
	SwipeRefreshLayout swipeRefresh;
	FloatingActionButton fab;
	ItemAdapter adapter;
	/**
	 * ItemAdapter receives the sub-adapters in this list's order: ads first, then jomlaks.
	 */
	private List<BaseAdsAdapter> items = new ArrayList<>();
	private AdsAdapter adHandler;
	private JomlakAdapter actionHandler;
	/**
	 * Paging cursor written by NewestProcessJomlakRunnable: the id and the int-cast action time of
	 * a parsed jomlak. Never reset for page 1.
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
		// Gives the anonymous provider below a named reference to this fragment.
		final NewestJomlaksFragment fragment = this;
		actionHandler = new JomlakAdapter(helper,
				new NewestJomlakActionListener(this));
		adHandler = new AdsAdapter(helper,
				new AdsAdapter.FragmentManagerProvider() {
					@Override
					public final FragmentManager getFragmentManager() {
						// Ads use the child fragment manager, so their fragments are tied to this
						// fragment.
						return fragment.getChildFragmentManager();
					}
				});
		items.add(adHandler);
		items.add(actionHandler);
		// The same helper goes to ItemAdapter and to both sub-adapters, so all three share one
		// JomlakManager.
		adapter = new ItemAdapter(helper, items);
		recyclerView.setAdapter(adapter);
		// Paging is attached right away, not posted with a delay.
		new PagingHelper(getActivity(), recyclerView, swipeRefresh,
				new NewestLoaderCallback(this));
		// The up button scrolls the list to its start and then hides itself. It is hidden only if
		// scrollToStart returns without throwing.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					helper
							.scrollToStart(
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
	}

	@Override
	public final int getLayoutRes() {
		return R.layout.jomlaks_fragment;
	}

	@Override
	public final void bindViews() {
		// findViewById returns null for an id missing from jomlaks_fragment, and setupContent
		// would then fail on first use.
		recyclerView = rootView.findViewById(R.id.RvJomlaks);
		swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
		rootView.findViewById(R.id.PliJomlaks);
		fab = rootView.findViewById(R.id.FbUp);
	}
}
