package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;

/**
 * Static failure screen that only inflates a layout and needs no callback type.
 */
public class BindPhoneFailFragment extends BaseFragment<Object> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_phone_fail, container, false);

        return root;
    }

}
