/*
 * Lists PDF documents taken from an album's items, and opens or downloads each one on tap. The
 * adapter keeps the original list and a working copy; filter replaces the copy with a full copy or
 * a title search result and redraws. A tap looks for the document's file in the level's documents
 * directory. If the file is there it is opened in a PDF viewer; otherwise it is downloaded to a
 * sibling part file with a progress bar, renamed on success and then opened. When no viewer can
 * handle the intent, the user is told and sent to a store page for one.
 */
package io.aida.plato.activities.galleries;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.ContentItemList;
import io.aida.plato.model.Document;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DocumentAlbumAdapter extends RecyclerView.Adapter<DocumentAlbumAdapter.DocumentViewHolder> {

    public class DocumentViewHolder extends BaseViewHolder {

        /**
         * Shown only while a download runs; bind hides it so a recycled row does not keep a
         * spinner.
         */
        public ProgressBar progress;
        /**
         * The bound Document, set by bind; the click handler reads its file name and URL.
         */
        public Document album;
        public View itemView;
        public View container;
        public CoverImageView cover;
        public TextView title;

        public DocumentViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;

            this.container = itemView.findViewById(R.id.container);
            this.cover = (CoverImageView) itemView.findViewById(R.id.image);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.progress = (ProgressBar) itemView.findViewById(R.id.progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File localFile;

                    // Resolving the documents directory can throw IOException; the user then sees
                    // a space message and nothing is opened.
                    try {
                        localFile = new File(FileUtils.getDocumentsDirectory(context, level),
                            album.getFileName());
                    } catch (IOException e) {
                        Toaster.show(context, helper.getString("global.message.unable_to_allocate_space"));
                        return;
                    }

                    // Any existing file with this name counts as downloaded; a download is
                    // written to a separate part file and only moved here once complete.
                    if(localFile.exists()) {
                        openPdf(localFile);
                    }
                    else {

                        // The spinner is shown before the request starts, so the tap gets feedback
                        // at once.
                        DocumentViewHolder.this.progress.setVisibility(View.VISIBLE);

                        final File targetFile = localFile;
                        // For example, report.pdf is downloaded first to report.pdf.part.
                        final File partFile = new File(localFile.getPath() + ".part");

                        // The Ion progress bar tracks the bytes; the callback only prints
                        // downloaded/total to standard output.
                        com.koushikdutta.ion.builder.Builders.Any.B downloadItem = HttpRequestFactory
                                .create(context)
                                .load(album.getDocumentUrl())
                                .progressBar(progress)
                                .progress(new com.koushikdutta.ion.ProgressCallback() {
                                    @Override
                                    public void onProgress(final long downloaded, final long total) {
                                        System.out.println(downloaded + "/" + total);
                                    }
                                });

                        // The download writes to partFile and is renamed to localFile on success,
                        // which is what makes the exists check above work next time.
                        downloadItem
                                .write(partFile)
                                .setCallback(new com.koushikdutta.async.future.FutureCallback<File>() {
                                    @Override
                                    public void onCompleted(Exception e, final File result) {
                                        // The spinner is hidden on either outcome; on failure the
                                        // user is told and the exception is logged.
                                        DocumentViewHolder.this.progress.setVisibility(View.GONE);
                                        // All three must hold: no error, the part file exists, and
                                        // the rename succeeded; if the rename fails, the tap
                                        // counts as a failed download.
                                        if (e == null && result.exists() && result.renameTo(targetFile)) {
                                            openPdf(targetFile);
                                        } else {
                                            Toaster.show(context, helper.getString("document.message.loading_failed"));
                                            Crashlytics.logException(e);
                                        }
                                    }
                                });
                    }
                }
            });

            // Style is applied once when the holder is created, not on each bind.
            applyColors();
            }

        /**
         * Opens the file with any activity that handles application/pdf; FLAG_ACTIVITY_NO_HISTORY
         * keeps the viewer off the back stack once the user leaves it.
         */
        private void openPdf(File file) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            try {
                context.startActivity(intent);
            }
            catch(ActivityNotFoundException e) {
                Toaster.show(context, helper.getString("document.message.install_pdf_viewer"));
                openPdfViewerMarket();
            }
        }

        /**
         * Applies the theme card style to the container, with the title as its only caption.
         */
        public void applyColors() {

            List<TextView> captions = Arrays.asList(title);
            DocumentAlbumAdapter.this.albumStyle.applyCardStyle(container, captions);

            GradientDrawable shadowDrawable = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[]{albumStyle.getShadowColor(), albumStyle.getShadowColor()});
        }

        /**
         * Resets every part of the row for a new document, so a recycled row never keeps the
         * previous title, spinner or cover.
         */
        public void bind(Document galleryItem) {
            this.album = galleryItem;
            this.title.setText(galleryItem.getTitle());
            this.progress.setVisibility(View.GONE);

            if (galleryItem.hasCover()) {
                this.cover.setCover(galleryItem.getCover());
            }
            else {
                // Documents without a cover get the PDF placeholder image.
                this.cover.setImageResource(R.drawable.pdf_placeholder);
            }
        }
    };

    /**
     * Resolves message keys into the texts shown in toasts.
     */
    protected StringResolver helper;
    private final LayoutInflater inflater;
    private final ThemeHelper albumStyle;
    private final Level level;
    private final String featureId;
    private Context context;
    private ContentItemList albums;
    /**
     * The full list passed in; albums starts as albumSource.copy() and is what the rows show, so
     * filtering never works on the list being displayed.
     */
    private ContentItemList albumSource;

    public DocumentAlbumAdapter(Context context, ContentItemList albums, Level level, String featureId) {
        this.albumSource = albums;
        this.albums = albums.copy();
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.albumStyle = new ThemeHelper(context, level);
        this.helper = new StringResolver(context, level);
    }

    /**
     * A blank query restores a full copy of the source, and any other query keeps only the
     * searchByTitle matches; the whole list is redrawn either way.
     */
    public void filter(String query) {

        if(StringUtils.isBlank(query)) {
            this.albums = this.albumSource.copy();
        }
        else {
            this.albums = this.albumSource.searchByTitle(query);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentViewHolder(inflater.inflate(R.layout.document_item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Each item is unwrapped to its Document before binding.
        holder.bind(this.albums.get(position).getDocument());
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Opens the store listing for a PDF viewer; if no app handles the market URI, the exception is
     * caught and nothing happens.
     */
    private void openPdfViewerMarket() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.google.android.apps.pdfviewer"));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            // Google Play not installed
        }
    }
}
