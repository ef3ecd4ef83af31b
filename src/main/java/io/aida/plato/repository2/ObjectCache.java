/*
 * Holds one process-wide, lazily created map from string keys to cached Site objects. put ignores
 * null sites, so get returns null for a missing key and for a key that was only ever given null.
 */
package io.aida.plato.repository2;

import io.aida.plato.model.Site;

import java.util.HashMap;
import java.util.Map;

public class ObjectCache {

    private static ObjectCache instance;
    public static String apiVersion = "1";
    private static final Object lock = new Object();

    private Map<String, Object> values = new HashMap<>();

    public static ObjectCache getInstance() {
        //Initialize instance
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ObjectCache();
                }
            }
        }
        return instance;
    }

    public void put(String key, Site site){
        if(site != null){
            values.put(key, site);
        }
    }


    public Object get(String key){
        return values.get(key);
    }
}
