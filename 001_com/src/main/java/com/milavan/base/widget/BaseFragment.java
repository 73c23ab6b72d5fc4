package com.milavan.base.widget;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /** Whether the fragment is attached to a live activity, so its views may be touched. */
    public boolean isPresent() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing() && !isRemoving();
    }
}
