/*
 * Shows one menu idea, received as a serialized intent extra, as a list of rows: a totals row
 * first, then one row per product with a meal-time icon and label, and for ideas whose parentId is
 * 0 a final info row. getResources is overridden so every string loaded by this activity and its
 * rows follows the language in the user's settings. onCreate must set ideaToShow and user before
 * setupActionBar and setupListView, because both, and the adapter's row building, read those
 * fields.
 */
package com.ixretix.bariatriciq.Controllers.MenuIdeas;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.MeasurementConverter;
import com.ixretix.bariatriciq.Model.MenuIdea;
import com.ixretix.bariatriciq.Model.MenuIdeaProduct;
import com.ixretix.bariatriciq.Model.PickerValueRepository;
import com.ixretix.bariatriciq.Model.TypeFaceProvider;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuIdeaPreviewActivity extends AppCompatActivity {
    User user;
    public Context context;
    MenuIdea ideaToShow;

    //============================================================================================
    // region: App Lifecycle
//============================================================================================
    @Override
    public Resources getResources() {
        // Runs on every resource access, each time reloading the user's settings and rewriting the
        // configuration before returning it.
        Resources resources = super.getResources();
        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        String language;
        // Maps the stored language name to a locale code; for example "Swedish" gives "sv", and
        // any unlisted name gives "en".
        switch (user.language) {
            case "Norwegian":
                language = "no";
                break;
            case "Swedish":
                language = "sv";
                break;
            case "Danish":
                language = "da";
                break;
            case "Spanish":
                language = "es";
                break;
            case "Russian":
                language = "ru";
                break;
            default:
                language = "en";
                break;
        }
        Locale locale = new Locale(language);
        // Locale.setDefault changes the default for the whole process, not only this activity.
        Locale.setDefault(locale);
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config,resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_idea_preview);
        // Reads the extra stored under "idea" by MenuIdeasFragment's click handler.
        ideaToShow = (MenuIdea) getIntent().getSerializableExtra("idea");

        MixpanelAPI mixpanel = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();
        // Logs the default name regardless of the user's language.
        try { props.put("Title_name", ideaToShow.name); } catch (JSONException e) { e.printStackTrace(); }
        mixpanel.track("Menu_idea_read", props);

        //init User Defaults model
        user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        // Both setup calls read user and ideaToShow, so they must stay after the two assignments
        // above.
        setupActionBar();
        setupListView();
    }
// endregion
    //============================================================================================
    // region: Setup Methods
//============================================================================================
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#58c0e0")));
        // The title uses the localized name of the idea.
        actionBar.setTitle(getLocalizedIdeaName());
    }

    private void setupListView(){
        // Passing this makes the activity's own context the one rows inflate with.
        IdeaListAdapter listAdapter = new IdeaListAdapter(this, ideaToShow.products);
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
    }
// endregion
    //============================================================================================
    // region: Private Methods
//============================================================================================
    private String getTotalsString(){
        // The cast truncates, so for example 412.9 kcal shows as 412.
        int totalKcal = (int) ideaToShow.totalKcal;
        int totalProtein = (int) ideaToShow.totalProtein;

        String kcalText = getResources().getString(R.string.kcal);
        String protConsumText = getResources().getString(R.string.proteins);
        String proteinMeasuText = "g";

//      if user unit measurement imperial convert weight
        if (!user.metricMeasurement) {
            // Conversion runs on the already truncated gram value and the result is truncated
            // again.
            totalProtein = (int) MeasurementConverter.convertGrToOz(totalProtein);
            proteinMeasuText = "oz";
        }

        // Ideas with parentId 0 show only calories; others add a second bullet line with protein
        // in g or oz.
        if (ideaToShow.parentId == 0)
            return "\u2022 " + totalKcal + " " + kcalText;

        return  "\u2022 " + totalKcal + " " + kcalText +
                "\n\u2022 " + totalProtein + " " + proteinMeasuText + " " + protConsumText;
    }

    private String getLocalizedIdeaName() {
        // Starts with the default name, kept for English or any unlisted language.
        String name = ideaToShow.name;
        switch (user.language) {
            case "Norwegian":
                name =ideaToShow.nameNo;
                break;
            case "Swedish":
                name =ideaToShow.nameSe;
                break;
            case "Danish":
                name = ideaToShow.nameDk;
                break;
            case "Spanish":
                name = ideaToShow.nameEs;
                break;
            case "Russian":
                name = ideaToShow.nameRu;
                break;
        }
        return name;
    }
// endregion
    //============================================================================================
    // region: Subclasses
//============================================================================================
    public class IdeaListAdapter extends BaseAdapter {
        ArrayList list;
        /**
         * Sets the outer activity's context field, which getView uses for inflating and meal-time
         * names.
         */
        public IdeaListAdapter(Context context, ArrayList<MenuIdeaProduct> ideaProducts) {
            list = ideaProducts;
            MenuIdeaPreviewActivity.this.context=context;
        }
        public Object getItem(int position) {
            return list.get(position);
        }
        public long getItemId(int position) {
            // Every row reports ID 0.
            return 0;
        }
        public int getCount() {
            // Adds one row for totals, plus one for the info row when parentId is 0; for example 3
            // products give 5 rows (0 totals, 1 to 3 products, 4 info) or 4 rows otherwise.
            return (ideaToShow.parentId == 0) ? list.size() + 2 : list.size() + 1;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and each row inflated fresh, since the three row kinds use
            // different layouts.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = null;
            if (position == 0) {
                rowView = inflater.inflate(R.layout.idea_total_cell, null);
                TextView totalLabel = rowView.findViewById(R.id.totalLabel);
                TextView dataLabel = rowView.findViewById(R.id.dataLabel);
                totalLabel.setText(getResources().getString(R.string.total) + ":");
                dataLabel.setText(getTotalsString());
                totalLabel.setTypeface(TypeFaceProvider.getAppTypeface());
                dataLabel.setTypeface(TypeFaceProvider.getAppTypeface());
            } else if (position == list.size() + 1) {
                if (ideaToShow.parentId != 0)
                    return rowView;
                rowView = inflater.inflate(R.layout.ideas_info_cell, null);
                TextView totalLabel = rowView.findViewById(R.id.totalLabel);
                totalLabel.setText(getResources().getString(R.string.beforeSurgeryRecommIdea));
            } else {
                rowView = inflater.inflate(R.layout.ideas_meal_cell, null);
                // Subtracts 1 because row 0 is the totals row; row 1 shows product 0.
                MenuIdeaProduct ideaProduct = (MenuIdeaProduct)getItem(position - 1);
                TextView textView = (TextView) rowView.findViewById(R.id.mealtimeTxtView);
                ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);
                int mealTime = ideaProduct.mealTime;
                // Snack meal times get the apple icon; every other meal time gets the lunch icon.
                imageView.setImageDrawable(
                        (mealTime == DayMenuListAdapter.SNACK_ONE_TIME || mealTime == DayMenuListAdapter.SNACK_TWO_TIME) ? getResources().getDrawable(R.drawable.apple) : getResources().getDrawable(R.drawable.lunch)
                );
                String[] mealtimeNames = PickerValueRepository.getMealtimes(context);
                TextView productTextView = (TextView) rowView.findViewById(R.id.productTextView);
                // The label is picked by mealTime (1 to 5), like the icon, so skipped meal times
                // do not shift the names.
                textView.setText(mealtimeNames[mealTime - 1]);
                // Product names are shown as stored, without the language switch used for idea
                // names.
                productTextView.setText(ideaProduct.name);
                productTextView.setTypeface(TypeFaceProvider.getAppTypeface());
                textView.setTypeface(TypeFaceProvider.getAppTypeface());
            }
            return rowView;
        }
    }
// endregion
}
