/*
 * Shows nutrition facts and recommendations for one food product at a time. onCreateView loads the
 * stored user, looks up each example id through ProductSearchManager and turns the results into
 * buttons. Tapping one, or passing a product to newInstance, sets the product field and fills in
 * the pyramid image, macronutrient values and recommendation text. Recommendations come from a new
 * DayMenuManager built per product, with a surgery notice prepended when dayDifference is negative
 * and a disclaimer appended. writeSurgeryDateButtonText sets dayDifference, so it runs before any
 * recommendation is built. Confirming the date picker saves a new surgery date and redraws, and
 * Mixpanel events record views and edits.
 */
package com.ixretix.bariatriciq.Controllers.Food;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Controllers.PyramidDetails.PyramidDetailsActivity;
import com.ixretix.bariatriciq.Helpers.Pickers.DatePickerFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessages;
import com.ixretix.bariatriciq.Model.DayMenu.Searching.ProductSearchManager;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodFragment extends Fragment implements PickerDelegate {

    /**
     * Argument key under which both newInstance overloads store the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private Button surgeryDateButton;
    private Button foodButton;

    private String mParam1;
    private String mParam2;
    private View foodView;

    private User user;

    private ProductSearchManager searchManager;

    /**
     * Product ids looked up in onCreateView; each id may yield zero or more products, which are
     * appended in this order and become the example buttons.
     */
    private String[] examples = new String[]{
            "581",
            "5018",
            "4709",
            "5073",
            "708"
    };

    /**
     * Example products backing the example buttons; each button's listener indexes into this list.
     */
    private ArrayList<Products> products = new ArrayList<>();

    /**
     * Hidden with GONE as soon as a product is shown, so the examples no longer take space.
     */
    private View examplesLayout;

    private RelativeLayout pyramidView;
    TextView carbsValTxt;
    TextView proteinsValTxt;
    TextView fatsValTxt;
    TextView caloriesValTxt;

    TextView recommTitleTxt;
    TextView recommBodyTxt;
    RelativeLayout recommView;

    /**
     * Replaced on every showRecommendations call; holds only the single displayed product and its
     * messages.
     */
    public DayMenuManager dayMenuManager;

    /**
     * Currently displayed product, or null before any is chosen. It is held in a plain field
     * rather than the arguments bundle, so a fragment the framework recreates from its arguments
     * starts without it.
     */
    public Products product;

    /**
     * Negative sentinel until writeSurgeryDateButtonText stores the real day count;
     * initDayMenuManager treats any negative value as a future surgery.
     */
    int dayDifference = -9999999;


    public FoodFragment() {
    }

    public static FoodFragment newInstance(int sectionNumber) {
        FoodFragment fragment = new FoodFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the other overload but preselects a product, which onCreateView then shows at once
     * with the examples hidden.
     */
    public static FoodFragment newInstance(int sectionNumber, Products prod) {
        FoodFragment fragment = new FoodFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        fragment.product = prod;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance never stores these two keys, so getString yields null for both.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Get user settings
        user = new User();
        // The loaded user supplies the language id for every localized name and message, and the
        // surgeryDate string for the day counter and picker.
        user.setDataFromUserDefaults(BariatricIQ.getContext());

        searchManager = new ProductSearchManager(BariatricIQ.getContext());

        // Get products
        products.clear();
        // The list is cleared first because onCreateView can run again on the same instance;
        // without that, the examples would be appended twice.
        for (String example : examples) {
            products.addAll(searchManager.searchProductById(example));
        }

        // The view must be inflated before initializeView, which looks up every widget inside
        // foodView.
        foodView = inflater.inflate(R.layout.fragment_food, container, false);
        examplesLayout = foodView.findViewById(R.id.fragment_food_examples_layout);


        // Create view
        initializeView();

        // Show the preselected product, if any
        if (product != null) {
            // Relies on initializeView having already set foodButton, the pyramid and
            // recommendation views, and dayDifference.
            writeFoodButtonText(product.getLocalizedName(user.getLanguageId()));
            examplesLayout.setVisibility(View.GONE);

            // Set pyramid view and set the image
            showPyramid(product);

            // Show recomendations
            showRecommendations(product);

            // The event carries the localized product name as its Value property; a JSONException
            // from put only prints a stack trace and skips the event.
            JSONObject mixpanelActionData = new JSONObject();

            try {
                mixpanelActionData.put("Value", product.getLocalizedName(user.getLanguageId()));
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
                mixpanel.track("Food_checked", mixpanelActionData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Scrolls back to the top so a newly created view starts at its heading.
        ScrollView scrollView = (ScrollView) foodView.findViewById(R.id.scrollView3);
        scrollView.fullScroll(ScrollView.FOCUS_UP);


        return foodView;
    }

    /**
     * Runs whenever the fragment's menu visibility changes. Each change to visible tracks
     * Food_read, and the Food_viewed people counter goes up by 1 only when a product is already
     * displayed.
     */
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.track("Food_read");
            if (product != null) {

                Map<String, Integer> properties = new HashMap<String, Integer>();

                properties.put("Food_viewed", 1);
                mixpanel.getPeople().increment(properties);
            }
        }
    }

    /**
     * Shows the pyramid image, the tap-through to PyramidDetailsActivity and the four macro
     * values. setPyramidImage reads the product field, not this parameter, so every caller sets
     * the field first; in each call here both refer to the same object.
     */
    private void showPyramid(Products product) {
        // Add listener to pyramid
        ImageView pyramidImageView = (ImageView) foodView.findViewById(R.id.pyramid);
        setPyramidImage(pyramidImageView);
        // Each call replaces the previous listener; the extra carries the pyramid number of the
        // product passed in.
        pyramidImageView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), PyramidDetailsActivity.class);
            // Send pyramid Nr.
            intent.putExtra(PyramidDetailsActivity.PYRAMID_NR, product.pyramidNr);
            startActivity(intent);
        });

        pyramidView.setVisibility(View.VISIBLE);

        // Set texts
        carbsValTxt.setText(String.format("%.1f", product.carbons) + " " + getResources().getString(R.string.g));
        // Carbs, proteins and fats get one decimal place followed by the g string, and calories
        // none, so carbons 12.34 shows as 12.3. String.format uses the default locale, so the
        // decimal separator may be a comma.
        proteinsValTxt.setText(String.format("%.1f", product.proteins) + " " + getResources().getString(R.string.g));
        fatsValTxt.setText(String.format("%.1f", product.fats) + " " + getResources().getString(R.string.g));
        caloriesValTxt.setText(String.format("%.0f", product.calories));

    }

    /**
     * Builds the message list via initDayMenuManager, then joins the messages into the body text,
     * each wrapped in blank lines.
     */
    private void showRecommendations(Products product) {

        initDayMenuManager(product);

        // initDayMenuManager always appends the disclaimer, so count is at least 1 here and the
        // view is always made visible.
        int count = dayMenuManager.iqMessages.size();

        if (count > 0) {
            recommView.setVisibility(View.VISIBLE);

            // Above one also covers the case where only the surgery notice and the disclaimer are
            // present.
            if (count > 1) {
                MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
                Map<String, Integer> properties = new HashMap<String, Integer>();

                properties.put("Food_recomm", 1);
                mixpanel.getPeople().increment(properties);
            }
        }
        String recommBodyText = "";


        // A count of 1 means the list holds only the disclaimer: no product messages and no
        // surgery notice. The text is then the no_recommendations header followed by the
        // disclaimer. With a future surgery and one product message, the list is notice, message,
        // disclaimer, so count is 3 and all three are joined in the loop.
        if (count == 1) {
            String msgHeader = "\n" + getResources().getString(R.string.no_recommendations) + "\n";
            recommBodyText = msgHeader + "\n" + writeMessageByLanguage(dayMenuManager.iqMessages.get(0)) + "\n";
        } else {
            for (int i = 0; i < dayMenuManager.iqMessages.size(); i++) {
                recommBodyText += "\n" + writeMessageByLanguage(dayMenuManager.iqMessages.get(i)) + "\n";
            }
        }

        recommBodyTxt.setText(recommBodyText);
    }

    /**
     * Language ids map 1 English, 2 messageNo, 3 messageDk, 4 messageSe, 5 messageEs, 6 messageRu;
     * any other id falls back to English. For example, id 4 returns messageSe.
     */
    private String writeMessageByLanguage(IQMessages iq) {
        switch (user.getLanguageId()) {
            case 1:
                return iq.messageEn;
            case 2:
                return iq.messageNo;
            case 3:
                return iq.messageDk;

            case 4:
                return iq.messageSe;
            case 5:
                return iq.messageEs;
            case 6:
                return iq.messageRu;
            default:
                return iq.messageEn;
        }
    }

    /**
     * Recreates dayMenuManager for a single product and fills iqMessages. The resulting order is
     * the optional surgery notice at index 0, then the product's messages, then the disclaimer
     * last. Both add calls need the list returned by getIqMessagesWithProduct to be modifiable.
     */
    private void initDayMenuManager(Products product) {
        Date today = new Date();

        // dayDifference is always set by writeSurgeryDateButtonText during initializeView before
        // this can run, so the sentinel never reaches this test.
        if (dayDifference < 0) {
            // Surgery date is in the future

            dayMenuManager = new DayMenuManager(BariatricIQ.getContext(), today, new Date());
            // This local list shadows the examples field, which stays unchanged.
            ArrayList<Products> products = new ArrayList<>();
            products.add(product);
            dayMenuManager.products = products;

            dayMenuManager.iqMessages = dayMenuManager.getIqMessagesWithProduct(product, getActivity());

            // The same resource string fills all six language fields, so the notice appears
            // whatever the user's language id.
            IQMessages surgeryNotice = new IQMessages();

            surgeryNotice.messageEn = getResources().getString(R.string.surgery_future);
            surgeryNotice.messageNo = getResources().getString(R.string.surgery_future);
            surgeryNotice.messageSe = getResources().getString(R.string.surgery_future);
            surgeryNotice.messageDk = getResources().getString(R.string.surgery_future);
            surgeryNotice.messageRu = getResources().getString(R.string.surgery_future);
            surgeryNotice.messageEs = getResources().getString(R.string.surgery_future);

            dayMenuManager.iqMessages.add(0, surgeryNotice);

        } else {
            dayMenuManager = new DayMenuManager(BariatricIQ.getContext(), today);
            ArrayList<Products> products = new ArrayList<>();
            products.add(product);
            dayMenuManager.products = products;

            dayMenuManager.iqMessages = dayMenuManager.getIqMessagesWithProduct(product, getActivity());

        }

        // The disclaimer is added in both branches, which guarantees at least one message.
        IQMessages disclaimer = new IQMessages();

        disclaimer.messageEn = getResources().getString(R.string.please_note);
        disclaimer.messageNo = getResources().getString(R.string.please_note);
        disclaimer.messageSe = getResources().getString(R.string.please_note);
        disclaimer.messageDk = getResources().getString(R.string.please_note);
        disclaimer.messageRu = getResources().getString(R.string.please_note);
        disclaimer.messageEs = getResources().getString(R.string.please_note);

        dayMenuManager.iqMessages.add(disclaimer);
    }


    private void setPyramidImage(ImageView imgView) {
        Drawable image;
        // Pyramid numbers 1 to 5 select their own drawable; any other value, including 0 or a
        // negative number, gets pyramid_0.
        switch (product.pyramidNr) {

            case 1:
                image = getResources().getDrawable(R.drawable.pyramid_1);
                break;
            case 2:
                image = getResources().getDrawable(R.drawable.pyramid_2);
                break;
            case 3:
                image = getResources().getDrawable(R.drawable.pyramid_3);
                break;
            case 4:
                image = getResources().getDrawable(R.drawable.pyramid_4);
                break;
            case 5:
                image = getResources().getDrawable(R.drawable.pyramid_5);
                break;
            default:
                image = getResources().getDrawable(R.drawable.pyramid_0);
                break;
        }


        imgView.setImageDrawable(image);
    }


    /**
     * Wires up the food button, the example buttons and the surgery date button, then hides the
     * pyramid and recommendation views. writeSurgeryDateButtonText runs only after
     * surgeryDateButton is found, and it sets dayDifference before any product can be shown.
     */
    private void initializeView() {
        foodButton = foodView.findViewById(R.id.food_button);


        LinearLayout exampleButLayout = (LinearLayout) foodView.findViewById(R.id.fragment_food_examples_linear_layout);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One inflated item per example product, labelled with its localized name in the user's
        // language.
        for (int i = 0; i < products.size(); i++) {
            View buttonItem = inflater.inflate(R.layout.food_button_item, null);
            ((TextView) buttonItem.findViewById(R.id.food_button_item_button)).setText(products.get(i).getLocalizedName(user.getLanguageId()));

            // A final copy of i is needed because the lambda can only capture an effectively final
            // value; it fixes each button to its own product.
            final int index = i;
            // The product field is set before showPyramid, because setPyramidImage reads the
            // field.
            buttonItem.findViewById(R.id.food_button_item_button).setOnClickListener(view -> {
                // Show product details
                product = products.get(index);

                examplesLayout.setVisibility(View.GONE);
                writeFoodButtonText(product.getLocalizedName(user.getLanguageId()));

                // Set pyramid view and set the image
                showPyramid(products.get(index));

                // Show recomendations
                showRecommendations(products.get(index));

            });
            exampleButLayout.addView(buttonItem);
        }

        // Tracks Food_search_clicked, then opens ProductsSearchFoodActivity with startActivity, so
        // no result comes back to this fragment.
        foodButton.setOnClickListener(v -> {

            MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
            mixpanel.track("Food_search_clicked");

            Intent searchIntent = new Intent(getActivity().getApplicationContext(), ProductsSearchFoodActivity.class);

            startActivity(searchIntent);

        });

        // Placeholder text; onCreateView replaces it with the product name when a product is
        // preselected.
        foodButton.setText(getResources().getString(R.string.enter_food));
        surgeryDateButton = foodView.findViewById(R.id.surgeryDateButton);
        surgeryDateButton.setOnClickListener(view -> showDatePicker());

        writeSurgeryDateButtonText(user.surgeryDate);
        initializePyramidView();

        initializeRecommView();

    }


    /**
     * Parses the stored yyyy-MM-dd surgery date, asks the user for the day difference to today,
     * stores it in dayDifference and labels the button. On a ParseException the date passed on is
     * null.
     */
    private void writeSurgeryDateButtonText(String surgDate) {
        Date surgeryDate;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            surgeryDate = dateFormat.parse(surgDate);
        } catch (ParseException e) {
            e.printStackTrace();
            surgeryDate = null;
        }

        Date today = new Date();
        int daysDiff = user.getDayDifferenceBetweenDates(surgeryDate, today);
        dayDifference = daysDiff;

        String daysText = "";

        // Only counts above 1 take the plural; 1, 0 and negative counts use the singular string.
        // For example, 5 shows as 5 followed by the lowercased days string, and -3 as -3 with day.
        if (daysDiff > 1)
            daysText = getResources().getString(R.string.days).toLowerCase();
        else
            daysText = getResources().getString(R.string.day).toLowerCase();

        surgeryDateButton.setText("" + daysDiff + " " + daysText);

    }

    private void writeFoodButtonText(String foodName) {
        foodButton.setText(foodName);

    }


    /**
     * Finds the macro text views, applies the app typeface and hides the panel until a product is
     * shown. INVISIBLE, unlike GONE, keeps the panel's space in the layout.
     */
    private void initializePyramidView() {

        pyramidView = (RelativeLayout) foodView.findViewById(R.id.pyramid_view);

        carbsValTxt = (TextView) foodView.findViewById(R.id.carbs_value);
        proteinsValTxt = (TextView) foodView.findViewById(R.id.proteins_value);
        fatsValTxt = (TextView) foodView.findViewById(R.id.fats_value);
        caloriesValTxt = (TextView) foodView.findViewById(R.id.calories_value);

        // Set typeface
        carbsValTxt.setTypeface(TypeFaceProvider.getAppTypeface());
        proteinsValTxt.setTypeface(TypeFaceProvider.getAppTypeface());
        fatsValTxt.setTypeface(TypeFaceProvider.getAppTypeface());
        caloriesValTxt.setTypeface(TypeFaceProvider.getAppTypeface());

        pyramidView.setVisibility(View.INVISIBLE);
    }

    /**
     * Hidden with INVISIBLE until showRecommendations makes it visible.
     */
    private void initializeRecommView() {
        recommTitleTxt = (TextView) foodView.findViewById(R.id.recommTitle);
        recommBodyTxt = (TextView) foodView.findViewById(R.id.recommBody);

        recommView = (RelativeLayout) foodView.findViewById(R.id.recomm_view);
        recommView.setVisibility(View.INVISIBLE);
    }


    /**
     * Opens DatePickerFragment on top of this screen with the current surgery date and a
     * description. The fragment is added to fragment_container_food through the activity's
     * fragment manager, so that container id must exist in the activity's view hierarchy.
     */
    public void showDatePicker() {

        // Arguments for the date picker
        Bundle bundle = new Bundle();

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Stays today's date if the stored string fails to parse, so the picker always gets a
        // Date.
        Date surgDate = new Date();

        try {
            surgDate = dateFormat.parse(user.surgeryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        bundle.putSerializable("dateToShow", surgDate);
        bundle.putString("dateToShowString", user.surgeryDate);
        bundle.putString("description", getResources().getString(R.string.your_surgery_date));

        DatePickerFragment myPickerFragment = new DatePickerFragment();
        // Sets this fragment as delegate, so a confirmed date comes back through
        // datePickerConfirmButtonPressedWithDate.
        myPickerFragment.setDelegate(this);
        myPickerFragment.setArguments(bundle);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container_food, myPickerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Closing the picker changes nothing; the stored surgery date stays as it was.
     */
    @Override
    public void pickerClosePressed() {

    }

    /**
     * Saves the chosen date, then recomputes the label and dayDifference before redrawing. This
     * order lets the redrawn recommendations gain or lose the surgery notice according to the new
     * date.
     */
    @Override
    public void datePickerConfirmButtonPressedWithDate(Date selectedDate) {
        user.surgeryDate = this.convertDateToString(selectedDate);
        user.saveToUserDefaults(BariatricIQ.getContext());

        writeSurgeryDateButtonText(user.surgeryDate);

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.track("Surgery_date_edit");

        // Redraws only when a product is displayed; otherwise only the day counter changes.
        if (product != null) {
            writeFoodButtonText(product.getLocalizedName(user.getLanguageId()));
            // Set pyramid view and set the image
            showPyramid(product);

            // Show recomendations
            showRecommendations(product);
        }
    }

    /**
     * This fragment uses only the date picker, so option selections are ignored.
     */
    @Override
    public void pickerConfirmButtonPressed(String[] selectedOptions) {

    }

    /**
     * Formats the date with the same yyyy-MM-dd pattern that writeSurgeryDateButtonText and
     * showDatePicker parse, so a saved date reads back unchanged.
     */
    public String convertDateToString(Date date) {
        SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateInstance();
        // applyPattern replaces the locale's default date pattern entirely.
        df.applyPattern("yyyy-MM-dd");
        return df.format(date);
    }
}
