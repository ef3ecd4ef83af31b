/*
 * Base for the preview screens that fixes their setup order after creation. themeHelper is built
 * first; then subclasses find their views in loadSettings, attach listeners in setupViews and
 * apply theme styling in refresh. Both subclasses here call super.refresh, so the status bar tint
 * below runs before their own styling. getTypeface gives the app's default font.
 */
package io.aida.plato.activities.preview;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.activities.base.PreviewListener;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.util.FontUtils;

public abstract class PreviewBaseActivity extends BaseActivity implements PreviewListener {

    protected ThemeHelper themeHelper;
    protected String className = getClass().getName();

    public Typeface getTypeface() {
        return FontUtils.getDefaultTypeface(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Created before the three hooks because subclass setupViews and refresh use it.
        themeHelper = new ThemeHelper(this);
        loadSettings();
        setupViews();
        refresh();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        // Tint the status bar with the theme colour on Lollipop and later
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // The system bar background flag is needed for setStatusBarColor to take effect, and
            // the translucent status flag is cleared so it does not override the colour.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(themeHelper.getPrimaryDarkColor());
        }
    }
}
