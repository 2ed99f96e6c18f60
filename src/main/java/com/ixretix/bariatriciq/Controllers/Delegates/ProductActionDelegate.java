package com.ixretix.bariatriciq.Controllers.Delegates;

import com.ixretix.bariatriciq.Model.Products;

/**
 * Callbacks from a product row; indexPath identifies the row's position for the receiver.
 */
public interface ProductActionDelegate {

    public void defaultBtnPressed(Products product, float quantity, String munit, int mealTime);

    public void moreBtnPressed(Products product);

    public void dataSourcePressed();

    void deleteProductButtonPressed(Products product, int indexPath);
}
