/*
 * Builds its whole view in code as a single indeterminate ProgressBar, with no layout resource, so
 * the bar takes whatever size its container gives it and spins until the fragment is removed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Shows an indeterminate progress while a request runs.
 */
public class ProgressFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ProgressBar progress = new ProgressBar(inflater.getContext());
        progress.setIndeterminate(true);
        return progress;
    }
}
