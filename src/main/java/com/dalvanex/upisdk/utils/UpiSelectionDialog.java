/*
 * Dialog that lists UPI addresses and reports either the chosen address or a cancel through
 * OnDialogUpiAddressSelected. newInstance stores the list as JSON in the arguments, and
 * onCreateView parses it back before building the RecyclerView. The dialog sets itself
 * non-cancelable, so it closes only through a row tap or the cancel button.
 */
package com.dalvanex.upisdk.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanex.upisdk.R;
import com.dalvanex.upisdk.ui.adapters.UpiAddressAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpiSelectionDialog extends DialogFragment implements UpiAddressAdapter.OnUpiAddressSelected {
    public View rootView;

    /**
     * Replaced by the list parsed from the arguments in onCreateView.
     */
    public List<String> upiList = new ArrayList<>();
    public OnDialogUpiAddressSelected onDialogUpiAddressSelected;

    @Override
    public int getTheme() {
        return R.style.DialogTheme;
    }

    public void setOnDialogUpiAddressSelected(OnDialogUpiAddressSelected onDialogUpiAddressSelected) {
        this.onDialogUpiAddressSelected = onDialogUpiAddressSelected;
    }

    /**
     * The JSON string must encode a list of strings, because onCreateView parses it with that
     * type.
     */
    public static UpiSelectionDialog newInstance(String upi_list_json) {
        Bundle args = new Bundle();
        args.putString("upiList", upi_list_json);

        UpiSelectionDialog fragment = new UpiSelectionDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_upi_selection, container, false);

        // Parse upi address to a List
        Type type = new TypeToken<List<String>>(){}.getType();
        // Requires arguments set through newInstance; without them, getArguments returns null.
        upiList = new Gson().fromJson(getArguments().getString("upiList"), type);

        // Setting not cancelable
        setCancelable(false);

        // Must run after rootView is inflated and upiList is parsed, because it reads both.
        setupRecyclerView();

        // Cancel dialog payment
        rootView.findViewById(R.id.cancelPaymentButton).setOnClickListener(v -> {
            if (onDialogUpiAddressSelected != null) {
                onDialogUpiAddressSelected.onCancel();
            }
            dismiss();
        });
        return rootView;
    }

    public final void setupRecyclerView() {
        // setup upi address selection recyclerview
        RecyclerView rv = rootView.findViewById(R.id.upiAddressRecyclerView);
        UpiAddressAdapter upiAddressAdapter = new UpiAddressAdapter(getContext(), upiList, this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setHasFixedSize(true);
        rv.setAdapter(upiAddressAdapter);
     }

    @Override
    public void onUpiAddressSelected(String upiAddress) {
        // The dialog closes before the selection is passed on, so the listener can start the
        // payment with the dialog already gone.
        dismiss();
        // return selected upi address
        if (onDialogUpiAddressSelected != null) {
            onDialogUpiAddressSelected.onUpiAddressSelected(upiAddress);
        }
    }

    public interface OnDialogUpiAddressSelected {
        void onUpiAddressSelected(String selectedUpiAddress);
        void onCancel();
    }
}
