/*
 * Callbacks a day-menu screen sends to its receiver: day arrows, export, product row actions by
 * meal index, vitamin and glass taps per meal, new-product requests and search text changes.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

import com.ixretix.bariatriciq.Model.Products;

public interface DayMenuActionDelegate {

    void leftArrowPressed();

    void rightArrowPressed();

    void exportButtonPressed();

    void defaultBtnPressed(Products product, float quantity, String munit, int mealIndex);

    void moreBtnPressed(Products product);

    void deleteProductButtonPressed(Products product, int indexPath);

    void vitaminPressed(int mealIndex);

    void glassPressed(int mealIndex);

    void showNewProductView();

    void searchBarTextDidChange(String newValue);

    void showMoreProductsPressed(String searchText);
}
