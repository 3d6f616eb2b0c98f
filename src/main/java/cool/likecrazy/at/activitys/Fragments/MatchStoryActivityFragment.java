/*
 * Shows the fragment_match_story layout as it is, with no arguments, state or callbacks.
 */
package cool.likecrazy.at.activitys.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cool.likecrazy.at.R;

public class MatchStoryActivityFragment extends Fragment {
    public MatchStoryActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves it to the fragment manager to add the view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_match_story, container, false);
        return rootView;
    }
}
