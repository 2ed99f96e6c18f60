/*
 * Setup screen shown before the main app, where the user picks gender, surgery date, language and
 * measurement system. Each of the four fields is non-focusable and opens a picker fragment in
 * picker_container. txtInAction remembers which field was tapped, so the PickerDelegate callbacks
 * know which User property to set, and every choice is saved to user defaults at once. Saving
 * requires all four fields to be filled. It then clears the first-time flag, sends profile and
 * install data to Mixpanel, starts MainActivity and finishes this activity. onCreateView must run
 * before anything else, since it builds the User and binds the fields.
 */
package com.ixretix.bariatriciq.Controllers.startWindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Helpers.AndroidProgressHud.ProgressHUD;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its four fields and as the delegate that receives picker results.
 */
public class LaterFragment extends Fragment implements View.OnClickListener, PickerDelegate {

    /**
     * Creates a new instance of this fragment with an empty arguments bundle.
     * The parameters are not used.
     *
     * @return A new instance of fragment LaterFragment.
     */
    public static LaterFragment newInstance(String param1, String param2) {
        LaterFragment fragment = new LaterFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    private EditText gender;
    private EditText surgeryDate;
    private EditText language;
    private EditText measurement;
    User user;
    /**
     * Holds gender, surgery date, language and measurement in that order; setupPickerFields casts
     * each entry back to EditText.
     */
    ArrayList<View> fields;
    /**
     * The field whose picker is open; the delegate callbacks compare against it by identity to
     * route the chosen value. It stays null until a field is tapped.
     */
    EditText txtInAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_later, container, false);
        user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        // createFields must run before setupPickerFields and setTextForFields, which use the views
        // it binds, and the User must be loaded before setTextForFields reads it.
        createFields(v);
        createButtons(v);
        setupPickerFields();
        setTextForFields();
        return v;
    }

    private void createFields(View view) {
        gender = (EditText) view.findViewById(R.id.later_gender_edit);
        surgeryDate = (EditText) view.findViewById(R.id.later_surgery_date_edit);
        language = (EditText) view.findViewById(R.id.later_language_edit);
        measurement = (EditText) view.findViewById(R.id.later_measurement_edit);
        gender.setTypeface(TypeFaceProvider.getAppTypeface());
        surgeryDate.setTypeface(TypeFaceProvider.getAppTypeface());
        language.setTypeface(TypeFaceProvider.getAppTypeface());
        measurement.setTypeface(TypeFaceProvider.getAppTypeface());
        TextView gender_label = (TextView) view.findViewById(R.id.later_gender_lbl);
        TextView surgery_date_lbl = (TextView) view.findViewById(R.id.later_surgery_date_lbl);
        TextView language_lbl = (TextView) view.findViewById(R.id.later_language_lbl);
        TextView measurement_lbl = (TextView) view.findViewById(R.id.later_measurement_lbl);
        gender_label.setTypeface(TypeFaceProvider.getAppTypeface());
        surgery_date_lbl.setTypeface(TypeFaceProvider.getAppTypeface());
        language_lbl.setTypeface(TypeFaceProvider.getAppTypeface());
        measurement_lbl.setTypeface(TypeFaceProvider.getAppTypeface());
        fields = new ArrayList<>();
        fields.add(gender);
        fields.add(surgeryDate);
        fields.add(language);
        fields.add(measurement);
    }

    private void setupPickerFields() {
        for (int i = 0; i < fields.size(); i++) {
            EditText iEditText = (EditText) fields.get(i);
            // A non-focusable field shows no keyboard, so a tap fires onClick and opens a picker
            // instead of editing text.
            iEditText.setFocusable(false);
            iEditText.setOnClickListener(this);
        }
    }

    private void setTextForFields() {
        language.setText(user.language);
        gender.setText(user.gender);
        // Measurement is stored as a boolean, so the field shows the picker label for that
        // boolean.
        measurement.setText(getMeasurementStr());
        surgeryDate.setText(user.surgeryDate);
    }

    private void createButtons(final View view) {
        Button saveButton = (Button) view.findViewById(R.id.button3);
        saveButton.setAllCaps(false);
        saveButton.setTypeface(TypeFaceProvider.getAppTypeface());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the outer view's context, which the later saveToUserDefaults call
                        // uses; the other saves in this class use BariatricIQ.getContext().
                        manageSendButton(view.getContext());
                    }
                });
            }
        });
    }

    public void showOneValuePickerWithData(String[][] values, int selectedIndex) {
        Bundle bundle = new Bundle();
        // Each inner array is one picker column, and every caller here passes a single column.
        bundle.putSerializable( "pickerData", values );

        OneValuePickerFragment dialog = new OneValuePickerFragment();
        // selectedIndex is set directly on the dialog, not through the bundle.
        dialog.selectedIndex = selectedIndex;
        dialog.setDelegate(this);
        dialog.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The transaction is not added to the back stack, so Back does not undo it as a separate
        // step.
        transaction.add(R.id.picker_container, dialog);
        transaction.commit();
    }

    public void showDatePicker() {
        Bundle bundle = new Bundle();
        // The date picker opens on the current date, not on the stored surgery date.
        Date dateToShow = new Date();
        bundle.putSerializable( "dateToShow", dateToShow);
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.setDelegate(this);
        dialog.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.picker_container, dialog);
        transaction.commit();
    }

    private void manageSendButton(Context context) {
        // The HUD is shown before validation, so the empty-field branch must dismiss it as well.
        mProgressHUD = ProgressHUD.show(getActivity(), "Loading", true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        // The check reads the on-screen text, which setTextForFields keeps in step with the User
        // after each pick.
        if (gender.getText().toString().isEmpty() || measurement.getText().toString().isEmpty() ||
            language.getText().toString().isEmpty() || surgeryDate.getText().toString().isEmpty() ) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();
            mProgressHUD.dismiss();
        } else {
            // The first-time flag is cleared and saved before any analytics calls run.
            user.isFirstTime = false;
            user.saveToUserDefaults(BariatricIQ.getContext());
            MixpanelAPI mMixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
            MixpanelAPI.People people = mMixpanelAPI.getPeople();
            // Identifying People with the distinct id ties the profile properties set below to
            // this device's events.
            people.identify(mMixpanelAPI.getDistinctId());
            people.set("language", user.language);
            people.set("surgery_date", user.surgeryDate);
            // The boolean is sent as "metric" or "us", not as the picker label.
            String measurement = user.metricMeasurement ? "metric" : "us";
            people.set("measurement", measurement);

            user.isMeasurementSet = true;
            user.saveToUserDefaults(context);

            // Dates are stored as yyyy-MM-dd, so splitting on '-' gives year, month and day in
            // that order; fewer than three parts skips both the date properties and the surgery
            // status.
            String[] dateCmps = user.surgeryDate.split("-");
            if (dateCmps.length > 2) {
                String year = dateCmps[0];
                String month = dateCmps[1];
                String day = dateCmps[2];
                people.set("surgery_date_string_day", day);
                people.set("surgery_date_string_month", month);
                people.set("surgery_date_string_year", year);


                SharedPreferences prefs = getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    // install_date is written only further down in this method, so if it is not
                    // stored yet, parsing the empty default throws ParseException and
                    // surgery_status is left unset.
                    Date signUpDate = simpleDateFormat.parse(prefs.getString("install_date", ""));
                    Date surgeryDate = simpleDateFormat.parse(user.surgeryDate);
                    // A sign-up date later than the surgery date gives "After"; the same day or an
                    // earlier one gives "Before", since after() is strict.
                    if (signUpDate.after(surgeryDate)) {
                        people.set("surgery_status", "After");
                    } else {
                        people.set("surgery_status", "Before");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            mMixpanelAPI.track("Setup_open");
            SharedPreferences prefs = getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
            String installDate = prefs.getString("install_date", "");
            mMixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
            if (installDate == "") {
                SharedPreferences.Editor editor = prefs.edit();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                editor.putString("install_date", simpleDateFormat.format(new Date()));
                mMixpanelAPI.getPeople().set("install_date", simpleDateFormat.format(new Date()));
                // commit writes synchronously, so the install date is stored before MainActivity
                // starts.
                editor.commit();
            }
            Map<String, Integer> props = new HashMap<String, Integer>();
            // Adds 1 to the install_count profile property on every save, so repeating setup
            // raises it again.
            props.put("install_count", 1);
            mMixpanelAPI.getPeople().increment(props);

            mMixpanelAPI.track("Later_start");
            // Sends the queued events now, before this activity finishes.
            mMixpanelAPI.flush();
            mProgressHUD.dismiss();
            Intent myIntent = new Intent(getActivity(), MainActivity.class);
            startActivity(myIntent);
            // Finishing the hosting activity keeps Back from returning to setup.
            getActivity().finish();

        }
    }
    /**
     * Set when saving starts and dismissed on both outcomes of the field check.
     */
    ProgressHUD mProgressHUD;

    public LaterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        if (v == language){
            txtInAction = language;
            // Looks up the stored value among the choices so the picker opens with it selected.
            int selectedIndex = PickerValueRepository.indexOfStringInArray(user.language, PickerValueRepository.getLanguages());
            showOneValuePickerWithData(new String[][] {PickerValueRepository.getLanguages()}, selectedIndex);
        } else if (v == gender) {
            txtInAction = gender;
            int selectedIndex = PickerValueRepository.indexOfStringInArray(user.gender, PickerValueRepository.getGenders());
            showOneValuePickerWithData(new String[][] {PickerValueRepository.getGenders()}, selectedIndex);
        } else if (v == surgeryDate){
            txtInAction = surgeryDate;
            showDatePicker();
        } else if (v == measurement) {
            txtInAction = measurement;
            // Index 0 of getMeasurements() means metric and index 1 means US units;
            // pickerConfirmButtonPressed and getMeasurementStr use the same mapping.
            int selectedIndex = user.metricMeasurement ? 0 : 1;
            showOneValuePickerWithData(new String[][] {PickerValueRepository.getMeasurements()}, selectedIndex);
        }
    }

    @Override
    public void pickerConfirmButtonPressed(String[] parameters) {
        if (txtInAction == language) {
            user.language = parameters[0];
            user.saveToUserDefaults(BariatricIQ.getContext());
            BariatricIQ.setSelectedUserLanguage();
            refreshView ();
        } else if(txtInAction == measurement) {
            String measurement = parameters[0];
            // Only a choice equal to the first label counts as metric; any other label selects US
            // units.
            user.metricMeasurement = measurement.equals(PickerValueRepository.getMeasurements()[0]);
            user.saveToUserDefaults(BariatricIQ.getContext());
        } else if (txtInAction == gender) {
            user.gender = parameters[0];
            user.saveToUserDefaults(BariatricIQ.getContext());
        }
        // Rewrites all four fields from the User, so the edited field shows its new value; the
        // date path updates its own field instead.
        setTextForFields();
    }

    public void refreshView () {
    }

    @Override
    public void datePickerConfirmButtonPressedWithDate(Date date) {
        // Only the surgery date field uses the date picker, so a result for any other txtInAction
        // is ignored.
        if (txtInAction == surgeryDate) {
            user.surgeryDate = convertDateToString(date);
            user.saveToUserDefaults(BariatricIQ.getContext());
            surgeryDate.setText(user.surgeryDate);
        }
    }

    @Override
    public void pickerClosePressed() {

    }

    public String convertDateToString(Date date){
        // applyPattern replaces the locale's pattern with yyyy-MM-dd, the form that
        // manageSendButton later splits and parses.
        SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
        format.applyPattern("yyyy-MM-dd");
        return format.format(date);
    }

    public String getMeasurementStr () {
        // For example, a true metricMeasurement returns the label at index 0.
        int index = user.metricMeasurement ? 0 : 1;
        return PickerValueRepository.getMeasurements()[index];
    }
}
