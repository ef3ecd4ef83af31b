package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ChallengeList;
import io.aida.plato.repository2.base.BaseItemManager;

/**
 * Challenge list repository on the "challenges" endpoint, cached in the challenge table.
 */
public class ChallengeRepository extends BaseItemManager<ChallengeList> {
    @Override
    protected String getResourceName() {
        return "challenges";
    }

    public ChallengeRepository(Context context, String domainId, Level settings){
        super(context, domainId, settings, new io.aida.plato.store.ChallengeTable(context, domainId, settings));
    }
}
