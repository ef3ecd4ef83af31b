/*
 * Base fragment that shows a progress wheel inside a themed starter layout and builds its real
 * content later. A caller asks for content with load(). The content view is inflated half a second
 * later if both activity and view exist, and then the subclass steps run in this order:
 * loadSettings, initViews, setupViews, refresh, loadContent, onShown. loadState records whether
 * the build has not started, was asked for too early or is done, so onActivityCreated can finish a
 * pending request or rebuild after the view is recreated. Subclasses call animateIn to fade the
 * wheel out and the content in, which also fires onReady once per content view.
 */
package io.aida.plato.activities.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.components.messages.RefreshController;
import io.aida.plato.repository2.AnalyticsService;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.model.AnalyticsEvent;

/**
 * This class is just a helper class for Fragments that show a loader.
 */
public abstract class StarterFragment extends Fragment implements PreviewListener {

    /**
     * The theme helper
     */
    protected ThemeHelper theme;

    protected Level level;

    private ProgressWheel progressWheel;
    private ViewGroup contentFrame;
    protected StringResolver strings;
    protected UserManager dataManager;
    protected String featureId;
    protected String itemId;
    private String featureType;
    protected AnalyticsService analytics;
    protected String className = this.getClass().getName();
    protected RefreshController refreshController = new RefreshController();

    /**
     * 0 - unloaded
     * 1 - load requested before the view was ready
     * 2 - loaded
     */
    private int loadState = 0;

    /**
     * Ensures the reveal animation and onReady in animateIn run only once per content view.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // The arguments must hold a non-null level; every helper built here depends on it.
        level = bundle.getParcelable("level");

        if (level == null) {
            throw new RuntimeException("Level should not be null");
        }

        dataManager = new UserManager(getActivity(), level);
        featureId = bundle.getString("feature_id");
        // item_id and feature_type default to empty strings, but feature_id stays null when
        // absent, which turns tracking off.
        itemId = bundle.getString("item_id", "");
        featureType = bundle.getString("feature_type", "");
        analytics = new AnalyticsService(getActivity(), level);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Theme and strings need the activity, so they are built here rather than in onCreate.
        theme = new ThemeHelper(getActivity(), level);
        strings = new StringResolver(getActivity(), level);

        progressWheel = (ProgressWheel) getView().findViewById(R.id.fragment_starter_progress_wheel);
        progressWheel.setBarColor(theme.getBackgroundTextColor());

        theme.applyGradientBackground(getView());

        contentFrame = (ViewGroup) getView().findViewById(R.id.fragment_starter_content_frame);
        // Content stays hidden until animateIn fades it in.
        contentFrame.setVisibility(View.GONE);
        // A recreated view needs its content built again.
        if (loadState == 2) {
            // Example: if the view is recreated while loadState is 2, the state drops to 1 and
            // loaded resets, so the block below inflates new content into the new frame.
            loadState = 1;
            loaded = false;
        }
        // Completes a load that was requested before the view existed, or rebuilds it.
        if (loadState == 1) {
            showContentDelayed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_starter, container, false);
    }

    public void load() {
        // track this event
        trackEvent();

        // Each call records an event. In state 0 the delayed build starts if the fragment is
        // attached, or is marked pending for onActivityCreated. State 1 adds nothing, since a
        // build is already pending. State 2 only calls onReady again.
        if (loadState == 0) {
            if (isAttached()) {
                showContentDelayed();
            } else {
                loadState = 1;
            }
        } else if (loadState == 2) {
            onReady();
        }
    }

    protected void trackEvent() {
        // Without a feature id nothing is tracked. The feature id and analytics are both set in
        // onCreate, so a call before that tracks nothing.
        if (StringUtils.isNotBlank(featureId)) {
            analytics.save(AnalyticsEvent.create(featureType, PrefsStore.getAttendeeIdentity(getActivity()), featureId, itemId));
        }
    }

    /**
     * Inflates the content view after a short delay.
     */
    public void showContentDelayed() {
        // new Handler() binds to the calling thread's looper, so this is meant for the main
        // thread. If the fragment detaches during the 500 ms wait, the run is skipped and
        // loadState is left as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAttached()) {
                    View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), contentFrame, false);
                    contentFrame.addView(view);

                    StarterFragment.this.loadSettings();
                    StarterFragment.this.initViews();
                    StarterFragment.this.setupViews();
                    StarterFragment.this.refresh();
                    StarterFragment.this.loadContent();
                    StarterFragment.this.onShown();

                    // The state becomes 2 only after every subclass step has run on the new
                    // content view.
                    loadState = 2;
                }
            }
        }, 500);
    }

    protected void initViews() {

    }

    /**
     * The wheel fades out over 200 ms and the content then fades in over 150 ms. onReady fires at
     * once, and refresh runs again 200 ms later if the fragment is still attached. loaded stops a
     * repeat until onActivityCreated resets it.
     */
    protected void animateIn() {

        if (!isAttached()) return;

        if (!loaded) {
            new com.easyandroidanimations.library.FadeOutAnimation(progressWheel).setListener(new com.easyandroidanimations.library.AnimationListener() {
                @Override
                public void onAnimationEnd(com.easyandroidanimations.library.Animation animator) {
                    com.easyandroidanimations.library.FadeInAnimation contentAnimator = new com.easyandroidanimations.library.FadeInAnimation(contentFrame);
                    contentAnimator.setDuration(150L).animate();
                }
            }).setDuration(200L).animate();

            onReady();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAttached()) {
                        StarterFragment.this.refresh();
                    }
                }
            }, 200);

            loaded = true;
        }
    }

    /**
     * A convenience for making sure that the fragment is ready.
     * @return true when both the activity and the view are available
     */
    public boolean isAttached() {
        return getActivity() != null && getView() != null;
    }

    public jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter createAdapter(RecyclerView.Adapter adapter) {
        return new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(adapter);
    }

    protected abstract int getLayoutId();

    /**
     * Hooks with empty defaults: onReady runs from animateIn or a repeated load, and onShown at
     * the end of the build.
     */
    protected void onReady() { }

    protected void onShown() { }

    /**
     * The default only shows a toast; LoadingFragment replaces it with a retry.
     */
    public void onRefreshEvent(ComponentEvent event) {
        Toaster.show(getActivity(), "refresh called");
    }

    protected abstract void loadContent();

    /**
     * True once animateIn has run for the current content view, which is a different condition
     * from loadState reaching 2.
     */
    public boolean isLoaded() {
        return loaded;
    }
}
