/*
 * Searches products by name in the user's language and lists the results below a search bar
 * header; tapping a result opens ProductActivity with the mealtime and menu date this screen was
 * opened with. onCreate reads the first search text, the mealtime and the date from the intent,
 * then setupListView wires the adapter and starts the first query. Each edit to the header text
 * cancels the running SearchOperation and starts a new one, and that task's onPostExecute swaps in
 * the adapter's list. The static searchProducts chooses the name column for the language.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.ProductSearchAdapterDelegate;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.Searching.ProductSearchManager;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Product Search activity class that is responsible for the look and function
 *  in a specified product search function
 */

public class ProductSearchActivity extends AppCompatActivity implements ProductSearchAdapterDelegate {

    ProductSearchManager searchManager;
    /**
     * Starts as an unstarted task, so the first cancel in searchBarTextDidChange always has an
     * object to call.
     */
    SearchOperation operation = new SearchOperation();

    ProductSearchAdapter adapter;
    ListView listView;

    Date dayMenuDate;
    int mealTime;

    /**
     * The latest typed text, sent with the search-done event; it stays null until the user edits
     * the bar, because setupListView does not set it.
     */
    String searchText;

    User user;

    private ActionBar actionBar;

    //LIFECYCLE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        // Mixpanel Analytics
        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mMixpanel.track("Product_search_open");

        //Initialize user and read user preferences
        this.user = new User();
        this.user.setDataFromUserDefaults(BariatricIQ.getContext());
        Intent intent  = getIntent();

        // setupListView calls isEmpty on this text, so the caller must supply a non-null
        // "searchText" extra.
        String text = (String) intent.getSerializableExtra("searchText");

        this.mealTime = (int) intent.getSerializableExtra("mealTime");
        this.dayMenuDate = (Date) intent.getSerializableExtra("menuDate");

        setupActionBar();
        setupListView(text);
    }

    //CONFIGURATION

    private void setupActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);

        Drawable d = new ColorDrawable(Color.parseColor("#58c0e0"));
        actionBar.setBackgroundDrawable(d);

        actionBar.setTitle(getResources().getString(R.string.search));
    }

    private void setupListView(String searchText) {
        this.searchManager = new ProductSearchManager(BariatricIQ.getContext());
        // The list starts empty; results arrive only through a SearchOperation.
        this.adapter = new ProductSearchAdapter(BariatricIQ.getContext(), new ArrayList<Products>());
        this.adapter.delegate = this;
        this.adapter.lastSearchText = searchText;
        this.adapter.language = this.user.language;

        listView = (ListView) findViewById(R.id.listView4);

        // The header is added before setAdapter, which older ListView versions require.
        addHeaderForListView(listView, searchText);

        listView.setAdapter(this.adapter);

        // Empty text runs no query, as in searchBarTextDidChange; the food search starts empty.
        if (searchText.isEmpty())
            return;

        // The running task is kept in operation so a later edit can cancel it.
        this.operation = (SearchOperation) new SearchOperation() {

            @Override
            protected void onPostExecute(ArrayList products) {
                adapter.products = products;
                adapter.notifyDataSetChanged();
            }

        }.execute(searchText);
    }


    //DELEGATES

    public void searchBarTextDidChange(String text) {
        this.searchText = text;
        // A task cancelled this way gets onCancelled instead of onPostExecute, so a slow earlier
        // query cannot overwrite newer results.
        this.operation.cancel(true);

        if (text.isEmpty()) {
            this.adapter.products = new ArrayList<Products>();
            this.adapter.notifyDataSetChanged();
        } else {
            this.operation = (SearchOperation) new SearchOperation() {

                @Override
                protected void onPostExecute(ArrayList products) {
                    adapter.products = products;
                    adapter.notifyDataSetChanged();
                }

            }.execute(text);
        }
    }

    public void didSelectProduct(Products product) {
        Intent intent = new Intent(BariatricIQ.getContext(), ProductActivity.class);
        // Units are filled in before putExtra, so the serialized copy that ProductActivity
        // receives carries them.
        product.setMunits();
        intent.putExtra("product", product);
        intent.putExtra("mealTime", this.mealTime);
        intent.putExtra("menuDate", this.dayMenuDate);

        // Mixpanel Analytics
        MixpanelAPI mMixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        try {
            props.put("Value", this.searchText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Product_search_done", props);


        startActivity(intent);
    }

    private class SearchOperation extends AsyncTask<String, Void, ArrayList> {

        @Override
        protected ArrayList doInBackground(String... strings) {
            // strings[0] is the text passed to execute.
            return searchProducts(searchManager, user, strings[0]);
        }
    }

    /**
     * Searches in the user's language; the day menu's search bar uses it too.
     */
    static ArrayList searchProducts(ProductSearchManager searchManager, User user, String text) {
        // Any language not listed, such as English, searches the "name" column; for example,
        // "Danish" searches "nameDk".
        String nameColumn = "name";
        if (user.language.equals("Norwegian"))
            nameColumn = "nameNo";
        else if (user.language.equals("Danish"))
            nameColumn = "nameDk";
        else if (user.language.equals("Swedish"))
            nameColumn = "nameSe";
        else if (user.language.equals("Russian"))
            nameColumn = "nameRu";
        else if (user.language.equals("Spanish"))
            nameColumn = "nameEs";

        return searchManager.searchProducts(text, nameColumn);
    }

    public void addHeaderForListView(ListView listview, String text) {
        LayoutInflater inflaterHead;
        inflaterHead = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerTxtEntry = inflaterHead.inflate(R.layout.search_bar_cell, null);

        final EditText searchBar = (EditText) headerTxtEntry.findViewById(R.id.searchBar);
        searchBar.setTypeface(TypeFaceProvider.getAppTypeface());
        // The initial text is set before the listener is attached, so it does not start a second
        // search on top of setupListView's.
        searchBar.setText(text);

        searchBar.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchBarTextDidChange(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void afterTextChanged(Editable s) {}
        });

        listview.addHeaderView(headerTxtEntry);
    }
}
