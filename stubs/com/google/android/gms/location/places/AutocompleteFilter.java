package com.google.android.gms.location.places;

/**
 * Stand-in for Google Play services Places (not served here): the kind of place autocomplete
 * offers. The stand-in autocomplete returns no place, so the kind is not kept.
 */
public final class AutocompleteFilter {

    public static final class Builder {

        public Builder setTypeFilter(int typeFilter) {
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter();
        }
    }
}
