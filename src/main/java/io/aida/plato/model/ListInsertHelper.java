package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

public class ListInsertHelper<T extends Comparable> {

    // Returns the items from the first one that sorts after the given item to the end of the list
    public ArrayList<T> getItemsAfter(List<T> data, T chat) {
        ArrayList<T> unsortedChats = new ArrayList<T>();

        for (int i = 0; i < data.size(); i++) {
            if (chat.compareTo(data.get(i)) < 0) {
                unsortedChats.addAll(data.subList(i, data.size()));
                break;
            }
        }

        return unsortedChats;
    }
}
