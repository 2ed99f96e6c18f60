package com.ixretix.bariatriciq.Helpers.Pickers;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PickerFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class PickerFragment extends Fragment implements View.OnClickListener, PickerDelegate {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private PickerDelegate delegate;

    /**
     * When true, onCreateView detaches the date button and confirm sends three values instead of
     * four; it is only read in those two places, so it has to be set before the view is created.
     */
    public boolean noSecondPicker;
    private OnFragmentInteractionListener mListener;
    String[][] pickerData;

    /**
     * Kept as a field so the delegate callbacks can reset the root's background after the view is
     * built.
     */
    View pickerView;

    Button cancelButton;
    Button confirmButton;
    Button dateButton;

    NumberPicker pickerElementOne = null;
    NumberPicker pickerElementTwo = null;
    NumberPicker pickerElementThree = null;

    /**
     * Date shown on the date button and appended on confirm; it is reset to the current time on
     * each onCreateView and replaced when the date picker reports a date.
     */
    private Date pickerDate;

    /**
     * Starting wheel positions, read once while the pickers are built; each should lie within its
     * row's range, for example 0 to pickerData[1].length - 1 for secondIndex.
     */
    public int firstIndex = 0;
    public int secondIndex = 0;
    public int thirdIndex = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PickerFragment.
     */
    public static PickerFragment newInstance(String param1, String param2) {
        PickerFragment fragment = new PickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The instanceof check is false for a missing key as well as a wrong type, so either
            // case yields an empty array instead of a ClassCastException. Building the view still
            // reads rows 0 to 2, so three rows are needed by then.
            if(getArguments().getSerializable("pickerData") instanceof String[][]){
                pickerData = (String[][]) getArguments().getSerializable("pickerData");
            }
            else{
                pickerData = new String[0][0];
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pickerView = inflater.inflate(R.layout.fragment_picker, container, false);
        pickerView.setAlpha(0.9f);
        // bringToFront draws the overlay above its sibling views in the parent.
        pickerView.bringToFront();
        pickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        cancelButton = (Button) pickerView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) pickerView.findViewById(R.id.okButton);
        confirmButton.setOnClickListener(this);

        // Detaching the button leaves dateButton pointing at it, so setDateButtonText and the
        // hide/reveal methods below still work on it without a null check.
        if(noSecondPicker){
            dateButton = (Button) pickerView.findViewById(R.id.date_button);
            ((ViewGroup) dateButton.getParent()).removeView(dateButton);
        }
        else {
            dateButton = (Button) pickerView.findViewById(R.id.date_button);
            dateButton.setOnClickListener(this);
        }
        // The date is reset to the current time on every view creation, so a date chosen before
        // the view was recreated is not kept.
        pickerDate = new Date();
        setDateButtonText();
        createPickerElementsInView(pickerView);
        return pickerView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(v == cancelButton ) {
            transaction.remove(this).commit();
            delegate.pickerClosePressed();

        }
        else if (v == confirmButton) {
            transaction.remove(this).commit();
            if(noSecondPicker){
                delegate.pickerConfirmButtonPressed(getPickerData());
            }
            else {
                // The fourth value comes from Date.toString, not from the "MMM d, yyyy" text on
                // the button.
                delegate.pickerConfirmButtonPressed(getPickerDataWithDate());
            }
        }
        else if(v == dateButton){
            // The current pickerDate is passed as "dateToShow" so the date picker can open on the
            // date already shown.
            Bundle arguments = new Bundle();
            arguments.putSerializable("dateToShow",pickerDate);
            DatePickerFragment datepickerFragment = new DatePickerFragment();
            // Making this fragment the date picker's delegate routes its results back through the
            // callbacks below.
            datepickerFragment.setDelegate(this);
            datepickerFragment.setArguments(arguments);
            // The date picker is added through the same fragment manager into the date_container
            // view.
            transaction.add(R.id.date_container,datepickerFragment);
            transaction.commit();
            // The wheels and buttons are hidden while the date picker is open; revielSubviews,
            // called from each delegate callback, shows them again.
            hideSubviews();
        }
    }

    /**
     * Called back as the date picker's delegate rather than as this picker's own result: it
     * ignores selectedOptions, resets the background to the PICKER color and shows the controls
     * again.
     */
    @Override
    public void pickerConfirmButtonPressed(String[] selectedOptions) {
        pickerView.setBackgroundColor(getResources().getColor(R.color.PICKER));
        revielSubviews();
    }

    @Override
    public void datePickerConfirmButtonPressedWithDate(Date selectedDate) {
        // Records a Mixpanel "Edit_weight_date" event each time a date is confirmed.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.track("Edit_weight_date");

        // The date is stored before relabelling, because setDateButtonText formats pickerDate.
        pickerDate = selectedDate;
        setDateButtonText();
        revielSubviews();
    }

    @Override
    public void pickerClosePressed() {
        pickerView.setBackgroundColor(getResources().getColor(R.color.PICKER));
        revielSubviews();
    }


    /**
     * Row i of pickerData feeds the i-th picker. For each picker the labels are set first, then
     * wrapping, then max = labels - 1, then the starting index, then the color.
     */
    public void createPickerElementsInView(View v){
        // First picker
        pickerElementOne = (NumberPicker) v.findViewById(R.id.numberPickerOne);
        String[] displayedValues0 = pickerData[0];
        pickerElementOne.setDisplayedValues(displayedValues0);
        pickerElementOne.setWrapSelectorWheel(true);
        pickerElementOne.setMaxValue(displayedValues0.length - 1);
        pickerElementOne.setValue(firstIndex);
        setNumberPickerTextColor(pickerElementOne,
                getResources().getColor(R.color.WHITE));

        // The first picker's listener is empty, so unlike the other two it does not recolor its
        // first child after a scroll.
        NumberPicker pickerOne = (NumberPicker) v.findViewById(R.id.numberPickerOne);
        pickerOne.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });

        // Second Picker
        pickerElementTwo = (NumberPicker) v.findViewById(R.id.numberPickerTwo);
        String[] displayedValues1 = pickerData[1];
        pickerElementTwo.setDisplayedValues(displayedValues1);
        pickerElementTwo.setWrapSelectorWheel(true);
        pickerElementTwo.setMaxValue(displayedValues1.length - 1);
        pickerElementTwo.setValue(secondIndex);
        setNumberPickerTextColor(pickerElementTwo,
                getResources().getColor(R.color.WHITE));
        NumberPicker pickerTwo = (NumberPicker) v.findViewById(R.id.numberPickerTwo);
        pickerTwo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((TextView)picker.getChildAt(0)).setTextColor(getResources().getColor(R.color.WHITE));
            }
        });
        // Third Picker
        pickerElementThree = (NumberPicker) v.findViewById(R.id.numberPickerThree);
        String[] displayedValues2 = pickerData[2];
        pickerElementThree.setDisplayedValues(displayedValues2);
        pickerElementThree.setWrapSelectorWheel(true);
        pickerElementThree.setMaxValue(displayedValues2.length - 1);
        pickerElementThree.setValue(thirdIndex);
        setNumberPickerTextColor(pickerElementThree,
                getResources().getColor(R.color.WHITE));
         NumberPicker pickerThree = (NumberPicker) v.findViewById(R.id.numberPickerThree);
        pickerThree.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ((TextView)picker.getChildAt(0)).setTextColor(getResources().getColor(R.color.WHITE));
            }
        });

    }

    /**
     * The same reflection-based restyling as in the one-value picker: it colors the first EditText
     * child and the private wheel Paint, invalidates the picker and returns true. It logs and
     * moves on after a failure, and returns false if nothing was styled.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color)
    {
        final int count = numberPicker.getChildCount();
        for(int i = 0; i < count; i++){
            View child = numberPicker.getChildAt(i);
            if(child instanceof EditText){
                try{
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((Paint)selectorWheelPaintField.get(numberPicker)).setTypeface(TypeFaceProvider.getAppTypeface());
                    ((EditText)child).setTextColor(color);
                    ((EditText)child).setTypeface(TypeFaceProvider.getAppTypeface());
                    numberPicker.invalidate();
                    return true;
                }
                catch(NoSuchFieldException e){
                    Log.w("setNumbrPickerTextColor", e);
                }
                catch(IllegalAccessException e){
                    Log.w("setNuberPickerTextColor", e);
                }
                catch(IllegalArgumentException e){
                    Log.w("setNumbrPickerTextColor", e);
                }
            }
        }
        return false;
    }

    /**
     * Reads each wheel's value as an index into its row; for example, values 1, 0 and 2 give
     * {pickerData[0][1], pickerData[1][0], pickerData[2][2]}.
     */
    private String[] getPickerData(){
        String[] tempData = new String[3];
        int indexOne = pickerElementOne.getValue();
        int indexTwo = pickerElementTwo.getValue();
        int indexThree = pickerElementThree.getValue();

        tempData[0] = pickerData[0][indexOne];
        tempData[1] = pickerData[1][indexTwo];
        tempData[2] = pickerData[2][indexThree];

        return tempData;
    }

    /**
     * Same as getPickerData, plus pickerDate.toString() in slot 3, so the delegate receives four
     * values.
     */
    private String[] getPickerDataWithDate(){
        String[] tempData = new String[4];
        int indexOne = pickerElementOne.getValue();
        int indexTwo = pickerElementTwo.getValue();
        int indexThree = pickerElementThree.getValue();

        tempData[0] = pickerData[0][indexOne];
        tempData[1] = pickerData[1][indexTwo];
        tempData[2] = pickerData[2][indexThree];
        tempData[3] = pickerDate.toString();
        return tempData;
    }

    private void setDateButtonText (){
        // The pattern gives an abbreviated month name, the day without zero padding and a
        // four-digit year, in the default locale; two leading spaces are then prepended to the
        // text.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy");
        String date = sdf.format(pickerDate);
        dateButton.setText("  "+ date);
    }

    /**
     * INVISIBLE, not GONE, keeps each control's space in the layout, so the layout does not shift
     * while the date picker is shown.
     */
    private void hideSubviews(){
        pickerElementOne.setVisibility(View.INVISIBLE);
        pickerElementTwo.setVisibility(View.INVISIBLE);
        pickerElementThree.setVisibility(View.INVISIBLE);
        dateButton.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
    }
    private void revielSubviews(){
        pickerElementOne.setVisibility(View.VISIBLE);
        pickerElementTwo.setVisibility(View.VISIBLE);
        pickerElementThree.setVisibility(View.VISIBLE);
        dateButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }
    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void setDelegate(PickerDelegate delegate){
        this.delegate = delegate;
    }
}
