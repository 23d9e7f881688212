// Stand-in for the map SDK's InvMapFragment (com.talrevia.mapsdk.maps), which is not in the tree: a
// fragment holding an InvMapView made from the options it was created with.
package com.talrevia.mapsdk.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class InvMapFragment extends Fragment {
    private static final String ARG_OPTIONS = "InvMapOptions";

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private InvMapView mapView;

    public static InvMapFragment newInstance(InvMapOptions options) {
        InvMapFragment fragment = new InvMapFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        InvMapOptions options = getArguments() != null ? (InvMapOptions) getArguments().getSerializable(ARG_OPTIONS) : null;
        mapView = new InvMapView(requireContext(), options != null ? options : new InvMapOptions());
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onDestroyView() {
        mapView = null;
        super.onDestroyView();
    }

    /** Calls back once the fragment's map view has its map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView == null) {
            pendingCallbacks.add(callback);
        } else {
            mapView.getMapAsync(callback);
        }
    }
}
