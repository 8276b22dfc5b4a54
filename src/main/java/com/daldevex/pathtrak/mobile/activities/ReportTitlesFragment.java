package com.daldevex.pathtrak.mobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.daldevex.pathtrak.mobile.R;
import com.daldevex.pathtrak.mobile.elements.ActivePort;
import com.daldevex.pathtrak.mobile.elements.Features;
import com.daldevex.pathtrak.mobile.views.ViewFactory;

/**
 * List of the active server's features; clicking one shows its report beside the list or in
 * ReportDetailsActivity.
 */
public class ReportTitlesFragment extends SherlockListFragment {
	private static final String TAG="ReportTitlesFragment";
    private boolean mDualPane;
    private int mCurCheckPosition = 0;
    Features features=null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
		try{
			ActivePort activePort=new ActivePort(getActivity());
			features=new Features(getActivity(),activePort.getServer());
            
        }catch(Exception e){
            Log.e(TAG,e.toString());
            // Without features there is no list to build; the list says so instead.
            setEmptyText(getString(R.string.port_load_error));
            setListShown(true);
            return;
        }
    
        setListAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.simple_list_item_checkable_1,android.R.id.text1,
                features.getFeatures()));
        Log.e(TAG,"Features: "+features.getFeatures().toString());

        // Check to see if we have a frame in which to embed the details
        // fragment directly in the containing UI.
        View detailsFrame = getActivity().findViewById(R.id.views);
        // Dual-pane mode depends only on whether the layout has a visible R.id.views container.
        mDualPane = detailsFrame != null && detailsFrame.getVisibility() == View.VISIBLE;

        if (savedInstanceState != null) {
            // Restore last state for checked position.
            mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
        }

        if (mDualPane) {
            // In dual-pane mode, the list view highlights the selected item.
            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Make sure our UI is in the correct state.
            showDetails(mCurCheckPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the same item is highlighted and shown after a rotation.
        outState.putInt("curChoice", mCurCheckPosition);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        showDetails(position);
    }

    /**
     * Helper function to show the details of a selected item, either by
     * displaying a fragment in-place in the current UI, or starting a
     * whole new activity in which it is displayed.
     */
    private void showDetails(int index) {
        // Stored first so onSaveInstanceState keeps the last choice in both modes.
        mCurCheckPosition = index;

        if (mDualPane) {
            // We can display everything in-place with fragments, so update
            // the list to highlight the selected item and show the data.
            getListView().setItemChecked(index, true);

            // Create new fragment from our own library
            Fragment newFragment = ViewFactory.createViewFragment(features.getViewFactoryIndex(index));

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            
            // Replace whatever is in the fragment_container view with this fragment
            ft.replace(R.id.views, newFragment);

            // Commit the transaction
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();

        } else {
        	// Start a new activity to display the details
            Intent intent = new Intent();
            intent.setClass(getActivity(), ReportDetailsActivity.class);
            // ReportDetailsActivity reads this under "index" to pick the same feature.
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }
}
