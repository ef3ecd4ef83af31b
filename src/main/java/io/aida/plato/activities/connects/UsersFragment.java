/*
 * Shows the users of one connect group in a list. onCreate parses the group JSON from the
 * arguments and builds a repository keyed by feature id, connect id and group id. loadContent
 * loads the stored users into a new UsersAdapter. onReady syncs with the server and reloads only
 * when the synced list differs from the one shown.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.ConnectGroup;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ConnectGroupUserRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

/**
 * One tab of the connect screen: the users of one connect group, passed as JSON under "group",
 * refreshed from the server and rebuilt only when they changed.
 */
public class UsersFragment extends StarterFragment {

    private ConnectGroupUserRepository repository;
    /**
     * Starts empty rather than null, so the equals check in onReady never meets null before the
     * first load finishes.
     */
    private AttendeeList users = new AttendeeList();
    private RecyclerView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ConnectGroup group = new ConnectGroup(JsonUtils.parse(args.getString("group")));
        repository = new ConnectGroupUserRepository(getActivity(), level, args.getString("feature_id"), args.getString("connect_id"), group.getId());
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<AttendeeList>() {
            @Override
            public void onResult(boolean success, AttendeeList result) {
                // Skips the reload when the sync failed, the fragment is detached, or the result
                // equals what is shown. A changed list calls loadUsers, which reads from the
                // repository again instead of using this result.
                if (success && isAttached() && !users.equals(result)) {
                    loadUsers();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.configure(list);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    private void loadUsers() {
        repository.load(new SafeCallback<AttendeeList>(this) {
            @Override
            public void onResult(boolean success, AttendeeList result) {
                // Kept for the comparison in onReady. The layout manager, fixed-size flag and
                // adapter are all set again on each load.
                users = result;
                list.setLayoutManager(new LinearLayoutManager(getActivity()));
                list.setHasFixedSize(true);
                list.setAdapter(createAdapter(new UsersAdapter(getActivity(), users, level)));
                animateIn();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.users;
    }

    @Override
    protected void loadContent() {
        loadUsers();
    }
}
