/*
 * Lets the user pick an app language from the site's language list and apply it. onCreate reads
 * the level from the "level" argument and gets its settings store and string resolver. loadContent
 * builds the list adapter from the stored settings, seeded with the saved language. The apply
 * button saves the chosen code, starts RegistrationIntentService, routes to a reload download and
 * finishes the host activity.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class LanguageSelectionFragment extends StarterFragment implements DataSource {

    private RecyclerView recyclerView;
    private LanguageListAdapter adapter;
    private SettingsService settingsService;
    private Level currentLevel;
    private Button applyButton;
    private TextView chooseLanguageText;

    private LinearLayout container;

    private StringResolver labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a "level" Parcelable, since the settings store and string
        // resolver are both taken from it.
        currentLevel = getArguments().getParcelable("level");
        settingsService = currentLevel.getStore(getActivity());
        labels = new StringResolver(getActivity(), currentLevel);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        applyButton = (Button) getView().findViewById(R.id.apply);
        container = (LinearLayout) getView().findViewById(R.id.container);
        chooseLanguageText = (TextView) getView().findViewById(R.id.choose_language);
    }

    @Override
    public void setupViews() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved unless a language is selected; an empty selection shows a
                // localized prompt instead.
                if (StringUtils.isNotEmpty(adapter.getSelectedCode())) {
                    // The code is written to preferences before the reload route starts. The host
                    // activity is then finished, so the user does not come back to the picker.
                    PrefsStore.setLanguage(getActivity(), adapter.getSelectedCode());
                    Intent intent = new Intent(getActivity(), RegistrationIntentService.class);
                    getActivity().startService(intent);
                    SplashRouter.route(SplashRouter.ACTION_RELOAD_DOWNLOAD, getActivity(), currentLevel);
                    getActivity().finish();
                } else {
                    Toaster.show(getActivity(), labels.getString("language_selection.labels.select_language"));
                }
            }
        });
    }

    protected void loadLanguages() {
        Site settings = settingsService.getSettings();
        // With no stored settings the list gets no adapter, and only the button text is set.
        if (settings != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // The saved language seeds the selection, so the current one is already ticked when
            // the list opens.
            adapter = new LanguageListAdapter(getActivity(), currentLevel, settings.collectAppConfig(), PrefsStore.getLanguage(getActivity()));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            // The adapter goes through the inherited createAdapter, and its result is what the
            // RecyclerView shows.
            recyclerView.setAdapter(createAdapter(adapter));
        }
        applyButton.setText(labels.getString("language_selection.labels.apply"));
    }

    @Override
    public void load(Callback<Object> callback) {

    }

    @Override
    public int getCount() {
        return -1;
    }

    @Override
    public void refresh() {

        // Restyles the container, the apply button and the heading from the theme; it loads no
        // data.
        theme.applyCardBackground(container);
        theme.applySecondaryButtonStyle(Arrays.asList(applyButton));
        theme.applyPrimaryStyle(chooseLanguageText, Arrays.asList(chooseLanguageText));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.get_languages;
    }

    @Override
    protected void loadContent() {
        loadLanguages();
        animateIn();
    }
}
