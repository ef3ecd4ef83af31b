/*
 * Supplies images for Html.fromHtml without blocking. getDrawable returns an empty
 * DelegateDrawable at once and starts an AsyncTask that loads the source through Picasso. When the
 * task finishes on the main thread, the delegate is sized to the image, given the image and the
 * view is invalidated. A failed load leaves the delegate empty.
 */
package io.aida.plato.activities.blog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.IOException;

public class HtmlImageGetter implements Html.ImageGetter {

    Context context;
    View view;

    public HtmlImageGetter(View view, Context context) {
        this.context = context;
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        DelegateDrawable delegate = new DelegateDrawable();
        new ImageLoaderTask(delegate).execute(source);
        return delegate;
    }

    public class ImageLoaderTask extends AsyncTask<String, Void, Drawable> {

        DelegateDrawable drawable;

        public ImageLoaderTask(DelegateDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchDrawable(params);
        }

        protected Drawable fetchDrawable(String... params) {
            String source = params[0];

            return loadDrawable(source);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            onImageLoaded(result);
        }

        protected void onImageLoaded(Drawable result) {
            if (result != null) {
                // Sizes the placeholder to the image's intrinsic width and height before handing
                // it the image to draw.
                drawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                drawable.drawable = result;

                view.invalidate();
            }
        }

        public Drawable loadDrawable(String source) {
            Drawable d = null;
            try {

                Bitmap bitmap = loadBitmap(source);
                d = new BitmapDrawable(bitmap);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

            } catch (Exception e) {
                // image could not be loaded, no drawable is returned
            }

            return d;
        }

        private Bitmap loadBitmap(String source) throws IOException {
            // Picasso's get() loads synchronously, which is why it is called only from
            // doInBackground.
            return Picasso.with(context).load(Uri.parse(source)).get();
        }

    }

}
