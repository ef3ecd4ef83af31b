/*
 * Builds one Beacon2 per element of a JSON array, in array order and without sorting. The
 * no-argument constructor gives an empty list.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressWarnings("serial")
public class BeaconList extends ArrayList<Beacon2> {

	public BeaconList() {
		super();
	}
	
	public BeaconList(JSONArray beacons) {
		super();
		
		int count = beacons.length();
		for(int i=0;i<count;i++) {
			add(new Beacon2(getObject(beacons, i)));
		}
	}
}
