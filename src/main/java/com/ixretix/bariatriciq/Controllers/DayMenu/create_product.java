package com.ixretix.bariatriciq.Controllers.DayMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixretix.bariatriciq.R;

/**
 * Shows only the fragment_create_product layout; it has no logic of its own.
 */
public class create_product extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_product, container, false);
    }
}
