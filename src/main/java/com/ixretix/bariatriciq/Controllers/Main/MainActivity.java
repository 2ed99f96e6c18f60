package com.ixretix.bariatriciq.Controllers.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixretix.bariatriciq.Controllers.DayMenu.DayMenuFragment;
import com.ixretix.bariatriciq.Controllers.Food.FoodFragment;
import com.ixretix.bariatriciq.Controllers.MenuIdeas.MenuIdeasFragment;
import com.ixretix.bariatriciq.Controllers.Settings.SettingsFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.Products;
import com.ixretix.bariatriciq.R;

/**
 * The main screen: the tabs Day menu, Food, Menu ideas and Settings in a ViewPager. The action bar
 * shows the current tab's title.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Must match the Food position in TAB_TITLES and in getItem.
     */
    private static final int FOOD_TAB_INDEX = 1;
    /**
     * The order gives the tab positions, and getCount is its length.
     */
    private static final int[] TAB_TITLES = {R.string.tab_day_menu, R.string.tab_food, R.string.tab_menu_ideas, R.string.tab_settings};

    private ViewPager viewPager;
    private Products product; // shown on the Food tab when ProductsSearchFoodActivity sends one
    private FoodFragment foodFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Null on a normal launch. It is set when the Food search restarts this activity.
        product = (Products) getIntent().getSerializableExtra("product");

        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setActionBarTitle();
            }
        });
        // The adapter must exist before a page can be selected.
        refreshViewPager();
        if (product != null) {
            viewPager.setCurrentItem(FOOD_TAB_INDEX, false);
        }
        // onPageSelected does not fire for the first page, so the title is set here too.
        setActionBarTitle();
    }

    /**
     * The search of the Food tab comes back here (clear top, single top) with its product.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        product = (Products) intent.getSerializableExtra("product");
        // The kept Food page gets the product directly, since the adapter finds that fragment
        // again by tag and does not call getItem for it.
        foodFragment.product = product;
        refreshViewPager();
        viewPager.setCurrentItem(FOOD_TAB_INDEX, false);
    }

    /**
     * Strings come from the application context, whose locale BariatricIQ sets.
     */
    public void setActionBarTitle() {
        getSupportActionBar().setTitle(BariatricIQ.getContext().getString(TAB_TITLES[viewPager.getCurrentItem()]));
    }

    /**
     * A new adapter re-reads the tab titles, and the pages build their views again, so a new
     * language shows everywhere. The current tab stays.
     */
    public void refreshViewPager() {
        int currentItem = viewPager.getCurrentItem();
        viewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // setAdapter goes back to the first page, so the previous one is selected again, without
        // animation.
        viewPager.setCurrentItem(currentItem, false);
    }

    private class TabsAdapter extends FragmentPagerAdapter {

        TabsAdapter(FragmentManager fm) {
            // Only the shown tab is resumed and the others stay started, so DayMenuFragment
            // reloads its menu in onResume each time its tab comes up.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DayMenuFragment();
                case FOOD_TAB_INDEX:
                    // getItem runs only when the page has no fragment yet, so a later product goes
                    // through onNewIntent instead.
                    return product == null ? FoodFragment.newInstance(position) : FoodFragment.newInstance(position, product);
                case 2:
                    return new MenuIdeasFragment();
                default:
                    // Position 3, Settings.
                    return new SettingsFragment();
            }
        }

        /**
         * Keeps the Food page, which FragmentPagerAdapter reuses, so a new product can be given to it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == FOOD_TAB_INDEX) {
                foodFragment = (FoodFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BariatricIQ.getContext().getString(TAB_TITLES[position]);
        }
    }
}
