/*
 * Shows the single link of a feature in a WebView. loadContent fetches the feature's LinkList
 * through WebViewManager.load and opens its link, going through LoginGate first when the link is
 * user-specific. onReady and refresh events call sync and reload only when the synced list differs
 * from the one shown. The WebViewClient keeps http, https and file URLs in the view and sends
 * other schemes to the system as ACTION_VIEW intents. The progress bar is tinted with the accent
 * color, filled when a page finishes and then hidden.
 */
package io.aida.plato.activities.web;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Link;
import io.aida.plato.model.LinkList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.WebViewManager;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.LoginGate;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class WebBrowserFragment extends StarterFragment {

    private WebView webView;
    /**
     * Built from the "feature_id" argument and level; both the initial load and later syncs go
     * through it.
     */
    private WebViewManager featureLoader;
    private MaterialProgressBar progressBar;
    /**
     * Null until the first loadWebContent callback; sync compares fresh results against it.
     */
    private LinkList feature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String featureId = getArguments().getString("feature_id");
        featureLoader = new WebViewManager(getActivity(), featureId, level);
    }

    @Override
    public void onReady() {
        featureLoader.sync(new Callback<LinkList>() {
            @Override
            public void onResult(boolean success, LinkList result) {
                if (success) {
                    if (isAttached()) {
                        // Reloads only when the fetched feature differs from the one held, so an
                        // unchanged result does not reset the page. Before the first load has set
                        // the feature the page is not built yet; that load reads the synced list.
                        if (feature != null && !feature.equals(result)) {
                            feature = result;
                            loadWebContent();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        webView = (WebView) getView().findViewById(R.id.web_browser);
        WebSettings webSettings = webView.getSettings();
        // Set before any loadUrl call, so every page loaded here can run scripts.
        webSettings.setJavaScriptEnabled(true);
        progressBar = (MaterialProgressBar) getView().findViewById(R.id.progress);
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {
        // ColorStateList takes the first matching state set, and enabled or not-enabled covers
        // every view. All entries hold the accent color anyway, so the tint is the accent in every
        // state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };

        int[] colors = new int[]{
                theme.getAccentColor(),
                theme.getAccentColor(),
                theme.getAccentColor(),
                theme.getAccentColor()
        };

        ColorStateList myColorList = new ColorStateList(states, colors);
        progressBar.setProgressTintList(myColorList);
        // Starts the bar partly filled while the page loads; onPageFinished moves it to 100.
        progressBar.setProgress(30);
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_view;
    }

    @Override
    protected void loadContent() {
        loadWebContent();
    }

    private void loadWebContent() {
        this.featureLoader.load(new SafeCallback<LinkList>(this) {
            @Override
            public void onResult(boolean success, LinkList result) {

                // Stored before the link check, so sync has something to compare against even when
                // there is no link.
                feature = result;
                Link link = feature.getSingleLink();
                // With no link nothing is loaded, but animateIn below still runs.
                if (link != null) {

                    // Each load installs a new client, replacing the one set by any earlier load.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            progressBar.setProgress(100);
                            // onPageFinished runs on the UI thread, so this Handler posts back to
                            // it. The 500 ms delay keeps the full bar visible briefly before it is
                            // hidden.
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);

                                }
                            };
                            handler.postDelayed(runnable, 500);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

                            boolean overrideFlag = false;
                            if (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https") || url.toLowerCase().startsWith("file")) {
                                //Normal Html links
                                overrideFlag = super.shouldOverrideUrlLoading(view, url);
                            } else {
                                //Deep links like mailto, tel etc.
                                try {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // startActivity throws when no app handles the URI. That is
                                    // caught and logged, and the WebView still does not navigate
                                    // because the flag is set to true below.
                                    startActivity(intent);
                                } catch (Exception excep) {
                                    Log.d("JSLogs","Webview Error:"+excep.getMessage());

                                }
                                // The page does not change here, so the bar is hidden after a
                                // fixed 2 s delay.
                                final Handler handle = new Handler();
                                handle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }, 2000);

                                // Returning true tells the WebView not to load this URL.
                                overrideFlag = true;
                            }
                            return overrideFlag;
                        }

                    });
                    if (link.isUserUrl()) {
                        // In this branch the URL is loaded only from the callback given to
                        // LoginGate.requireLogin.
                        LoginGate.requireLogin(getContext(), level, new ActionCallback() {
                            @Override
                            public void run() {
                                webView.loadUrl(link.getUrl());
                            }
                        });

                    } else {
                        webView.loadUrl(link.getUrl());
                    }
                }
                // Runs whatever the success flag is and whether or not a link was found.
                animateIn();
            }
        });
    }
}
