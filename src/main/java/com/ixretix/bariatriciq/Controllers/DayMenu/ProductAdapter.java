/*
 * Drives a five-group expandable list for one selected product inside a day menu. The groups are a
 * nutrition pyramid card, a row of quick-add portion buttons, progress bars against daily targets,
 * and two expandable sections listing recommendation messages and the products already in the
 * menu. getGroupView and getChildView pick a layout by group position and fill it from the
 * selected product, the shared User settings and the DayMenuManager totals and lists. Button taps
 * and delete taps go to the ProductActionDelegate, and each quick-add call carries the meal time
 * last reported through didSelectMealTime. The public user, delegate and dayMenuManager fields
 * must be assigned before the list first draws, because the constructor sets only the context and
 * product.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.ProductActionDelegate;
import com.ixretix.bariatriciq.Controllers.Delegates.SegmentViewDelegate;
import com.ixretix.bariatriciq.Controllers.PyramidDetails.PyramidDetailsActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.MeasurementConverter;
import com.ixretix.bariatriciq.Model.ProductLocalizer;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

/**
 * The adapter is also its own group click listener, registered while the pyramid header is built,
 * and it receives meal time changes as a SegmentViewDelegate.
 */
public class ProductAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, SegmentViewDelegate {
    /**
     * Used to inflate layouts, read strings and drawables, load the button animation and start the
     * pyramid details screen.
     */
    Context mContext;
    /**
     * Read for metricMeasurement, language and the surgery date index; every cell that shows an
     * amount checks metricMeasurement when it is built or tapped.
     */
    public User user;
    /**
     * Receives the user actions from the cells: quick-add and "other" button presses, product
     * deletion and data source taps.
     */
    public ProductActionDelegate delegate;
    /**
     * Read inside the button click lambdas when they fire, not when the buttons are built, so a
     * later didSelectMealTime call still affects buttons already on screen.
     */
    public int selectedMealtime;
    /**
     * Supplies the recommendation and product lists, the nutrient totals and percentages, and the
     * advisor limits; its list sizes decide how many children groups 3 and 4 have.
     */
    public DayMenuManager dayMenuManager;
    /**
     * The product being viewed; its icon values, pyramid number, nutrients and source fill the
     * pyramid and button groups. It is separate from the entries in dayMenuManager.products.
     */
    Products product;

    public ProductAdapter(Context context, Products selectedProduct) {
        mContext = context;
        product = selectedProduct;
    }

    /**
     * Fixed group order; getGroupCount returns 5 to match positions 0 to 4, so adding or
     * reordering a group means changing these values and that count together.
     */
    private static final int GROUP_POSITION_PYRAMID = 0;
    private static final int GROUP_POSITION_BTN = 1;
    private static final int GROUP_POSITION_PROGRESS = 2;
    private static final int GROUP_POSITION_RECCOMENDATIONS = 3;
    private static final int GROUP_POSTIION_PRODUCTS = 4;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Only the two accordion groups have children; the pyramid, buttons and progress groups report
     * zero. Example: three messages and two products give counts 3 and 2 for groups 3 and 4.
     */
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == GROUP_POSITION_RECCOMENDATIONS) {
            return dayMenuManager.iqMessages.size();
        }
        else if (groupPosition == GROUP_POSTIION_PRODUCTS) {
            return dayMenuManager.products.size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * Always five, one per group constant; the groups stay even when both lists are empty, in
     * which case groups 3 and 4 simply have no children.
     */
    public int getGroupCount() {
        return 5;
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Every call inflates a fresh layout and ignores the passed view, so each header's texts and
     * listeners are set again whenever the list redraws it. A position outside 0 to 4 returns the
     * passed view unchanged.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (groupPosition == GROUP_POSITION_PYRAMID) {
            // Pyramid view
            ExpandableListView mExpandableListView = (ExpandableListView) viewGroup;
            // The adapter installs itself as the group click listener each time this header is
            // built, so onGroupClick takes effect once the pyramid header has been drawn;
            // expanding group 0, which has no children, shows nothing extra.
            mExpandableListView.setOnGroupClickListener(this);
            mExpandableListView.expandGroup(groupPosition);
            view = inflater.inflate(R.layout.pyramid_cell, viewGroup, false);
            setupPyramidCell(view);

        }
        else if(groupPosition == GROUP_POSITION_BTN) {
            // Default Btn View
            if (product.isServing()) {
                // Serving products get the three-button layout (first icon, third icon, other);
                // other products get four buttons. Both layouts use the same button ids, which
                // lets setTargetsForDefaultBtnView wire either one.
                view = inflater.inflate(R.layout.default_btn_serving_cell, viewGroup, false);
                setTextsForServingBtn(view);
            } else {
                view = inflater.inflate(R.layout.default_btn_cell, viewGroup, false);
                setTextsForBtns(view);
            }

            TextView header = (TextView) view.findViewById(R.id.textView21);
            header.setTypeface(TypeFaceProvider.getAppTypeface());
            // Listeners are wired after the texts; the handlers read icon names and values again
            // at tap time rather than reusing the button labels.
            setTargetsForDefaultBtnView(view);
        }

        else if(groupPosition == GROUP_POSITION_PROGRESS) {
            // Progress view
            if (user.getSurgeryDateIndex() < 3) {
                // A surgery date index below 3 shows only calories and proteins; 3 and above shows
                // all five bars. Example: index 2 takes this two-bar layout, index 3 the full one.
                view = inflater.inflate(R.layout.menu_progress_two_cell, viewGroup, false);
                colorizeTargetsViewForTwoBars(view);
            }
            else {
                view = inflater.inflate(R.layout.menu_progress_cell, viewGroup, false);
                colorizeTargetsView(view);
            }

        }
        else if(groupPosition == GROUP_POSITION_RECCOMENDATIONS) {
            // Reccommendations cell
            view = inflater.inflate(R.layout.day_menu_accordion_cell, viewGroup, false);
            TextView header = (TextView) view.findViewById(R.id.textView16);
            header.setTypeface(TypeFaceProvider.getAppTypeface());
            header.setText(mContext.getResources().getString(R.string.reccomendations));

            TextView valueLabel = (TextView) view.findViewById(R.id.textView15);
            valueLabel.setTypeface(TypeFaceProvider.getAppTypeface());

            int count = dayMenuManager.iqMessages.size();
            if (dayMenuManager.products.size() > 0) {
                count--;
                valueLabel.setText(count + "");
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView24);
            // isExpanded comes from the list; because onGroupClick lets clicks on this group
            // through, the list toggles expansion and redraws the header with the other arrow.
            if (isExpanded) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_dwn));
            }
            else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
            }
        }
        else if(groupPosition == GROUP_POSTIION_PRODUCTS) {
            // Your products cell
            view = inflater.inflate(R.layout.day_menu_accordion_cell, viewGroup, false);
            TextView header = (TextView) view.findViewById(R.id.textView16);
            header.setTypeface(TypeFaceProvider.getAppTypeface());
            header.setText(mContext.getResources().getString(R.string.your_products));

            TextView valueLabel = (TextView) view.findViewById(R.id.textView15);
            valueLabel.setTypeface(TypeFaceProvider.getAppTypeface());
            // Shows the number of entries in the menu, the same count getChildrenCount gives for
            // this group.
            valueLabel.setText(dayMenuManager.products.size() + "");

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView24);
            if (isExpanded) {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_dwn));
            }
            else {
                imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
            }
        }
        return view;
    }

    /**
     * Returning false for the two accordion groups lets the list expand or collapse them after the
     * event is tracked; returning true for the pyramid, buttons and progress groups consumes the
     * click, so those headers never toggle.
     */
    public boolean onGroupClick (ExpandableListView parent, View v, final int groupPosition, long id) {
        if (groupPosition == GROUP_POSITION_RECCOMENDATIONS || groupPosition == GROUP_POSTIION_PRODUCTS) {
            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
            if (groupPosition == GROUP_POSITION_RECCOMENDATIONS) {
                mixpanelAPI.track("Garmon_recomm_click");
            }
            else if (groupPosition == GROUP_POSTIION_PRODUCTS) {
                mixpanelAPI.track("Garmon_products_click");
            }
            return false;
        }
        return true;
    }

    /**
     * Children never become selectable list items; the only interaction in a child is the delete
     * icon's own click listener.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * As with headers, a new child view is inflated on every call. Recommendation rows show the
     * message localized to the user's language; product rows show a name, an amount and a delete
     * icon.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (groupPosition == GROUP_POSITION_RECCOMENDATIONS) {
            // Reccommendations child
            view = inflater.inflate(R.layout.accordion_child, parent, false);
            TextView title = (TextView) view.findViewById(R.id.child_title);
            title.setTypeface(TypeFaceProvider.getAppTypeface());
            // The child position indexes iqMessages directly, matching the count getChildrenCount
            // returns for this group.
            title.setText(dayMenuManager.iqMessages.get(childPosition).getLocalizedMessageWithLanguage(user.language));
        }
        else if (groupPosition == GROUP_POSTIION_PRODUCTS) {
            // Your products child
            view = inflater.inflate(R.layout.product_cell, parent, false);
            TextView productName = (TextView) view.findViewById(R.id.title_label);
            TextView productAmount = (TextView) view.findViewById(R.id.amount_label);
            ImageView imageView = (ImageView) view.findViewById(R.id.delete_btn);
            productName.setTypeface(TypeFaceProvider.getAppTypeface());
            productAmount.setTypeface(TypeFaceProvider.getAppTypeface());

            // This local shadows the product field, so the rest of this branch describes the menu
            // entry at childPosition, not the product being viewed.
            Products product = dayMenuManager.products.get(childPosition);
            // A count of zero hides the delete icon, blanks the amount and shows the raw name
            // rather than the localized one; no delete listener is attached to such a row.
            if (product.count == 0) {
                imageView.setVisibility(View.INVISIBLE);
                productAmount.setText("");
                productName.setText(product.name);
            }
            else {

                // Metric rows print menuAmount with no decimals. The label is the gram string when
                // the default unit is "unit" or "units", and the localized unit otherwise.
                // Example: menuAmount 120.4 with unit "ml" shows "120" followed by the localized
                // ml text.
                if (user.metricMeasurement) {
                    String name;
                    if (product.defaultMunit.equals("unit") || product.defaultMunit.equals("units")) {
                        name = mContext.getResources().getString(R.string.g);
                    }
                    else {
                        name = ProductLocalizer.getLocalizedMunit(product.defaultMunit, mContext);
                    }
                    productName.setText(product.getLocalizedName(user.language));
                    productAmount.setText(String.format("%.0f", product.menuAmount) + " " + name);
                }
                else {
                    // Imperial rows convert by default unit: "unit", "units" and "g" go through
                    // the gram-to-ounce converter, "ml" and "dl" through their own ounce
                    // converters, "kg" to pounds, and any other unit keeps menuAmount with its
                    // localized name.
                    String name;
                    float amount;
                    if (product.defaultMunit.equals("unit") || product.defaultMunit.equals("units") || product.defaultMunit.equals("g")) {
                        name = mContext.getResources().getString(R.string.oz);
                        amount = MeasurementConverter.convertGrToOz(product.menuAmount);
                    }
                    else if (product.defaultMunit.equals("ml")) {
                        name = mContext.getResources().getString(R.string.oz);
                        amount = MeasurementConverter.convertMlToOz(product.menuAmount);
                    }
                    else if (product.defaultMunit.equals("dl")) {
                        name = mContext.getResources().getString(R.string.oz);
                        amount = MeasurementConverter.convertDlToOz(product.menuAmount);
                    }
                    else if (product.defaultMunit.equals("kg")) {
                        name = mContext.getResources().getString(R.string.lb);
                        amount = MeasurementConverter.convertKgToLbs(product.menuAmount);
                    }
                    else {
                        name = ProductLocalizer.getLocalizedMunit(product.defaultMunit, mContext);
                        amount = product.menuAmount;
                    }
                    productName.setText(product.getLocalizedName(user.language));
                    // String.format uses the default locale, so on some devices the one-decimal
                    // amount prints with a comma as separator.
                    productAmount.setText(String.format("%.1f", amount) + " " + name);
                }

                // The lambda looks the entry up again when tapped, so it passes whatever product
                // sits at childPosition in the list at that moment, together with that position,
                // to the delegate.
                imageView.setOnClickListener(v -> {
                    Products item = dayMenuManager.products.get(childPosition);
                    delegate.deleteProductButtonPressed(item,childPosition);
                });
            }
        }
        return view;
    }

    /**
     * Labels the serving layout's three buttons: the first from the first icon, the second from
     * the third icon, the third with the "other" string. This pairing matches
     * setTargetsForDefaultBtnView, where the second button sends the third icon in the serving
     * case.
     */
    private void setTextsForServingBtn(View view) {
        Button btnOne = (Button) view.findViewById(R.id.default_btn_one);
        Button btnTwo = (Button) view.findViewById(R.id.default_btn_two);
        Button btnThree = (Button) view.findViewById(R.id.default_btn_three);

        btnOne.setTypeface(TypeFaceProvider.getAppTypeface());
        btnTwo.setTypeface(TypeFaceProvider.getAppTypeface());
        btnThree.setTypeface(TypeFaceProvider.getAppTypeface());

        btnOne.setAllCaps(false);
        btnTwo.setAllCaps(false);
        btnThree.setAllCaps(false);

        // When the second icon name is "medium", each icon button shows only its localized unit
        // name with no number, even if its value is positive.
        boolean typeMedium = false;

        if (product.secondIconName.equals("medium")) {
            typeMedium = true;
        }

        String btnOneText;

        // A positive value prints with one decimal only when it has a fractional part, otherwise
        // with none. Example: 1.5 gives fraction 0.5 and a label of "1.5 " plus the unit; 2.0
        // gives fraction 0 and "2 " plus the unit. Metric users see the plain fields, others the
        // US fields.
        if (product.firstIconValue > 0 && !typeMedium) {
            float fraction;
            if (user.metricMeasurement) {
                fraction = product.firstIconValue - (float)Math.floor(product.firstIconValue);
            }
            else {
                fraction = product.firstIconValueUS - (float)Math.floor(product.firstIconValueUS);
            }
            if (fraction != 0) {
                btnOneText = String.format("%.1f ", user.metricMeasurement ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
            }
            else {
                btnOneText = String.format("%.0f ", user.metricMeasurement ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
            }
        }
        else {
            // A zero or negative value, or the medium case, leaves just the unit name.
            btnOneText = ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
        }

        btnOne.setText(btnOneText);

        String btnTwoText;

        if (product.thirdIconValue > 0 && !typeMedium) {
            float fraction;
            if (user.metricMeasurement) {
                fraction = product.thirdIconValue - (float)Math.floor(product.thirdIconValue);
            }
            else {
                fraction = product.thirdIconValueUS - (float)Math.floor(product.thirdIconValueUS);
            }
            if (fraction != 0) {
                btnTwoText = String.format("%.1f ", user.metricMeasurement ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
            }
            else {
                btnTwoText = String.format("%.0f ", user.metricMeasurement ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
            }
        }
        else {
            btnTwoText = ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
        }
        btnTwo.setText(btnTwoText);
        btnThree.setText(mContext.getResources().getString(R.string.other));
    }

    /**
     * Applies the labelling rules of setTextsForServingBtn to the four-button layout: buttons one
     * to three take the first, second and third icons in order and the fourth shows "other".
     */
    private void setTextsForBtns(View view) {
        Button btnOne = (Button) view.findViewById(R.id.default_btn_one);
        Button btnTwo = (Button) view.findViewById(R.id.default_btn_two);
        Button btnThree = (Button) view.findViewById(R.id.default_btn_three);
        Button btnFour = (Button) view.findViewById(R.id.default_btn_four);

        btnOne.setTypeface(TypeFaceProvider.getAppTypeface());
        btnTwo.setTypeface(TypeFaceProvider.getAppTypeface());
        btnThree.setTypeface(TypeFaceProvider.getAppTypeface());
        btnFour.setTypeface(TypeFaceProvider.getAppTypeface());

        btnOne.setAllCaps(false);
        btnTwo.setAllCaps(false);
        btnThree.setAllCaps(false);
        btnFour.setAllCaps(false);

        boolean typeMedium = false;

        if (product.secondIconName.equals("medium")) {
            typeMedium = true;
        }

        String btnOneText;

        if (product.firstIconValue > 0 && !typeMedium) {
            float fraction;
            if (user.metricMeasurement) {
                fraction = product.firstIconValue - (float)Math.floor(product.firstIconValue);
            }
            else {
                fraction = product.firstIconValueUS - (float)Math.floor(product.firstIconValueUS);
            }
            if (fraction != 0) {
                btnOneText = String.format("%.1f ", user.metricMeasurement ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
            }
            else {
                btnOneText = String.format("%.0f ", user.metricMeasurement ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
            }
        }
        else {
            btnOneText = ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.firstIconName : product.firstIconNameUS,mContext);
        }

        btnOne.setText(btnOneText);

        String btnTwoText;

        // The medium check also governs this button, so in that case all three icon buttons show
        // only unit names.
        if (product.secondIconValue > 0 && !typeMedium) {
            float fraction;
            if (user.metricMeasurement) {
                fraction = product.secondIconValue - (float)Math.floor(product.secondIconValue);
            }
            else {
                fraction = product.secondIconValueUS - (float)Math.floor(product.secondIconValueUS);
            }
            if (fraction != 0) {
                btnTwoText = String.format("%.1f ", user.metricMeasurement ? product.secondIconValue : product.secondIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.secondIconName : product.secondIconNameUS,mContext);
            }
            else {
                btnTwoText = String.format("%.0f ", user.metricMeasurement ? product.secondIconValue : product.secondIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.secondIconName : product.secondIconNameUS,mContext);
            }
        }
        else {
            btnTwoText = ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.secondIconName : product.secondIconNameUS,mContext);
        }

        btnTwo.setText(btnTwoText);

        String btnThreeText;

        if (product.thirdIconValue > 0 && !typeMedium) {
            float fraction;
            if (user.metricMeasurement) {
                fraction = product.thirdIconValue - (float)Math.floor(product.thirdIconValue);
            }
            else {
                fraction = product.thirdIconValueUS - (float)Math.floor(product.thirdIconValueUS);
            }
            if (fraction != 0) {
                btnThreeText = String.format("%.1f ", user.metricMeasurement ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
            }
            else {
                btnThreeText = String.format("%.0f ", user.metricMeasurement ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
            }
        }
        else {
            btnThreeText = ProductLocalizer.getLocalizedMunit(user.metricMeasurement ? product.thirdIconName : product.thirdIconNameUS, mContext);
        }

        btnThree.setText(btnThreeText);
        btnFour.setText(mContext.getResources().getString(R.string.other));
    }

    /**
     * Wires both layouts. Each handler plays the pop animation and then calls the delegate with
     * values read at tap time, choosing metric or US fields from the user's current setting and
     * passing the meal time stored in selectedMealtime.
     */
    private void setTargetsForDefaultBtnView(View view) {
        Button btnOne = (Button) view.findViewById(R.id.default_btn_one);
        Button btnTwo = (Button) view.findViewById(R.id.default_btn_two);
        Button btnThree = (Button) view.findViewById(R.id.default_btn_three);
        Button btnFour = (Button) view.findViewById(R.id.default_btn_four);

        btnOne.setOnClickListener(v ->
                {
                    // Button one sends the first icon in both layouts.
                    String iconType;
                    float iconValue;
                    if (user.metricMeasurement) {
                        iconType = product.firstIconName;
                        iconValue = product.firstIconValue;
                    }
                    else {
                        iconType = product.firstIconNameUS;
                        iconValue = product.firstIconValueUS;
                    }
                    popButton(btnOne);
                    delegate.defaultBtnPressed(product,iconValue,iconType,selectedMealtime);
                }
        );

        btnTwo.setOnClickListener(v ->
                        {
                            String iconType;
                            float iconValue;
                            if (user.metricMeasurement) {
                                // In the serving layout the second button is labelled from the
                                // third icon, so it sends the third icon's name and value here to
                                // match its label.
                                if (product.isServing ()) {
                                    iconType = product.thirdIconName;
                                    iconValue = product.thirdIconValue;
                                }
                                else {
                                    iconType = product.secondIconName;
                                    iconValue = product.secondIconValue;
                                }
                            }
                            else {
                                if (product.isServing ()) {
                                    iconType = product.thirdIconNameUS;
                                    iconValue = product.thirdIconValueUS;
                                }
                                else {
                                    iconType = product.secondIconNameUS;
                                    iconValue = product.secondIconValueUS;
                                }
                            }
                            popButton(btnTwo);
                            delegate.defaultBtnPressed(product,iconValue,iconType,selectedMealtime);
                        }
        );

        btnThree.setOnClickListener(v ->
                        {
                            popButton(btnThree);
                            // In the serving layout the third button is "other" and hands the
                            // product to moreBtnPressed; in the four-button layout it is the third
                            // icon and sends that icon as a quick add.
                            if (product.isServing ()) {
                                delegate.moreBtnPressed(product);
                            }
                            else {
                                String iconType;
                                float iconValue;
                                if (user.metricMeasurement) {
                                    iconType = product.thirdIconName;
                                    iconValue = product.thirdIconValue;
                                    delegate.defaultBtnPressed(product, iconValue, iconType, selectedMealtime);
                                }
                                else {
                                    iconType = product.thirdIconNameUS;
                                    iconValue = product.thirdIconValueUS;
                                    delegate.defaultBtnPressed(product, iconValue, iconType, selectedMealtime);
                                }
                            }
                        }
        );

        // The serving layout has no fourth button
        if (btnFour != null) {
            btnFour.setOnClickListener(v ->
            {
                popButton(btnFour);
                // In the four-button layout the fourth button is "other" and hands the product to
                // moreBtnPressed without an icon value or meal time.
                delegate.moreBtnPressed(product);
            }
            );
        }
    }

    /**
     * Fills the pyramid card with the pyramid image, the product's nutrient values and the data
     * source label. Tapping the pyramid opens PyramidDetailsActivity with the product's pyramid
     * number as an extra.
     */
    private void setupPyramidCell(View pyramidCell) {
        TextView whatIsLabel = (TextView) pyramidCell.findViewById(R.id.textView20);
        whatIsLabel.setTypeface(TypeFaceProvider.getAppTypeface());

        TextView per100G = (TextView) pyramidCell.findViewById(R.id.per_100_g);
        per100G.setTypeface(TypeFaceProvider.getAppTypeface());

        ImageView pyramidImageView = (ImageView) pyramidCell.findViewById(R.id.pyramid);
        setPyramidImage(pyramidImageView);

        pyramidImageView.setOnClickListener(v -> {
            Intent pyramidDetails = new Intent(mContext, PyramidDetailsActivity.class);
            pyramidDetails.putExtra(PyramidDetailsActivity.PYRAMID_NR, product.pyramidNr);
            mContext.startActivity(pyramidDetails);
        });

        TextView carbsLbl = (TextView) pyramidCell.findViewById(R.id.carbs_title);
        TextView protLbl = (TextView) pyramidCell.findViewById(R.id.prot_title);
        TextView fatLbl = (TextView) pyramidCell.findViewById(R.id.fats_title);
        TextView kcalLbl = (TextView) pyramidCell.findViewById(R.id.kcal_title);

        carbsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        protLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        fatLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        LinearLayout nutritionList = (LinearLayout) pyramidCell.findViewById(R.id.nutrition_details);
        setTextsForNutritionLabels(nutritionList);

        TextView dataSourceLabel = (TextView) pyramidCell.findViewById(R.id.data_source);
        dataSourceLabel.setTypeface(TypeFaceProvider.getAppTypeface());

        // Only these three exact, case-sensitive source strings make the label tappable and keep
        // the layout's own text; any other source clears the text, so the label shows nothing.
        if (product.source.equals("NO DB") || product.source.equals("DK DB") || product.source.equals("SE DB")) {
            dataSourceLabel.setOnClickListener(view -> {
                delegate.dataSourcePressed();
            });
        }
        else {
            dataSourceLabel.setText("");
        }
    }

    /**
     * Pyramid numbers 0 to 5 pick matching drawables; any other value, such as 7 or -1, falls back
     * to pyramid_0.
     */
    private void setPyramidImage(ImageView imageView) {
        Drawable pyramid;
        switch (product.pyramidNr) {
            case 0: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_0);
                break;
            }
            case 1: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_1);
                break;
            }
            case 2: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_2);
                break;
            }
            case 3: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_3);
                break;
            }
            case 4: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_4);
                break;
            }
            case 5: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_5);
                break;
            }
            default: {
                pyramid = mContext.getResources().getDrawable(R.drawable.pyramid_0);
                break;
            }
        }
        imageView.setImageDrawable(pyramid);
    }

    /**
     * Carbs, proteins and fats print with one decimal and the gram string, even for imperial
     * users; calories print with no decimals and no unit. Example: proteins 12.34 shows "12.3"
     * plus the gram text, and calories 250.6 shows "251".
     */
    private void setTextsForNutritionLabels(LinearLayout nutritionList) {
        TextView carbsLbl = (TextView) nutritionList.findViewById(R.id.carbs_value);
        TextView protLbl = (TextView) nutritionList.findViewById(R.id.proteins_value);
        TextView fatLbl = (TextView) nutritionList.findViewById(R.id.fats_value);
        TextView kcalLbl = (TextView) nutritionList.findViewById(R.id.calories_value);

        carbsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        protLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        fatLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalLbl.setTypeface(TypeFaceProvider.getAppTypeface());


        carbsLbl.setText(String.format("%.1f", product.carbons) + " " + mContext.getResources().getString(R.string.g));
        protLbl.setText(String.format("%.1f", product.proteins) + " " + mContext.getResources().getString(R.string.g));
        fatLbl.setText(String.format("%.1f", product.fats) + " " + mContext.getResources().getString(R.string.g));
        kcalLbl.setText(String.format("%.0f", product.calories));
    }

    /**
     * Two-bar version of colorizeTargetsView covering only calories and proteins, used while the
     * surgery date index is below 3.
     */
    private void colorizeTargetsViewForTwoBars(View progressView) {
        ProgressBar progressBarCalories = (ProgressBar) progressView.findViewById(R.id.progressBarCalories);

        ProgressBar progressBarProteins = (ProgressBar) progressView.findViewById(R.id.progressBarProteins);

        // Percentages go straight to the bars, and ProgressBar clamps them to its range. The text
        // labels print the raw value, so a menu at 130% shows a full bar and "130%".
        progressBarCalories.setProgress(dayMenuManager.caloriesPercentage);
        progressBarProteins.setProgress(dayMenuManager.proteinPercentage);

        // A bar turns green only when the menu total lies within the advisor's inclusive minimum
        // and maximum. Example: 800 calories with limits 700 and 900 is green; 950 or 650 keeps
        // the default drawable.
        if (dayMenuManager.caloriesInMenu >= dayMenuManager.advisor.minCalories && dayMenuManager.caloriesInMenu <= dayMenuManager.advisor.maxCalories) {
            progressBarCalories.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarCalories.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (dayMenuManager.proteinInMenu >= dayMenuManager.advisor.minProteins && dayMenuManager.proteinInMenu <= dayMenuManager.advisor.maxProteins) {
            progressBarProteins.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarProteins.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        TextView targetsLbl = (TextView) progressView.findViewById(R.id.targetLbl);
        TextView progressLbl = (TextView) progressView.findViewById(R.id.progressLbl);

        targetsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        progressLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        TextView caloriesPercentage = (TextView) progressView.findViewById(R.id.caloriesAmountLbl);
        TextView proteinPercentage = (TextView) progressView.findViewById(R.id.proteinAmountLbl);

        caloriesPercentage.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinPercentage.setTypeface(TypeFaceProvider.getAppTypeface());

        caloriesPercentage.setText(dayMenuManager.caloriesPercentage + "%");
        proteinPercentage.setText(dayMenuManager.proteinPercentage + "%");

        TextView targetCalories = (TextView) progressView.findViewById(R.id.caloriesLbl);
        TextView targetProteins = (TextView) progressView.findViewById(R.id.proteinsLbl);

        targetCalories.setTypeface(TypeFaceProvider.getAppTypeface());
        targetProteins.setTypeface(TypeFaceProvider.getAppTypeface());

        // The cast drops the fraction, so a target of 1234.9 shows "1234" followed by the kcal
        // text.
        targetCalories.setText(((int)dayMenuManager.advisor.targetCalories) + " " + mContext.getResources().getString(R.string.kcal));

        String proteinText;
        String units;
        // Metric targets round to whole grams, so 59.6 shows "60"; otherwise the gram target goes
        // through the ounce converter and shows one decimal.
        if (user.metricMeasurement) {
            proteinText = String.format("%.0f",dayMenuManager.advisor.targetProteins);
            units = " " + mContext.getResources().getString(R.string.g);
        } else {
            proteinText = String.format("%.1f",MeasurementConverter.convertGrToOz(dayMenuManager.advisor.targetProteins));
            units = " " + mContext.getResources().getString(R.string.oz);
        }
        targetProteins.setText(proteinText + units + " " + mContext.getResources().getString(R.string.proteins));
    }

    /**
     * Five-bar version used once the surgery date index reaches 3. Calories, proteins, fats, carbs
     * and greens each get a bar, a percentage label and a target label, with the same
     * green-within-limits rule.
     */
    private void colorizeTargetsView(View progressView) {
        ProgressBar progressBarCalories = (ProgressBar) progressView.findViewById(R.id.progressBarCalories);

        ProgressBar progressBarProteins = (ProgressBar) progressView.findViewById(R.id.progressBarProteins);

        ProgressBar progressBarFats = (ProgressBar) progressView.findViewById(R.id.progressBarFats);

        ProgressBar progressBarCarbs = (ProgressBar) progressView.findViewById(R.id.progressBarCarbs);

        ProgressBar progressBarGreens = (ProgressBar) progressView.findViewById(R.id.progressBarGreens);

        progressBarCalories.setProgress(dayMenuManager.caloriesPercentage);
        progressBarProteins.setProgress(dayMenuManager.proteinPercentage);
        progressBarFats.setProgress(dayMenuManager.fatsPercentage);
        progressBarCarbs.setProgress(dayMenuManager.carbsPercentage);
        progressBarGreens.setProgress(dayMenuManager.greensPercentage);

        if (dayMenuManager.caloriesInMenu >= dayMenuManager.advisor.minCalories && dayMenuManager.caloriesInMenu <= dayMenuManager.advisor.maxCalories) {
            progressBarCalories.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarCalories.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (dayMenuManager.proteinInMenu >= dayMenuManager.advisor.minProteins && dayMenuManager.proteinInMenu <= dayMenuManager.advisor.maxProteins) {
            progressBarProteins.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarProteins.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (dayMenuManager.fatsInMenu >= dayMenuManager.advisor.minFats && dayMenuManager.fatsInMenu <= dayMenuManager.advisor.maxFats) {
            progressBarFats.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarFats.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (dayMenuManager.carbsInMenu >= dayMenuManager.advisor.minCarbs && dayMenuManager.carbsInMenu <= dayMenuManager.advisor.maxCarbs) {
            progressBarCarbs.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarCarbs.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (dayMenuManager.greensInMenu >= dayMenuManager.advisor.minGreens && dayMenuManager.greensInMenu <= dayMenuManager.advisor.maxGreens) {
            progressBarGreens.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        }
        else {
            progressBarGreens.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        TextView targetsLbl = (TextView) progressView.findViewById(R.id.targetLbl);
        TextView progressLbl = (TextView) progressView.findViewById(R.id.progressLbl);

        targetsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        progressLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        TextView caloriesPercentage = (TextView) progressView.findViewById(R.id.caloriesAmountLbl);
        TextView proteinPercentage = (TextView) progressView.findViewById(R.id.proteinAmountLbl);
        TextView fatsPercentage = (TextView) progressView.findViewById(R.id.fatsAmountLbl);
        TextView carbsPercentage = (TextView) progressView.findViewById(R.id.carbsAmountLbl);
        TextView greensPercentage = (TextView) progressView.findViewById(R.id.greensAmountLbl);

        caloriesPercentage.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinPercentage.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsPercentage.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsPercentage.setTypeface(TypeFaceProvider.getAppTypeface());
        greensPercentage.setTypeface(TypeFaceProvider.getAppTypeface());

        caloriesPercentage.setText(dayMenuManager.caloriesPercentage + "%");
        proteinPercentage.setText(dayMenuManager.proteinPercentage + "%");
        fatsPercentage.setText(dayMenuManager.fatsPercentage + "%");
        carbsPercentage.setText(dayMenuManager.carbsPercentage + "%");
        greensPercentage.setText(dayMenuManager.greensPercentage + "%");

        TextView targetCalories = (TextView) progressView.findViewById(R.id.caloriesLbl);
        TextView targetProteins = (TextView) progressView.findViewById(R.id.proteinsLbl);
        TextView targetFats = (TextView) progressView.findViewById(R.id.fatsLbl);
        TextView targetCarbs = (TextView) progressView.findViewById(R.id.carbsLbl);
        TextView targetGreens = (TextView) progressView.findViewById(R.id.greensLbl);

        targetCalories.setTypeface(TypeFaceProvider.getAppTypeface());
        targetProteins.setTypeface(TypeFaceProvider.getAppTypeface());
        targetFats.setTypeface(TypeFaceProvider.getAppTypeface());
        targetCarbs.setTypeface(TypeFaceProvider.getAppTypeface());
        targetGreens.setTypeface(TypeFaceProvider.getAppTypeface());

        targetCalories.setText(((int)dayMenuManager.advisor.targetCalories) + " " + mContext.getResources().getString(R.string.kcal));

        String proteinText;
        String fatText;
        String carbsText;
        String greenText;
        String units;

        // All four gram-based targets share one unit suffix, grams for metric users and ounces
        // otherwise; only calories keep their own kcal label.
        if (user.metricMeasurement) {
            proteinText = String.format("%.0f",dayMenuManager.advisor.targetProteins);
            fatText = String.format("%.0f",dayMenuManager.advisor.targetFats);
            carbsText = String.format("%.0f",dayMenuManager.advisor.targetCarbs);
            greenText = String.format("%.0f",dayMenuManager.advisor.targetGreens);
            units = " " + mContext.getResources().getString(R.string.g);
        } else {
            proteinText = String.format("%.1f",MeasurementConverter.convertGrToOz(dayMenuManager.advisor.targetProteins));
            fatText = String.format("%.1f",MeasurementConverter.convertGrToOz(dayMenuManager.advisor.targetFats));
            carbsText = String.format("%.1f",MeasurementConverter.convertGrToOz(dayMenuManager.advisor.targetCarbs));
            greenText = String.format("%.1f",MeasurementConverter.convertGrToOz(dayMenuManager.advisor.targetGreens));
            units = " " + mContext.getResources().getString(R.string.oz);
        }
        targetProteins.setText(proteinText + units + " " + mContext.getResources().getString(R.string.proteins));
        targetFats.setText(fatText + units + " " + mContext.getResources().getString(R.string.fats));
        targetCarbs.setText(carbsText + units + " " + mContext.getResources().getString(R.string.carbs));
        targetGreens.setText(greenText + units + " " + mContext.getResources().getString(R.string.greens));
    }

    /**
     * Loads pop_anim anew on each call and plays it on the given button; each quick-add and
     * "other" handler calls it before reaching the delegate.
     */
    public void popButton(Button button) {
        Animation bounceAnimation = AnimationUtils.loadAnimation(mContext, R.anim.pop_anim);
        button.startAnimation(bounceAnimation);
    }

    // Did Select Meal Time Delegates
    @Override
    public void didSelectMealTime(int mealTime) {
        // Only stores the value and redraws nothing, since the button handlers read
        // selectedMealtime when tapped.
        selectedMealtime = mealTime;
    }
}
