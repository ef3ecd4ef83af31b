/*
 * Base activity for screens with an author-only settings button. The button opens a bottom-sheet
 * menu to reload, go to the author's app list, or switch between publish and draft modes. On top
 * of BaseActivity, it reads the level again and builds its own theme, string resolver and site
 * config from it. onPostCreate runs the PreviewListener steps loadSettings and then setupViews
 * before looking up the preview_button and bottomsheet views, so the subclass's layout must
 * contain both. Switching mode clears the cached items of every enabled feature and restarts on
 * the first-download screen in a fresh task.
 */
package io.aida.plato.activities.base;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Site;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.IntentBuilder;

public abstract class PreviewActivity extends BaseActivity implements PreviewListener {

    protected Level level4;
    private Site appConfig;
    protected ThemeHelper theme2;
    private ImageButton previewButton;
    private BottomSheetLayout bottomSheet;
    protected String className = this.getClass().getName();
    private MenuSheetView menuSheet;
    protected StringResolver strings7;

    /**
     * Both fonts return the same default typeface; subclasses may override either one.
     */
    public Typeface getTitleFont() {
        return FontUtils.getDefaultTypeface(this);
    }

    public Typeface getBodyFont() {
        return FontUtils.getDefaultTypeface(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // level4, theme2 and strings7 are this class's own objects built from the same level
        // extra, and the menu code uses them.
        level4 = bundle.getParcelable("level");

        if (level4 == null) {
            throw new RuntimeException("Level should not be null");
        }

        // The site supplies the sheet title and the list of enabled features cleared when the mode
        // changes.
        appConfig = level4.getStore(this).getSite();
        theme2 = new ThemeHelper(this, level4);
        strings7 = new StringResolver(this, level4);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Subclass setup runs after onCreate and before the preview views are looked up, so the
        // content view must be set by this point.
        loadSettings();
        setupViews();

        previewButton = (ImageButton) findViewById(R.id.preview_button);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);

        // Non-authors never see the button, so the settings menu can only be reached in author
        // mode.
        if (AppConstants.isAuthor()) {
            previewButton.setVisibility(View.VISIBLE);
        } else {
            previewButton.setVisibility(View.GONE);
        }

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsMenu();
            }
        });
    }

    private void showSettingsMenu() {
        menuSheet = new MenuSheetView(PreviewActivity.this,
                MenuSheetView.MenuType.LIST, appConfig.getName(),
                new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Any chosen item first closes the sheet. Returning true marks every click
                        // as handled, including ids that match none of the three branches.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }

                        if (item.getItemId() == R.id.refresh) {
                            reload();
                        } else if (item.getItemId() == R.id.back) {
                            openAuthorHome();
                        } else if (item.getItemId() == R.id.switch_to_publish) {
                            switchMode();
                        }
                        return true;
                    }
                });

        menuSheet.inflateMenu(R.menu.preview_settings);
        Menu menu = menuSheet.getMenu();

        MenuItem refreshItem = menu.findItem(R.id.refresh);
        MenuItem backItem = menu.findItem(R.id.back);
        MenuItem switchItem = menu.findItem(R.id.switch_to_publish);

        // Titles come from the string resolver so a site's JSON can override them. The switch
        // title names the mode a tap would move to: with publish mode off it shows the live-mode
        // label, and switchMode then enables publish.
        refreshItem.setTitle(strings7.getString("preview.labels.refresh"));
        backItem.setTitle(strings7.getString("preview.labels.list_of_apps"));

        bottomSheet.showWithSheetView(menuSheet);

        if (!PrefsStore.isPublishMode(this)) {
            switchItem.setTitle(strings7.getString("preview.labels.live_mode"));
        } else {
            switchItem.setTitle(strings7.getString("preview.labels.draft_mode"));
        }
    }


    private void switchMode() {
        MenuItem switchItem = menuSheet.getMenu().findItem(R.id.switch_to_publish);

        // The label flips to the other mode so that it again names what the next tap would do.
        if (!PrefsStore.isPublishMode(this)) {
            //Must be going over to publish mode.
            PrefsStore.enablePublishMode(this);
            switchItem.setTitle(strings7.getString("preview.labels.draft_mode"));
        } else {
            //Must be going over to live mode.
            PrefsStore.disablePublishMode(this);
            switchItem.setTitle(strings7.getString("preview.labels.live_mode"));
        }

        // Cached items are cleared before the restart so nothing cached under the previous mode is
        // reused. The new-task and clear-task flags remove every activity in the current task.
        refreshCards();
        Intent intent = new Intent(PreviewActivity.this, FirstTimeDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        IntentBuilder intentBuilder = new IntentBuilder(intent);
        intentBuilder.put("level", level4).build();
        startActivity(intent);
    }

    /**
     * Only enabled features are cleared; features whose createScreen returns null have no item
     * manager and are skipped.
     */
    private void refreshCards() {
        for (Feature feature : appConfig.getEnabledFeatures()) {
            BaseItemManager baseItemManager = feature.createScreen(this, level4);
            if (baseItemManager == null) {
                continue;
            }

            baseItemManager.clear();
        }
    }

    private void openAuthorHome() {
        Intent intent = new Intent(PreviewActivity.this, AuthorHomeActivity.class);
        IntentBuilder intentBuilder = new IntentBuilder(intent);
        intentBuilder.put("level", level4).build();
        startActivity(intent);
        // Finishing removes this screen, so back from the author home does not return here.
        finish();
    }

    /**
     * Called from the Refresh menu item.
     */
    protected abstract void reload();

    @Override
    protected void onResume() {
        super.onResume();
        // refresh runs on every resume, including the first one right after onPostCreate.
        refresh();
    }
}
