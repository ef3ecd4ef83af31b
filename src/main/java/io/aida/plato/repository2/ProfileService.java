/*
 * Returns the locally stored images of the current user, read from a LocalUserImageTable by the
 * user's id; no network request is made.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.LocalUserImageList;
import io.aida.plato.store.LocalUserImageTable;

public class ProfileService {

    private Context context;
    private Level session;
    private LocalUserImageTable userRepository;
    private final PostRepository sessionStore;
    private final UserManager defaultSessionStore;

    public ProfileService(Context context, String resourceKey, Level session) {
        this.context = context;
        this.session = session;
        this.userRepository = new LocalUserImageTable(context, session);
        this.sessionStore = new PostRepository(context, resourceKey, session);
        this.defaultSessionStore = new UserManager(context, session);
    }

    public LocalUserImageList getProfile(){
        Attendee attendee = this.defaultSessionStore.getCurrentUser();
        // No signed-in user yields an empty LocalUserImageList instead of null, so callers can
        // iterate the result without a null check.
        if(attendee == null){
            return new LocalUserImageList();
        }
        return userRepository.loadImages(attendee.getId());
    }
}
