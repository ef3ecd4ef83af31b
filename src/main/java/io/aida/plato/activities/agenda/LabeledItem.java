/*
 * Holds one label string that is set at construction and never reassigned.
 */
package io.aida.plato.activities.agenda;

public class LabeledItem
{
    public final String label;

    public LabeledItem(String label) {
        this.label = label;
    }
}
