package melvolin.classicchinesecharacter_v;

import androidx.fragment.app.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment containing a simple view.
 */
public class ContentActivityFragment extends Fragment {

    public ContentActivityFragment() {
    }

    /**
     * Inflates fragment_content with attachToRoot false, returning the view without adding it to
     * container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_content, container, false);
    }
}
