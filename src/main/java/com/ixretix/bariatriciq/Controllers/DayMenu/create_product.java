package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixretix.bariatriciq.Controllers.Delegates.NewProductViewDelegate;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The new product form of the day menu: a name and the calories, proteins, fats and carbs per
 * 100 g. Save stores a user product, flags it for upload and hands it to the delegate; Cancel only
 * tells the delegate.
 */
public class create_product extends Fragment {

    /* Category and subcategory seeded in the database for user products */
    static final int USER_PRODUCTS_CATEGORY_ID = 99;
    static final String USER_PRODUCTS_CATEGORY = "My products";
    /* The generic grams row of productMunits */
    static final int GRAMS_MUNIT_ID = 1;

    private NewProductViewDelegate delegate;
    private EditText name;
    private EditText calories;
    private EditText proteins;
    private EditText fats;
    private EditText carbs;

    public void setDelegate(NewProductViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_product, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        name = (EditText) view.findViewById(R.id.new_product_name_edit);
        calories = (EditText) view.findViewById(R.id.new_product_calories_edit);
        proteins = (EditText) view.findViewById(R.id.new_product_proteins_edit);
        fats = (EditText) view.findViewById(R.id.new_product_fats_edit);
        carbs = (EditText) view.findViewById(R.id.new_product_carbs_edit);
        // Labels, fields and buttons are all TextViews
        int[] texts = {R.id.new_product_title_lbl, R.id.new_product_name_lbl, R.id.new_product_name_edit,
                R.id.new_product_per_100g_lbl, R.id.new_product_calories_lbl, R.id.new_product_calories_edit,
                R.id.new_product_proteins_lbl, R.id.new_product_proteins_edit, R.id.new_product_fats_lbl,
                R.id.new_product_fats_edit, R.id.new_product_carbs_lbl, R.id.new_product_carbs_edit,
                R.id.new_product_save_btn, R.id.new_product_cancel_btn};
        for (int textId : texts) {
            ((TextView) view.findViewById(textId)).setTypeface(TypeFaceProvider.getAppTypeface());
        }
        view.findViewById(R.id.new_product_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                saveProduct();
            }
        });
        view.findViewById(R.id.new_product_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                delegate.newProductViewCancelPressed();
            }
        });
    }

    private void saveProduct() {
        String productName = name.getText().toString().trim();
        if (productName.isEmpty()) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.inform_fill_all_field, Toast.LENGTH_LONG).show();
            return;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Products product = new Products();
        // The same name in every language column, so search finds it in any language
        product.setName(productName);
        product.setNameDk(productName);
        product.setNameEs(productName);
        product.setNameNo(productName);
        product.setNameRu(productName);
        product.setNameSe(productName);
        product.setBrand("");
        product.setCalories(getNumber(calories));
        product.setProteins(getNumber(proteins));
        product.setFats(getNumber(fats));
        product.setCarbons(getNumber(carbs));
        // The form does not ask for these; 0 keeps the text 'null' out of the number columns
        product.setFiber(0f);
        product.setGreens(0f);
        product.setPufa(0f);
        product.setSugars(0f);
        product.setSmallWeight(0f);
        product.setMediumWeight(0f);
        product.setLargeWeight(0);
        product.setUnitWeight(0f);
        // Every Integer column is set, so the insert writes no NULL and the searchable row joins
        product.setCategory(USER_PRODUCTS_CATEGORY);
        product.setCategoryId(USER_PRODUCTS_CATEGORY_ID);
        product.setSubCategory(USER_PRODUCTS_CATEGORY);
        product.setSubCategoryId(USER_PRODUCTS_CATEGORY_ID);
        product.setMunitId(GRAMS_MUNIT_ID);
        product.setMeasurement("g");
        product.setPyramidNr(0);
        product.setPriority(0);
        product.setOpensCount(0);
        product.setSource("User");
        product.setCreatedDate(today);
        product.setUpdatedDate(today);
        product.setUserProduct(1);
        // saveUserProduct reads the new id back; setMunits fills the unit buttons the day menu shows
        product.saveUserProduct();
        product.setMunits();
        SharedPreferences prefs = getContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("UPDATE_PRODUCTS", true).commit();
        delegate.newProductViewSavedProduct(product);
    }

    /* An empty or unreadable field counts as 0; a decimal comma is read as a point */
    private Float getNumber(EditText field) {
        try {
            return Float.valueOf(field.getText().toString().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
