/*
 * Shows one image with an optional caption, reading both from the url and caption arguments that
 * ImagesPagerAdapter puts in the bundle. The image is loaded with Picasso only when the URL is
 * non-blank. The caption is set, in the default font, only when both the URL and the caption are
 * non-blank, so a blank URL leaves the caption empty even when one was given.
 */
package io.aida.plato.activities.galleries;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.StringUtils;

public class ImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        String url = getArguments().getString("url");
        String caption = getArguments().getString("caption");

        View view = getLayoutInflater(savedInstanceState).inflate(
                R.layout.image_item, container, false);

        ImageView imageView = (ImageView) view
                .findViewById(R.id.image);

        TextView textView = (TextView) view.findViewById(R.id.caption);

        // With a blank URL neither the image nor the caption is set.
        if(StringUtils.isNotBlank(url)) {

            Picasso.with(getActivity()).load(Uri.parse(url))
                    .into(imageView);

            if(StringUtils.isNotBlank(caption)) {
                Typeface captionFont = FontUtils.getDefaultTypeface(getActivity());
                textView.setTypeface(captionFont);
                textView.setText(caption);
            }
        }

        return view;
    }
}
