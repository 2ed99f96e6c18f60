/*
 * Callbacks reporting that a new-product view saved a product or was cancelled.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

import com.ixretix.bariatriciq.Model.Products;

public interface NewProductViewDelegate {

    void newProductViewSavedProduct(Products newProduct);

    void newProductViewCancelPressed();

}
