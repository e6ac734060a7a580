/*
 * A fragment that inflates fragment_subcategory as its view and adds no behaviour.
 */
package melvolin.classicchinesecharacter_v;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class SubcategoryActivityFragment extends Fragment {

    public SubcategoryActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false because the container attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_subcategory, container, false);
    }
}
