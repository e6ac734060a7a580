package melvolin.classicchinesecharacter_v;

import a.k.a.c_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A placeholder fragment containing a simple view.
 */
public class SubcategoryActivityFragment extends c_2 {

    public SubcategoryActivityFragment() {
    }

    /**
     * Inflates fragment_subcategory without attaching it to the container, leaving that to the
     * caller.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subcategory, container, false);
    }
}
