package com.selnerex.aprce.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.selnerex.aprce.R;

/**
 * Base of the screens that show an Up arrow. Up and Back both pop a stacked fragment first, and
 * otherwise leave the screen with the left-to-right slide.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
            overridePendingTransition(R.anim.enter_left_right, R.anim.exit_left_right);
        }
    }
}
