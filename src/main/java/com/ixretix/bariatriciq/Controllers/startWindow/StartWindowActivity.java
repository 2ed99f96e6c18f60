package com.ixretix.bariatriciq.Controllers.startWindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixretix.bariatriciq.Controllers.Main.MainActivity;
import com.ixretix.bariatriciq.Model.User;
import com.ixretix.bariatriciq.R;

/**
 * Launcher. The first time it offers Log in or Later, whose screens go into first_window_fragment
 * and open MainActivity when done; later launches go straight to MainActivity.
 */
public class StartWindowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = new User();
        // isFirstTime comes from the stored user defaults.
        user.setDataFromUserDefaults(this);
        if (!user.isFirstTime) {
            startActivity(new Intent(this, MainActivity.class));
            // Finished so that Back from MainActivity leaves the app instead of returning here.
            finish();
            return;
        }
        setContentView(R.layout.activity_start_window);

        findViewById(R.id.start_login_button).setOnClickListener(v -> showFragment(new LoginFragment()));
        findViewById(R.id.start_later_button).setOnClickListener(v -> showFragment(new LaterFragment()));

        // The first page is hidden under a chosen screen and comes back when Back empties the stack;
        // after a rotation the restored stack already holds that screen.
        final View startPage = findViewById(R.id.start_page);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener showStartPage = () -> startPage.setVisibility(fm.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
        fm.addOnBackStackChangedListener(showStartPage);
        // Run once now, since the listener only fires on later changes.
        showStartPage.onBackStackChanged();
    }

    private void showFragment(Fragment fragment) {
        // replace keeps one chosen screen at a time, and the back stack entry lets Back bring the
        // first page back.
        getSupportFragmentManager().beginTransaction().replace(R.id.first_window_fragment, fragment).addToBackStack(null).commit();
    }
}
