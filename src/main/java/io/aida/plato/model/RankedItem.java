/*
 * A JSON-backed base class whose natural order is ascending rank.
 */
package io.aida.plato.model;

public abstract class RankedItem<T extends Ranked<T>> extends JsonModel implements Ranked<T> {

        @Override
        public int compareTo(T o) {
                return compareRank(o);
        }

        public RankedItem(String json) {
                super(json);
        }

        public int compareRank(T other) {
                // For example, ranks 2 and 5 give -3, so rank 2 sorts first.
                return this.getRank()-other.getRank();
        }
}
