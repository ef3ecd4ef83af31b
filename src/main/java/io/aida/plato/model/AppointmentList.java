/*
 * A list of appointments built from a JSON array, with lookup by appointment id.
 */
package io.aida.plato.model;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class AppointmentList extends EventList<Appointment> {



    public AppointmentList() {
    }
        /**
         * Elements are parsed in array order and kept in that order; this constructor does not
         * sort.
         */
        public AppointmentList(JSONArray jSlideList) {
        for (int i = 0; i < jSlideList.length(); i++) {
            JSONObject jsonItem = JsonUtils.getObject(jSlideList, i);
            add(new Appointment(jsonItem));
        }
    }


    /**
     * Linear scan that returns the first appointment with an equal id, or null when none matches.
     */
    public Appointment findById(String id){
        for(Appointment appointment : this){
            if(appointment.getAppointmentId().equals(id))
                return appointment;
        }
        return null;
    }


}
