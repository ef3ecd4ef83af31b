package io.aida.plato.activities.base;

/**
 * Implementations should expect loadSettings to run before setupViews, with refresh called
 * afterwards.
 */
public interface PreviewListener {

    /**
     * Load the settings
     */
    void loadSettings();

    /**
     * Setup the views
     */
    void setupViews();

    /**
     * Refresh the components
     */
    void refresh();
}
