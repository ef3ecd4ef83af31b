/*
 * Shows one attendee's profile card above a vertical list of the user's slot requests. Both the
 * attendee and the requests come from JSON strings in the fragment arguments, read once in
 * onCreate. loadSettings finds the views, loadContent fills them through setupList, and refresh
 * restyles the profile card. Nothing is fetched here, so the list only ever shows the requests
 * passed in.
 */
package io.aida.plato.activities.book_appointments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.AppointmentList;
import io.aida.plato.model.Attendee;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class UserSlotRequestsFragment extends StarterFragment {

    private Attendee user;
    private AppointmentList slotRequests;
    private TextView nameText;
    private ImageView profileImage;
    private View profileCard;
    private RecyclerView list;
    private LinearLayoutManager layoutManager;
    private SlotRequestAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        user = new Attendee(JsonUtils.parseObject(args.getString("user")));
        // The "slot_requests" argument must be a JSON array string; it is parsed once and not
        // reloaded later.
        slotRequests = new AppointmentList(JsonUtils.parseList(args.getString("slot_requests")));
    }

    /**
     * onRefreshEvent calls this, so with nothing done here a refresh event leaves the list as
     * built from the arguments.
     */
    @Override
    public void onReady() {
        //NoOp
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        // View lookups happen here, so this must run before loadContent, which binds the list to
        // these views.
        theme.applyGradientBackground(this.getView());

        this.profileCard = this.getView().findViewById(R.id.profile_card);
        this.nameText = (TextView) this.getView().findViewById(R.id.profile_name);
        this.profileImage = (ImageView) this.getView().findViewById(R.id.profile_image);
        this.list = (RecyclerView) this.getView().findViewById(R.id.list);

    }

    @Override
    public void setupViews() {
        //NoOp
    }


    /**
     * Falls back to the bundled default picture when the attendee has no photo URL; RGB_565 uses
     * less memory per pixel than the default format because it drops the alpha channel.
     */
    private void setupList() {
        if(StringUtils.isNotEmpty(user.getPhotoUrl())) {
            Picasso.with(getActivity()).load(user.getPhotoUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(profileImage);
        } else {
            Picasso.with(getActivity()).load(R.drawable.profile_default)
                    .config(Bitmap.Config.RGB_565)
                    .into(profileImage);
        }
        nameText.setText(user.getFullName());


        // A LinearLayoutManager stacks the requests in a single vertical column, one request per
        // row.
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new SlotRequestAdapter(getActivity(), level, user, slotRequests);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        list.setAdapter(createAdapter(adapter));
        RecyclerViewHelper.configure(list);
    }

    @Override
    public void refresh() {

        // Only the profile card is restyled here; the rows are styled by the adapter when their
        // holders are created.
        theme.applyCardStyle(profileCard, Arrays.asList(new TextView[]{nameText}));
    }


    @Override
    public void onRefreshEvent(ComponentEvent componentEvent) {
        onReady();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.slots_with_user;
    }

    @Override
    protected void loadContent() {
        setupList();
        animateIn();
    }
}
