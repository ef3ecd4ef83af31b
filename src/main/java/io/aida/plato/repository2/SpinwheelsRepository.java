/*
 * Fetches wheel configurations from the "spinwheels" resource and caches them in a spin-wheel
 * store built from the author token and level.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.WheelConfigList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SpinWheelStore;

public class SpinwheelsRepository extends BaseItemManager<WheelConfigList> {

    @Override
    protected String getResourceName() {
        return "spinwheels";
    }

    public SpinwheelsRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SpinWheelStore(context, authorToken, level));
    }
}
