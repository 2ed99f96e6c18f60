/*
 * Feeds an ExpandableListView for the day menu screen with five fixed groups: a search bar with up
 * to three results, a date row, a nutrient progress row, a recommendations accordion and an
 * accordion of the products already in the menu. Its data comes from the DayMenuManager (products,
 * IQ messages, nutrient totals and advisor targets) and from searchResults, which the owner
 * refills after the search bar reports new text through actionDelegate. Clicks change a few shared
 * fields (moreInfoOn, moreInfoCellIndex, moreInfoOpened, lastSearchText) and then call
 * notifyDataSetChanged, so the list rebuilds its rows from that state. Menu changes go out through
 * actionDelegate, which has to be set before the user types or taps. Amounts are shown in metric
 * units or in ounces and pounds, following the loaded user's setting, and most interactions are
 * logged as Mixpanel events.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.DayMenuActionDelegate;
import com.ixretix.bariatriciq.Helpers.DateUtils;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.MeasurementConverter;
import com.ixretix.bariatriciq.Model.ProductLocalizer;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// listview adapter class for outlining all the tableView cells of default day menu screen
public class DayMenuListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    // cell index constants
    public static final int FOOD_SECTION_INDEX = 0;
    /**
     * Group positions, passed as groupPosition by the list; getGroupCount returns 5, so positions
     * 0 to 4 are the only ones the list asks for.
     */
    public static final int DATE_CELL_INDEX = 1;
    public static final int MENU_PROGRESS_CELL_INDEX = 2;
    public static final int RECCOMENDATION_CELL_INDEX = 3;
    public static final int TOTAL_PRODUCTS_CELL_INDEX = 4;

    /**
     * Passed to every MixpanelAPI.getInstance call in this adapter, so all events go to the same
     * project.
     */
    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    // state of the more info views and the search bar
    private boolean moreInfoOn = false;
    /**
     * Position of the search result row shown in its expanded form with quantity buttons, or -1
     * when no row is expanded; it is reset to -1 whenever the search text changes, because result
     * positions then refer to a new list.
     */
    private int moreInfoCellIndex = -1;
    /**
     * Whether the nutrient panel inside the expanded search row is visible; this is separate from
     * moreInfoOn, which drives the panel in the progress row.
     */
    private boolean moreInfoOpened = false;

    /**
     * Kept so a newly inflated search bar gets the same text back, and reused in the "more
     * results" label and in search analytics.
     */
    private String lastSearchText = "";
    /**
     * Points to the EditText of the search cell once it has been inflated; while it is null,
     * getChildrenCount never adds the "create new product" row.
     */
    public EditText searchBar;

    /**
     * Set by the layout listener when the soft keyboard appears and cleared when it closes or when
     * a result row hides it, so the "search done" event fires once per keyboard session.
     */
    private boolean isKeyboardOpen = false;

    /**
     * Filled from stored user defaults in the constructor; its language, measurement system and
     * surgery date index choose names, units and which progress layout is used.
     */
    public User user = new User(); // user object assigned from class User
    /**
     * Full list of matches; only the first three are drawn as rows, the rest are summed up in a
     * "more results" row.
     */
    public ArrayList<Products> searchResults = new ArrayList<Products>(); // foods array filtered by searchBar text

    Context mContext;
    /**
     * Source of menu products, IQ messages, nutrient totals, percentages and the advisor's min,
     * max and target values read by every row builder.
     */
    public DayMenuManager menuManager;

    /**
     * Receives every action that changes the menu or opens another screen: search text changes,
     * date arrows, export, delete, quick add and custom amount.
     */
    public DayMenuActionDelegate actionDelegate;
    /**
     * Holds the first search cell built, so later calls to getGroupView for the search group
     * return the same view and EditText instead of inflating a new one.
     */
    private ViewHolder barHolder;

    /**
     * Meal time passed to defaultBtnPressed when a quantity button adds a product; it starts at
     * breakfast.
     */
    int foodSelected = BREAKFAST_TIME; // selected meal time in day menu foods
    public static final int BREAKFAST_TIME = 1;
    public static final int SNACK_ONE_TIME = 2;
    public static final int LUNCH_TIME = 3;
    public static final int SNACK_TWO_TIME = 4;
    public static final int DINNER_TIME = 5;

    /**
     * Product whose nutrients were last written into an expanded row's info panel; the "more info"
     * button reads its name for the analytics event.
     */
    Products moreProduct; // product shown in the more info cell

    /**
     * Stores the context and menu manager, then loads the user so that the first getGroupView and
     * getChildView calls already know units and language.
     */
    public DayMenuListAdapter(Context context, DayMenuManager menu) {

        mContext = context;
        menuManager = menu;
        // The user is read through the application-wide context from BariatricIQ rather than the
        // passed context.
        user.setDataFromUserDefaults(BariatricIQ.getContext());
    }

    @Override
    public int getGroupCount() {
        // Five groups, in the order of the index constants: search, date, progress,
        // recommendations, products.
        return 5; // search section, date cell, progress cell, recommendations and products
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Stays 0 for the date and progress groups, which show no child rows.
        int itemsCount = 0;

        // search section: up to three results, a "more results" row when there are more than three,
        // and a "create new product" row when search text is entered

        if (groupPosition == FOOD_SECTION_INDEX) {
            // Before the search cell exists the count is results plus an optional "more" row, with
            // no "create new product" row.
            if (searchBar != null) {
                // Empty text: up to three result rows plus one "more results" row when there are
                // more than three; for example 7 results give 4 rows and 2 results give 2.
                if (searchBar.getText().toString().isEmpty()) {
                    if (searchResults.size() > 3) {
                        return 4;
                    } else {
                        return searchResults.size();
                    }
                } else {
                    // With text entered a "create new product" row is added at the end; for
                    // example 7 results and text "egg" give 5 rows (three results, "4 more",
                    // create), and 2 results give 3 rows with the create row at position 2.
                    if (searchResults.size() > 3) {
                        return 5;
                    } else {
                        return searchResults.size() + 1;
                    }
                }
            } else {
                if (searchResults.size() > 3) {
                    return 4;
                } else {
                    return searchResults.size();
                }
            }
        }
        // recommendation cell with IQ messages
        else if (groupPosition == RECCOMENDATION_CELL_INDEX) {
            // One child per IQ message, so getChildView can index iqMessages directly with
            // childPosition.
            itemsCount = menuManager.iqMessages.size();
        }
        // products cell that shows every added food to menu
        else if (groupPosition == TOTAL_PRODUCTS_CELL_INDEX) {
            // One child per menu product, each built by the product_cell branch of getChildView.
            itemsCount = menuManager.products.size();
        }

        return itemsCount; // for most of cell that will just return 0
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No group objects or ids are provided, and hasStableIds returns false, so the list cannot
        // match old and new rows by id and relies on positions.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    // tableView cell outlining with filling section cells of tableView in group element
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // The inflater is fetched on every call; every group except search inflates a fresh view
        // and ignores convertView.
        View v;
        LayoutInflater vi;
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        if (groupPosition == FOOD_SECTION_INDEX) {

            // The adapter registers itself as group click listener while drawing the search group,
            // and expands the search group each time so its results are always visible.
            final ExpandableListView mListView = (ExpandableListView) parent;
            mListView.setOnGroupClickListener(this);
            mListView.expandGroup(groupPosition);

            // Once a search cell exists, the cached view from barHolder is returned whatever
            // convertView holds, so the same EditText keeps its text, listeners and focus across
            // refreshes.
            if (convertView != null) {
                barHolder.searchBar.requestFocus();
                return barHolder.v;
            }

            v = vi.inflate(R.layout.search_bar_cell, parent, false);

            // The first time, the search cell is inflated and its EditText is set up with the app
            // font, the restored text and focus.
            final EditText bar = (EditText) v.findViewById(R.id.searchBar);
            bar.setTypeface(TypeFaceProvider.getAppTypeface());
            // Stored before the listeners are added so getChildrenCount and onChildClick can read
            // its text and window token.
            searchBar = bar;
            // The text is restored before the TextWatcher is attached, so restoring it does not
            // trigger a new search through the delegate.
            bar.setText(lastSearchText);
            bar.requestFocus();

            // Keyboard visibility is judged from the layout: each global layout pass compares the
            // visible window frame with the root view height.
            final View activityRootView = bar;
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    Rect r = new Rect();

                    // r receives the part of the window not covered by system UI such as the soft
                    // keyboard.
                    activityRootView.getWindowVisibleDisplayFrame(r);

                    // Height of the whole root view, used as the reference for how much of the
                    // screen is covered.
                    int screenHeight = activityRootView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    // Keyboard counts as open when it covers more than 15% of the root height; for
                    // example with a 2000 px root and r.bottom at 1200, keypadHeight is 800, above
                    // 300, so the flag is set.
                    if (keypadHeight > screenHeight * 0.15 && keypadHeight >= 0) { // 0.15 ratio is perhaps enough to determine keypad height.
                        // keyboard is opened
                        isKeyboardOpen = true;

                    } else if (keypadHeight >= 0 && isKeyboardOpen) {
                        // keyboard is closed
                        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                        // On the first layout pass after the keyboard closes, the current search
                        // text is sent as "Value" with the search done event.
                        JSONObject props = new JSONObject();
                        try {
                            props.put("Value", bar.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSONException from put is only printed, so the event is still sent,
                        // possibly without the value.
                        mixpanelAPI.track("Product_search_done", props);
                        // Clearing the flag stops later layout passes from sending the same event
                        // again until the keyboard opens once more.
                        isKeyboardOpen = false;
                    }
                }
            });

            // Only onTextChanged does work; the two other TextWatcher callbacks are left empty.
            bar.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Any edit collapses the expanded result row and its nutrient panel, because
                    // the delegate is about to replace searchResults and old positions would point
                    // to other products.
                    moreInfoOpened = false;
                    moreInfoCellIndex = -1;
                    // The text is saved before the delegate is called so a refresh triggered by
                    // the delegate already sees the new value.
                    lastSearchText = s.toString();
                    // The delegate is expected to update searchResults and refresh the list; this
                    // adapter does not filter anything itself.
                    actionDelegate.searchBarTextDidChange(s.toString());
                }
            });

            // Caches the new view and EditText so the early return above can hand them back on
            // later calls.
            this.barHolder = new ViewHolder();
            this.barHolder.v = v;
            this.barHolder.searchBar = bar;

        }
        // cell containing the menu date and navigation arrows
        else if (groupPosition == DATE_CELL_INDEX) {

            // Date row: two arrows, an info button, a hidden export button and the readable menu
            // date.
            v = vi.inflate(R.layout.menu_date_cell, parent, false);
            ImageView leftArrow = (ImageView) v.findViewById(R.id.imageView23);
            ImageView rightArrow = (ImageView) v.findViewById(R.id.imageView22);
            ImageView infoButton = (ImageView) v.findViewById(R.id.info_btn);
            ImageView exportButton = (ImageView) v.findViewById(R.id.export_btn);
            TextView label = (TextView) v.findViewById(R.id.textView13);
            label.setTypeface(TypeFaceProvider.getAppTypeface());

            // The export button is hidden, but its click listener is still set.
            setTargetForExportButton(exportButton);

            // The info button flips moreInfoOn, which shows or hides the detail panel in the
            // progress row on the next refresh.
            infoButton.setOnClickListener(view -> {

                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                // The event name is chosen from moreInfoOn as it is before the flip below.
                if (moreInfoOn) {
                    mixpanelAPI.track("Day_menu_flip_on");
                } else {
                    mixpanelAPI.track("Day_menu_flip_off");
                }
                moreInfoOn = !moreInfoOn;
                // Refresh rebuilds the progress row, which reads moreInfoOn to set its panel's
                // visibility.
                notifyDataSetChanged();
            });

            // Day navigation is left to the delegate, which is expected to change menuManager and
            // refresh.
            leftArrow.setOnClickListener(view -> actionDelegate.leftArrowPressed());

            rightArrow.setOnClickListener(view -> actionDelegate.rightArrowPressed());

            // Date text comes from DateUtils using menuManager.menuDate and the context for
            // localized strings.
            label.setText(DateUtils.getReadableDateForDayMenu(menuManager.menuDate,mContext));

        }
        // cell that containg view of progress bars
        else if (groupPosition == MENU_PROGRESS_CELL_INDEX) {

            // A surgery date index below 3 selects the two-bar layout (calories and proteins) and
            // shows the warning label; 3 and above selects the five-bar layout.
            if (user.getSurgeryDateIndex() < 3) {
                v = vi.inflate(R.layout.menu_progress_two_cell, parent, false);
                colorizeTargetsViewForTwoBars(v);

                TextView warningLabel = (TextView) v.findViewById(R.id.day_menu_warning);
                warningLabel.setVisibility(View.VISIBLE);
                warningLabel.setTypeface(TypeFaceProvider.getAppTypeface());

            } else {
                // Five-bar layout with calories, proteins, fats, carbs and greens.
                v = vi.inflate(R.layout.menu_progress_cell, parent, false);
                colorizeTargetsView(v);
            }

            // Both progress layouts hold a panel with this id, and the same index test picks the
            // matching filler for it.
            RelativeLayout moreInfoView = (RelativeLayout) v.findViewById(R.id.more_info_layout);

            if (user.getSurgeryDateIndex() < 3) {
                setTargetDataForInfoViewTwo(moreInfoView);
            } else {
                setTargetDataForInfoView(moreInfoView);
            }

            // INVISIBLE rather than GONE keeps the panel's space in the layout, so the row height
            // does not change when it is toggled.
            if (moreInfoOn) {
                moreInfoView.setVisibility(View.VISIBLE);
            } else {
                moreInfoView.setVisibility(View.INVISIBLE);
            }
        }
        // recommendations accordion header cell
        else if (groupPosition == RECCOMENDATION_CELL_INDEX) {

            // Recommendations header built from the shared accordion layout, with a title, a count
            // and a direction arrow.
            v = vi.inflate(R.layout.day_menu_accordion_cell, parent, false);
            TextView label = (TextView) v.findViewById(R.id.textView16);
            label.setTypeface(TypeFaceProvider.getAppTypeface());
            label.setText(mContext.getResources().getString(R.string.reccomendations));

            TextView countLabel = (TextView) v.findViewById(R.id.textView15);
            countLabel.setTypeface(TypeFaceProvider.getAppTypeface());

            // Count shown is the message count minus one, and minus one more when the menu holds
            // user products; for example 6 messages with user products show 4, without show 5.
            int iqMessagesCount = menuManager.iqMessages.size();

            // With an empty menu the count label is not set here and keeps whatever text the
            // layout gives it.
            if (menuManager.products.size() > 0) {
                if (menuManager.hasUserProducts(menuManager.products)) {
                    iqMessagesCount--; //decrease iqmessage count if has user products
                }

                iqMessagesCount--;
                countLabel.setText("" + iqMessagesCount);
            }

            ImageView direction = (ImageView) v.findViewById(R.id.imageView24);
            // The arrow image follows the list's expanded state, which the list passes in on each
            // call.
            if (isExpanded) {
                direction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_dwn));
            } else {
                direction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
            }

        }
        // tableView cell that showing all menu products
        else if (groupPosition == TOTAL_PRODUCTS_CELL_INDEX) {

            // Products header uses the same accordion layout as recommendations, with the product
            // count as its number.
            v = vi.inflate(R.layout.day_menu_accordion_cell, parent, false);
            TextView label = (TextView) v.findViewById(R.id.textView16);
            label.setTypeface(TypeFaceProvider.getAppTypeface());
            label.setText(mContext.getResources().getString(R.string.your_products));

            TextView countLabel = (TextView) v.findViewById(R.id.textView15);
            countLabel.setTypeface(TypeFaceProvider.getAppTypeface());
            // Count is the full size of menuManager.products, matching the number of child rows.
            countLabel.setText("" + menuManager.products.size());

            ImageView direction = (ImageView) v.findViewById(R.id.imageView24);
            if (isExpanded) {
                direction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_dwn));
            } else {
                direction.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow_up));
            }

        } else {
            // Positions outside the five groups hand back the recycled view unchanged.
            v = convertView;
        }
        return v;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    //tableView check of cell position and further outlining of this cell
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // v starts as convertView, but each known group branch replaces it with a freshly inflated
        // layout.
        TextView resultTitle;
        Products product;
        View v = convertView;
        LayoutInflater vi;
        vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Search group children are, in order: up to three results, then the "more results" row,
        // then the "create new product" row, matching getChildrenCount.
        if (groupPosition == FOOD_SECTION_INDEX) { // usual tableView section

            int foodsCount = searchResults.size();

            // Only the first three results get rows; the rest are summarized in the "more results"
            // row.
            if (foodsCount > 3) {
                foodsCount = 3;
            }

            if (childPosition < foodsCount) {

                // The adapter registers itself as child click listener from here, so child clicks
                // reach onChildClick once a result row has been drawn.
                final ExpandableListView mListView = (ExpandableListView) parent;
                mListView.setOnChildClickListener(this);

                product = searchResults.get(childPosition);
                // setMunits is called before any icon names or values are read for the buttons.
                product.setMunits();

                // The row at moreInfoCellIndex gets the expanded layout with quantity buttons;
                // serving products use a three-button layout, others a four-button one.
                if (moreInfoCellIndex == childPosition) {

                    if (product.isServing()) {

                        v = vi.inflate(R.layout.search_result_full_menu_cell_serving, parent, false);
                        setTextsForDefaultButtonsServingView(v, product);

                    } else {

                        v = vi.inflate(R.layout.search_result_full_menu_cell, parent, false);
                        setTextsForDefaultButtonsView(v, product);
                    }

                    // Click handlers are attached after the texts so both layouts share the same
                    // handler code; the serving layout has no fourth button, which that method
                    // checks for.
                    setTargetsForDefaultBtnView(v);

                    // Nutrient panel inside the expanded row; its values are filled every time,
                    // and only its visibility follows moreInfoOpened.
                    RelativeLayout moreInfoView = (RelativeLayout) v.findViewById(R.id.more_info_layout);
                    setTextsForMoreInfoProductView(moreInfoView, product);

                    if (moreInfoOpened) {
                        moreInfoView.setVisibility(View.VISIBLE);
                    } else {
                        moreInfoView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Every other result is drawn as a compact title-only row.
                    v = vi.inflate(R.layout.day_menu_search_result_cell, parent, false);
                }

                resultTitle = (TextView) v.findViewById(R.id.result_title_label);
                resultTitle.setTypeface(TypeFaceProvider.getAppTypeface());
                // Title is the name in the user's language, with the localized "user added" text
                // appended when userProduct equals 1.
                resultTitle.setText(product.getLocalizedName(user.language) + ((product.userProduct == 1) ? " " + mContext.getResources().getString(R.string.user_added) : ""));

            } else {

                // Position 3 is the "more results" row only when there are more than three
                // results; for example 7 results and text "egg" read "4 <more_pr_for> "egg"".
                if (childPosition == 3 && searchResults.size() > 3) {

                    v = vi.inflate(R.layout.more_results_cell, parent, false);

                    resultTitle = (TextView) v.findViewById(R.id.result_title_label);
                    resultTitle.setTypeface(TypeFaceProvider.getAppTypeface());
                    String moreToLabel = mContext.getResources().getString(R.string.more_pr_for);
                    resultTitle.setText("" + (searchResults.size() - 3) + " " + moreToLabel + " \"" + lastSearchText + "\"");

                } else {
                    // Any remaining position is the "create new product" row, which reuses the
                    // more results layout with a different text.
                    v = vi.inflate(R.layout.more_results_cell, parent, false);

                    resultTitle = (TextView) v.findViewById(R.id.result_title_label);
                    resultTitle.setTypeface(TypeFaceProvider.getAppTypeface());
                    resultTitle.setText(mContext.getResources().getString(R.string.create_new_product));
                }
            }
        }

        // recommendation messages display
        else if (groupPosition == RECCOMENDATION_CELL_INDEX) {

            // Recommendation rows show the message in the user's language, indexed directly by
            // childPosition.
            v = vi.inflate(R.layout.accordion_child, parent, false);
            TextView label = (TextView) v.findViewById(R.id.child_title);

            label.setTypeface(TypeFaceProvider.getAppTypeface());
            label.setText(menuManager.iqMessages.get(childPosition).getLocalizedMessageWithLanguage(user.language));

        } // display child added to menu products in tableView
        else if (groupPosition == TOTAL_PRODUCTS_CELL_INDEX) {

            // Product row with title, amount and a delete button.
            v = vi.inflate(R.layout.product_cell, parent, false);
            final TextView title = (TextView) v.findViewById(R.id.title_label);
            TextView amount = (TextView) v.findViewById(R.id.amount_label);
            ImageView deleteBtn = (ImageView) v.findViewById(R.id.delete_btn);

            title.setTypeface(TypeFaceProvider.getAppTypeface());
            amount.setTypeface(TypeFaceProvider.getAppTypeface());


            // The product is taken by position from menuManager.products, the same list whose size
            // gave the child count.
            product = menuManager.products.get(childPosition);

            // A product with count 0 shows only its plain name, no amount, a hidden delete button
            // and no delete listener.
            if (product.count == 0) {
                deleteBtn.setVisibility(View.INVISIBLE);
                amount.setText("");
                title.setText(product.name);
            } else {
                // Metric users see the stored amount with no conversion, rounded to whole numbers.
                if (user.metricMeasurement) {
                    String defaultMunit;

                    // Products measured in "unit" or "units" are labeled with the grams string;
                    // any other unit is localized through ProductLocalizer.
                    if (!product.defaultMunit.equals("unit") && !product.defaultMunit.equals("units")) {
                        defaultMunit = ProductLocalizer.getLocalizedMunit(product.defaultMunit, mContext);
                    } else {
                        defaultMunit = mContext.getResources().getString(R.string.g);
                    }

                    title.setText(product.userProduct == 1
                            ? product.getLocalizedName(user.language) + " " + mContext.getResources().getString(R.string.user_added)
                            : product.getLocalizedName(user.language));
                    // For example menuAmount 150.4 with unit "g" shows "150" followed by the
                    // localized gram label.
                    amount.setText(String.format("%.0f", product.menuAmount) + " " + defaultMunit);

                } else {

                    String defaultMunit;
                    float amountFloat;

                    // Non-metric users: unit, units and g amounts are treated as grams and
                    // converted to ounces; ml and dl also go to ounces; kg goes to pounds.
                    if (product.defaultMunit.equals("unit") || product.defaultMunit.equals("units") || product.defaultMunit.equals("g")) {
                        defaultMunit = mContext.getResources().getString(R.string.oz);
                        amountFloat = MeasurementConverter.convertGrToOz(product.menuAmount);

                    } else if (product.defaultMunit.equals("ml")) {
                        defaultMunit = mContext.getResources().getString(R.string.oz);
                        amountFloat = MeasurementConverter.convertMlToOz(product.menuAmount);

                    } else if (product.defaultMunit.equals("dl")) {
                        defaultMunit = mContext.getResources().getString(R.string.oz);
                        amountFloat = MeasurementConverter.convertDlToOz(product.menuAmount);

                    } else if (product.defaultMunit.equals("kg")) {
                        defaultMunit = mContext.getResources().getString(R.string.lb);
                        amountFloat = MeasurementConverter.convertKgToLbs(product.menuAmount);

                    } else {
                        // Units not listed above keep their localized name and raw amount.
                        defaultMunit = ProductLocalizer.getLocalizedMunit(product.defaultMunit,mContext);
                        amountFloat = product.menuAmount;
                    }

                    title.setText(product.userProduct == 1
                            ? product.getLocalizedName(user.language) + " " + mContext.getResources().getString(R.string.user_added)
                            : product.getLocalizedName(user.language));

                    // Imperial amounts use one decimal, for example 3.54 oz shows as "3.5" with
                    // the ounce label.
                    amount.setText(String.format("%.1f", amountFloat) + " " + defaultMunit);
                }

                // The product is looked up again by position when the button is pressed, then
                // handed to the delegate with its position before the event is logged.
                deleteBtn.setOnClickListener(view -> {
                    Products productToDelete = menuManager.products.get(childPosition);
                    actionDelegate.deleteProductButtonPressed(productToDelete, childPosition);
                    MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                    mixpanelAPI.track("Delete_product_day_menu");
                });
            }
        }

        else {
            v = convertView;
        }
        return v;
    }

    /**
     * Every child row is selectable, so taps on results, "more" and "create" rows reach
     * onChildClick.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        // Clicks on the products and recommendations headers are logged and then left to the list,
        // which expands or collapses them.
        if (groupPosition == TOTAL_PRODUCTS_CELL_INDEX || groupPosition == RECCOMENDATION_CELL_INDEX) {

            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);

            if (groupPosition == TOTAL_PRODUCTS_CELL_INDEX) {
                mixpanelAPI.track("Garmon_products_click");
            } else if (groupPosition == RECCOMENDATION_CELL_INDEX) {
                mixpanelAPI.track("Garmon_recomm_click");
            }

            // Returning false lets ExpandableListView apply its default expand or collapse.
            return false;
        }
        // Returning true consumes clicks on the search, date and progress groups, so they are
        // never collapsed by a tap.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Only search children react; clicks in other groups fall through to return false.
        if (groupPosition == FOOD_SECTION_INDEX) {
            int size = searchResults.size();

            // visibleItems mirrors the cap in getChildView, so only drawn result rows count as
            // results.
            int visibleItems = size > 3 ? 3 : size;
            if (childPosition >= 0 && childPosition < visibleItems) {
                // Tapping a result makes it the expanded row; the refresh below redraws it with
                // quantity buttons.
                moreInfoCellIndex = childPosition;

                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                JSONObject props = new JSONObject();
                try {
                    props.put("Value", lastSearchText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the keyboard is still open, the search done event is sent now and the
                // keyboard is hidden, since the layout listener will then see it closed with the
                // flag already cleared.
                if (isKeyboardOpen) {
                    mixpanelAPI.track("Product_search_done", props);
                    isKeyboardOpen = false;
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                }
                // The tap itself is always logged with the current search text.
                mixpanelAPI.track("Product_split", props);

                // Redraws the search rows so the chosen result switches to the expanded layout.
                notifyDataSetChanged();

            } else if (childPosition == 3 && size > 3) {

                // Position 3 with more than three results is the "more results" row, which opens
                // the full list through the delegate with the current bar text.
                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                mixpanelAPI.track("Products_all_see");

                actionDelegate.showMoreProductsPressed(searchBar.getText().toString());

            } else {
                // Any other position is normally the "create new product" row; if that position
                // equals moreInfoCellIndex the expanded state is cleared instead of opening the
                // new product view.
                if (moreInfoCellIndex == childPosition) {
                    moreInfoCellIndex = -1;
                    moreInfoOpened = false;
                } else {
                    actionDelegate.showNewProductView();
                }
            }
        }
        // Always false, so the list also runs its default child click handling.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Hides the export button but still wires it to the delegate.
     */
    private void setTargetForExportButton(ImageView expBtn) {
        expBtn.setVisibility(View.INVISIBLE);
        expBtn.setOnClickListener(v -> actionDelegate.exportButtonPressed());
    }

    /**
     * Fills the five-bar progress layout: each bar takes the manager's percentage, turns green
     * when the menu total lies within the advisor's inclusive range, and the target labels are
     * written in grams or ounces.
     */
    private void colorizeTargetsView(View v) {

        ProgressBar caloriesBar = (ProgressBar) v.findViewById(R.id.progressBarCalories);
        ProgressBar proteinsBar = (ProgressBar) v.findViewById(R.id.progressBarProteins);
        ProgressBar fatsBar = (ProgressBar) v.findViewById(R.id.progressBarFats);
        ProgressBar carbsBar = (ProgressBar) v.findViewById(R.id.progressBarCarbs);
        ProgressBar greensBar = (ProgressBar) v.findViewById(R.id.progressBarGreens);

        // Progress values are the manager's precomputed percentages; the adapter does no
        // arithmetic on them.
        caloriesBar.setProgress(menuManager.caloriesPercentage);
        proteinsBar.setProgress(menuManager.proteinPercentage);
        fatsBar.setProgress(menuManager.fatsPercentage);
        carbsBar.setProgress(menuManager.carbsPercentage);
        greensBar.setProgress(menuManager.greensPercentage);

        // colorizing bars
        if (menuManager.caloriesInMenu >= menuManager.advisor.minCalories && menuManager.caloriesInMenu <= menuManager.advisor.maxCalories) {
            // Green only when the total is within min and max inclusive; for example with min 800
            // and max 1200, totals 800 and 1200 are green, 1250 is not.
            caloriesBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            caloriesBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (menuManager.proteinInMenu >= menuManager.advisor.minProteins && menuManager.proteinInMenu <= menuManager.advisor.maxProteins) {
            proteinsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            proteinsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (menuManager.fatsInMenu >= menuManager.advisor.minFats && menuManager.fatsInMenu <= menuManager.advisor.maxFats) {
            fatsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            fatsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (menuManager.carbsInMenu >= menuManager.advisor.minCarbs && menuManager.carbsInMenu <= menuManager.advisor.maxCarbs) {
            carbsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            carbsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (menuManager.greensInMenu >= menuManager.advisor.minGreens && menuManager.greensInMenu <= menuManager.advisor.maxGreens) {
            greensBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            greensBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        // setting font typeface to title labels
        TextView targetL = (TextView) v.findViewById(R.id.targetLbl);
        // Section titles only get the app font; their text comes from the layout.
        TextView progressL = (TextView) v.findViewById(R.id.progressLbl);

        targetL.setTypeface(TypeFaceProvider.getAppTypeface());
        progressL.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign text labels and setting typefaces
        TextView caloriesLbl = (TextView) v.findViewById(R.id.caloriesAmountLbl);
        TextView proteinsLbl = (TextView) v.findViewById(R.id.proteinAmountLbl);
        TextView fatsLbl = (TextView) v.findViewById(R.id.fatsAmountLbl);
        TextView carbsLbl = (TextView) v.findViewById(R.id.carbsAmountLbl);
        TextView greensLbl = (TextView) v.findViewById(R.id.greensAmountLbl);

        // Percentage labels repeat the bar values with a " %" suffix, for example "75 %".
        caloriesLbl.setText(menuManager.caloriesPercentage + " %");
        proteinsLbl.setText(menuManager.proteinPercentage + " %");
        fatsLbl.setText(menuManager.fatsPercentage + " %");
        carbsLbl.setText(menuManager.carbsPercentage + " %");
        greensLbl.setText(menuManager.greensPercentage + " %");

        caloriesLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        greensLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign text labels to target values and setting typefaces
        caloriesLbl = (TextView) v.findViewById(R.id.caloriesLbl);
        // The same variables are reused for the target labels below the percentages.
        proteinsLbl = (TextView) v.findViewById(R.id.proteinsLbl);
        fatsLbl = (TextView) v.findViewById(R.id.fatsLbl);
        carbsLbl = (TextView) v.findViewById(R.id.carbsLbl);
        greensLbl = (TextView) v.findViewById(R.id.greensLbl);

        caloriesLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        greensLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        // Calorie target is cast to int, so fractions are dropped: 1450.8 shows as "1450".
        caloriesLbl.setText((int) menuManager.advisor.targetCalories + " " + mContext.getResources().getString(R.string.kcal));

        String protein = "", fats = "", carbs = "", greens = "", munit = "";

        // Metric targets are shown in whole grams; imperial targets are converted to ounces with
        // one decimal.
        if (user.metricMeasurement) {
            protein = String.format("%.0f", menuManager.advisor.targetProteins);
            fats = String.format("%.0f", menuManager.advisor.targetFats);
            carbs = String.format("%.0f", menuManager.advisor.targetCarbs);
            greens = String.format("%.0f", menuManager.advisor.targetGreens);
            munit = " " + mContext.getResources().getString(R.string.g);
        } else {
            protein = String.format("%.1f", MeasurementConverter.convertGrToOz(menuManager.advisor.targetProteins));
            fats = String.format("%.1f", MeasurementConverter.convertGrToOz(menuManager.advisor.targetFats));
            carbs = String.format("%.1f", MeasurementConverter.convertGrToOz(menuManager.advisor.targetCarbs));
            greens = String.format("%.1f", MeasurementConverter.convertGrToOz(menuManager.advisor.targetGreens));
            munit = " " + mContext.getResources().getString(R.string.oz);
        }

        // Each label reads value, unit and nutrient name, for example "60 g proteins" or "2.1 oz
        // proteins".
        proteinsLbl.setText(protein + munit + " " + mContext.getResources().getString(R.string.proteins));
        fatsLbl.setText(fats + munit + " " + mContext.getResources().getString(R.string.fats));
        carbsLbl.setText(carbs + munit + " " + mContext.getResources().getString(R.string.carbs));
        greensLbl.setText(greens + munit + " " + mContext.getResources().getString(R.string.greens));

    }

    // progress view with only calories and proteins bars, used when surgery date index is below 3
    private void colorizeTargetsViewForTwoBars(View v){

        // Two-bar variant of colorizeTargetsView for calories and proteins, with the same green
        // range rule and unit handling.
        ProgressBar caloriesBar = (ProgressBar) v.findViewById(R.id.progressBarCalories);
        ProgressBar proteinsBar = (ProgressBar) v.findViewById(R.id.progressBarProteins);

        caloriesBar.setProgress(menuManager.caloriesPercentage);
        proteinsBar.setProgress(menuManager.proteinPercentage);

        // colorizing bars
        if (menuManager.caloriesInMenu >= menuManager.advisor.minCalories && menuManager.caloriesInMenu <= menuManager.advisor.maxCalories) {
            caloriesBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            caloriesBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        if (menuManager.proteinInMenu >= menuManager.advisor.minProteins && menuManager.proteinInMenu <= menuManager.advisor.maxProteins) {
            proteinsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            proteinsBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.progress_bar));
        }

        // setting font typeface to title labels
        TextView targetL = (TextView) v.findViewById(R.id.targetLbl);
        TextView progressL = (TextView) v.findViewById(R.id.progressLbl);

        targetL.setTypeface(TypeFaceProvider.getAppTypeface());
        progressL.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign text labels and setting typefaces
        TextView caloriesLbl = (TextView) v.findViewById(R.id.caloriesAmountLbl);
        TextView proteinsLbl = (TextView) v.findViewById(R.id.proteinAmountLbl);

        // Percentages here are written without a space before the sign, for example "75%".
        caloriesLbl.setText(menuManager.caloriesPercentage + "%");
        proteinsLbl.setText(menuManager.proteinPercentage + "%");

        caloriesLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinsLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign text labels to target values and setting typefaces
        caloriesLbl = (TextView) v.findViewById(R.id.caloriesLbl);
        proteinsLbl = (TextView) v.findViewById(R.id.proteinsLbl);

        caloriesLbl.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinsLbl.setTypeface(TypeFaceProvider.getAppTypeface());

        // Calorie target is truncated to int as in the five-bar version.
        caloriesLbl.setText((int) menuManager.advisor.targetCalories + " " + mContext.getResources().getString(R.string.kcal));

        String protein = "", munit = "";

        // Protein target follows the user's unit setting, whole grams or one-decimal ounces.
        if (user.metricMeasurement) {
            protein = String.format("%.0f", menuManager.advisor.targetProteins);
            munit = " " + mContext.getResources().getString(R.string.g);
        } else {
            protein = String.format("%.1f", MeasurementConverter.convertGrToOz(menuManager.advisor.targetProteins));
            munit = " " + mContext.getResources().getString(R.string.oz);
        }

        proteinsLbl.setText(protein + munit + " " + mContext.getResources().getString(R.string.proteins));
    }

    // details view is setting there
    private void setTargetDataForInfoView(RelativeLayout v) {

        // min max titles
        TextView minL = (TextView) v.findViewById(R.id.min_title);
        // Fills the five-nutrient detail table with min, max, current and difference for each row;
        // calories are always shown in kcal, the other four in grams or ounces.
        TextView maxL = (TextView) v.findViewById(R.id.max_title);
        TextView nowL = (TextView) v.findViewById(R.id.now_title);
        TextView diffL = (TextView) v.findViewById(R.id.diff_title);

        minL.setTypeface(TypeFaceProvider.getAppTypeface());
        maxL.setTypeface(TypeFaceProvider.getAppTypeface());
        nowL.setTypeface(TypeFaceProvider.getAppTypeface());
        diffL.setTypeface(TypeFaceProvider.getAppTypeface());

        // types of values title
        TextView kcal = (TextView) v.findViewById(R.id.kcal_title);
        TextView prot = (TextView) v.findViewById(R.id.prot_title);
        TextView fats = (TextView) v.findViewById(R.id.fats_title);
        TextView carbs = (TextView) v.findViewById(R.id.carbs_title);
        TextView greens = (TextView) v.findViewById(R.id.greens_title);

        kcal.setTypeface(TypeFaceProvider.getAppTypeface());
        prot.setTypeface(TypeFaceProvider.getAppTypeface());
        fats.setTypeface(TypeFaceProvider.getAppTypeface());
        carbs.setTypeface(TypeFaceProvider.getAppTypeface());
        greens.setTypeface(TypeFaceProvider.getAppTypeface());

        // calories values from advisor and entered values reference
        TextView kcalMin = (TextView) v.findViewById(R.id.kcal_min);
        TextView kcalMax = (TextView) v.findViewById(R.id.kcal_max);
        TextView kcalNow = (TextView) v.findViewById(R.id.kcal_now);
        TextView kcalDiff = (TextView) v.findViewById(R.id.kcal_diff);

        kcalMin.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalMax.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalNow.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // protein values from advisor and entered values reference
        TextView protMin = (TextView) v.findViewById(R.id.prot_min);
        TextView protMax = (TextView) v.findViewById(R.id.prot_max);
        TextView protNow = (TextView) v.findViewById(R.id.prot_now);
        TextView protDiff = (TextView) v.findViewById(R.id.prot_diff);

        protMin.setTypeface(TypeFaceProvider.getAppTypeface());
        protMax.setTypeface(TypeFaceProvider.getAppTypeface());
        protNow.setTypeface(TypeFaceProvider.getAppTypeface());
        protDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // fats values from advisor and entered values reference
        TextView fatsMin = (TextView) v.findViewById(R.id.fats_min);
        TextView fatsMax = (TextView) v.findViewById(R.id.fats_max);
        TextView fatsNow = (TextView) v.findViewById(R.id.fats_now);
        TextView fatsDiff = (TextView) v.findViewById(R.id.fats_diff);

        fatsMin.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsMax.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsNow.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // carbons values from advisor and entered values reference
        TextView carbsMin = (TextView) v.findViewById(R.id.carbs_min);
        TextView carbsMax = (TextView) v.findViewById(R.id.carbs_max);
        TextView carbsNow = (TextView) v.findViewById(R.id.carbs_now);
        TextView carbsDiff = (TextView) v.findViewById(R.id.carbs_diff);

        carbsMin.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsMax.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsNow.setTypeface(TypeFaceProvider.getAppTypeface());
        carbsDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // greens values from advisor and entered values reference
        TextView greensMin = (TextView) v.findViewById(R.id.greens_min);
        TextView greensMax = (TextView) v.findViewById(R.id.greens_max);
        TextView greensNow = (TextView) v.findViewById(R.id.greens_now);
        TextView greensDiff = (TextView) v.findViewById(R.id.greens_diff);

        greensMin.setTypeface(TypeFaceProvider.getAppTypeface());
        greensMax.setTypeface(TypeFaceProvider.getAppTypeface());
        greensNow.setTypeface(TypeFaceProvider.getAppTypeface());
        greensDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign calories, proteins, fats, carbs values to labels
        String min = "", max = "", now = "", diff = "";

        // Calorie row values are rounded to whole numbers regardless of the unit setting.
        min = String.format("%.0f", menuManager.advisor.minCalories);
        max = String.format("%.0f", menuManager.advisor.maxCalories);
        now = String.format("%.0f", menuManager.caloriesInMenu);

        // Difference is "+" and the excess when at or above max, the signed shortfall when at or
        // below min, otherwise the localized "ok"; for example max 1200 and total 1350 give
        // "+150", min 800 and total 650 give "-150".
        if (menuManager.caloriesInMenu >= menuManager.advisor.maxCalories) {
            diff = String.format("+%.0f", menuManager.caloriesInMenu - menuManager.advisor.maxCalories);
        } else if (menuManager.caloriesInMenu <= menuManager.advisor.minCalories) {
            diff = String.format("%.0f", menuManager.caloriesInMenu - menuManager.advisor.minCalories);
        } else {
            diff = mContext.getResources().getString(R.string.ok);
        }

        kcalMin.setText(min);
        kcalMax.setText(max);
        kcalNow.setText(now);
        kcalDiff.setText(diff);

        // Metric protein row compares and shows raw gram values rounded to whole numbers.
        if (user.metricMeasurement) {
            min = String.format("%.0f", menuManager.advisor.minProteins);
            max = String.format("%.0f", menuManager.advisor.maxProteins);
            now = String.format("%.0f", menuManager.proteinInMenu);

            if (menuManager.proteinInMenu >= menuManager.advisor.maxProteins) {
                diff = String.format("+%.0f", menuManager.proteinInMenu - menuManager.advisor.maxProteins);
            } else if (menuManager.proteinInMenu <= menuManager.advisor.minProteins) {
                diff = String.format("%.0f", menuManager.proteinInMenu - menuManager.advisor.minProteins);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        } else {

            // Imperial rows convert min, max and current to ounces first, so both the comparison
            // and the difference are done in ounces with one decimal.
            float minF = MeasurementConverter.convertGrToOz(menuManager.advisor.minProteins);
            float maxF = MeasurementConverter.convertGrToOz(menuManager.advisor.maxProteins);
            float nowF = MeasurementConverter.convertGrToOz(menuManager.proteinInMenu);

            min = String.format("%.1f", minF);
            max = String.format("%.1f", maxF);
            now = String.format("%.1f", nowF);

            if (nowF >= maxF) {
                diff = String.format("+%.1f", nowF - maxF);
            } else if (nowF <= minF) {
                diff = String.format("%.1f", nowF - minF);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        }

        protMin.setText(min);
        protMax.setText(max);
        protNow.setText(now);
        protDiff.setText(diff);

        // Fats row repeats the protein logic with the fats totals and limits.
        if (user.metricMeasurement) {
            min = String.format("%.0f", menuManager.advisor.minFats);
            max = String.format("%.0f", menuManager.advisor.maxFats);
            now = String.format("%.0f", menuManager.fatsInMenu);

            if (menuManager.fatsInMenu >= menuManager.advisor.maxFats) {
                diff = String.format("+%.0f", menuManager.fatsInMenu - menuManager.advisor.maxFats);
            } else if (menuManager.fatsInMenu <= menuManager.advisor.minFats) {
                diff = String.format("%.0f", menuManager.fatsInMenu - menuManager.advisor.minFats);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        } else {

            float minF = MeasurementConverter.convertGrToOz(menuManager.advisor.minFats);
            float maxF = MeasurementConverter.convertGrToOz(menuManager.advisor.maxFats);
            float nowF = MeasurementConverter.convertGrToOz(menuManager.fatsInMenu);

            min = String.format("%.1f", minF);
            max = String.format("%.1f", maxF);
            now = String.format("%.1f", nowF);

            if (nowF >= maxF) {
                diff = String.format("+%.1f", nowF - maxF);
            } else if (nowF <= minF) {
                diff = String.format("%.1f", nowF - minF);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        }

        fatsMin.setText(min);
        fatsMax.setText(max);
        fatsNow.setText(now);
        fatsDiff.setText(diff);

        // Carbs row repeats the same logic with the carbs totals and limits.
        if (user.metricMeasurement) {
            min = String.format("%.0f", menuManager.advisor.minCarbs);
            max = String.format("%.0f", menuManager.advisor.maxCarbs);
            now = String.format("%.0f", menuManager.carbsInMenu);

            if (menuManager.carbsInMenu >= menuManager.advisor.maxCarbs) {
                diff = String.format("+%.0f", menuManager.carbsInMenu - menuManager.advisor.maxCarbs);
            } else if (menuManager.carbsInMenu <= menuManager.advisor.minCarbs) {
                diff = String.format("%.0f", menuManager.carbsInMenu - menuManager.advisor.minCarbs);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        } else {

            float minF = MeasurementConverter.convertGrToOz(menuManager.advisor.minCarbs);
            float maxF = MeasurementConverter.convertGrToOz(menuManager.advisor.maxCarbs);
            float nowF = MeasurementConverter.convertGrToOz(menuManager.carbsInMenu);

            min = String.format("%.1f", minF);
            max = String.format("%.1f", maxF);
            now = String.format("%.1f", nowF);

            if (nowF >= maxF) {
                diff = String.format("+%.1f", nowF - maxF);
            } else if (nowF <= minF) {
                diff = String.format("%.1f", nowF - minF);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        }

        carbsMin.setText(min);
        carbsMax.setText(max);
        carbsNow.setText(now);
        carbsDiff.setText(diff);

        // Greens row repeats the same logic with the greens totals and limits.
        if (user.metricMeasurement) {
            min = String.format("%.0f", menuManager.advisor.minGreens);
            max = String.format("%.0f", menuManager.advisor.maxGreens);
            now = String.format("%.0f", menuManager.greensInMenu);

            if (menuManager.greensInMenu >= menuManager.advisor.maxGreens) {
                diff = String.format("+%.0f", menuManager.greensInMenu - menuManager.advisor.maxGreens);
            } else if (menuManager.greensInMenu <= menuManager.advisor.minGreens) {
                diff = String.format("%.0f", menuManager.greensInMenu - menuManager.advisor.minGreens);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        } else {

            float minF = MeasurementConverter.convertGrToOz(menuManager.advisor.minGreens);
            float maxF = MeasurementConverter.convertGrToOz(menuManager.advisor.maxGreens);
            float nowF = MeasurementConverter.convertGrToOz(menuManager.greensInMenu);

            min = String.format("%.1f", minF);
            max = String.format("%.1f", maxF);
            now = String.format("%.1f", nowF);

            if (nowF >= maxF) {
                diff = String.format("+%.1f", nowF - maxF);
            } else if (nowF <= minF) {
                diff = String.format("%.1f", nowF - minF);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        }

        greensMin.setText(min);
        greensMax.setText(max);
        greensNow.setText(now);
        greensDiff.setText(diff);


    }

    // details view with calories and proteins only, used when surgery date index is below 3
    private void setTargetDataForInfoViewTwo(RelativeLayout v) {

        // min max titles
        TextView minL = (TextView) v.findViewById(R.id.min_title);
        // Two-row detail table for the two-bar layout: calories and proteins only, with the same
        // min, max, now and difference rules as the five-row table.
        TextView maxL = (TextView) v.findViewById(R.id.max_title);
        TextView nowL = (TextView) v.findViewById(R.id.now_title);
        TextView diffL = (TextView) v.findViewById(R.id.diff_title);

        minL.setTypeface(TypeFaceProvider.getAppTypeface());
        maxL.setTypeface(TypeFaceProvider.getAppTypeface());
        nowL.setTypeface(TypeFaceProvider.getAppTypeface());
        diffL.setTypeface(TypeFaceProvider.getAppTypeface());

        // types of values title
        TextView kcal = (TextView) v.findViewById(R.id.kcal_title);
        TextView prot = (TextView) v.findViewById(R.id.prot_title);

        kcal.setTypeface(TypeFaceProvider.getAppTypeface());
        prot.setTypeface(TypeFaceProvider.getAppTypeface());

        // calories values from advisor and entered values reference
        TextView kcalMin = (TextView) v.findViewById(R.id.kcal_min);
        TextView kcalMax = (TextView) v.findViewById(R.id.kcal_max);
        TextView kcalNow = (TextView) v.findViewById(R.id.kcal_now);
        TextView kcalDiff = (TextView) v.findViewById(R.id.kcal_diff);

        kcalMin.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalMax.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalNow.setTypeface(TypeFaceProvider.getAppTypeface());
        kcalDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // protein values from advisor and entered values reference
        TextView protMin = (TextView) v.findViewById(R.id.prot_min);
        TextView protMax = (TextView) v.findViewById(R.id.prot_max);
        TextView protNow = (TextView) v.findViewById(R.id.prot_now);
        TextView protDiff = (TextView) v.findViewById(R.id.prot_diff);

        protMin.setTypeface(TypeFaceProvider.getAppTypeface());
        protMax.setTypeface(TypeFaceProvider.getAppTypeface());
        protNow.setTypeface(TypeFaceProvider.getAppTypeface());
        protDiff.setTypeface(TypeFaceProvider.getAppTypeface());

        // assign calories and proteins values to labels
        String diff = "";

        // Calorie values are always whole kcal numbers.
        kcalMin.setText(String.format("%.0f", menuManager.advisor.minCalories));
        kcalMax.setText(String.format("%.0f", menuManager.advisor.maxCalories));
        kcalNow.setText(String.format("%.0f", menuManager.caloriesInMenu));

        String kcalDiffText = "";

        // Same difference rule as the five-row table: "+" excess at or above max, signed shortfall
        // at or below min, otherwise "ok".
        if (menuManager.caloriesInMenu >= menuManager.advisor.maxCalories) {
            kcalDiffText = String.format("+%.0f", menuManager.caloriesInMenu - menuManager.advisor.maxCalories);
        } else if (menuManager.caloriesInMenu <= menuManager.advisor.minCalories) {
            kcalDiffText = String.format("%.0f", menuManager.caloriesInMenu - menuManager.advisor.minCalories);
        } else {
            kcalDiffText = mContext.getResources().getString(R.string.ok);
        }

        kcalDiff.setText(kcalDiffText);

        // Protein values follow the unit setting; the imperial branch compares converted ounce
        // values.
        if (user.metricMeasurement) {

            protMin.setText(String.format("%.0f", menuManager.advisor.minProteins));
            protMax.setText(String.format("%.0f", menuManager.advisor.maxProteins));
            protNow.setText(String.format("%.0f", menuManager.proteinInMenu));

            if (menuManager.proteinInMenu >= menuManager.advisor.maxProteins) {
                diff = String.format("+%.0f", menuManager.proteinInMenu - menuManager.advisor.maxProteins);
            } else if (menuManager.proteinInMenu <= menuManager.advisor.minProteins) {
                diff = String.format("%.0f", menuManager.proteinInMenu - menuManager.advisor.minProteins);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        } else {

            float minF = MeasurementConverter.convertGrToOz(menuManager.advisor.minProteins);
            float maxF = MeasurementConverter.convertGrToOz(menuManager.advisor.maxProteins);
            float nowF = MeasurementConverter.convertGrToOz(menuManager.proteinInMenu);

            protMin.setText(String.format("%.1f", minF));
            protMax.setText(String.format("%.1f", maxF));
            protNow.setText(String.format("%.1f", nowF));

            if (nowF >= maxF) {
                diff = String.format("+%.1f", nowF - maxF);
            } else if (nowF <= minF) {
                diff = String.format("%.1f", nowF - minF);
            } else {
                diff = mContext.getResources().getString(R.string.ok);
            }
        }

        protDiff.setText(diff);


    }

    // colorize foods section on days menu tableview
    private void colorizeFoodsView(View v) {
        // Styles the five meal slots: the slot equal to foodSelected gets a visible border and a
        // colored label, the others are grayed; each icon switches to its eaten variant when the
        // menu holds a product of that meal time.
        RelativeLayout breakfastView = (RelativeLayout) v.findViewById(R.id.first_food);
        ImageView breakfastBorder = (ImageView) breakfastView.findViewById(R.id.firstBorder);
        ImageView breakfastIcon = (ImageView) breakfastView.findViewById(R.id.imageView17);
        TextView foodsL = (TextView) v.findViewById(R.id.textView2);
        TextView breakfastL = (TextView) breakfastView.findViewById(R.id.breakfast_time_lbl);
        breakfastL.setTypeface(TypeFaceProvider.getAppTypeface());
        foodsL.setTypeface(TypeFaceProvider.getAppTypeface());

        // For the selected slot the label color depends on whether products exist for it: one
        // color when eaten, another when empty.
        if (foodSelected == BREAKFAST_TIME) {
            breakfastBorder.setVisibility(View.VISIBLE);

            if (hasEatenProductsInMealTime(foodSelected)) {
                breakfastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch_eaten));
                breakfastL.setTextColor(mContext.getResources().getColor(R.color.PURPLE));
            } else {
                breakfastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch));
                breakfastL.setTextColor(mContext.getResources().getColor(R.color.ACCORDION));
            }

        } else {
            // Unselected slots always use the border line color for the label; only the icon shows
            // whether something was eaten.
            breakfastBorder.setVisibility(View.INVISIBLE);

            if (hasEatenProductsInMealTime(BREAKFAST_TIME)) {
                breakfastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch_eaten));
            } else {
                breakfastIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch));
            }

            breakfastL.setTextColor(mContext.getResources().getColor(R.color.BORDER_LINES));
        }

        // First snack slot follows the same pattern with apple icons.
        RelativeLayout snack1View = (RelativeLayout) v.findViewById(R.id.second_food);
        ImageView snack1Border = (ImageView) snack1View.findViewById(R.id.secondBorder);
        ImageView snack1Icon = (ImageView) snack1View.findViewById(R.id.imageView18);
        TextView snack1L = (TextView) snack1View.findViewById(R.id.first_snack_time_lbl);
        snack1L.setTypeface(TypeFaceProvider.getAppTypeface());
        if (foodSelected == SNACK_ONE_TIME) {
            snack1Border.setVisibility(View.VISIBLE);

            if (hasEatenProductsInMealTime(foodSelected)) {
                snack1Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apple_eaten));
                snack1L.setTextColor(mContext.getResources().getColor(R.color.PURPLE));
            } else {
                snack1Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apple));
                snack1L.setTextColor(mContext.getResources().getColor(R.color.ACCORDION));
            }

        } else {
            snack1Border.setVisibility(View.INVISIBLE);

            if (hasEatenProductsInMealTime(SNACK_ONE_TIME)) {
                snack1Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_apple_eaten));
            } else {
                snack1Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_apple));
            }

            snack1L.setTextColor(mContext.getResources().getColor(R.color.BORDER_LINES));
        }

        // Lunch slot follows the same pattern with lunch icons.
        RelativeLayout lunchView = (RelativeLayout) v.findViewById(R.id.third_food);
        ImageView lunchBorder = (ImageView) lunchView.findViewById(R.id.thirdBorder);
        ImageView lunchIcon = (ImageView) lunchView.findViewById(R.id.imageView19);
        TextView lunchL = (TextView) lunchView.findViewById(R.id.lunch_time_lbl);
        lunchL.setTypeface(TypeFaceProvider.getAppTypeface());
        if (foodSelected == LUNCH_TIME) {
            lunchBorder.setVisibility(View.VISIBLE);

            if (hasEatenProductsInMealTime(foodSelected)) {
                lunchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch_eaten));
                lunchL.setTextColor(mContext.getResources().getColor(R.color.PURPLE));
            } else {
                lunchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch));
                lunchL.setTextColor(mContext.getResources().getColor(R.color.ACCORDION));
            }

        } else {
            lunchBorder.setVisibility(View.INVISIBLE);

            if (hasEatenProductsInMealTime(LUNCH_TIME)) {
                lunchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch_eaten));
            } else {
                lunchIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch));
            }

            lunchL.setTextColor(mContext.getResources().getColor(R.color.BORDER_LINES));
        }

        // Second snack slot follows the same pattern with apple icons.
        RelativeLayout snack2View = (RelativeLayout) v.findViewById(R.id.fourth_food);
        ImageView snack2Border = (ImageView) snack2View.findViewById(R.id.fourthBorder);
        ImageView snack2Icon = (ImageView) snack2View.findViewById(R.id.imageView20);
        TextView snack2L = (TextView) snack2View.findViewById(R.id.second_snack_time_lbl);
        snack2L.setTypeface(TypeFaceProvider.getAppTypeface());
        if (foodSelected == SNACK_TWO_TIME) {
            snack2Border.setVisibility(View.VISIBLE);

            if (hasEatenProductsInMealTime(foodSelected)) {
                snack2Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apple_eaten));
                snack2L.setTextColor(mContext.getResources().getColor(R.color.PURPLE));
            } else {
                snack2Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.apple));
                snack2L.setTextColor(mContext.getResources().getColor(R.color.ACCORDION));
            }

        } else {
            snack2Border.setVisibility(View.INVISIBLE);

            if (hasEatenProductsInMealTime(SNACK_TWO_TIME)) {
                snack2Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_apple_eaten));
            } else {
                snack2Icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_apple));
            }

            snack2L.setTextColor(mContext.getResources().getColor(R.color.BORDER_LINES));
        }

        // Dinner slot follows the same pattern with lunch icons.
        RelativeLayout dinnerView = (RelativeLayout) v.findViewById(R.id.fifth_food);
        ImageView dinnerBorder = (ImageView) dinnerView.findViewById(R.id.fifth_border);
        ImageView dinnerIcon = (ImageView) dinnerView.findViewById(R.id.imageView21);
        TextView dinnerL = (TextView) dinnerView.findViewById(R.id.dinner_time_lbl);
        dinnerL.setTypeface(TypeFaceProvider.getAppTypeface());
        if (foodSelected == DINNER_TIME) {
            dinnerBorder.setVisibility(View.VISIBLE);

            if (hasEatenProductsInMealTime(foodSelected)) {
                dinnerIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch_eaten));
                dinnerL.setTextColor(mContext.getResources().getColor(R.color.PURPLE));
            } else {
                dinnerIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lunch));
                dinnerL.setTextColor(mContext.getResources().getColor(R.color.ACCORDION));
            }

        } else {
            dinnerBorder.setVisibility(View.INVISIBLE);

            if (hasEatenProductsInMealTime(DINNER_TIME)) {
                dinnerIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch_eaten));

            } else {
                dinnerIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gray_lunch));
            }

            dinnerL.setTextColor(mContext.getResources().getColor(R.color.BORDER_LINES));
        }
    }

    /**
     * True as soon as any menu product has the given meal time; an empty product list gives false.
     */
    private boolean hasEatenProductsInMealTime(int mealTime) {

        for (int i = 0; i < menuManager.products.size(); i++) {
            if (menuManager.products.get(i).mealTime == mealTime) {
                return true;
            }
        }

        return false;

    }

    // assigns button texts and the more info toggle button backgrounds
    private void setTextsForDefaultButtonsView(View v, Products product) {
        // Sets fonts and texts of the four quantity buttons and the two toggle buttons of the
        // regular expanded row; button one to three show the product's first, second and third
        // amounts, button four the "other" text.
        Button btn1 = (Button) v.findViewById(R.id.default_btn_one);
        Button btn2 = (Button) v.findViewById(R.id.default_btn_two);
        Button btn3 = (Button) v.findViewById(R.id.default_btn_three);
        Button btn4 = (Button) v.findViewById(R.id.default_btn_four);
        btn1.setAllCaps(false);
        btn1.setTypeface(TypeFaceProvider.getAppTypeface());
        btn2.setAllCaps(false);
        btn2.setTypeface(TypeFaceProvider.getAppTypeface());
        btn3.setAllCaps(false);
        btn3.setTypeface(TypeFaceProvider.getAppTypeface());
        btn4.setAllCaps(false);
        btn4.setTypeface(TypeFaceProvider.getAppTypeface());

        Button closeMoreInfoBtn = (Button) v.findViewById(R.id.button4);
        Button openMoreInfoBtn = (Button) v.findViewById(R.id.button3);
        closeMoreInfoBtn.setAllCaps(false);
        closeMoreInfoBtn.setTypeface(TypeFaceProvider.getAppTypeface());
        openMoreInfoBtn.setAllCaps(false);
        openMoreInfoBtn.setTypeface(TypeFaceProvider.getAppTypeface());

        // The toggle button matching the current panel state gets the bordered background and the
        // other a transparent one.
        if (moreInfoOpened) {
            closeMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transperant));
            // Padding is set again after each background change, because a new background drawable
            // can replace the view's padding.
            closeMoreInfoBtn.setPadding(8, 8, 8, 8);
            openMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bordered_menu_view));
            openMoreInfoBtn.setPadding(8, 8, 8, 8);

        } else {
            closeMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bordered_menu_view));
            closeMoreInfoBtn.setPadding(8, 8, 8, 8);
            openMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transperant));
            openMoreInfoBtn.setPadding(8, 8, 8, 8);
        }

        // A second icon named "medium" switches all three buttons to unit names only, without
        // numbers.
        boolean typeMedium = false;
        if (product.secondIconName.equals("medium")) {
            typeMedium = true;
        }

        // Metric users see the metric value and unit, others the US value and unit; a value of 0
        // or below also shows only the unit name.
        if (product.firstIconValue > 0 && !typeMedium) {

            // The fractional part picks the format: 2.5 gives "2.5 " plus the unit, 2.0 gives "2 "
            // plus the unit.
            float fraction = (user.metricMeasurement) ? (float) (product.firstIconValue - Math.floor(product.firstIconValue))
                    : (float) (product.firstIconValueUS - Math.floor(product.firstIconValueUS));

            if (fraction != 0) {

                btn1.setText(String.format("%.1f ", (user.metricMeasurement) ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS, mContext));
            } else {

                btn1.setText(String.format("%.0f ", (user.metricMeasurement) ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS, mContext));
            }

        } else {
             btn1.setText(ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS,mContext));
        }

        // Second button uses the same rules with the second icon's values.
        if (product.secondIconValue > 0 && !typeMedium) {

            float fraction = (user.metricMeasurement) ? (float) (product.secondIconValue - Math.floor(product.secondIconValue))
                    : (float) (product.secondIconValueUS - Math.floor(product.secondIconValueUS));

            if (fraction != 0) {

                btn2.setText(String.format("%.1f ", (user.metricMeasurement) ? product.secondIconValue : product.secondIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.secondIconName : product.secondIconNameUS, mContext));
            } else {

                btn2.setText(String.format("%.0f ", (user.metricMeasurement) ? product.secondIconValue : product.secondIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.secondIconName : product.secondIconNameUS, mContext));
            }

        } else {
            btn2.setText(ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.secondIconName : product.secondIconNameUS,mContext));
        }

        // Third button uses the same rules with the third icon's values.
        if (product.thirdIconValue > 0 && !typeMedium) {

            float fraction = (user.metricMeasurement) ? (float) (product.thirdIconValue - Math.floor(product.thirdIconValue))
                    : (float) (product.thirdIconValueUS - Math.floor(product.thirdIconValueUS));

            if (fraction != 0) {

                btn3.setText(String.format("%.1f ", (user.metricMeasurement) ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
            } else {

                btn3.setText(String.format("%.0f ", (user.metricMeasurement) ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
            }

        } else {
            btn3.setText(ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
        }

        // The fourth button always shows the localized "other" text; its handler opens the custom
        // amount flow.
        btn4.setText(mContext.getResources().getString(R.string.other));

    }

    private void setTextsForDefaultButtonsServingView(View v, Products product) {
        // Serving variant with three buttons: button one shows the first icon, button two the
        // third icon, and button three the "other" text, matching the serving branches of the
        // click handlers.
        Button btn1 = (Button) v.findViewById(R.id.default_btn_one);
        Button btn2 = (Button) v.findViewById(R.id.default_btn_two);
        Button btn3 = (Button) v.findViewById(R.id.default_btn_three);
        btn1.setAllCaps(false);
        btn1.setTypeface(TypeFaceProvider.getAppTypeface());
        btn2.setAllCaps(false);
        btn2.setTypeface(TypeFaceProvider.getAppTypeface());
        btn3.setAllCaps(false);
        btn3.setTypeface(TypeFaceProvider.getAppTypeface());

        Button closeMoreInfoBtn = (Button) v.findViewById(R.id.button4);
        Button openMoreInfoBtn = (Button) v.findViewById(R.id.button3);
        closeMoreInfoBtn.setAllCaps(false);
        closeMoreInfoBtn.setTypeface(TypeFaceProvider.getAppTypeface());
        openMoreInfoBtn.setAllCaps(false);
        openMoreInfoBtn.setTypeface(TypeFaceProvider.getAppTypeface());

        if (moreInfoOpened) {
            closeMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transperant));
            closeMoreInfoBtn.setPadding(8, 8, 8, 8);
            openMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bordered_menu_view));
            openMoreInfoBtn.setPadding(8, 8, 8, 8);

        } else {
            closeMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bordered_menu_view));
            closeMoreInfoBtn.setPadding(8, 8, 8, 8);
            openMoreInfoBtn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transperant));
            openMoreInfoBtn.setPadding(8, 8, 8, 8);
        }

        boolean typeMedium = false;
        if (product.secondIconName.equals("medium")) {
            typeMedium = true;
        }

        // Same formatting rules as the regular view: value with one decimal when fractional, whole
        // otherwise, unit only when the value is 0 or below or the product is "medium".
        if (product.firstIconValue > 0 && !typeMedium) {

            float fraction = (user.metricMeasurement) ? (float) (product.firstIconValue - Math.floor(product.firstIconValue))
                    : (float) (product.firstIconValueUS - Math.floor(product.firstIconValueUS));

            if (fraction != 0) {

                btn1.setText(String.format("%.1f ", (user.metricMeasurement) ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS, mContext));
            } else {

                btn1.setText(String.format("%.0f ", (user.metricMeasurement) ? product.firstIconValue : product.firstIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS, mContext));
            }

        } else {
            btn1.setText(ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.firstIconName : product.firstIconNameUS, mContext));
        }

        // Button two shows the third icon's amount, since serving products skip the second icon.
        if (product.thirdIconValue > 0 && !typeMedium) {

            float fraction = (user.metricMeasurement) ? (float) (product.thirdIconValue - Math.floor(product.thirdIconValue))
                    : (float) (product.thirdIconValueUS - Math.floor(product.thirdIconValueUS));

            if (fraction != 0) {

                btn2.setText(String.format("%.1f ", (user.metricMeasurement) ? product.thirdIconValue : product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
            } else {

                btn2.setText(String.format("%.0f ", (user.metricMeasurement) ? product.thirdIconValue:product.thirdIconValueUS) + ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
            }

        } else {
            btn2.setText(ProductLocalizer.getLocalizedMunit((user.metricMeasurement) ? product.thirdIconName : product.thirdIconNameUS, mContext));
        }

        // In the serving layout the third button is the "other" button.
        btn3.setText(mContext.getResources().getString(R.string.other));


    }

    private void setTextsForMoreInfoProductView(View v, Products product) {
        // Writes the product's carbs, fats and proteins with one decimal in grams and calories as
        // a whole number into the row's info panel.
        TextView label = (TextView) v.findViewById(R.id.textView22);
        label.setTypeface(TypeFaceProvider.getAppTypeface());

        TextView carbs = (TextView) v.findViewById(R.id.carbsLbl);
        TextView fats = (TextView) v.findViewById(R.id.fatsLbl);
        TextView proteins = (TextView) v.findViewById(R.id.proteinsLbl);
        TextView calories = (TextView) v.findViewById(R.id.caloriesLbl);

        carbs.setTypeface(TypeFaceProvider.getAppTypeface());
        fats.setTypeface(TypeFaceProvider.getAppTypeface());
        proteins.setTypeface(TypeFaceProvider.getAppTypeface());
        calories.setTypeface(TypeFaceProvider.getAppTypeface());

        carbs.setText(mContext.getString(R.string.carbs) + " " + String.format("%.1f", product.carbons) + " " + mContext.getString(R.string.g));
        fats.setText(mContext.getString(R.string.fats) + " " + String.format("%.1f", product.fats) + " " + mContext.getString(R.string.g));
        proteins.setText(mContext.getString(R.string.proteins) + " " + String.format("%.1f", product.proteins) + " " + mContext.getString(R.string.g));
        calories.setText(mContext.getString(R.string.kcal) + " " + String.format("%.0f", product.calories));

        // Remembered so the "more info" button can log this product's name.
        moreProduct = product;
        System.out.println();
    }

    private void setTargetsForDefaultBtnView(View v) {
        // Attaches handlers to the expanded row's buttons; every add button reads the product from
        // searchResults at moreInfoCellIndex when pressed, logs it, animates, then calls the
        // delegate with amount, unit and foodSelected.
        final Button btn1 = (Button) v.findViewById(R.id.default_btn_one);
        final Button btn2 = (Button) v.findViewById(R.id.default_btn_two);
        final Button btn3 = (Button) v.findViewById(R.id.default_btn_three);
        final Button btn4 = (Button) v.findViewById(R.id.default_btn_four);

        final Button closeMoreInfoBtn = (Button) v.findViewById(R.id.button4);
        final Button openMoreInfoBtn = (Button) v.findViewById(R.id.button3);

        // Hides the nutrient panel only when it is shown, then refreshes so the row redraws with
        // the other toggle state.
        closeMoreInfoBtn.setOnClickListener(view -> {

            if (moreInfoOpened) {
                moreInfoOpened = false;
                notifyDataSetChanged();
            }
        });

        // Shows the panel only when hidden, logging the remembered product's name or an empty
        // value when none was set.
        openMoreInfoBtn.setOnClickListener(view -> {
            if (!moreInfoOpened) {

                JSONObject props = new JSONObject();
                if (moreProduct != null) {
                    try {
                        props.put("Value", moreProduct.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        props.put("Value", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The state is set before the refresh so the redrawn row already has its panel
                // visible.
                moreInfoOpened = true;
                notifyDataSetChanged();
                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                mixpanelAPI.track("product_more_info", props);
            }
        });

        btn1.setOnClickListener(view -> {
            // The product is read at click time through moreInfoCellIndex, which points to the row
            // that was expanded when the button was drawn.
            Products product = searchResults.get(moreInfoCellIndex);

            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
            JSONObject props = new JSONObject();
            try {
                props.put("Title_name", product.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Product_added", props);
            mixpanelAPI.track("Product_add_1st_tab", props);

            String munit = "";
            float value = 0;

            // Button one always adds the first icon's amount, in metric or US values by the user's
            // setting.
            if (user.metricMeasurement) {
                munit = product.firstIconName;
                value = product.firstIconValue;
            } else {
                munit = product.firstIconNameUS;
                value = product.firstIconValueUS;
            }
            // The pop animation is started before the delegate call.
            popButton(btn1);
            actionDelegate.defaultBtnPressed(product, value, munit, foodSelected);

        });

        // Button two adds the third icon's amount for serving products, matching its serving
        // label, and the second icon's amount otherwise.
        btn2.setOnClickListener(view -> {
            Products product = searchResults.get(moreInfoCellIndex);

            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
            JSONObject props = new JSONObject();
            try {
                props.put("Title_name", product.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Product_added", props);
            mixpanelAPI.track("Product_add_2nd_tab", props);

            String munit = "";
            float value = 0;

            if (user.metricMeasurement) {
                if (product.isServing()) {
                    munit = product.thirdIconName;
                    value = product.thirdIconValue;
                } else {
                    munit = product.secondIconName;
                    value = product.secondIconValue;
                }

            } else {
                if (product.isServing()) {
                    munit = product.thirdIconNameUS;
                    value = product.thirdIconValueUS;
                } else {
                    munit = product.secondIconNameUS;
                    value = product.secondIconValueUS;
                }
            }

            popButton(btn2);
            actionDelegate.defaultBtnPressed(product, value, munit, foodSelected);

        });

        // Button three is "other" for serving products and opens the custom amount flow; otherwise
        // it adds the third icon's amount.
        btn3.setOnClickListener(view -> {
            Products product = searchResults.get(moreInfoCellIndex);

            MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
            JSONObject props = new JSONObject();
            try {
                props.put("Title_name", product.getName());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Product_added", props);
            mixpanelAPI.track("Product_add_3rd_tab", props);

            String munit = "";
            float value = 0;
            popButton(btn3);
            // The serving branch sends only the product, leaving amount and meal time to the
            // delegate.
            if (product.isServing()) {

                actionDelegate.moreBtnPressed(product);

            } else {

                if (user.metricMeasurement) {
                    munit = product.thirdIconName;
                    value = product.thirdIconValue;
                } else {
                    munit = product.thirdIconNameUS;
                    value = product.thirdIconValueUS;
                }

                actionDelegate.defaultBtnPressed(product, value, munit, foodSelected);
            }

        });

        // The serving layout has no fourth button, so the handler is only attached when the view
        // contains one.
        if (btn4 != null) {
            btn4.setOnClickListener(view -> {

                // Button four always opens the custom amount flow through moreBtnPressed.
                popButton(btn4);
                Products product = searchResults.get(moreInfoCellIndex);

                MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), MIXPANEL_TOKEN);
                JSONObject props = new JSONObject();
                try {
                    props.put("Title_name", product.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mixpanelAPI.track("Product_added", props);
                mixpanelAPI.track("Product_add_custom_tab_click", props);
                actionDelegate.moreBtnPressed(product);
            });
        }
    }

    /**
     * Plays the pop animation from resources on the given button; it does not change any state.
     */
    public void popButton(Button targetButton){
        targetButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pop_anim));
    }

    /**
     * Cache for the single search cell: its root view and EditText, filled once in getGroupView
     * and reused afterwards.
     */
    static class ViewHolder {
        public EditText searchBar;
        public View v;
    }



}
