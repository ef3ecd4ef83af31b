/*
 * A text view that works as a single-choice spinner. Once setAdapter gets a non-null adapter, each
 * click opens an AlertDialog of radio rows made from the adapter's labels. selected holds the
 * chosen position or null, and tapping a row changes it directly. Cancelling puts back the value
 * it had when the dialog opened. OK, once a row has been chosen, shows that item's label and
 * passes its position to the listener.
 */
package io.aida.plato.components.dialogpinners;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SingleSpinner extends AppCompatTextView {

  private SpinnerAdapter adapter;
  /**
   * Adapter position of the chosen item, or null when nothing has been chosen.
   */
  private Integer selected;
  private SingleSelectionListener listener;
  private String defaultText;

  public interface SingleSelectionListener {

    void onItemSelected(int selection);
  }

  public SingleSpinner(Context context) {
    super(context);
  }

  public SingleSpinner(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.spinnerStyle);
  }

  public SingleSpinner(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public SpinnerAdapter getAdapter() {
    return adapter;
  }

  public void setAdapter(SpinnerAdapter adapter, SingleSelectionListener listener) {
    setOnClickListener(null);
    this.adapter = adapter;
    this.listener = listener;
    if (this.adapter != null) {
      setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
          String[] itemsArray = new String[SingleSpinner.this.adapter.getCount()];
          // Captured when the dialog opens so Cancel and back can restore it.
          final Integer previousSelected = selected;

          for (int i = 0; i < itemsArray.length; i++) {
            itemsArray[i] = SingleSpinner.this.adapter.getItem(i).toString();
          }

          // -1 shows the dialog with no row checked when nothing is selected yet.
          builder.setSingleChoiceItems(itemsArray, selected == null ? -1 : selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Tapping a row only changes selected; the choice reaches the text and listener only
              // through OK.
              selected = which;
            }
          });

          builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              selected = previousSelected;
              dialog.dismiss();
            }
          });

          // Back or a touch outside also restores the value from when the dialog opened.
          builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              selected = previousSelected;
            }
          });

          builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              // If no row was ever tapped, OK leaves the text and listener untouched.
              if(selected != null) {
                updateText();
                SingleSpinner.this.listener.onItemSelected(selected);
                dialog.dismiss();
              }
            }
          });
          builder.show();
        }
      });
    }
  }

  public void setOnItemsSelectedListener(SingleSelectionListener listener) {
    this.listener = listener;
  }

  public Integer getSelected() {
    return this.selected;
  }

  /**
   * The index is not checked against the adapter, and a non-null adapter is required because
   * updateText reads its count.
   */
  public void setSelected(Integer selected) {
    this.selected = selected;
    updateText();
  }

  /**
   * Scans for the position equal to selected, so with 5 items and selected 2 the text becomes item
   * 2's label; null or an out-of-range index gives "".
   */
  private void updateText() {
    boolean updated = false;
    for (int i = 0; i < adapter.getCount(); i++) {
      if (selected != null && selected == i) {
        String item = adapter.getItem(i).toString();
        setText(item);
        updated = true;
        break;
      }
    }
    if (!updated) {
      setText("");
    }
  }

  public String getDefaultText() {
    return defaultText;
  }

  public void setDefaultText(String defaultText) {
    this.defaultText = defaultText;
  }

}
