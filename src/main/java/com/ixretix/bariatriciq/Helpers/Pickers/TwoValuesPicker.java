/*
 * A translucent overlay built on the platform android.app.Fragment, not the AndroidX one, that
 * shows two NumberPickers fed by rows 0 and 1 of the "pickerData" argument under a title from the
 * time_after_surgery string. onCreate reads the arguments, onCreateView sets the title and builds
 * both wheels, and onClick removes the fragment. Confirm also passes a two-element array to the
 * PickerDelegate, while cancel only removes the fragment. Both wheels start at selectedIndex, and
 * the host must supply "pickerData" and call setDelegate before confirm is pressed.
 */
package com.ixretix.bariatriciq.Helpers.Pickers;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Paint;
import android.graphics.Typeface;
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

import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.lang.reflect.Field;

/**
 * Unlike the other pickers, it does not implement PickerDelegate; it only sends results out.
 */
public class TwoValuesPicker extends Fragment implements View.OnClickListener {
    private String mParam1;
    private String mParam2;
    private PickerDelegate delegate;
    private OnFragmentInteractionListener mListener;

    TextView titleLabel;

    String[][] pickerData;

    Button cancelButton;
    Button confirmButton;

    NumberPicker pickerElementOne = null;
    NumberPicker pickerElementTwo = null;

    /**
     * One starting index shared by both wheels, so it has to fit the shorter of rows 0 and 1.
     */
    public int selectedIndex = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment with an empty arguments bundle.
     *
     * @param param1 Parameter 1 (not used).
     * @param param2 Parameter 2 (not used).
     * @return A new instance of fragment TwoValuesPicker.
     */
    public static TwoValuesPicker newInstance(String param1, String param2) {
        // The bundle is left empty, so "pickerData" has to be put into the fragment's arguments
        // before onCreate runs.
        TwoValuesPicker fragment = new TwoValuesPicker();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public TwoValuesPicker() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast expects a String[][] with at least two rows, because
            // createPickerElementsInView reads pickerData[0] and pickerData[1].
            pickerData = (String[][]) getArguments().getSerializable("pickerData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View pickerView = inflater.inflate(R.layout.fragment_two_values_picker, container, false);
        pickerView.setAlpha(0.9f);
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

        // The title is set in the app typeface from a string resource, so this picker always shows
        // the same heading.
        titleLabel = (TextView) pickerView.findViewById(R.id.title_label);
        Typeface myTypeface = TypeFaceProvider.getAppTypeface();
        titleLabel.setTypeface(myTypeface);
        String titleText = getResources().getString(R.string.time_after_surgery);
        titleLabel.setText(titleText);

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
        // This is the platform FragmentManager, matching the android.app.Fragment base class; an
        // AndroidX manager could not remove this fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(v == cancelButton ) {
            // Cancel removes the fragment without calling the delegate, so the host gets no close
            // notice.
            transaction.remove(this).commit();

        }
        else if (v == confirmButton) {
            transaction.remove(this).commit();
            delegate.pickerConfirmButtonPressed(getPickerData());
        }
    }
    /**
     * Row 0 goes to the view with id numberPickerTwo and row 1 to numberPickerThree; the field
     * names do not follow the ids. Each wheel gets its labels first, then max = labels - 1, then
     * selectedIndex.
     */
    public void createPickerElementsInView(View v){
        // First picker
        pickerElementOne = (NumberPicker) v.findViewById(R.id.numberPickerTwo);
        String[] displayedValues0 = pickerData[0];
        pickerElementOne.setDisplayedValues(displayedValues0);
        pickerElementOne.setWrapSelectorWheel(true);
        pickerElementOne.setMaxValue(displayedValues0.length - 1);
        pickerElementOne.setValue(selectedIndex);
        setNumberPickerTextColor(pickerElementOne,
                getResources().getColor(R.color.WHITE));

        NumberPicker pickerOne = (NumberPicker) v.findViewById(R.id.numberPickerTwo);
        // Both change listeners are empty, so nothing is restyled after a scroll; the color set
        // while building the wheels is the only one applied.
        pickerOne.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            }
        });
        // Second Picker
        pickerElementTwo = (NumberPicker) v.findViewById(R.id.numberPickerThree);
        String[] displayedValues1 = pickerData[1];
        pickerElementTwo.setDisplayedValues(displayedValues1);
        pickerElementTwo.setWrapSelectorWheel(true);
        pickerElementTwo.setMaxValue(displayedValues1.length - 1);
        pickerElementTwo.setValue(selectedIndex);
        setNumberPickerTextColor(pickerElementTwo,
                getResources().getColor(R.color.WHITE));
        NumberPicker pickerTwo = (NumberPicker) v.findViewById(R.id.numberPickerThree);
        pickerTwo.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
    }

    /**
     * Colors the first EditText child and the private wheel Paint, found by reflection, and
     * returns true. A failure is logged and the search goes on, and false comes back when nothing
     * was styled.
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
     * Pairs each wheel's value with its row; for example, values 3 and 1 give {pickerData[0][3],
     * pickerData[1][1]}.
     */
    private String[] getPickerData(){
        String[] tempData = new String[2];
        int indexOne = pickerElementOne.getValue();

        tempData[0] = pickerData[0][indexOne];

        int indexTwo = pickerElementTwo.getValue();

        tempData[1] = pickerData[1][indexTwo];

        return tempData;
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
