/*
 * Shows one product and lets the user add it to the day menu for a given date and mealtime, either
 * with its default amount or with an amount picked on three wheels, or delete it, then reports how
 * the count of IQ recommendations changed. onCreate reads the product, mealtime and date from the
 * intent and loads user preferences before it builds the action bar and an expandable list whose
 * ProductAdapter calls back into this activity. The activity and the adapter share one
 * DayMenuManager. Each add or delete changes that manager, then a ManagerDataLoadOperation
 * rebuilds it off the main thread, and its onPostExecute compares the message counts from before
 * and after.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Controllers.Delegates.ProductActionDelegate;
import com.ixretix.bariatriciq.Helpers.Pickers.PickerFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessages;
import com.ixretix.bariatriciq.Model.PickerValueRepository;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Product activity class that is responsible for
 *  the look and function presented in selected product view
 */
public class ProductActivity extends AppCompatActivity  implements ProductActionDelegate, PickerDelegate {

    /**
     * Deserialized from the "product" extra; its name feeds the title and the analytics events,
     * and its source feeds the data-source dialog.
     */
    private Products product;
    private ProductAdapter adapter;
    private User user;

    /**
     * Replaced on every reload by the runnable in initDayMenuManager. In onCreate that runnable
     * runs at once, because runOnUiThread runs immediately when it is already on the main thread.
     */
    public DayMenuManager dayMenuManager;

    /**
     * Copied to the adapter and used again when a picked amount is added.
     */
    private int selectedMealtime;

    /**
     * The menu day that every load, add and delete in this activity acts on.
     */
    private Date dayMenuDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        Intent intent  = getIntent();
        this.product = (Products) intent.getSerializableExtra("product");

        // The cast unboxes an Integer, so the caller must put an int under "mealTime"; a missing
        // extra is null and the unboxing throws.
        this.selectedMealtime = (int) intent.getSerializableExtra("mealTime");
        this.dayMenuDate = (Date) intent.getSerializableExtra("menuDate");


        //Initialize user and read user preferences
        this.user = new User();
        // This must run before setupActionBar and setupListView, since the title language, the
        // adapter and the picker all read fields of this user.
        this.user.setDataFromUserDefaults(BariatricIQ.getContext());
        // Mixpanel Analytics
        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        // The product name is sent as "Title_name"; a JSONException from put is only logged, and
        // the event is still tracked.
        JSONObject props = new JSONObject();
        try {
            props.put("Title_name", this.product.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Product_read", props);

        setupActionBar();
        setupListView();
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);

        Drawable d = new ColorDrawable(Color.parseColor("#58c0e0"));
        actionBar.setBackgroundDrawable(d);

        // The title uses the product name in the user's language, not the raw name.
        actionBar.setTitle(this.product.getLocalizedName(user.language));
    }

    private void setupListView() {
        this.adapter = new ProductAdapter(this, this.product);
        // The adapter must be fully set before initDayMenuManager runs, because that method's
        // runnable writes into adapter.dayMenuManager.
        this.adapter.delegate = this;
        this.adapter.user = this.user;
        this.adapter.selectedMealtime = this.selectedMealtime;
        initDayMenuManager();

        ExpandableListView listView = (ExpandableListView) this.findViewById(R.id.expandableListView);
        // The adapter is attached only after the manager has been assigned, so the first draw
        // already has menu data.
        listView.setAdapter(this.adapter);
    }

    private void initDayMenuManager() {
        // A new manager is built on every call rather than the old one being refreshed; the reload
        // tasks rely on this to get fresh IQ messages.
        DayMenuManager dayMenuManager = new DayMenuManager(BariatricIQ.getContext(), this.dayMenuDate);
        dayMenuManager.products = dayMenuManager.getProductListForDayMenuWithDate(this.dayMenuDate);
        // When the day has products, the real recommendations are loaded first and "please note"
        // is appended as the last entry. For example, 3 recommendations give a size of 4, which
        // the handlers read as 3.
        if (dayMenuManager.products.size() > 0) {
            dayMenuManager.iqMessages = dayMenuManager.getIqMessagesWithDate(this.dayMenuDate, this);
            IQMessages message = new IQMessages();
            // The same text goes into every language field, so it shows whichever language the
            // adapter picks.
            message.messageEn = getResources().getString(R.string.please_note);
            message.messageNo = getResources().getString(R.string.please_note);
            message.messageSe = getResources().getString(R.string.please_note);
            message.messageDk = getResources().getString(R.string.please_note);
            message.messageRu = getResources().getString(R.string.please_note);
            message.messageEs = getResources().getString(R.string.please_note);

            dayMenuManager.iqMessages.add(message);
        }
        else {
            IQMessages message = new IQMessages();
            message.messageEn = getResources().getString(R.string.please_add);
            message.messageNo = getResources().getString(R.string.please_add);
            message.messageSe = getResources().getString(R.string.please_add);
            message.messageDk = getResources().getString(R.string.please_add);
            message.messageRu = getResources().getString(R.string.please_add);
            message.messageEs = getResources().getString(R.string.please_add);

            // With no products, the message list holds only this prompt, so its size is one and
            // the delete and add handlers count it as zero recommendations.
            dayMenuManager.iqMessages.add(message);
        }
        // This also runs from ManagerDataLoadOperation on a background thread, so the new manager
        // replaces the one the activity and the adapter read from on the main thread, before the
        // task's onPostExecute.
        runOnUiThread(() -> {
            this.dayMenuManager = dayMenuManager;
            this.adapter.dayMenuManager = dayMenuManager;
        });
    }

    @Override
    protected void onResume() {
        // Re-reads the day's products when the screen returns, so edits made on another screen
        // show up. The null check covers the time before a manager has been assigned.
        if (this.dayMenuManager != null) {
            this.dayMenuManager.updateProductListForDayMenuWithDate(this.dayMenuDate);
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Delegate method
     * -- Posts an alert dialog when data source for the nutritional values is pressed
     */
    public void dataSourcePressed() {
        String message = "";

        // Only the three database sources open the dialog; any other source, such as "User" for
        // self-made products, does nothing when pressed.
        if ((this.product.source.equals("NO DB")) || (this.product.source.equals("DK DB")) || (this.product.source.equals("SE DB"))) {
            switch (this.product.source) {
                case "NO DB":
                    message = getResources().getString(R.string.db_no_datasource);
                    break;
                case "SE DB":
                    message = getResources().getString(R.string.db_se_datasource);
                    break;
                case "DK DB":
                    message = getResources().getString(R.string.db_dk_datasource);
                    break;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getResources().getString(R.string.datas_source));
            alertDialog.setMessage(message);
            // The neutral OK button only dismisses the dialog.
            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", (dialog, which) -> dialog.dismiss());
            alertDialog.show();
        }
    }

    /**
     * Delegate method
     * -- Attempts to delete the selected product from user's products consumed list
     * -- Displays a toast indicating delete action results
     */
    public void deleteProductButtonPressed(final Products product, int indexPath) {

        // The local list entry is removed first, then the deletion is stored; indexPath must be a
        // valid position in products.
        this.dayMenuManager.products.remove(indexPath);
        this.dayMenuManager.deleteProductFromMenu(product, this.dayMenuDate);
        // The count is read before the reload task replaces the manager, so it reflects the
        // recommendations from before the delete.
        int messageCount = dayMenuManager.iqMessages.size();
        // One is taken off for the trailing "please note" or "please add" entry.
        final int beforeResult = messageCount - 1;

        // doInBackground rebuilds the manager through initDayMenuManager. This onPostExecute reads
        // the dayMenuManager field, not a captured copy, so it sees the rebuilt manager.
        new ManagerDataLoadOperation() {

            @Override
            protected void onPostExecute(Boolean result) {
                // For example, 4 messages before and 2 after give before 3 and after 1, and the
                // toast ends with "-2" and the recommendations text.
                int afterResults = dayMenuManager.iqMessages.size() - 1;

                String recomText = getRecomChangeText(beforeResult, afterResults);

                Toast toast = Toast.makeText(BariatricIQ.getContext(), product.name  + " deleted from menu! " + recomText, Toast.LENGTH_SHORT);
                toast.show();
                adapter.notifyDataSetChanged();
            }

        }.execute("");

    }

    /**
     * Delegate method
     * -- Attempts to add the selected product to user's products consumed list with the selected units and quantity
     * -- Uses method getRecomChangeText to display if reccomendations have changed
     * -- Displays a toast indicating add action results
     */
    public void defaultBtnPressed(final Products product, float defaultValue, String pickerUnits, int selectedMealtime) {

        // Stores the product with the given default amount and unit on the activity's date and the
        // given mealtime.
        this.dayMenuManager.addProductToMenu(product, defaultValue, pickerUnits, this.dayMenuDate, selectedMealtime);
        int messageCount = dayMenuManager.iqMessages.size();
        // Same pattern as the delete handler: recommendations are counted before the reload,
        // without the trailing prompt.
        final int beforeResult = messageCount - 1;

        new ManagerDataLoadOperation() {

            @Override
            protected void onPostExecute(Boolean result) {
                int afterResults = dayMenuManager.iqMessages.size() - 1;

                String recomText = getRecomChangeText(beforeResult, afterResults);

                Toast toast = Toast.makeText(BariatricIQ.getContext(), getResources().getString(R.string.product) + " " + product.getLocalizedName(adapter.user.language) + " " + getResources().getString(R.string.added_to_menu) + ". " + recomText, Toast.LENGTH_SHORT);
                toast.show();
                adapter.notifyDataSetChanged();
            }

        }.execute("");

    }

    /**
     * The return value is always true and is not read; each caller subclasses the task only to
     * override onPostExecute.
     */
    private class ManagerDataLoadOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            initDayMenuManager();
            return true;
        }
    }

    /**
     * Gives "-n" or "+n" followed by the localized recommendations word, and an empty string when
     * nothing changed. For example, before 1 and after 3 gives "+2 …".
     */
    private String getRecomChangeText(int before, int after) {
        String message = "";
        if (before > after) {
            int difference = before - after;
            message = "-" + difference + " " + getResources().getString(R.string.reccomendations);
        } else if (before < after) {
            int difference = after - before;
            message = "+" + difference + " " + getResources().getString(R.string.reccomendations);
        }
        return message;
    }

    /**
     * Delegate method
     * -- Displays the picker view to enable custom quantities of the selected product to be added to product consumed list
     */
    public void moreBtnPressed(Products product) {

        // Passes this activity as the PickerDelegate, so confirm and close come back to
        // pickerConfirmButtonPressed and pickerClosePressed.
        showChooseView(product, user, getSupportFragmentManager(), this);
    }

    /**
     * Displays the picker view to enable custom quantities of the selected product to be added to product consumed list
     * Called upon by method moreBtnPressed, and by DayMenuFragment with its own picker delegate
     */
    static void showChooseView(Products product, User user, FragmentManager fm, PickerDelegate delegate) {

        // The wheels are whole numbers, decimals, and units; only the unit list depends on the
        // product and on the measurement system.
        String[] first = PickerValueRepository.getProductWeightUnits();
        String[] second = PickerValueRepository.getWeightDecimals();
        String[] third;

        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mMixpanel.track("Product_add_custom_tab_click");

        // Products counted in units or in slices get unit lists that include those words; other
        // products get medium sizes only when mediumWeight is above 0, and plain weight units
        // otherwise.
        if (product.firstIconName.equals("unit") || product.firstIconName.equals("units")) {
            third = user.metricMeasurement ?  PickerValueRepository.getAllMetricMunitsWithUnits() : PickerValueRepository.getAllUSMunitsWithUnits() ;
        }
        else if (product.firstIconName.equals("slice") || product.firstIconName.equals("slices")) {
            third =  user.metricMeasurement ? PickerValueRepository.getAllMetricMunitsWithSlices() : PickerValueRepository.getAllUSMunitsWithSlices();
        }
        else {
            if (product.mediumWeight > 0) {
                third = user.metricMeasurement ? PickerValueRepository.getAllMetricMunitsWithMediumSizes() : PickerValueRepository.getAllUSMunitsWithMediumSizes();
            }
            else {
                third = user.metricMeasurement ? PickerValueRepository.getAllMetricMunitsWithoutUnits() : PickerValueRepository.getAllUSMunitsWithoutUnits();
            }
        }

        // The stored picker value is split into a whole part and a fraction through its text form.
        // For example, 2.5 gives a firstValue of 2 and a secondValue of 0.5.
        int firstValue = (int) Float.parseFloat(String.valueOf(user.metricMeasurement ? product.pickerValue : product.pickerValueUS));
        float secondValue = Float.parseFloat(String.valueOf(user.metricMeasurement ? product.pickerValue : product.pickerValueUS)) - firstValue;

        String firstValueStr = Integer.toString(firstValue);
        // "%.1f" of 0.5 gives "0.5", and substring(1) leaves ".5" to match the decimal wheel
        // entries. The US locale keeps the point in languages that write a decimal comma.
        String secondValueStr = String.format(Locale.US, "%.1f", secondValue).substring(1);

        // A whole number that is not on the standard wheel is inserted into it, so the index
        // lookup below can still preselect it.
        if (!PickerValueRepository.checkIfValueIsInArray(firstValueStr, PickerValueRepository.getProductWeightUnits()))
            first = PickerValueRepository.insertValueToArray(firstValueStr, first);

        String unitTemp;
        // Metric users keep the default unit; US users get "oz" for "g" and "ml", "lb" for "kg",
        // and any other unit unchanged. For example, a "g" product shown to a US user preselects
        // "oz".
        if (user.metricMeasurement)
            unitTemp = product.defaultMunit;
        else if (product.defaultMunit.equals("g") || product.defaultMunit.equals("ml"))
            unitTemp = "oz";
        else if (product.defaultMunit.equals("kg"))
            unitTemp = "lb";
        else
            unitTemp = product.defaultMunit;

        // These indexes preselect the product's usual amount and unit on the three wheels.
        int firstIndex = PickerValueRepository.indexOfStringInArray(firstValueStr, first);
        int secondIndex = PickerValueRepository.indexOfStringInArray(secondValueStr, second);
        int thirdIndex = PickerValueRepository.indexOfStringInArray(unitTemp, third);

        // The column order must match how addPickedAmountToMenu reads selectedOptions: whole
        // number, then decimal, then unit.
        String[][] pickerData = new String[3][];
        pickerData[0] = first;
        pickerData[1] = second;
        pickerData[2] = third;

        showThreeValuePickerWithData(pickerData, firstIndex, secondIndex, thirdIndex, fm, delegate);

    }

    /**
     * Displays the picker view to enable custom quantities of the selected product to be added to product consumed list
     * Called upon by method showChooseView
     */
    public static void showThreeValuePickerWithData(String[][] pickerData, int index1, int index2, int index3, FragmentManager fm, PickerDelegate delegate) {

        Bundle chooserData = new Bundle();
        // The whole table travels to the fragment as one serializable String[][] under
        // "pickerData".
        chooserData.putSerializable("pickerData", pickerData);

        PickerFragment pickerFragment = new PickerFragment();

        pickerFragment.firstIndex = index1;
        pickerFragment.secondIndex = index2;
        pickerFragment.thirdIndex = index3;
        pickerFragment.noSecondPicker = true;

        pickerFragment.setDelegate(delegate);

        pickerFragment.setArguments(chooserData);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The layout of the calling screen must contain R.id.fragment_container; commit schedules
        // the transaction instead of running it at once.
        fragmentTransaction.add(R.id.fragment_container, pickerFragment);
        fragmentTransaction.commit();
    }


    /**
     * PICKER DELEGATE METHODS
     */

    @Override
    public void pickerConfirmButtonPressed(String[] selectedOptions) {

        // Records a confirmed custom amount with the product name before the amount is stored.
        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("Title_name", this.product.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Product_add_custom_tab_added", props);

        // Uses the user and mealtime objects that were handed to the adapter in setupListView.
        addPickedAmountToMenu(selectedOptions, this.adapter.user, this.dayMenuManager, this.product, this.dayMenuDate, this.adapter.selectedMealtime);
        // Counted after the add but before the reload, so the toast compares the old
        // recommendations with the rebuilt ones.
        int messageCount = dayMenuManager.iqMessages.size();
        final int beforeResult = messageCount - 1;

        new ManagerDataLoadOperation() {

            @Override
            protected void onPostExecute(Boolean result) {
                int afterResults = dayMenuManager.iqMessages.size() - 1;

                String recomText = getRecomChangeText(beforeResult, afterResults);

                Toast toast = Toast.makeText(BariatricIQ.getContext(), getResources().getString(R.string.product) + " " + product.getLocalizedName(adapter.user.language) + " " + getResources().getString(R.string.added_to_menu) + ". " + recomText, Toast.LENGTH_SHORT);
                toast.show();
                adapter.notifyDataSetChanged();
            }

        }.execute("");
    }

    /**
     * Adds the amount picked on the three wheels to the menu; DayMenuFragment uses it too.
     */
    static void addPickedAmountToMenu(String[] selectedOptions, User user, DayMenuManager dayMenuManager, Products product, Date dayMenuDate, int selectedMealtime) {
        // The decimal wheel entry is a string such as ".5", which Float.parseFloat reads as 0.5.
        // So "2", ".5" and a unit add 2.5 of that unit.
        int firstValue = Integer.parseInt(selectedOptions[0]);
        float secondValue = Float.parseFloat(selectedOptions[1]);

        String munit = selectedOptions[2];

        float value = firstValue + secondValue;

        // The picked unit label is turned into the default menu unit of the user's measurement
        // system before it is stored.
        String menuMunit;
        if (user.metricMeasurement) {
            menuMunit = PickerValueRepository.getDefaultMetricMunitFromMunit(munit);
        }
        else {
            menuMunit = PickerValueRepository.getDefaultUSMunitFromMunit(munit);
        }

        dayMenuManager.addProductToMenu(product, value, menuMunit, dayMenuDate, selectedMealtime);
    }

    @Override
    public void pickerClosePressed() {
        // Records that the picker was closed without adding anything.
        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("Title_name", this.product.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Product_add_custom_tab_cancelled", props);
    }

    /**
     * Needed by PickerDelegate; this screen opens no date picker, so the callback does nothing.
     */
    @Override
    public void datePickerConfirmButtonPressedWithDate(Date date) {

    }
}
