/*
 * Edits the saved user's language, gender, surgery date and measurement system. A User is loaded
 * from user defaults, four labels and four tappable fields are built, and the fields are filled
 * from that user. Tapping a field records it in txtInAction and adds a picker child fragment,
 * which reports back through PickerDelegate. The callback then uses txtInAction to decide which
 * user property to change, saves it, tracks it with Mixpanel and sends the user to the web
 * service. txtInAction must therefore be set before each picker opens. A language change also
 * rebuilds this view and asks MainActivity to refresh.
 */
package com.ixretix.bariatriciq.Controllers.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Helpers.Pickers.DatePickerFragment;
import com.ixretix.bariatriciq.Helpers.Pickers.OneValuePickerFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.PickerValueRepository;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the delegate of every picker it opens, so one pair of callbacks serves all four fields.
 */
public class SettingsFragment extends Fragment implements PickerDelegate {

    TextView languageLabel;
    TextView genderLabel;
    TextView surgDateLabel;
    TextView measurementLabel;

    /**
     * Holds the label views only so the shared typeface can be applied in one loop.
     */
    ArrayList<View> labels;

    EditText languageField;
    EditText genderField;
    EditText surgDateField;
    EditText measurementField;

    /**
     * Field whose picker is open. The callbacks compare against it by identity, and it keeps its
     * value after a picker closes.
     */
    EditText txtInAction;

    /**
     * Like labels, this list is used only to apply the typeface.
     */
    ArrayList<View> fields;

    User user;
    public final static int REQUEST_CODE_NICKNAME = 1;
    public final static int NICKNAME_REQUIRED = 1;

    private View rootView;
    MixpanelAPI mixpanelAPI;

    /**
     * rootView must be inflated before createTitles and createFields look up views, and the user
     * must be loaded before setTextForFields reads it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanelAPI.track("Options_menu_read");

        user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        createTitles();
        createFields();
        setTextForFields();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Other tabs and screens may have saved settings since this view was built.
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        // Saves locally before pushing the same user to the web service.
        user.saveToUserDefaults(BariatricIQ.getContext());
        user.saveUserToWS();
        super.onDestroy();
    }

    private void setTextForFields() {
        languageField.setText(user.language);
        // Any stored gender other than "Male" is displayed as female. The text is the localized
        // word, not the stored key.
        genderField.setText(getResources().getString(user.gender.equals("Male") ? R.string.male : R.string.female));
        surgDateField.setText(user.surgeryDate);
        measurementField.setText(getMeasurementStr());
    }

    /**
     * Looks up and sets the label texts at run time, so calling it again, as refreshView does,
     * reads the strings anew.
     */
    private void createTitles() {
        languageLabel = (TextView) rootView.findViewById(R.id.languageTitle);
        genderLabel = (TextView) rootView.findViewById(R.id.genderTitle);
        surgDateLabel = (TextView) rootView.findViewById(R.id.surgeryDateTitle);
        measurementLabel = (TextView) rootView.findViewById(R.id.measurementTitle);

        languageLabel.setText(getResources().getString(R.string.language));
        genderLabel.setText(getResources().getString(R.string.gender));
        surgDateLabel.setText(getResources().getString(R.string.surgery_date));
        measurementLabel.setText(getResources().getString(R.string.measurement_system));

        labels = new ArrayList<>();
        labels.add(languageLabel);
        labels.add(genderLabel);
        labels.add(surgDateLabel);
        labels.add(measurementLabel);

        for (int i = 0; i < labels.size(); i++) {
            ((TextView) labels.get(i)).setTypeface(TypeFaceProvider.getAppTypeface());
        }
    }

    /**
     * Each call replaces the click listeners on the same views. The listeners read user when
     * tapped, so after user is replaced they see the new object.
     */
    private void createFields() {
        languageField = (EditText) rootView.findViewById(R.id.languageField);
        genderField = (EditText) rootView.findViewById(R.id.genderField);
        surgDateField = (EditText) rootView.findViewById(R.id.surgeryDateField);
        measurementField = (EditText) rootView.findViewById(R.id.measurementField);

        languageField.setOnClickListener((view) -> {
            txtInAction = languageField;
            // The initial selection is the position of the current language in the language list.
            showOneValuePickerWithData(new String[][]{PickerValueRepository.getLanguages()}, PickerValueRepository.indexOfStringInArray(user.language, PickerValueRepository.getLanguages()));
        });

        genderField.setOnClickListener((view) -> {
            txtInAction = genderField;
            String[][] data = new String[][]{PickerValueRepository.getGenders()};
            // "Male" gives 0 and anything else gives 1. The gender list is therefore expected to
            // put male first; pickerConfirmButtonPressed relies on the same order.
            showOneValuePickerWithData(data, user.gender.equals("Male") ? 0 : 1);
        });

        surgDateField.setOnClickListener((view) -> {
            txtInAction = surgDateField;
            showDatePicker();
        });

        measurementField.setOnClickListener((view) -> {
            txtInAction = measurementField;
            String[][] data = new String[][]{PickerValueRepository.getMeasurements()};
            // As for gender: metric gives 0, which matches the order used by getMeasurementStr
            // and pickerConfirmButtonPressed.
            showOneValuePickerWithData(data, user.metricMeasurement ? 0 : 1);
        });

        fields = new ArrayList<>();
        fields.add(languageField);
        fields.add(genderField);
        fields.add(surgDateField);
        fields.add(measurementField);

        for (int i = 0; i < fields.size(); i++) {
            ((EditText) fields.get(i)).setTypeface(TypeFaceProvider.getAppTypeface());
        }
    }

    /**
     * data holds one array per picker column; this fragment always passes a single column. The
     * initial index and the delegate are set directly on the fragment, while the values travel in
     * the arguments bundle.
     */
    public void showOneValuePickerWithData(String[][] data, int selectedIndex) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("pickerData", data);

        OneValuePickerFragment valuePickerFragment = new OneValuePickerFragment();
        valuePickerFragment.selectedIndex = selectedIndex;
        valuePickerFragment.setDelegate(this);
        valuePickerFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Uses add rather than replace, so the picker sits on top of the settings inside
        // fragment_container.
        fragmentTransaction.add(R.id.fragment_container, valuePickerFragment);
        fragmentTransaction.commit();
    }

    /**
     * The date picker always opens on the current date, not on the stored surgery date.
     */
    public void showDatePicker() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("dateToShow", new Date());

        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDelegate(this);
        datePickerFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, datePickerFragment);
        fragmentTransaction.commit();

    }

    /**
     * values[0] is the selected entry of the single column. Every branch ends in setTextForFields
     * and a web-service save. Those also run when txtInAction matches no branch.
     */
    @Override
    public void pickerConfirmButtonPressed(String[] values) {
        JSONObject jsonObject = new JSONObject();

        if (txtInAction == languageField) {
            user.language = values[0];
            try {
                jsonObject.put("Value", values[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Language_edit", jsonObject);
            jsonObject.remove("Value");

            // Saved before BariatricIQ.setSelectedUserLanguage is called, so stored settings
            // already hold the new language.
            user.saveToUserDefaults(BariatricIQ.getContext());
            BariatricIQ.setSelectedUserLanguage();
            refreshView();
            // Inside MainActivity the user is reloaded and the labels and fields are rebuilt, so
            // they show the new language. Then the activity's title and pager are refreshed.
            if (getActivity() instanceof MainActivity) {
                user = new User();
                user.setDataFromUserDefaults(BariatricIQ.getContext());
                createTitles();
                createFields();
                setTextForFields();

                ((MainActivity) getActivity()).setActionBarTitle();
                ((MainActivity) getActivity()).refreshViewPager();
            }
        } else if (txtInAction == genderField) {
            // The stored key is chosen by position in the gender list, not taken from the shown
            // text, so localized labels still map to "Male" or "Female". Index 0 gives "Male", and
            // any other result gives "Female".
            String genderStrKey = "Female";
            if (PickerValueRepository.indexOfStringInArray(values[0], PickerValueRepository.getGenders()) == 0) {
                genderStrKey = "Male";
            }

            try {
                jsonObject.put("Value", genderStrKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Gender_edit", jsonObject);
            jsonObject.remove("Value");

            user.gender = genderStrKey;
            user.saveToUserDefaults(BariatricIQ.getContext());
        } else if (txtInAction == measurementField) {
            // Metric only when the chosen text equals the first measurement entry; anything else
            // counts as US.
            user.metricMeasurement = values[0].equals(PickerValueRepository.getMeasurements()[0]);
            try {
                jsonObject.put("Value", values[0]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Measurement_system_edit", jsonObject);
            jsonObject.remove("Value");

            // Saved once with the new system, then saved again after isMeasurementSet is turned
            // on.
            user.saveToUserDefaults(BariatricIQ.getContext());
            // The Mixpanel people property records "metric" or "us", not the localized label.
            mixpanelAPI.getPeople().set("measurement", user.metricMeasurement?"metric":"us");
            user.isMeasurementSet = true;
            user.saveToUserDefaults(BariatricIQ.getContext());
        }
        setTextForFields();
        user.saveUserToWS();
    }

    /**
     * Closing without confirming changes nothing, and txtInAction keeps its last field.
     */
    @Override
    public void pickerClosePressed() {

    }

    /**
     * Acts only when the surgery-date field opened the picker. It stores the date as yyyy-MM-dd,
     * updates the field, and sends the date and its parts to Mixpanel.
     */
    @Override
    public void datePickerConfirmButtonPressedWithDate(Date date) {
        if (txtInAction == surgDateField) {
            user.surgeryDate = convertDateToString(date);
            user.saveToUserDefaults(BariatricIQ.getContext());
            surgDateField.setText(user.surgeryDate);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Value", String.valueOf(user.surgeryDate));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mixpanelAPI.track("Surgery_date_edit", jsonObject);

            mixpanelAPI.getPeople().set("surgery_date", user.surgeryDate);

            // With yyyy-MM-dd, splitting on "-" gives the year, month and day in that order. The
            // length check skips the parts when the stored text has another shape.
            String[] firstSplit = user.surgeryDate.split("-");
            if (firstSplit.length > 2) {
                String splitDay = firstSplit[2];
                String splitMonth = firstSplit[1];
                String splitYear = firstSplit[0];
                mixpanelAPI.getPeople().set("surgery_date_string_day", splitDay);
                mixpanelAPI.getPeople().set("surgery_date_string_month", splitMonth);
                mixpanelAPI.getPeople().set("surgery_date_string_year", splitYear);

                SharedPreferences sharedpreferences = BariatricIQ.getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // A missing install date gives an empty string. Parsing it throws ParseException,
                // which is caught, so surgery_status is then left unset.
                String dateInString = sharedpreferences.getString("install_date", "");
                try {
                    Date installDate = formatter.parse(dateInString);
                    Date surgeryDate = formatter.parse(user.surgeryDate);
                    // An install after the surgery counts as "After". The same day or earlier
                    // counts as "Before".
                    if (installDate.after(surgeryDate)) {
                        mixpanelAPI.getPeople().set("surgery_status", "After");
                    } else {
                        mixpanelAPI.getPeople().set("surgery_status", "Before");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            jsonObject.remove("Value");
        }
    }

    /**
     * Applies the same yyyy-MM-dd pattern that datePickerConfirmButtonPressedWithDate parses with,
     * so the stored surgery date can be read back there.
     */
    public String convertDateToString(Date date) {
        SimpleDateFormat customFormat = (SimpleDateFormat) DateFormat.getDateInstance();
        customFormat.applyPattern("yyyy-MM-dd");
        String dateString = customFormat.format(date);
        return dateString;
    }

    public String getMeasurementStr() {

        String[] measurements = PickerValueRepository.getMeasurements();
        // Index 0 is metric and index 1 is US. This matches the picker order used in
        // pickerConfirmButtonPressed.
        return measurements[user.metricMeasurement ? 0 : 1];
    }

    /**
     * Reapplies only the label texts and typeface. Field values and listeners are left unchanged.
     */
    public void refreshView() {
        createTitles();
    }
}
