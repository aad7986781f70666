/*
 * Gives a guest a single button that opens the login screen. The click starts LoginActivity and
 * then finishes the hosting activity, so Back from the login screen does not return to the guest
 * screen.
 */
package com.selnerex.aprce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selnerex.aprce.R;
import com.selnerex.aprce.activity.LoginActivity;

/**
 * Profile tab for a guest: it has no profile to show, only a way to log in.
 */
public class GuestProfileFragment extends Fragment {

    public static GuestProfileFragment newInstance() {
        return new GuestProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guest_profile, container, false);

        Button loginButton = (Button) view.findViewById(R.id.button_guest_profile_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing after startActivity removes this screen from the back stack.
                getActivity().finish();
            }
        });

        return view;
    }
}
