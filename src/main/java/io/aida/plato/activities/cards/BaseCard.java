/*
 * Base for home-screen cards, each tying one feature to one inflated view. The constructor runs
 * loadSettings, refresh and setupViews in that order, so views are found before they are styled.
 * reload loads data and starts periodic refreshing, pause drops whatever the subclass-owned
 * handler has queued, and resume restarts refreshing.
 */
package io.aida.plato.activities.cards;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import io.aida.plato.Level;
import io.aida.plato.activities.base.PreviewListener;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.model.Feature;
import io.aida.plato.repository2.Callback;

public abstract class BaseCard implements PreviewListener {

    protected final Context context;
    protected final Level level;
    protected final Feature feature;
    protected final View view;
    protected final ThemeHelper theme;
    protected final StringResolver strings;
    protected Handler handler;
    protected StarterFragment fragment;

    public BaseCard(Context context, Level level, Feature feature, View view, StarterFragment fragment, ThemeHelper theme, StringResolver strings) {
        this.context = context;
        this.level = level;
        this.feature = feature;
        this.view = view;
        this.fragment = fragment;
        this.theme = theme;
        this.strings = strings;
        // These run inside the base constructor, before any subclass field initialiser or
        // constructor body, so overrides must not rely on subclass fields assigned there.
        loadSettings();
        refresh();
        setupViews();
    }

    public void reload(final Callback<Void> callback) {
        loadData();
        startRefresh();
        // Reports success as soon as both calls return, whatever asynchronous work they started.
        callback.onResult(true, null);
    }

    public void pause() {
        if (handler != null) {
            // A null token removes every pending runnable and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void resume() {
        startRefresh();
    }

    protected abstract void startRefresh();

    protected abstract void loadData();

}
