/*
 * List of Labeled elements. EventList.filterByOwners checks event owners against it.
 */
package io.aida.plato.model;

import java.util.ArrayList;

public class TypedList<T extends Labeled> extends ArrayList<Labeled> {
}
