/*
 * Immutable wrapper around one string, set in the constructor and read through getValue.
 */
package io.aida.plato.activities.connects;

/**
 * Event-bus message carrying one value: the id of a conversation that has new messages.
 */
public class ValueHolder {
    private final String value;

    public ValueHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
