/*
 * Feeds the search result list with one row per product, showing the name in the adapter's
 * language, and forwards row taps to the delegate. The activity replaces products and calls
 * notifyDataSetChanged, and getCount counts only results, while the ListView adds the search bar
 * header itself. Each newly inflated row also registers this adapter as the list's click listener.
 */
package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.bariatriciq.Controllers.Delegates.ProductSearchAdapterDelegate;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;

/**
 *
 * Adapter class that handles the integration and insertion of values into the different
 *  views that require values of searched product objects
 */
public class ProductSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, EditText.OnFocusChangeListener {

    public ProductSearchAdapterDelegate delegate;
    private EditText searchBar;
    /**
     * The activity replaces this whole list rather than editing it.
     */
    public ArrayList<Products> products = new ArrayList<Products>();
    public String lastSearchText = "";
    /**
     * Passed to getLocalizedName for every row title.
     */
    public String language = "";
    Context context;

    private static final int SEARCH_BAR_TYPE = 0;
    private static final int RESULT_TYPE = 1;


    public ProductSearchAdapter(Context context, ArrayList<Products> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    @Override
    public Object getItem(int position) {
        // Selection reads products by position in onItemClick, so no item or id is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.more_results_cell, null);

            // parent must be a ListView for this cast; the same listener is set again each time a
            // new row is inflated.
            ListView listView = (ListView) parent;
            listView.setOnItemClickListener(this);
        }

        Products product = this.products.get(position);

        TextView titleLabel = (TextView)convertView.findViewById(R.id.result_title_label);
        titleLabel.setTypeface(TypeFaceProvider.getAppTypeface());
        titleLabel.setText(product.getLocalizedName(language));

        return convertView;
    }

    public void onFocusChange(View view, boolean hasFocus) {
    }

    //DELEGATES

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Position 0 is the search bar header, so results are offset by one
        Products product = this.products.get(position - 1);
        this.delegate.didSelectProduct(product);
    }
}
