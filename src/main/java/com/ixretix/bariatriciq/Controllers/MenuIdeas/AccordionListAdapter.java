/*
 * Feeds an ExpandableListView with groups of menu ideas (IdeaParent) and their child ideas
 * (MenuIdea), showing every name in the language stored in the user's settings. The list given to
 * the constructor is read by position for all counts and lookups, so groups and children appear in
 * list order. Group rows show an up or down arrow only when the group has children. Expanding a
 * group collapses the group expanded before it, so at most one stays open, and sends an analytics
 * event with the group's name.
 */
package com.ixretix.bariatriciq.Controllers.MenuIdeas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.IdeaParent;
import com.ixretix.bariatriciq.Model.MenuIdea;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccordionListAdapter extends BaseExpandableListAdapter {
//    UserSettings model
    private User user;

    /**
     * Held so onGroupExpanded can collapse the previously open group.
     */
    ExpandableListView listView;
    /**
     * Starts at 0, so the first expansion of any other group calls collapseGroup(0), which has no
     * visible effect if group 0 is closed.
     */
    int lastExpandedGroupPosition;

    //============================================================================================
    // region :Variable Block
//============================================================================================
    private Context _context;
    private ArrayList ideaParents;
// endregion
    //============================================================================================
    // region : Public Methods
//============================================================================================
    public AccordionListAdapter(Context context, ArrayList ideaParents, ExpandableListView listView) {
        this._context = context;
        this.ideaParents = ideaParents;
        this.listView = listView;
        //init User Defaults model
        user = new User();
        // Settings are read once here, so a language change made later is only seen by a newly
        // built adapter.
        user.setDataFromUserDefaults(BariatricIQ.getContext());
    }

    // Returns a child
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each element of ideaParents is cast to IdeaParent and its ideas list is indexed by
        // childPosition.
        return ((IdeaParent) ideaParents.get(groupPosition)).ideas.get(childPosition);
    }

    // Returns the ID of a child
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Positions double as IDs, matching hasStableIds returning false.
        return childPosition;
    }

    // Returns a child (Layout)
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        MenuIdea child = (MenuIdea) getChild(groupPosition, childPosition);

        // A view is inflated only when none is recycled; the typeface is set just then because a
        // reused view keeps it.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.accordion_child, null);
            TextView txtListChild = (TextView) convertView.findViewById(R.id.child_title);
            txtListChild.setTypeface(TypeFaceProvider.getAppTypeface());
        }

        // Looked up again outside the null check since a recycled view may have shown another
        // child and needs new text.
        TextView txtListChild = (TextView) convertView.findViewById(R.id.child_title);
        txtListChild.setText(getLocalizedChildName(child));
        return convertView;
    }

    // Returns how many children a group contains
    @Override
    public int getChildrenCount(int groupPosition) {
        return ((IdeaParent) ideaParents.get(groupPosition)).ideas.size();
    }

    // Returns a group item
    @Override
    public Object getGroup(int groupPosition) {
        return this.ideaParents.get(groupPosition);
    }

    // Returns how many group objects there are
    @Override
    public int getGroupCount() {
        return this.ideaParents.size();
    }

    // Returns the ID of a group object
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // Returns a group (Layout)
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        IdeaParent ideaParent = (IdeaParent) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.accordion_parent, null);
            TextView textView = convertView.findViewById(R.id.title_text_view);
            textView.setTypeface(TypeFaceProvider.getAppTypeface());
        }

        // 0 means no drawable, so groups without children get no arrow.
        int drawableArrow = 0;
        if (getChildrenCount(groupPosition) > 0) {
            drawableArrow = isExpanded ? R.drawable.arrow_up : R.drawable.arrow_dwn;
        }

        TextView textView = convertView.findViewById(R.id.title_text_view);
        textView.setText(getLocalizedParentName(ideaParent));
        textView.setCompoundDrawablesWithIntrinsicBounds(drawableArrow, 0, 0, 0);

        return convertView;
    }

    // if groups have IDs associated with them and if the ID remains constant,
    // this returns true
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Saves lastExpandedGroupPosition and collapses rest of the groups
    @Override
    public void onGroupExpanded(int groupPosition) {
        // Example: group 0 open, user expands group 2, so group 0 is collapsed, the event is
        // tracked and 2 is stored.
        if (groupPosition != lastExpandedGroupPosition) {
            this.listView.collapseGroup(lastExpandedGroupPosition);
        }

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            // Logs the default name, not the localized one, so events group the same across
            // languages.
            props.put("Title_name", ((IdeaParent) getGroup(groupPosition)).name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mixpanel.track("Garmon_menu_ideas_click", props);

        super.onGroupExpanded(groupPosition);
        // Stored last so the comparison above always sees the previous group.
        lastExpandedGroupPosition = groupPosition;
    }

    // Allow that children can be selected
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
// endregion
    //============================================================================================
    // region : Private Methods
//============================================================================================
    private String getLocalizedParentName(IdeaParent parent) {

        // Any value not listed, including English, falls through to the default name.
        switch (user.language) {
            case "Norwegian":
                return parent.nameNo;
            case "Swedish":
                return parent.nameSe;
            case "Danish":
                return parent.nameDk;
            case "Spanish":
                return parent.nameEs;
            case "Russian":
                return parent.nameRu;
            default:
                return parent.name;
        }
    }

    private String getLocalizedChildName(MenuIdea idea) {

        switch (user.language) {
            case "Norwegian":
                return idea.nameNo;
            case "Swedish":
                return idea.nameSe;
            case "Danish":
                return idea.nameDk;
            case "Spanish":
                return idea.nameEs;
            case "Russian":
                return idea.nameRu;
            default:
                return idea.name;
        }
    }
// endregion
}
