/*
 * Provides the base for modal screens that have a toolbar (close button, title, action icon) and a
 * frame into which the subclass's layout is inflated. onCreate builds the views and wires the
 * clicks. onPostCreate styles the toolbar, shows a preview button for authors, then calls
 * loadSettings and setupViews. onResume sets the title and calls refresh. The action icon disables
 * itself when clicked until the subclass calls enableAction. An author preview bottom sheet offers
 * refresh, a return to the author home, and a switch between publish and draft mode that clears
 * feature data and restarts the download screen.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.BottomSheetLayout;

import io.aida.plato.AppConstants;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.activities.base.PreviewListener;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

public abstract class ModalActivity extends BaseActivity implements PreviewListener {

    private TextView titleView;
    private ImageView closeButton;
    protected ImageView actionIcon;
    protected ImageButton previewButton;
    protected Site appData;
    private ViewGroup contentFrame;
    private View toolbar;
    private BottomSheetLayout bottomSheet;
    /**
     * Created afresh by each showPreviewMenu call. toggleDraftMode reads it, so the sheet must
     * have been shown first.
     */
    private com.flipboard.bottomsheet.commons.MenuSheetView bottomSheetMenu;
    /**
     * Read from the "hide_toolbar" extra. When true, the window goes fullscreen and a floating
     * close button replaces the toolbar.
     */
    private boolean hideToolbar;
    private ImageView closeNoToolbarIcon;
    private View closeNoToolbarContainer;
    /**
     * Starts true. A click on the action icon sets it false, which guards against a double tap.
     */
    private boolean actionEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideToolbar = extras.getBoolean("hide_toolbar", false);
        if (hideToolbar) {
            // The fullscreen flag is set before setContentView so it applies when the layout is
            // first shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.modal);

        appData = level.getSettingsService(ModalActivity.this).getSettings();

        closeButton = (ImageView) findViewById(R.id.close);
        closeNoToolbarIcon = (ImageView) findViewById(R.id.close_no_toolbar);
        closeNoToolbarContainer = findViewById(R.id.close_no_toolbar_container);
        toolbar = findViewById(R.id.toolbar);
        actionIcon = (ImageView) findViewById(R.id.action);
        titleView = (TextView) findViewById(R.id.title);
        contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        // attachToRoot is true, so the subclass layout goes straight into content_frame. This
        // needs contentFrame, which exists only after setContentView.
        getLayoutInflater().inflate(getLayoutRes(), contentFrame, true);

        //close button functionality
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        closeNoToolbarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, clicks are ignored. A subclass that never calls enableAction
                // leaves the icon dead after its first use.
                if (actionEnabled) {
                    disableAction();
                    onActionClick();
                }
            }
        });

        if (hideToolbar) {
            toolbar.setVisibility(View.GONE);
            closeNoToolbarContainer.setVisibility(View.VISIBLE);
            // Requires the close_no_toolbar background to be a GradientDrawable. It is tinted with
            // the theme background at 50% alpha.
            GradientDrawable closeNoToolbarBackground = (GradientDrawable) closeNoToolbarIcon.getBackground();
            closeNoToolbarBackground.setColor(ImageUtils.withAlpha(theme.getBackgroundColor(), 0.5f));
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void applyToolbarStyle() {
        // Status-bar colouring needs Lollipop or later. Older versions skip to the toolbar
        // styling.
        if (AppConstants.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(theme.getStatusBarColor());
        }

        //apply theming to toolbar
        theme.styleToolbar(toolbar, Arrays.asList(titleView));
        closeButton.setImageBitmap(ImageUtils.getTintedBitmap(this, getCloseIconRes(), theme.getHighlightColor()));
        int actionIconRes = getActionIconRes();
        // A return of -1 from getActionIconRes leaves the icon's image as set in the layout,
        // without a tint.
        if (actionIconRes != -1) {
            actionIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, actionIconRes, theme.getHighlightColor()));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Styling runs in onPostCreate, after the subclass layout is inflated in onCreate, and
        // before loadSettings and setupViews.
        applyToolbarStyle();

        previewButton = (ImageButton) findViewById(R.id.preview_button);
        bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet);
        // The button is shown only for authors, but its click listener is attached in every case.
        if (AppConstants.isAuthor()) {
            previewButton.setVisibility(View.VISIBLE);
        }

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewMenu();
            }
        });

        loadSettings();
        setupViews();
    }

    @DrawableRes
    protected int getCloseIconRes() {
        return R.drawable.modal_close;
    }

    @DrawableRes
    protected int getActionIconRes() {
        return R.drawable.modal_ok;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is re-read on every resume, so subclasses can change it between visits.
        titleView.setText(getTitleText());
        refresh();
    }

    protected void hideActionIcon() {
        // INVISIBLE keeps the icon's space in the toolbar, so the title does not shift.
        actionIcon.setVisibility(View.INVISIBLE);
    }

    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    protected void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    protected void hideCloseButton() {
        closeButton.setVisibility(View.INVISIBLE);
    }

    protected void close() {
        // The keyboard is hidden before finishing. The custom slide-down animation applies to this
        // modal's exit.
        ImageUtils.hideKeyboard(this);
        finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.top_to_bottom_exit);
    }

    protected abstract String getTitleText();

    protected abstract int getLayoutRes();

    protected void disableAction() {
        this.actionEnabled = false;
    }

    protected void enableAction() {
        this.actionEnabled = true;
    }

    /**
     * Template method that gets called when the action button is clicked.
     */
    protected abstract void onActionClick();

    protected View getContentRoot() {
        return findViewById(android.R.id.content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Default is a no-op. It runs when the preview menu's refresh item is picked.
     */
    protected void onRefresh() {
    }

    private void openAuthorHome()
    {
        // Restarts the author home with the level extra and finishes this modal.
        Intent intent = new Intent(this, AuthorHomeActivity.class);
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
        finish();
    }

    private void showPreviewMenu() {
        bottomSheetMenu = new com.flipboard.bottomsheet.commons.MenuSheetView(this, com.flipboard.bottomsheet.commons.MenuSheetView.MenuType.LIST,
                appData.getName(),
                new com.flipboard.bottomsheet.commons.MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The sheet is dismissed before the chosen action runs, so it does not
                        // stay over a new screen.
                        if (bottomSheet.isSheetShowing()) {
                            bottomSheet.dismissSheet();
                        }
                        if (item.getItemId() == R.id.refresh) {
                            onRefresh();
                        } else
                        if (item.getItemId() == R.id.back) {
                            openAuthorHome();
                        } else
                        if (item.getItemId() == R.id.switch_to_publish) {
                            toggleDraftMode();
                        }
                        // The click is always reported as consumed, even for an item id that
                        // matches no branch.
                        return true;
                    }
                });

        bottomSheetMenu.inflateMenu(R.menu.preview_settings);

        Menu menu = bottomSheetMenu.getMenu();
        MenuItem refresh = menu.findItem(R.id.refresh);
        MenuItem back = menu.findItem(R.id.back);
        MenuItem switchToLivePreview = menu.findItem(R.id.switch_to_publish);

        refresh.setTitle(strings.get("preview.labels.refresh"));
        back.setTitle(strings.get("preview.labels.list_of_apps"));

        // The sheet is shown before the mode item's title is set. The title then names the mode
        // the user can switch to.
        bottomSheet.showWithSheetView(bottomSheetMenu);

        if (!PrefsStore.isPublishMode(this)) {
            switchToLivePreview.setTitle(strings.get("preview.labels.live_mode"));
        } else {
            switchToLivePreview.setTitle(strings.get("preview.labels.draft_mode"));
        }

    }

    private void toggleDraftMode() {
        MenuItem switchToPublish = this.bottomSheetMenu.getMenu().findItem(R.id.switch_to_publish);
        // When not in publish mode, publish mode is turned on and the item then offers draft mode,
        // and the reverse.
        if (!PrefsStore.isPublishMode(this)) {
            PrefsStore.enablePublishMode(ModalActivity.this);
            switchToPublish.setTitle(strings.get("preview.labels.draft_mode"));
        } else {
            PrefsStore.disablePublishMode(this);
            switchToPublish.setTitle(strings.get("preview.labels.live_mode"));
        }
        // Cached data for every enabled feature is cleared before relaunch, so the download screen
        // starts from empty feature data for the new mode.
        resetSections();
        Intent intent = new Intent(this, FirstTimeDownloadActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the whole task, including this modal, even though
        // finish is not called.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        new IntentBuilder(intent).put("level", level).build();
        startActivity(intent);
    }

    private void resetSections() {
        for (Feature feature : appData.getEnabledFeatures()) {
            BaseItemManager manager = feature.createScreen(ModalActivity.this, level);
            // Features whose createScreen returns null have nothing to clear and are skipped.
            if (manager != null) {
                manager.clear();
            }
        }
    }

}
