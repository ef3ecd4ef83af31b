/*
 * Drives a header search bar made of a text field and a toggle icon, using one searching flag that
 * sets the icon's look and decides whether typing is reported. setup must be called once before
 * any use, because it finds the views, tints both icons and installs every listener. Tapping or
 * focusing the field opens search, and the icon opens or closes it. The given listener hears each
 * open and close, and each query change while search is open.
 */
package io.aida.plato.components.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.Dispatcher;
import io.aida.plato.util.ImageUtils;

import java.util.Arrays;

public class SearchBarController {

    private Context context;
    private View rootView;
    private ThemeHelper settings;

    private ImageView icon;
    private View container;
    private EditText searchText;

    /**
     * True while search is open. Every listener checks it, so onSearchOpened fires once per
     * opening even when a click and a focus change arrive together.
     */
    private boolean searching = false;

    private Bitmap searchIcon;
    private Bitmap closeIcon;



    public void setup(final Context context, final View rootView, final ThemeHelper settings, final SearchListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.settings = settings;

        this.container = rootView.findViewById(R.id.edit_container);
        this.searchText = (EditText) rootView.findViewById(R.id.text);
        this.searchText.setContentDescription("Enter text to Search");
        // Both icons are tinted once here, using the theme colors in effect at setup time.
        searchIcon  = ImageUtils.tint(this.context, R.drawable.search_black, settings.getTabTextColor());
        closeIcon = ImageUtils.tint(this.context, R.drawable.modal_close, settings.getSecondaryTextColor());
        this.icon = (ImageView) rootView.findViewById(R.id.search);
        this.icon.setContentDescription("Perform Search");


        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searching==false) {
                    searching = true;
                    updateIcon();
                    icon.setImageBitmap(closeIcon);
                    listener.onSearchOpened();
                }
            }
        });


        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus && !searching) {
                    searching = true;
                    updateIcon();
                    icon.setImageBitmap(closeIcon);
                    icon.setContentDescription("Exit Search");
                    listener.onSearchOpened();

                }
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable query) {
                // Text changes made while search is closed, including the clearing on close, are
                // not passed to the listener.
                if (searching) {
                    listener.onQueryChanged(query.toString());
                }

            }
        });



        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggle search mode
                if (searching) {
                    // The flag is cleared before the text is emptied, so the afterTextChanged call
                    // that follows sees search as closed and sends no empty query.
                    searching = false;
                    updateIcon();
                    searchText.setText("");
                    // Hides the soft keyboard from the field's window through the dispatcher.
                    Dispatcher.dispatch(new ActionCallback() {
                        @Override
                        public void run()
                        {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
                        }
                    });
                    icon.setContentDescription("Perform Search");
                    listener.onSearchClosed();

                } else {
                    // The flag is set before requestFocus, so the focus listener finds search
                    // already open and does not call onSearchOpened a second time.
                    searching = true;
                    updateIcon();
                    searchText.requestFocus();
                    Dispatcher.dispatch(new ActionCallback() {
                        @Override
                        public void run()
                        {
                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            // toggleSoftInput with SHOW_FORCED shows the keyboard and keeps it
                            // open until it is hidden explicitly, as the close branch does.
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    });

                    icon.setContentDescription("Exit Search");
                    listener.onSearchOpened();
                }

            }
        });

            this.container.setBackgroundColor(settings.getTabColor());
            this.settings.applyCardBackgrounds(Arrays.<TextView>asList(this.searchText));

            // Starts in the closed state, with a card-colored background and the search icon.
            this.updateIcon();

    }

    /**
     * Sets the background and bitmap from the flag, so callers must update the flag before calling
     * this.
     */
    private void updateIcon()
    {
        if (searching) {
            icon.setBackgroundColor(settings.getSecondaryColor());
            icon.setImageBitmap(closeIcon);
        } else {
            icon.setBackgroundColor(settings.getCardColor());
            icon.setImageBitmap(searchIcon);
        }

    }




}
