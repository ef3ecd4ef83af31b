/*
 * Keeps spin wheel configs for one feature and level under the "spin_wheels" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into a WheelConfigList, or an empty
 * one for null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.WheelConfigList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SpinWheelStore extends FeatureLevelRepository {
    public SpinWheelStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "spin_wheels";
    }

    @Override
    public WheelConfigList fromJson(String response) {
        if(response == null) return new WheelConfigList();
        return new WheelConfigList(JsonUtils.parseArray(response));
    }
}
