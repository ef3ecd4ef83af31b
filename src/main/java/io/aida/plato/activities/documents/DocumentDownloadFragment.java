/*
 * Finds one document in a catalogue and downloads it, then hands the file to a PDF viewer.
 * onCreate builds a CatalogueRepository from featureId2 and level. loadContent loads the
 * catalogue, looks up itemId2 among the documents of its single lesson, and either shows the
 * loading state through retry or starts the download. The download runs through Ion, writes to a
 * new random-named file in the download directory for the level, and on success opens it with an
 * ACTION_VIEW intent typed as application/pdf.
 */
package io.aida.plato.activities.documents;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.util.FileUtils;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.Lesson;
import io.aida.plato.model.LessonList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.CatalogueRepository;
import io.aida.plato.repository2.SafeCallback;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class DocumentDownloadFragment extends LoadingFragment {

    private CatalogueRepository loader;
    private ProgressBar progressBar;

    /**
     * Public so it can be read or preset from outside; if it is already set, a catalogue without a
     * match leaves the old value in place.
     */
    public Document document;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // featureId2 and level are used here, before any view exists.
        loader = new CatalogueRepository(getActivity(), featureId2, level);
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    @Override
    public void loadSettings() {
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);

    }

    @Override
    public void setupViews() {

    }

    /**
     * Switches from the retry overlay to the loading overlay and starts the wheel; the force flag
     * is not read and no new load is started.
     */
    @Override
    protected void retry(boolean force) {
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.document;
    }

    @Override
    protected void loadContent() {
        loader.load(new SafeCallback<LessonList>(this) {

            @Override
            public void onResult(boolean success, LessonList result) {
                // With no single lesson, the lookup below is skipped and document keeps whatever
                // value it had.
                Lesson catalogue = result.getSingle();
                if(catalogue != null) {
                    DocumentList documents = catalogue.getDocs();

                    document = documents.findById(itemId2);

                }

                if(document == null) {
                    // No document found: the screen is put into the loading state via retry.
                    retry(true);
                } else {
                    try {
                        downloadDocument();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Runs on both the found and not-found paths.
                animateIn();
            }
        });
    }

    private void downloadDocument() throws IOException {
        // A detached fragment starts no download, so nothing is written.
        if (isAttached()) {
            Ion.with(this)
                    .load(document.getDocumentUrl())
                    .progressBar(progressBar)
                    .progress(new ProgressCallback() {
                        @Override
                        public void onProgress(long downloaded, long total) {
                            // Progress goes to standard output as downloaded/total, for example
                            // 2048/10240.
                            System.out.println(downloaded + "/" + total);
                        }
                    })
                    .write(new File(FileUtils.getDownloadDir(getActivity(), level), UUID.randomUUID().toString()))
                    .setCallback(new FutureCallback<File>() {
                        @Override
                        public void onCompleted(Exception e, File result) {
                            // Views are touched only while attached; a failed download hides
                            // nothing and opens nothing.
                            if(isAttached()) {
                                progressBar.setVisibility(View.GONE);
                                // Unlike DocumentFragment the activity is not finished here, and a
                                // missing PDF viewer is caught in openPdf.
                                if (e == null && result != null) {
                                    openPdf(result);
                                }
                            }

                        }
                    });
        }
    }

    private void openPdf(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The data plus the application/pdf MIME type lets the system choose a PDF viewer for the
        // local file.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // FLAG_ACTIVITY_NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open PDFs, only the stack trace is printed; the user sees no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void refresh() {
        // Applies the inherited refresh and then the root style.
        super.refresh();
        theme.applyRootStyle(getView());
    }
}
