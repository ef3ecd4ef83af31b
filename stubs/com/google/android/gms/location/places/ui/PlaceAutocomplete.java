package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services Places (not served here): the intent asks for Play services'
 * place autocomplete, which is not here, so no place ever comes back; mode, filter and bounds
 * are accepted and have nothing to act on.
 */
public class PlaceAutocomplete {

    public static final int RESULT_ERROR = 2;

    public static Place getPlace(Context context, Intent intent) {
        return null;
    }

    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        /**
         * Never throws; Play services throws these when it is missing or needs repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.AUTOCOMPLETE")
                    .setPackage("com.google.android.gms");
        }
    }
}
