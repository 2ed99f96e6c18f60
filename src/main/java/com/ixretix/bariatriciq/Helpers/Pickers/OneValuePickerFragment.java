/*
 * A translucent overlay with one NumberPicker whose labels come from row 0 of the String[][]
 * stored under "pickerData" in the arguments; it returns the chosen label to a PickerDelegate.
 * onCreate reads the arguments, onCreateView inflates the layout and builds the wheel, and onClick
 * removes the fragment and then calls the delegate. The host has to supply "pickerData", call
 * setDelegate before any button is pressed, and set selectedIndex before the view is created if
 * the wheel should not start on the first row. The static helper uses reflection to paint the
 * wheel text white in the app typeface.
 */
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.lang.reflect.Field;
import java.util.Date;

public class OneValuePickerFragment extends Fragment implements View.OnClickListener, PickerDelegate {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private PickerDelegate delegate;
    private OnFragmentInteractionListener mListener;


    /**
     * Rows of option labels; only row 0 is read here, and a label's index in that row is the
     * picker value that selects it.
     */
    String[][] pickerData;

    Button cancelButton;
    Button confirmButton;

    NumberPicker pickerElementOne = null;

    /**
     * Read only once, when the view is built, so changing it afterwards does not move a wheel
     * already on screen; it should lie between 0 and pickerData[0].length - 1.
     */
    public int selectedIndex = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OneValuePickerFragment.
     */
    public static OneValuePickerFragment newInstance(String param1, String param2) {
        OneValuePickerFragment fragment = new OneValuePickerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OneValuePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The cast expects a String[][] under this key; if the key is absent, pickerData stays
            // null, and building the view needs pickerData[0].
            pickerData = (String[][]) getArguments().getSerializable("pickerData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View pickerView = inflater.inflate(R.layout.fragment_one_value_picker, container, false);
        // Returning true from the root's touch listener consumes every touch, so taps do not pass
        // through the 90% opaque overlay to the views beneath it.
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
        // The transaction is begun on every click but is committed only for the two buttons
        // handled below.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(v == cancelButton ) {
            // Removal is committed before the delegate is told, and commit() only schedules it, so
            // the delegate runs while the view still exists.
            transaction.remove(this).commit();
            delegate.pickerClosePressed();
        }
        else if (v == confirmButton) {
            transaction.remove(this).commit();
            // getPickerData reads the wheel's current value here, which works because the
            // scheduled removal has not torn the view down yet.
            delegate.pickerConfirmButtonPressed(getPickerData());
        }
    }

    /**
     * The PickerDelegate callbacks are left empty, because this fragment only sends results and
     * never receives them.
     */
    @Override
    public void datePickerConfirmButtonPressedWithDate(Date selectedDate) {

    }

    @Override
    public void pickerConfirmButtonPressed(String[] selectedOptions) {

    }

    @Override
    public void pickerClosePressed() {

    }

    public void createPickerElementsInView(View v){
        // First picker
        pickerElementOne = (NumberPicker) v.findViewById(R.id.pickerOne);
        String[] displayedValues0 = pickerData[0];
        // Displayed values are set before the max value, so the label array and the value range
        // agree; for example, 5 labels give values 0 to 4, with the minimum left at 0.
        pickerElementOne.setDisplayedValues(displayedValues0);
        pickerElementOne.setWrapSelectorWheel(true);
        pickerElementOne.setMaxValue(displayedValues0.length - 1);
        pickerElementOne.setValue(selectedIndex);
        // Applied once when the wheel is built; the listener below applies it again after every
        // scroll.
        setNumberPickerTextColor(pickerElementOne,
                getResources().getColor(R.color.WHITE));

        NumberPicker pickerOne = (NumberPicker) v.findViewById(R.id.pickerOne);
        // pickerOne is the same view as pickerElementOne, so each value change restores the white
        // color and the app typeface on the wheel that just moved.
        pickerOne.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setNumberPickerTextColor(pickerElementOne,
                        getResources().getColor(R.color.WHITE));
            }
        });

    }

    /**
     * Finds the picker's first EditText child, then reads the private mSelectorWheelPaint field by
     * reflection and sets the color and typeface on both that Paint and the EditText. It then
     * invalidates the picker so it redraws, and returns true. A reflection failure is logged and
     * the loop moves on, so the method returns false when there is no EditText or when every
     * attempt fails. getDeclaredField looks only at the runtime class, so a subclass of
     * NumberPicker would not expose the field.
     */
    public static boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setTypeface(TypeFaceProvider.getAppTypeface());
                    ((EditText) child).setTextColor(color);
                    ((EditText) child).setTypeface(TypeFaceProvider.getAppTypeface());
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("setNumbrPickerTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("setNuberPickerTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("setNumbrPickerTextColor", e);
                }
            }
        }
        return false;
    }

    /**
     * Builds a one-element array holding the label at the wheel's current value; for example,
     * labels {"a","b","c"} with the wheel on 2 give {"c"}.
     */
    private String[] getPickerData(){
        String[] tempData = new String[1];
        int indexOne = pickerElementOne.getValue();

        tempData[0] = pickerData[0][indexOne];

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
