/*
 * Lists an exhibitor's documents as cards and opens the tapped one as a PDF, downloading it first
 * when no local copy exists. The adapter binds each Document to a DocumentViewHolder, which keeps
 * it for its click handler. A tap resolves the file name inside the app's document directory and
 * opens that file if it is present. Otherwise it streams the URL into a ".part" file and renames
 * it once the download finishes. Opening goes through an external PDF viewer, and when none is
 * installed the store page for one is offered.
 */
package io.aida.plato.activities.exhibitors;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentList;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    private Context context;
    private DocumentList documents;
    private final LayoutInflater inflater;
    private final ThemeHelper baseStyler;
    private final StringResolver translator;
    private final io.aida.plato.Level appConfig;

    /**
     * The brochures list is kept by reference and read on every bind and count, so changes to it
     * show only after the RecyclerView is told to update.
     */
    public DocumentAdapter(Context context, DocumentList brochures, io.aida.plato.Level appConfig) {
        super();
        this.documents = brochures;
        this.appConfig = appConfig;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.baseStyler = new ThemeHelper(context, appConfig);
        this.translator = new StringResolver(context, appConfig);
    }


    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentViewHolder(inflater.inflate(R.layout.brochure_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        holder.bind(documents.get(position));
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    /**
     * Opens the store listing for a PDF viewer app. On a device with no app for market links, the
     * ActivityNotFoundException is ignored, leaving only the toast shown before this call.
     */
    private void installPdfViewer() {
        final String appName = "com.google.android.apps.pdfviewer";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // fail silently
        }
    }


    public class DocumentViewHolder extends BaseViewHolder {

        public CoverImageView coverImage;
        public TextView titleView;
        public View itemView;
        public View container;
        /**
         * Set by bind and read by the click handler, so it always refers to the document last
         * bound to this recycled row.
         */
        public Document document;
        public ProgressBar progressBar;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = itemView.findViewById(R.id.container);
            coverImage = (CoverImageView) itemView.findViewById(R.id.image);
            titleView = (TextView) itemView.findViewById(R.id.title);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File pdfFile;
                    try {
                        // The directory lookup can throw IOException. When it does, the user sees
                        // a failure message and nothing is opened or downloaded.
                        pdfFile = new File(FileUtils.getDocumentDir(context, appConfig), document.getFileName());
                    } catch (IOException e) {
                        Toaster.show(context, translator.getString("global.message.image_setting_failure"));
                        return;
                    }
                    if (pdfFile.exists()) {
                        openPdf(pdfFile);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        // The download goes to a part file, moved to pdfFile only once complete, so
                        // an interrupted one is never opened.
                        final File targetFile = pdfFile;
                        HttpRequestFactory.create(context).load(document.getDocumentUrl())
                        .progressBar(progressBar).progress(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {
                                // Progress is printed to standard output as "downloaded/total",
                                // for example "5120/20480". The bar itself is driven by the
                                // progressBar(progressBar) call above.
                                System.out.println(downloaded+"/"+total);
                            }
                        }).write(new File(pdfFile.getPath() + ".part")).setCallback(new FutureCallback<File>() {
                            @Override
                            public void onCompleted(Exception e, File file) {
                                // The progress bar is hidden in every case. The file is opened
                                // only when there is no error and the file exists. Otherwise the
                                // user is shown a message and the error is logged.
                                progressBar.setVisibility(View.GONE);
                                // renameTo returns false when the move fails, and that case also
                                // goes to the failure branch, so a part file that could not be
                                // moved is never opened.
                                if (e == null && file.exists() && file.renameTo(targetFile)) {
                                    openPdf(targetFile);
                                } else {
                                    Toaster.show(context, translator.getString("global.message.image_setting_failure"));
                                    Crashlytics.logException(e);
                                }
                            }
                        });
                    }
                }
            });
            applyCardStyle();
        }

        private void openPdf(File pdfFile) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri path = Uri.fromFile(pdfFile);
            intent.setDataAndType(path, "application/pdf");
            // NO_HISTORY keeps the viewer activity off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e) {
                // When no app can show application/pdf, the user is told to install a viewer and
                // is then sent to the store.
                Toaster.show(context, translator.getString("exhibitor.message.install_pdf_viewer"));
                installPdfViewer();
            }
        }

        public void applyCardStyle() {
            baseStyler.applyCardStyle(container, Arrays.asList(titleView));
        }

        public void bind(Document document) {
            this.document = document;
            titleView.setText(document.getTitle());
            // Hiding the bar here keeps a recycled row from showing the spinner of a download
            // started for another document.
            progressBar.setVisibility(View.GONE);
            if (document.hasCover()) {
                coverImage.setCover(document.getCover());
            } else {
                // Documents without a cover show a bundled PDF placeholder image.
                coverImage.setImageResource(R.drawable.pdf_placeholder);
            }
        }
    }
}
