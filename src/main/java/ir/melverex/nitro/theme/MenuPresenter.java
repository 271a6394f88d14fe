/*
 * Shows MenuItem rows in a PowerMenu dialog through a MenuAdapter in a one-column
 * GridLayoutManager. The mode picks the content layout and is also passed to the adapter. Items
 * can be added before or after showing. The RecyclerView is looked up and bound to the adapter
 * only when showAnimated or showMenu runs.
 */
package ir.melverex.nitro.theme;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.R;
import ir.melverex.nitro.adapter.MenuAdapter;
import ir.melverex.nitro.model.MenuItem;

public final class MenuPresenter {

    private NitroBase engine;
    private PowerMenu dialog;
    private RecyclerView recyclerView;
    private MenuAdapter adapter;
    private Context context;
    private View rootView;
    private GridLayoutManager gridLayoutManager;

    public MenuPresenter(Context context, int mode) {
        this(context, mode, null);
    }

    private MenuPresenter(Context context, int mode, NitroBase engine) {
        this.context = context;
        // The adapter gets a new NitroBase built from the context, with an empty OnEngineReady.
        this.engine = new NitroBase(context) {
            @Override
            public void OnEngineReady() {
            }
        };
        dialog = new PowerMenu.CustomDialogBuilder(context)
                .setContentLayout(mode == MenuMode.NORMAL ? R.layout.menu_normal : R.layout.menu_full_wight)
                .build();
        adapter = new MenuAdapter(this.engine, mode);
        rootView = dialog.getContentLayout();
    }

    private void setupRecycler() {
        recyclerView = rootView.findViewById(R.id.RvMenu);
        // A span count of 1 makes the grid lay items out in a single column.
        gridLayoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public final void dismissMenu() {
        dialog.dismiss();
    }

    /**
     * Appends the item, with its title and click listener, as the menu's next row (adapter.addItem).
     */
    public final void addItem(MenuItem item) {
        adapter.addItem(item);
    }

    public final void showAnimated(View anchor) {
        dialog.showAnimated(anchor);
        dialog.setContentWidth(NitroBase.SetupMode.WRAP_CONTENT);
        // setupRecycler runs on every show, so each show creates a new layout manager while the
        // adapter and its items carry over.
        setupRecycler();
    }

    /**
     * Same as showAnimated, but without animation and with SetupMode.MATCH_PARENT as the width.
     */
    public final void showMenu(View anchor) {
        dialog.show(anchor);
        dialog.setContentWidth(NitroBase.SetupMode.MATCH_PARENT);
        setupRecycler();
    }

    public static final class MenuMode {
        public static final int NORMAL = 1, FULL = 2;
        private static final int[] VALUES = new int[]{NORMAL, FULL};

        protected MenuMode() {
        }
    }
}
