/*
 * Checks the bundled asset database through the real screens and model classes. It covers product
 * search by name in English and Norwegian, by id and through punctuation, the localized names of
 * the motivation categories, and the recommendations picked for each gender. Each case first
 * stores a User whose settings steer the query. Search then runs through ProductSearchActivity
 * built from an intent, and the titles are read back from its list.
 */
package com.ixretix.bariatriciq;

import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuListAdapter;
import com.ixretix.bariatriciq.Controllers.DayMenu.ProductSearchActivity;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessageManager;
import com.ixretix.bariatriciq.Model.DayMenu.IQMessages;
import com.ixretix.bariatriciq.Model.DayMenu.Searching.DatabaseSearcher;
import com.ixretix.bariatriciq.Model.DayMenu.Searching.ProductSearchManager;
import com.ixretix.bariatriciq.Model.Motivation.MotivationCategory;
import com.ixretix.bariatriciq.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AssetDatabaseTest extends AppTest {

    private final Context ctx = BariatricIQ.getContext();

    /**
     * Writes a fresh User, so every setting other than language, gender and surgery date goes back
     * to its default, for example metricMeasurement true.
     */
    private void saveUser(String language, String gender) {
        User user = new User();
        user.language = language;
        user.gender = gender;
        // 60 days back: 60 * 86400000 ms is 5,184,000,000, above the int limit, hence the long
        // literal. getSurgeryDateIndex puts 60 days in the 29..90 range, giving phase 3, which the
        // recommendation expectations rely on.
        user.surgeryDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 60 * 86400000L));
        user.saveToUserDefaults(ctx);
    }

    /** The names ProductSearchActivity lists for the text, as the "N more products" row opens it. */
    private List<String> searchResults(String language, String text) throws Exception {
        // The language stored here decides which names the search matches and shows.
        saveUser(language, "");
        Intent intent = new Intent(ctx, ProductSearchActivity.class).putExtra("searchText", text)
                .putExtra("mealTime", DayMenuListAdapter.BREAKFAST_TIME).putExtra("menuDate", new Date());
        // setup() runs the activity through create, start and resume, so its search has begun
        // before the adapter is read.
        ListView list = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get().findViewById(R.id.listView4);
        ListAdapter adapter = list.getAdapter();
        waitUntil(() -> adapter.getCount() > 1); // the search bar header and the results
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the search bar header at position 0.
        for (int i = 1; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.result_title_label)).getText().toString());
        }
        return names;
    }

    @Test
    public void productsAreFoundByNameInTwoLanguagesAndById() throws Exception {
        List<String> english = searchResults("English", "milk");
        assertTrue(english.toString(), english.containsAll(List.of("Low fat milk", "Whole milk", "Chocolate milk", "Oat porridge with milk")));
        // "Lettmelk" through its subcategory "Melk", the porridge through its name
        List<String> norwegian = searchResults("Norwegian", "melk");
        assertTrue(norwegian.toString(), norwegian.containsAll(List.of("Lettmelk", "Havregrøt med melk")));
        // The id goes in as text, and the first match is taken.
        assertEquals("Spinach", new ProductSearchManager(ctx).searchProductById("708").get(0).name);
        // Quotes and brackets part words as other punctuation does
        List<String> quoted = searchResults("English", "(\"whole milk\")");
        assertTrue(quoted.toString(), quoted.contains("Whole milk"));
    }

    private List<String> recommendations(String gender) {
        saveUser("English", gender);
        List<String> texts = new ArrayList<>();
        // 115 % of the fat target, 78 % of the protein target, nothing for the muscle factors
        for (Object message : new IQMessageManager(ctx).getReccomendationsWithData(115, 78, 0, 0, 0)) {
            // Only the English text is kept, whatever the stored language.
            texts.add(((IQMessages) message).messageEn);
        }
        return texts;
    }

    @Test
    public void motivationCategoriesAndRecommendationsPerGender() {
        List<MotivationCategory> categories = new DatabaseSearcher(ctx, 1).getAllMMotivationCategories();
        // get(1) below is the second of these three.
        assertEquals(3, categories.size());
        assertEquals("Drink water", categories.get(1).getLocalizedName("English"));
        assertEquals("Drikk vann", categories.get(1).getLocalizedName("Norwegian"));
        assertEquals("Пейте воду", categories.get(1).getLocalizedName("Russian"));

        // time index 3: protein 0..80 % and fat from 120 % for men, protein 0..75 % and fat from 110 % for women
        assertEquals(List.of("You eat too little protein. Eat the protein part of each meal first."), recommendations("Male"));
        // Same 115 % fat and 78 % protein for both users. For the man, 78 is within 0..80 and 115
        // is under 120, so only the protein advice comes back. For the woman, 78 is above 75 and
        // 115 reaches 110, so only the fat advice comes back.
        assertEquals(List.of("You eat more fat than recommended. Choose lean meat, fish and low fat dairy products."), recommendations("Female"));
    }
}
