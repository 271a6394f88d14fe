/*
 * Base fragment whose onCreateView inflates getLayoutRes into rootView, then calls readArguments,
 * bindViews and setupContent in that order. Subclasses therefore bind views from an existing
 * rootView, with their arguments already read. onShown runs whenever the fragment goes from hidden
 * to shown.
 */
package ir.melverex.nitro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class NitroFragment extends Fragment {
    public View rootView;

    public abstract void readArguments();

    public abstract void setupContent();

    public abstract int getLayoutRes();

    public abstract void bindViews();

    protected abstract void onShown();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getLayoutRes(), container, false);

        // A NitroBase is created against the host activity and not stored.
        new NitroBase(getActivity()) {
            @Override
            public void OnEngineReady() {
            }
        };

        try {
            readArguments();
            bindViews();
        } finally {
            // Sits in a finally block, so setupContent runs even if reading arguments or binding
            // views throws.
            setupContent();
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            onShown();
    }
}
