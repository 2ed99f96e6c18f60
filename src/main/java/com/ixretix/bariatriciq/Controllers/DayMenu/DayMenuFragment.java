/*
 * Shows one day's menu in an expandable list and lets the user move between days, search for
 * products and add or delete them. A DayMenuManager built for menuDate backs the
 * DayMenuListAdapter, and it is rebuilt after every change. Button presses in the list come back
 * through the delegate methods. A search runs in a SearchOperation that fills
 * adapter.searchResults. An amount picker or a new-product form opens as a child fragment.
 * pickerProduct carries the chosen product from the picker's opening to its confirmation.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixretix.bariatriciq.Controllers.Delegates.DayMenuActionDelegate;
import com.ixretix.bariatriciq.Controllers.Delegates.NewProductViewDelegate;
import com.ixretix.bariatriciq.Controllers.Delegates.PickerDelegate;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.DayMenuManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessages;
import com.ixretix.bariatriciq.Model.DayMenu.Searching.ProductSearchManager;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The day menu tab: search and add products, the day's totals, recommendations and products, one
 * day at a time (today first).
 */
public class DayMenuFragment extends Fragment implements DayMenuActionDelegate, NewProductViewDelegate, PickerDelegate {

    private DayMenuListAdapter adapter;
    private ProductSearchManager searchManager;
    /**
     * Starts as an unexecuted task, so the first text change can cancel it without a null check.
     */
    private AsyncTask<String, Void, ArrayList> operation = new SearchOperation();

    /**
     * The fragment's creation time; the arrows move it by whole days and keep the time of day.
     */
    private Date menuDate = new Date();
    private Products pickerProduct; // product the custom amount picker adds

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day_menu, container, false);
        searchManager = new ProductSearchManager(BariatricIQ.getContext());
        adapter = new DayMenuListAdapter(getActivity(), loadDayMenu());
        // The adapter's buttons, arrows and search bar call back into this fragment through this
        // delegate.
        adapter.actionDelegate = this;

        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.day_menu_list);
        listView.setAdapter(adapter);
        // Set here too, so "create new product" answers before any result row is drawn.
        listView.setOnChildClickListener(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The product page may have changed the menu.
        refreshDayMenu();
    }

    /**
     * Builds the manager for menuDate as ProductActivity does: the day's IQ messages, one note
     * when the menu holds user products, then "please note"; an empty day gets only "please add".
     * The adapter's recommendation count leaves out the same entries.
     */
    private DayMenuManager loadDayMenu() {
        DayMenuManager dayMenuManager = new DayMenuManager(BariatricIQ.getContext(), menuDate);
        // Loading the products also sets the manager's totals and percentages for this day, so it
        // runs first. Its size then decides which messages follow.
        dayMenuManager.products = dayMenuManager.getProductListForDayMenuWithDate(menuDate);
        if (dayMenuManager.products.size() > 0) {
            dayMenuManager.iqMessages = dayMenuManager.getIqMessagesWithDate(menuDate, getActivity());
            if (dayMenuManager.hasUserProducts(dayMenuManager.products)) {
                // For example, a day with two products, one of them the user's own, gets the day's
                // IQ messages, then this note, then "please note".
                dayMenuManager.iqMessages.add(newMessage(R.string.day_menu_user_products_note));
            }
            dayMenuManager.iqMessages.add(newMessage(R.string.please_note));
        } else {
            // The list starts empty here, so an empty day shows exactly one message.
            dayMenuManager.iqMessages.add(newMessage(R.string.please_add));
        }
        return dayMenuManager;
    }

    /**
     * Puts the same string in every language field, so whichever language the adapter reads shows
     * the text from the app's current resources.
     */
    private IQMessages newMessage(int stringId) {
        IQMessages message = new IQMessages();
        message.messageEn = getResources().getString(stringId);
        message.messageNo = getResources().getString(stringId);
        message.messageSe = getResources().getString(stringId);
        message.messageDk = getResources().getString(stringId);
        message.messageRu = getResources().getString(stringId);
        message.messageEs = getResources().getString(stringId);
        return message;
    }

    private void refreshDayMenu() {
        // The whole manager is replaced, so products, totals and messages always belong to the
        // same load.
        adapter.menuManager = loadDayMenu();
        adapter.notifyDataSetChanged();
    }

    private void showDayAfter(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(menuDate);
        // Calendar.add handles month and year borders; for example, March 1 with -1 gives the last
        // day of February.
        calendar.add(Calendar.DATE, days);
        menuDate = calendar.getTime();
        refreshDayMenu();
    }

    /**
     * Reloads the day and shows the toast of ProductActivity, without the recommendation count.
     */
    private void productAdded(Products product) {
        refreshDayMenu();
        // The product name is given in the user's language, between the localized "product" and
        // "added to menu" strings.
        Toast.makeText(BariatricIQ.getContext(), getResources().getString(R.string.product) + " " + product.getLocalizedName(adapter.user.language) + " " + getResources().getString(R.string.added_to_menu) + ".", Toast.LENGTH_SHORT).show();
    }

    private void removeNewProductView() {
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentById(R.id.new_product_container)).commit();
    }

    //DAY MENU DELEGATE

    public void leftArrowPressed() {
        showDayAfter(-1);
    }

    public void rightArrowPressed() {
        showDayAfter(1);
    }

    public void exportButtonPressed() {
    }

    public void defaultBtnPressed(Products product, float quantity, String munit, int mealIndex) {
        // The manager converts quantity from munit to the product's default unit before storing
        // it.
        adapter.menuManager.addProductToMenu(product, quantity, munit, menuDate, mealIndex);
        productAdded(product);
    }

    public void moreBtnPressed(Products product) {
        pickerProduct = product;
        ProductActivity.showChooseView(product, adapter.user, getChildFragmentManager(), this);
    }

    public void deleteProductButtonPressed(Products product, int indexPath) {
        // Every row of the product at its meal time goes, so a product added three times at
        // breakfast disappears at once.
        adapter.menuManager.deleteProductFromMenu(product, menuDate);
        refreshDayMenu();
    }

    public void vitaminPressed(int mealIndex) {
    }

    public void glassPressed(int mealIndex) {
    }

    public void showNewProductView() {
        create_product newProductView = new create_product();
        newProductView.setDelegate(this);
        getChildFragmentManager().beginTransaction().add(R.id.new_product_container, newProductView).commit();
    }

    /**
     * Runs the search of ProductSearchActivity; a newer text cancels the older search.
     */
    public void searchBarTextDidChange(String newValue) {
        // Cancelling first means an older search never reaches onPostExecute, so it cannot
        // overwrite newer results. Empty text clears the results and starts no task.
        operation.cancel(true);
        if (newValue.isEmpty()) {
            adapter.searchResults = new ArrayList<Products>();
            adapter.notifyDataSetChanged();
        } else {
            // A fresh task is needed each time, because an AsyncTask can run only once.
            operation = new SearchOperation().execute(newValue);
        }
    }

    public void showMoreProductsPressed(String searchText) {
        Intent intent = new Intent(getActivity(), ProductSearchActivity.class);
        intent.putExtra("searchText", searchText);
        // The meal currently chosen in the adapter and the shown day go along, so products added
        // there land on the same meal and date.
        intent.putExtra("mealTime", adapter.foodSelected);
        intent.putExtra("menuDate", menuDate);
        startActivity(intent);
    }

    //NEW PRODUCT DELEGATE

    /**
     * The new product becomes the only search result, ready for the amount buttons.
     */
    public void newProductViewSavedProduct(Products newProduct) {
        removeNewProductView();
        // Stops a running search from replacing the single new product once it finishes.
        operation.cancel(true);
        adapter.searchResults = new ArrayList<Products>();
        adapter.searchResults.add(newProduct);
        adapter.notifyDataSetChanged();
    }

    public void newProductViewCancelPressed() {
        removeNewProductView();
    }

    //PICKER DELEGATE

    @Override
    public void pickerConfirmButtonPressed(String[] selectedOptions) {
        // The picker's selected options are turned into an amount and stored for the day shown and
        // the meal chosen in the adapter.
        ProductActivity.addPickedAmountToMenu(selectedOptions, adapter.user, adapter.menuManager, pickerProduct, menuDate, adapter.foodSelected);
        productAdded(pickerProduct);
    }

    @Override
    public void pickerClosePressed() {
    }

    @Override
    public void datePickerConfirmButtonPressedWithDate(Date date) {
    }

    private class SearchOperation extends AsyncTask<String, Void, ArrayList> {

        @Override
        protected ArrayList doInBackground(String... strings) {
            // Runs off the UI thread with the first string given to execute, the search text.
            return ProductSearchActivity.searchProducts(searchManager, adapter.user, strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList products) {
            // Runs on the UI thread, and only for a task that was not cancelled.
            adapter.searchResults = products;
            adapter.notifyDataSetChanged();
        }
    }
}
