/*
 * Fragment that only inflates the fragment_category layout without attaching it to the container;
 * it keeps no state or logic of its own.
 */
package melvolin.classicchinesecharacter_v;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment containing a simple view.
 */
public class CategoryActivityFragment extends Fragment {
    public CategoryActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }

}
