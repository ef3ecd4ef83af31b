/*
 * Binds a list of documents to rows that show a title, a cover and, for downloadable documents, a
 * download card. Tapping a row opens the document's PDF from the download directory if it is
 * there. Otherwise it downloads the file to a ".part" file, renames it into place and then opens
 * it. The download icon works behind a login gate: it records the document's id in the download
 * repository, straight away if the file already exists or after a download succeeds. Each holder
 * keeps its views and listeners across rebinds, and the listeners read the holder's current
 * document when clicked.
 */
package io.aida.plato.activities.documents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.ProgressCallback;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Document;
import io.aida.plato.model.DocumentList;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.repository2.DownloadRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {
    /**
     * Holds the references of documents marked as downloaded, looked up by document id. find
     * returns null when a document has no reference, and every row shares this one instance.
     */
    final DownloadRepository downloads;
    protected StringResolver localizer;
    private DocumentList documents;
    private final Level appInfo;
    private Context context;
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    /**
     * Shown when the row's document has no reference in the download repository.
     */
    private final Bitmap notDownloadedIcon;
    /**
     * Shown once the row's document has a saved reference.
     */
    private final Bitmap downloadedIcon;
    private final String featureId;

    public DocumentAdapter(Context context, DocumentList documents, Level appInfo, String featureId) {
        this.documents = documents;
        this.appInfo = appInfo;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.theme = new ThemeHelper(context, appInfo);

        // Both download icons are tinted with the theme's white
        notDownloadedIcon = ImageUtils.tintedBitmap(context, R.drawable.download, theme.getWhite());
        downloadedIcon = ImageUtils.tintedBitmap(context, R.drawable.download, theme.getWhite());
        // One repository per adapter, created with the feature id and level given to the
        // constructor.
        downloads = new DownloadRepository(context, featureId, appInfo);
        localizer = new StringResolver(context, appInfo);
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row, while the
        // parent still supplies the layout params.
        return new DocumentViewHolder(inflater.inflate(R.layout.document_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Holders are reused, so binding only swaps the document; the click listeners set up in
        // the constructor pick up the new one.
        Document doc = documents.get(position);
        holder.setDocument(doc);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given to the constructor, which no method in this class
        // replaces.
        return documents.size();
    }

    /**
     * Caches the row's views once and installs the row and download-icon listeners in the
     * constructor. setDocument then rebinds the holder to any document.
     */
    public class DocumentViewHolder extends BaseViewHolder {
        // VIEWS
        public View container;
        public CoverImageView cover;
        public ImageView downloadIcon;
        public TextView title;
        public ProgressBar progressBar;
        /**
         * Set by setDocument and null until the first bind; both click handlers dereference it
         * when clicked.
         */
        public Document document;
        public RelativeLayout downloadCard;
        public View itemView;
        public DocumentViewHolder(final View itemView) {
            super(itemView);
            this.itemView = itemView;
            container = this.itemView.findViewById(R.id.container);
            cover = (CoverImageView) this.itemView.findViewById(R.id.image);
            downloadIcon = (ImageView) this.itemView.findViewById(R.id.download);
            title = (TextView) this.itemView.findViewById(R.id.title);
            progressBar = (ProgressBar) this.itemView.findViewById(R.id.progress);
            downloadCard = (RelativeLayout) this.itemView.findViewById(R.id.download_card);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // check if this is downloaded, simply open the file
                    File file;
                    try {
                        // The local path is the download directory plus the document's file name.
                        // The download icon builds the same path, so a file fetched by either
                        // handler is found by the other.
                        file = new File(FileUtils.getDownloadDir(context, appInfo), document.getFileName());
                    } catch (IOException ioe) {
                         Toaster.show(context, localizer.getString("global.message.unable_to_allocate_space"));
                        return;
                    }
                    // Only the file's existence is checked here, not the repository, so an
                    // existing file opens even if it was never recorded as downloaded.
                    if (file.exists()) {
                        openPdf(file);
                    } else {
                        // The spinner is hidden again when the download ends, whatever the outcome.
                        progressBar.setVisibility(View.VISIBLE);
                        // Final copy so the anonymous completion callback can refer to the target
                        // path.
                        final File target = file;

                        //start downloading the document
                        HttpRequestFactory.create(context)
                                .load(document.getDocumentUrl())
                                .progressBar(progressBar)
                                .progress(new ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        // Prints the running byte count against the total, e.g.
                                        // "512/2048", to standard output.
                                        System.out.println(downloaded + "/" + total);
                                    }
                                })
                                // The download goes to a part file, moved to the local path only
                                // once complete, so an interrupted one is never opened.
                                .write(new File(file.getPath() + ".part"))
                                .setCallback(new FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, File result) {
                                        progressBar.setVisibility(View.GONE);
                                        // The checks short-circuit: the rename is tried only after
                                        // an error-free download whose part file exists. A failed
                                        // rename falls into the failure branch just like a
                                        // download error.
                                        if (e == null && result.exists() && result.renameTo(target)) {
                                            openPdf(target);
                                        } else {
                                            Toaster.show(context, localizer.getString("document.message.loading_failed"));
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });
                    }
                }
            });

            // Tapping the icon marks the document as downloaded, fetching it first if it is not
            // already on disk.
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action runs through LoginGate's callback, which is given the level as
                    // well.
                    LoginGate.requireLogin(context, appInfo, new ActionCallback() {
                        @Override
                        public void run() {
                            // if not downloaded
                            DocumentReference ref = downloads.find(document.getId());
                            // When a reference already exists the tap does nothing, and no toast
                            // is shown.
                            if (ref == null) {
                                // check if the file is already in the download directory
                                File file;
                                try {
                                    file = new File(FileUtils.getDownloadDir(context, appInfo), document.getFileName());
                                } catch (IOException ioe) {
                                    Toaster.show(context, localizer.getString("global.message.unable_to_allocate_space"));
                                    return;
                                }
                                if (file.exists()) {
                                    // The file is already on disk but unrecorded, so only a
                                    // reference holding the document id is saved and the icon
                                    // switches without a download.
                                    downloads.save(new DocumentReference(new JsonBuilder()
                                            .add("document_id", document.getId())
                                            .build()));
                                    downloadIcon.setImageBitmap(downloadedIcon);
                                    Toaster.show(context, localizer.getString("document.message.document_downloaded"));
                                } else {
                                    progressBar.setVisibility(View.VISIBLE);
                                    // Captures the document at the start, because the holder can
                                    // be rebound to another row while the download runs. The saved
                                    // id and the icon check below both use this copy.
                                    final Document downloading = document;
                                    final File target = file;

                                    //start downloading the document
                                    HttpRequestFactory.create(context)
                                            .load(document.getDocumentUrl())
                                            .progressBar(progressBar)
                                            .progress(new ProgressCallback() {
                                                @Override
                                                public void onProgress(long downloaded, long total) {
                                                    System.out.println(downloaded + "/" + total);
                                                }
                                            })
                                            .write(new File(file.getPath() + ".part"))
                                            .setCallback(new FutureCallback<File>() {
                                                @Override
                                                public void onCompleted(Exception e, File result) {
                                                    progressBar.setVisibility(View.GONE);
                                                    // a failed download is not recorded as downloaded
                                                    if (e != null || result == null || !result.exists() || !result.renameTo(target)) {
                                                        Crashlytics.logException(e);
                                                        return;
                                                    }
                                                    // Saves the id of the document that was downloaded,
                                                    // not the one the holder shows now.
                                                    downloads.save(new DocumentReference(new JsonBuilder()
                                                            .add("document_id", downloading.getId())
                                                            .build()));
                                                    // Compares references: the icon changes only if the
                                                    // holder still shows the same Document instance. A
                                                    // holder rebound since then got its icon from the
                                                    // repository in setDocument.
                                                    if (document == downloading) {
                                                        downloadIcon.setImageBitmap(downloadedIcon);
                                                    }
                                                    Toaster.show(context, localizer.getString("document.message.document_downloaded"));
                                                }
                                            });
                                }
                            }
                        }
                    });
                }
            });
            // Styling is applied once when the holder is created, not on each bind.
            styleCard();
        }

        /**
         * Opens the file through an ACTION_VIEW intent with a file URI and the PDF MIME type.
         * NO_HISTORY keeps the viewer off the back stack once the user leaves it. If no app can
         * handle the intent, it shows a toast and opens a store listing for a PDF viewer.
         */
        private void openPdf(File file) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toaster.show(context, localizer.getString("document.message.install_pdf_viewer"));
                openPdfViewerListing();
            }
        }

        /**
         * Applies the theme's card style to the container and title. The gradient uses the same
         * shadow color at both ends, so the download card gets a flat fill.
         */
        public void styleCard() {
            // style the default card
            theme.applyCardStyle(container, Arrays.asList(new TextView[]{title}));

            // style download card
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {theme.getShadowColor(), theme.getShadowColor()});
            downloadCard.setBackground(gd);
        }

        /**
         * Resets the state a recycled holder may carry over: title, progress bar, download card
         * visibility, icon and cover.
         */
        public void setDocument(Document document) {
            this.document = document;

            title.setText(document.getTitle());

            // Reset the progress bar
            progressBar.setVisibility(View.GONE);

            // Documents that cannot be downloaded hide the whole download card, and with it the
            // icon.
            if (document.isCanDownload()) {
                downloadCard.setVisibility(View.VISIBLE);

                // This overload takes no level; the icon is chosen from the repository lookup
                // inside the callback.
                LoginGate.requireLogin(context, new ActionCallback() {
                    @Override
                    public void run() {
                        // Get the download flag if the user is logged in
                        DocumentReference ref = downloads.find(document.getId());
                        if (ref != null) {
                            // We have it in our database, set the image to downloaded
                            downloadIcon.setImageBitmap(downloadedIcon);
                        } else {
                            // This is not downloaded, set the default icon
                            downloadIcon.setImageBitmap(notDownloadedIcon);
                        }
                    }
                });
            } else {
                downloadCard.setVisibility(View.GONE);
            }

            // Falls back to a bundled PDF placeholder when the document has no cover.
            if (document.hasCover()) {
                cover.setCover(document.getCover());
            } else {
                cover.setImageResource(R.drawable.pdf_placeholder);
            }
        }
    }

    /**
     * Fallback from openPdf when no app can view a PDF: it opens a store page for a PDF viewer
     * app.
     */
    private void openPdfViewerListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.pdfviewer"));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // no app can show the store listing
        }
    }

}
