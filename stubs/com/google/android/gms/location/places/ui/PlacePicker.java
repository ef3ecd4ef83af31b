package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;

/**
 * Stand-in for Google Play services Places (not served here): the intent asks for Play services'
 * place picker, which is not here, so no place ever comes back.
 */
public class PlacePicker {

    public static Place getPlace(Context context, Intent intent) {
        return null;
    }

    public static class IntentBuilder {

        /**
         * Never throws; Play services throws these when it is missing or needs repair.
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE").setPackage("com.google.android.gms");
        }
    }
}
