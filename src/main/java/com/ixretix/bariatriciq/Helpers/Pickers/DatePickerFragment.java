package com.ixretix.bariatriciq.Helpers.Pickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Overlay fragment showing a spinner DatePicker opened on the "dateToShow" argument; confirm hands
 * the chosen day to the delegate as a Date.
 */
public class DatePickerFragment extends Fragment implements View.OnClickListener {
    /**
     * Set through setDelegate before the picker is shown. Both buttons call it.
     */
    private PickerDelegate delegate;

    /**
     * Comes from the "dateToShow" argument (a Date put with putSerializable); every caller sets it.
     */
    Date dateToShow;

    /**
     * Optional "description" argument shown above the wheels; the label is hidden without it.
     */
    String description;

    Button cancelButton;
    Button confirmButton;

    DatePicker datePicker;

    public DatePickerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dateToShow = (Date) getArguments().getSerializable("dateToShow");
            description = getArguments().getString("description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View pickerView = inflater.inflate(R.layout.fragment_date_picker, container, false);
        // Slightly translucent so the screen behind shows through.
        pickerView.setAlpha(0.9f);
        // Returning true swallows every touch so nothing under the translucent overlay reacts
        // while the picker is open.
        pickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cancelButton = (Button) pickerView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(TypeFaceProvider.getAppTypeface());

        confirmButton = (Button) pickerView.findViewById(R.id.okButton);
        confirmButton.setOnClickListener(this);
        confirmButton.setTypeface(TypeFaceProvider.getAppTypeface());

        TextView descriptionLabel = (TextView) pickerView.findViewById(R.id.date_picker_description);
        descriptionLabel.setTypeface(TypeFaceProvider.getAppTypeface());
        if (description != null) {
            descriptionLabel.setText(description);
        } else {
            descriptionLabel.setVisibility(View.GONE);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateToShow);
        datePicker = (DatePicker) pickerView.findViewById(R.id.date_picker);
        // Calendar and DatePicker both count months from 0, so no offset is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        return pickerView;
    }

    @Override
    public void onClick(View v) {
        // This is the manager that holds this fragment, so the picker removes itself from it.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (v == cancelButton) {
            transaction.remove(this).commit();
            // The fragment is removed before the delegate is told; delegate must be set through
            // setDelegate or this throws.
            delegate.pickerClosePressed();
        }
        else if (v == confirmButton) {
            transaction.remove(this).commit();
            // The wheels are read now. The committed removal has not run yet, since commit
            // schedules it for later on the main thread.
            delegate.datePickerConfirmButtonPressedWithDate(getPickedDate());
        }
    }

    /**
     * The picked day at the current time of day; callers only read the calendar day.
     */
    private Date getPickedDate() {
        Calendar calendar = Calendar.getInstance();
        // The hour and smaller fields stay as getInstance gave them. For example, picking 9 March
        // at 14:05 gives 9 March, 14:05.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
    }

    /**
     * Must be set before either button is pressed.
     */
    public void setDelegate(PickerDelegate delegate) {
        this.delegate = delegate;
    }
}
