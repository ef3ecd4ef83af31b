/*
 * Fetches a document record by item id, downloads its file and opens it in a PDF viewer, then
 * closes the host activity. loadDocument shows the loading overlay and asks DocumentRepository for
 * the record as a JSON string. On success the string becomes a Document and downloadDocument
 * switches to the progress overlay and streams the file through Ion into a random-named file in
 * the download directory for the level. Any failure along the way shows the retry overlay, whose
 * button starts loadDocument again. Three overlays, loading, retry and progress, are switched so
 * that one is visible after each step.
 */
package io.aida.plato.activities.documents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.model.Document;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.DocumentRepository;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

public class DocumentFragment extends StarterFragment {

    private DocumentRepository documentLoader;

    private String itemId;

    /**
     * Replaced on each successful fetch; public so the host can read the last document.
     */
    public Document document;

    private View loadingContainer;
    private TextView loadingText;
    private TextView retryText;
    protected Button retryButton;
    private ProgressBar progressBar;
    private TextView progressText;

    private View retryContainer;
    private View progressContainer;

    protected View loadingOverlay;
    protected View retryOverlay;
    protected View progressOverlay;
    private ProgressWheel progressWheel;
    /**
     * Resolves message keys for the toasts shown on failure and when no PDF viewer exists.
     */
    protected StringResolver messages;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // The fragment must be created with an arguments bundle holding item_id, as
        // DocumentDirectModalActivity does.
        itemId = getArguments().getString("item_id");

        // Repository and resolver both take the level passed in the arguments.
        documentLoader = new DocumentRepository(getActivity(), level);

        messages = new StringResolver(getActivity(), level);
    }

    @Override
    public void loadSettings() {
        // Every view used by setupViews, the overlay switchers, downloadDocument and refresh is
        // looked up here, so those methods need this to have run first.
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);

        loadingOverlay = getView().findViewById(R.id.loading_overlay);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingText = (TextView) getView().findViewById(R.id.loading_text);

        retryOverlay = getView().findViewById(R.id.retry_overlay);
        retryContainer = getView().findViewById(R.id.retry_container);
        retryText = (TextView) getView().findViewById(R.id.retry_text);
        retryButton = (Button) getView().findViewById(R.id.retry);

        progressOverlay = getView().findViewById(R.id.progress_overlay);
        progressContainer = getView().findViewById(R.id.preogress_container);
        progressText = (TextView) getView().findViewById(R.id.progress_text);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.progress_wheel);
    }

    @Override
    public void setupViews() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry button reruns the whole fetch, not just the download.
                loadDocument();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.document;
    }

    @Override
    protected void loadContent() {
        loadDocument();
        // animateIn runs right after the request is started, not when it completes.
        animateIn();
    }

    protected void loadDocument() {
        // Shows the loading overlay before the request, so a fast response still replaces it.
        showLoading();

        Callback<String> callback = new Callback<String>(){

            @Override
            public void onResult(boolean success, String result) {
                // A failure, or a result that arrives after detaching, goes to showRetry, which
                // itself does nothing when detached.
                if(success && isAttached()) {
                    // The fetched string is parsed as JSON and wrapped; downloadDocument reads its
                    // document URL.
                    document = new Document(JsonUtils.fromJson(result));
                    try {
                        downloadDocument();
                    } catch (IOException e) {
                        // An IOException from preparing the download goes to the retry screen as
                        // well.
                        showRetry();
                    }
                } else {
                    showRetry();
                }
            }
        };

        documentLoader.load(itemId, callback);
    }

    /**
     * Does nothing when detached, so late callbacks do not touch views that are gone.
     */
    private void showLoading() {
        if (isAttached()) {
            progressOverlay.setVisibility(View.GONE);
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.VISIBLE);
            // The wheel spins only while the loading overlay is shown.
            progressWheel.spin();
        }
    }

    private void showRetry() {
        if(isAttached()) {
            // The toast is shown before the overlays switch, on every failure path that reaches
            // here while attached.
            Toaster.show(getActivity(), messages.getString("document.message.loading_failed"));
            progressOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.GONE);
            retryOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void downloadDocument() throws IOException {
        if (isAttached()) {
            // Runs before the file below is written into getDownloadDir for the same level.
            FileUtils.prepareDownloadDir(getActivity(), level);
            // Progress overlay on, the other two off; the progress bar is wired into the Ion
            // request below.
            progressOverlay.setVisibility(View.VISIBLE);
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.GONE);

            Ion.with(this)
                    .load(document.getDocumentUrl())
                    .progressBar(progressBar)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Progress goes to standard output as downloaded/total, for example
                            // 512/4096.
                            System.out.println(downloaded + "/" + total);
                        }
                    })
                    .write(new File(FileUtils.getDownloadDir(getActivity(), level), UUID.randomUUID().toString()))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File result) {
                            // A failed download, or one that gives no file, goes to the retry screen.
                            if (e != null || result == null) {
                                showRetry();
                                return;
                            }
                            // Views and the activity are only touched while attached.
                            if(isAttached()) {
                                progressBar.setVisibility(View.GONE);
                                openPdf(result);
                                // Finishes the host activity right after handing off the file, so
                                // the viewer is left on top; if no viewer exists the toast is
                                // shown and the activity still finishes.
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

    private void openPdf(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to open PDFs, the user is told to install a viewer.
            Toast.makeText(getContext(), messages.getString("document.message.install_pdf_viewer") , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void refresh() {
        theme.applyRootStyle(getView());

        // Styles the retry button and each overlay card with its text.
        theme.applySecondaryButtonStyle(Arrays.asList(retryButton));

        theme.applyCardStyle(retryContainer, Arrays.asList(retryText));
        theme.applyCardStyle(progressContainer, Arrays.asList(progressText));
        theme.applyCardStyle(loadingContainer, Arrays.asList(loadingText));

        // The wheel takes the card text color so it shows against the loading card.
        progressWheel.setBarColor(theme.getCardTextColor());
    }
}
