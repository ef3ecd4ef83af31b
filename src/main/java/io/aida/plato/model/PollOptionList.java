/*
 * An ordered list of poll options parsed from a JSON array, with a linear lookup by option id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class PollOptionList extends ArrayList<PollOption>{

    public PollOptionList() {
    }

    public PollOptionList(JSONArray jsonArray) {
        final int size = jsonArray.length();
        for(int i=0;i<size;i++){
            add(new PollOption(JsonUtils.getJSONObject(jsonArray,i)));
        }
    }

    public PollOption findOptionById(String optionId) {
        PollOption found=null;
        for(PollOption option:this){
            // Returns the first option whose id equals the argument, or null when none does.
            // Poll.getPercentage uses this lookup.
            if(option.getOptionId().equals(optionId)){
                found=option;
                break;
            }
        }
        return found;
    }
}
