/*
 * Inflates the about page and makes its three link text views open the links embedded in their
 * text when tapped. A static factory puts the section number into the argument bundle.
 * onCreateView only wires up the link handling.
 */
package com.fenremex.pewpew;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static AboutFragment newInstance(int sectionNumber) {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // Passing the bundle through setArguments lets the framework restore it when it recreates
        // the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        TextView authorView = rootView.findViewById(R.id.laser_pew_author_link);
        // LinkMovementMethod lets the link spans in the text receive clicks. Without it, links are
        // drawn but tapping them does nothing.
        authorView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView sourceView = rootView.findViewById(R.id.laser_pew_source_link);
        sourceView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView licenseView = rootView.findViewById(R.id.laser_pew_license_link);
        licenseView.setMovementMethod(LinkMovementMethod.getInstance());

        return rootView;
    }
}
