/*
 * Hosts a contact screen in one frame, starting with ContactFragment and stacking a
 * ServiceProvidersFragment on top when a provider is chosen. The contact fragment reports the
 * choice through ContactListener.onServiceProviderItemClicked. That callback adds the detail
 * fragment with slide animations and a back stack entry, so Back returns to the list. A back stack
 * listener restores the contact title whenever ContactFragment is again the fragment found in the
 * frame.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.selnerex.aprce.R;
import com.selnerex.aprce.fragment.ContactFragment;
import com.selnerex.aprce.fragment.ServiceProvidersFragment;
import com.selnerex.aprce.model.ServiceProvider;

/**
 * Contact Page
 */

public class ContactActivity extends BaseAppCompatActivity implements ContactFragment.ContactListener {

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        Toolbar toolbar = findViewById(R.id.toolbar_contact);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing one, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            // Set Contact Fragment as initial fragment
            ContactFragment contactFragment = ContactFragment.newInstance();
            setFragmentToDisplay(contactFragment, false);
        }

        // detect Fragment changes and change app bar title accordingly
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // findFragmentById returns the most recently added fragment in the frame, so after
                // Back pops the detail fragment this is ContactFragment again.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_contact);
                if (fragment instanceof ContactFragment) {
                    setAppBarTitle(getString(R.string.contact));
                }
            }
        });

    }

    // Add Fragment to Contact View
    private void setFragmentToDisplay(Fragment fragmentToDisplay, boolean addToBackStack) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Only stacked screens get a back stack entry and animations. The first fragment appears
        // without them, so Back from it leaves the activity.
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("");
            // The first pair animates the add and the second pair animates Back popping it. They
            // are set before add so that they apply to it.
            fragmentTransaction.setCustomAnimations(
                    R.anim.enter_right_left, R.anim.exit_right_left,
                    R.anim.enter_left_right, R.anim.exit_left_right
            );
        }
        // The fragment is added rather than replacing the current one, so the previous fragment
        // stays in the frame underneath.
        fragmentTransaction.add(R.id.frame_contact, fragmentToDisplay);
        fragmentTransaction.commit();
    }

    // method to set toolbar title
    public void setAppBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    // Callback method when Service Provider item is clicked
    @Override
    public void onServiceProviderItemClicked(ServiceProvider serviceProvider) {

        ServiceProvidersFragment sFragment = ServiceProvidersFragment.newInstance(serviceProvider);
        // The chosen provider goes to the new fragment through its factory method, and the
        // fragment is pushed on the back stack.
        setFragmentToDisplay(sFragment, true);

    }
}
