/*
 * Callbacks from a picker: closed, a date confirmed, or string options confirmed.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

import java.util.Date;

public interface PickerDelegate {

    public void pickerClosePressed();

    public void datePickerConfirmButtonPressedWithDate(Date selectedDate);

    public void pickerConfirmButtonPressed(String[] selectedOptions);
}
