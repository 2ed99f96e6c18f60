/*
 * Opens the menu ideas screen: it builds an IdeaManager, logs an analytics event, and wires an
 * expandable list of idea groups through AccordionListAdapter. Tapping a child idea opens
 * MenuIdeaPreviewActivity with that idea passed as an extra.
 */
package com.ixretix.bariatriciq.Controllers.MenuIdeas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.IdeaManager;
import com.ixretix.bariatriciq.Model.IdeaParent;
import com.ixretix.bariatriciq.Model.MenuIdea;
import com.ixretix.bariatriciq.R;

public class MenuIdeasFragment extends Fragment {
//============================================================================================
    // region : Variable Block
//============================================================================================
    public IdeaManager ideaManager;
    public Context context;
// endregion

//============================================================================================
    // region: App Lifecycle, Interface - Delegates
//============================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_menu_ideas, container, false);
        // A new manager is built each time the view is created, and its menuIdeas list feeds both
        // the adapter and the click handler.
        ideaManager = new IdeaManager();
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.track("Menu_ideas_open");
        setupListView(rootView);
        return rootView;
    }
// endregion
    //============================================================================================
    // region : Setup Methods
//============================================================================================
    private void setupListView(View rootView) {
        ExpandableListView listView = (ExpandableListView) rootView.findViewById(R.id.menu_ideas_list);
        // The adapter and the click handler index the same list, so groupPosition and
        // childPosition from a click match what the adapter drew.
        AccordionListAdapter listAdapter = new AccordionListAdapter(getActivity(), ideaManager.menuIdeas, listView);
        listView.setAdapter(listAdapter);
        // Removes the default group indicator; the adapter draws its own arrows.
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            MenuIdea idea = (MenuIdea) ((IdeaParent) ideaManager.menuIdeas.get(groupPosition)).ideas.get(childPosition);
            Intent intent = new Intent(getActivity().getApplicationContext(), MenuIdeaPreviewActivity.class);
            // Key "idea" is read back by MenuIdeaPreviewActivity with getSerializableExtra.
            intent.putExtra("idea", idea);
            startActivity(intent);

            // Returning false reports the click as not handled by this listener.
            return false;
        });
    }
// endregion
}
