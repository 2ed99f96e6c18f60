/*
 * Callbacks for a product search list: product chosen, or search text changed.
 */
package com.ixretix.bariatriciq.Controllers.Delegates;

import com.ixretix.bariatriciq.Model.Products;

public interface ProductSearchAdapterDelegate {

    public void didSelectProduct(Products product);

    public void searchBarTextDidChange(String searchText);
}
