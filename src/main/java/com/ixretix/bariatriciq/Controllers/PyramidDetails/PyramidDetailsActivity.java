/*
 * Shows one pyramid level's description, recommendations and image, chosen by an int intent extra
 * that also drives the action bar title. Each resource is looked up by a name built from the
 * level, and out-of-range levels fall back to level 0. The getResources override forces the locale
 * stored in the user's saved settings, so every string lookup, including the title, follows that
 * language. Unregistered users first get a login pop-up over the content. The
 * PopUpRegisterDelegate callbacks remove the pop-up and reveal the content again.
 */
package com.ixretix.bariatriciq.Controllers.PyramidDetails;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.ixretix.bariatriciq.Controllers.Delegates.PopUpRegisterDelegate;
import com.ixretix.bariatriciq.Helpers.PopUps.LoginPopUpFragment;
import com.ixretix.bariatriciq.Model.BariatricIQ;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

import java.util.Locale;

/**
 * Receives the login pop-up's callbacks as its delegate. pyramidNr is fixed in onCreate and read
 * by setupActionBar and the three lookup helpers.
 */
public class PyramidDetailsActivity extends AppCompatActivity implements PopUpRegisterDelegate {

    /**
     * Intent extra key for the level to show; senders put an int under it.
     */
    public static final String PYRAMID_NR = "pyramid_nr";
    /**
     * Level read from the intent. It is 0 when the extra is missing.
     */
    private int pyramidNr;

    @Override
    public Resources getResources() {
        // Runs on every resource access: it reloads the saved user and rewrites the
        // configuration's locale before returning. A language change saved elsewhere therefore
        // takes effect on the next lookup without restarting the activity.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        // Any language name not matched below, including English, keeps "en". For example,
        // "Danish" becomes the locale "da".
        String lang = "en";
        switch (user.language) {
            case "Spanish": {
                lang = "es";
                break;
            }
            case "Russian": {
                lang = "ru";
                break;
            }
            case "Danish": {
                lang = "da";
                break;
            }
            case "Swedish": {
                lang = "sv";
                break;
            }
            case "Norwegian": {
                lang = "no";
                break;
            }

        }
        Locale locale = new Locale(lang);
        // This also changes the process-wide default Locale, not only this activity's resources.
        Locale.setDefault(locale);
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Builds the screen in a fixed order: layout, level, action bar, optional login pop-up,
     * analytics, then content. The content is filled in even when the pop-up hides it, so it is
     * ready once the layout is made visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pyramid_details);
        pyramidNr = getIntent().getIntExtra(PYRAMID_NR, 0);
        setupActionBar();

        User user = new User();
        user.setDataFromUserDefaults(BariatricIQ.getContext());
        // Without an account the details stay hidden under the login pop-up until it reports
        // success through registrationCompleted or loginCompleted. Replace drops a pop-up restored
        // after a rotation, which would have no delegate.
        if (!user.isRegistered) {
            findViewById(R.id.activity_contact_layout).setVisibility(View.GONE);
            LoginPopUpFragment loginPopUpFragment = new LoginPopUpFragment();
            loginPopUpFragment.setDelegate(this);
            getFragmentManager().beginTransaction().replace(R.id.first_window_fragment, loginPopUpFragment).commit();
        }

        // Sends a "Clinic_read" event on every onCreate, so recreating the activity, for example
        // on rotation, sends it again.
        MixpanelAPI mixpanelAPI = MixpanelAPI.getInstance(BariatricIQ.getContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanelAPI.track("Clinic_read");

        // Each helper returns a resource id, so setText and setImageResource resolve the text or
        // drawable through this activity's locale-forcing resources.
        TextView textView = findViewById(R.id.pyramid_details_description_text_view);
        textView.setText(getPyramidDescription(pyramidNr));

        textView = findViewById(R.id.pyramid_details_recommendations_text_view);
        textView.setText(getPyramidRecommendations(pyramidNr));

        ImageView imageView = findViewById(R.id.pyramid_details_image_view);
        imageView.setImageResource(getPyramidImageId(pyramidNr));
    }

    /**
     * Maps levels 0 to 5 to the string named "pyramid_description_lvl_" plus the level; level 3,
     * for example, gives "pyramid_description_lvl_3". getIdentifier returns 0 when no resource by
     * that name exists.
     */
    private int getPyramidDescription(int pyramidNr) {
        switch (pyramidNr) {
            case 0: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_0", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 1: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_1", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 2: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_2", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 3: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_3", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 4: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_4", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 5: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_5", "string", getApplicationContext().getPackageName());
                return id;

            }
        }
        // Reached for any level outside 0 to 5, such as a negative value, which then shows level
        // 0's text.
        int id = getApplicationContext().getResources().getIdentifier("pyramid_description_lvl_0", "string", getApplicationContext().getPackageName());
        return id;
    }

    /**
     * Same scheme as getPyramidDescription, using "pyramid_recommendation_lvl_" names with the
     * same level-0 fallback.
     */
    private int getPyramidRecommendations(int pyramidNr) {
        switch (pyramidNr) {
            case 0: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_0", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 1: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_1", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 2: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_2", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 3: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_3", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 4: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_4", "string", getApplicationContext().getPackageName());
                return id;
            }
            case 5: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_5", "string", getApplicationContext().getPackageName());
                return id;

            }
        }
        int id = getApplicationContext().getResources().getIdentifier("pyramid_recommendation_lvl_0", "string", getApplicationContext().getPackageName());
        return id;
    }

    /**
     * Level 0 has no case of its own; it falls through to the default below, as do out-of-range
     * values. Level 4, for example, resolves "pyramid_4".
     */
    private int getPyramidImageId(int pyramidNr) {
        switch (pyramidNr) {
            case 1: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_1", "drawable", getApplicationContext().getPackageName());
                return id;
            }
            case 2: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_2", "drawable", getApplicationContext().getPackageName());
                return id;
            }
            case 3: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_3", "drawable", getApplicationContext().getPackageName());
                return id;
            }
            case 4: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_4", "drawable", getApplicationContext().getPackageName());
                return id;
            }
            case 5: {
                int id = getApplicationContext().getResources().getIdentifier("pyramid_5", "drawable", getApplicationContext().getPackageName());
                return id;

            }
        }
        int id = getApplicationContext().getResources().getIdentifier("pyramid_0", "drawable", getApplicationContext().getPackageName());
        return id;
    }

    /**
     * Must run after pyramidNr is set, because the title shows it. With a level of 2 the title is
     * the localized "level" string, a space, and "2".
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#58c0e0")));

        // Goes through the overridden getResources, so the word comes from the user's chosen
        // language.
        String level = getResources().getString(R.string.level);
        actionBar.setTitle(level + " " + pyramidNr);
    }

    /**
     * Shows the e-mail notice first, then removes the pop-up and reveals the content. If no pop-up
     * is found, the content visibility is left unchanged.
     */
    @Override
    public void registrationCompleted() {
        Toast.makeText(getBaseContext(), getText(R.string.check_email_follow_instructions), Toast.LENGTH_LONG).show();
        FragmentManager fragmentManager = getFragmentManager();
        LoginPopUpFragment loginPopUpFragment = (LoginPopUpFragment) fragmentManager.findFragmentById(R.id.first_window_fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The lookup finds whatever fragment sits in the pop-up container. The content is revealed
        // only when one was found and removed there.
        if (loginPopUpFragment != null) {
            fragmentTransaction.remove(loginPopUpFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.commit();
            findViewById(R.id.activity_contact_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same removal and reveal as registrationCompleted, without the notice.
     */
    @Override
    public void loginCompleted() {
        FragmentManager fragmentManager = getFragmentManager();
        LoginPopUpFragment loginPopUpFragment = (LoginPopUpFragment) fragmentManager.findFragmentById(R.id.first_window_fragment);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (loginPopUpFragment != null) {
            fragmentTransaction.remove(loginPopUpFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            fragmentTransaction.commit();
            findViewById(R.id.activity_contact_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only notifies the user; the pop-up stays and the content remains hidden.
     */
    @Override
    public void forgetPasswordCompleted() {
        Toast.makeText(getBaseContext(), "Email with instructions was sent", Toast.LENGTH_LONG).show();
    }
}
