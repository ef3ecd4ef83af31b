/*
 * Collects extras in a private Bundle through put, whose type checks pick the matching Bundle
 * setter, and copies them onto the wrapped intent only when apply or build is called. The other
 * put and with methods all forward to put, so every extra goes through the same type checks. Until
 * apply runs, the intent itself is unchanged.
 */
package io.aida.plato.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Collects extras for an intent, each stored under its own type (text, text list, parcelable,
 * flag, number, serializable; anything else as its text), and puts them all into the intent on
 * apply (also named build).
 */
public class IntentBuilder {

    private final Intent intent;
    private final Bundle extras = new Bundle();

    public IntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public IntentBuilder put(String key, Object value) {
        // A null value takes the string branch, so the key is stored with a null string rather
        // than left out. The order of the checks matters: arrays, Boolean, Integer and Long are
        // all Serializable too, so they must be tested before the Serializable branch. Parcelable
        // comes first, so an object that is both goes in as a Parcelable.
        if (value == null || value instanceof String) extras.putString(key, (String) value);
        else if (value instanceof String[]) extras.putStringArray(key, (String[]) value);
        else if (value instanceof Parcelable) extras.putParcelable(key, (Parcelable) value);
        else if (value instanceof Boolean) extras.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) extras.putInt(key, (Integer) value);
        else if (value instanceof Long) extras.putLong(key, (Long) value);
        else if (value instanceof Serializable) extras.putSerializable(key, (Serializable) value);
        else extras.putString(key, value.toString());
        return this;
    }

    public IntentBuilder putExtra(String key, Object value) {
        return put(key, value);
    }

    public IntentBuilder putString(String key, String value) {
        return put(key, value);
    }

    public IntentBuilder putParcelable(String key, Parcelable value) {
        return put(key, value);
    }

    public IntentBuilder putLevel(String key, Parcelable value) {
        return put(key, value);
    }

    public IntentBuilder withExtra(String key, Object value) {
        return put(key, value);
    }

    public Intent apply() {
        // Copies every collected extra into the intent and returns that same intent. A second call
        // copies them again, replacing values under the same keys.
        return intent.putExtras(extras);
    }

    public Intent build() {
        return apply();
    }
}
