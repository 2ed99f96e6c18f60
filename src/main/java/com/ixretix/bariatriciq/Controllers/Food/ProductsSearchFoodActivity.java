package com.ixretix.bariatriciq.Controllers.Food;

import android.content.Intent;
import android.os.Bundle;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Controllers.DayMenu.ProductSearchActivity;
import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.Products;

/**
 * The product search opened from the Food tab; the chosen product goes back to the Food tab.
 */
public class ProductsSearchFoodActivity extends ProductSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FoodFragment sends no extras: the search starts empty, and "mealTime" must hold an int.
        getIntent().putExtra("searchText", "");
        getIntent().putExtra("mealTime", DayMenuListAdapter.BREAKFAST_TIME);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void didSelectProduct(Products product) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("product", product);
        // With CLEAR_TOP the activities above MainActivity, this one included, are finished.
        // MainActivity takes the product in onCreate or onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
