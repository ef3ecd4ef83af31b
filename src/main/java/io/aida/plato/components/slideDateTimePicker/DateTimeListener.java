/*
 * Single callback that the picker's OK button uses to hand back the picked moment.
 */
package io.aida.plato.components.slideDateTimePicker;

import java.util.Date;

/**
 * Told the date and time the user picked in a SlideDateTimePicker.
 */
public interface DateTimeListener {
    void onDateTimeSet(Date date);
}
