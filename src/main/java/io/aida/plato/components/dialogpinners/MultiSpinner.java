/*
 * A text view that works as a multi-select spinner. setAdapter supplies the items and sizes two
 * parallel boolean arrays. Each click opens an AlertDialog of checkbox rows built from the
 * adapter's labels. Ticks write straight into selected, while a snapshot in savedSelected is
 * restored on cancel. OK rebuilds the comma-joined text and hands selected to the listener, and
 * any adapter data change resets both arrays to defaultSelected.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * A MultiSpinner which provides an efficient way to select multiple elements
 */
public class MultiSpinner extends TextView implements DialogInterface.OnMultiChoiceClickListener {
    private SpinnerAdapter adapter;
    /**
     * Copy of selected taken each time the dialog opens, so Cancel or back can undo ticks made in
     * that session.
     */
    private boolean[] savedSelected;
    /**
     * Live checked state, one entry per adapter position; the dialog, getSelected callers and the
     * listener all share this same array.
     */
    private boolean[] selected;
    /**
     * Shown when nothing is ticked; stays null until setDefaultText is called.
     */
    private String defaultText;
    private MultiSelectionListener listener;
    /**
     * Value every entry of selected starts at, both in setAdapter and after an adapter data
     * change.
     */
    private boolean defaultSelected;

    public interface MultiSelectionListener {
        /**
         * Implement this method to receive a notification when a multiselection is made
         * @param selection the new selection
         */
        void onItemsSelected(boolean[] selection);
    }

    public MultiSpinner(Context context) {
        super(context);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.spinnerStyle);
    }

    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which is the adapter position, because the dialog rows are built in adapter order; the
        // tick lands in the live array before OK or Cancel decides whether it stays.
        this.selected[which] = isChecked;
    }

    public SpinnerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Set this MultiSpinner adapter
     * @param adapter the new adapter
     * @param listener the listener
     */
    public void setAdapter(SpinnerAdapter adapter, boolean defaultSelected, MultiSelectionListener listener) {
        SpinnerAdapter oldAdapter = this.adapter;
        // Clearing the click listener first means a null adapter leaves the view with no dialog to
        // open.
        setOnClickListener(null);

        this.adapter = adapter;
        this.listener = listener;
        this.defaultSelected = defaultSelected;
        // Detaching from the previous adapter stops its later data changes from resetting arrays
        // that now belong to the new one.
        if(oldAdapter != null)
            oldAdapter.unregisterDataSetObserver(dataObserver);

        if(this.adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            // With 3 items and defaultSelected true, selected becomes [true, true, true] and
            // savedSelected [false, false, false].
            savedSelected = new boolean[adapter.getCount()];
            selected = new boolean[adapter.getCount()];
            for(int i = 0; i < selected.length; i++) {
                savedSelected[i] = false;
                selected[i] = defaultSelected;
            }
            setOnClickListener(openDialogListener);
        }
    }

    /**
     * Set the listener to be notified when the user selection changes
     */
    public void setOnItemsSelectedListener(MultiSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Return the selected elements
     */
    public boolean[] getSelected() {
        return this.selected;
    }

    /**
     * Needs an earlier setAdapter with a non-null adapter, because it reads this.selected. An
     * array of another length is ignored without notice, and a matching one becomes the live array
     * by reference.
     */
    public void setSelected(boolean[] selected) {
        if(this.selected.length == selected.length){
            this.selected = selected;
            updateText();
        }
    }

    /**
     * Joins the labels of ticked items with ", " and trims the final separator, so items A, B, C
     * with [true, false, true] give "A, C, " and then "A, C"; with nothing ticked it shows
     * defaultText.
     */
    private void updateText() {
        StringBuffer spinnerBuffer = new StringBuffer();
        boolean nothingSelected = true;

        for(int i = 0; i < adapter.getCount(); i++) {
            if(selected[i]) {
                spinnerBuffer.append(adapter.getItem(i).toString());
                spinnerBuffer.append(", ");
                nothingSelected = false;
            }

        }

        String spinnerText;
        if(nothingSelected)
            spinnerText = defaultText;
        else{
            spinnerText = spinnerBuffer.toString();
            if(spinnerText.length() > 2)
                spinnerText = spinnerText.substring(0, spinnerText.length()-2);
        }
        setText(spinnerText);
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    private View.OnClickListener openDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder adb = new AlertDialog.Builder(getContext());

            String[] itemsArray = new String[adapter.getCount()];
            for(int i = 0; i < itemsArray.length; i++)
                itemsArray[i] = adapter.getItem(i).toString();

            // The snapshot is taken before showing, so both cancel paths restore exactly the state
            // the dialog opened with.
            for(int i = 0; i < selected.length; i++)
                savedSelected[i] = selected[i];

            adb.setMultiChoiceItems(itemsArray, selected, MultiSpinner.this);
            adb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    for(int i = 0; i < selected.length; i++)
                        selected[i] = savedSelected[i];

                    dialog.dismiss();
                }
            });

            // Back or a touch outside cancels without passing through the Cancel button, so the
            // snapshot is restored here as well.
            adb.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    for(int i = 0; i < selected.length; i++)
                        selected[i] = savedSelected[i];
                }
            });

            adb.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // OK is the only path that refreshes the text and notifies the listener.
                    updateText();
                    listener.onItemsSelected(selected);
                    dialog.dismiss();
                }
            });
            adb.show();
        }
    };

    /**
     * Any adapter data change discards earlier choices and rebuilds both arrays at the new count.
     */
    DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            savedSelected = new boolean[adapter.getCount()];
            selected = new boolean[adapter.getCount()];
            for(int i = 0; i < selected.length; i++) {
                savedSelected[i] = false;
                selected[i] = defaultSelected;
            }
        }
    };
}
