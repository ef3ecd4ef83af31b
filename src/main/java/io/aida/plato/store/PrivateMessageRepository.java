/*
 * UserLevelRepository subclass under the private_messages table suffix that reads stored JSON
 * arrays back as PrivateMessageList objects through deserialize.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PrivateMessageList;
import io.aida.plato.repository.UserLevelRepository;
import io.aida.plato.util.JsonUtils;

public class PrivateMessageRepository extends UserLevelRepository {

    @Override
    public Object fromJson(String json) {
        return deserialize(json);
    }

    public PrivateMessageRepository(Context context, Level scope, String userId){
        // The superclass takes the user id before the scope, the reverse of this constructor's
        // parameter order.
        super(context, userId, scope);
    }

    @Override
    protected String tableSuffix() {
        return "private_messages";
    }

    public PrivateMessageList deserialize(String json) {
        return (json == null) ? new PrivateMessageList() : new PrivateMessageList(JsonUtils.toJsonArray(json));
    }
}
