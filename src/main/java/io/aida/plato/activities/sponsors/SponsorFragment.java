/*
 * Shows the details of a single sponsor that arrives as a JSON string in the "sponsor" argument.
 * onCreate parses it, loadSettings looks up every view, and setupViews wires the phone, email and
 * web cards to outside apps. refresh applies theme colours, and loadContent fills the views and
 * animates them in. Each card is hidden when its value is empty, so its click handler only runs
 * when that value is present. setupViews, refresh and loadContent all use fields that loadSettings
 * assigns, so loadSettings must run before them.
 */
package io.aida.plato.activities.sponsors;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.SponsorItem;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class SponsorFragment extends StarterFragment {

   /**
    * Parsed once in onCreate and read by the binder and by every click handler.
    */
   private SponsorItem sponsor;
    public TextView title;
    public CoverImageView coverImage;
    public ImageView logoImage;
    private TextView email;
    private TextView phone;
    private TextView about;
    private ImageView phoneIcon;
    private ImageView emailIcon;
    private TextView emailLabel;
    private TextView phoneLabel;
    private TextView aboutLabel;
    private View emailCard;
    private View phoneCard;
    private View aboutCard;
    private TextView web;
    private ImageView webIcon;
    private TextView webLabel;
    private View webCard;
    private View card;
    private RecyclerView list;
    private View cardSeparatorWeb;
    private View cardSeparatorPhone;
    private View cardSeparatorAbout;
    private View cardSeparatorEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must be set and carry the sponsor JSON under "sponsor".
        sponsor = new SponsorItem(JsonUtils.parse(bundle.getString("sponsor")));
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        card = getView().findViewById(R.id.card);
        title = (TextView)getView().findViewById(R.id.title);
        coverImage = (CoverImageView) getView().findViewById(R.id.cover_image);
        logoImage = (ImageView) getView().findViewById(R.id.logo_image);
        emailCard = getView().findViewById(R.id.email_card);
        email = (TextView) getView().findViewById(R.id.email);
        emailLabel = (TextView) getView().findViewById(R.id.email_label);
        webCard = getView().findViewById(R.id.web_card);
        web = (TextView) getView().findViewById(R.id.web);
        webLabel = (TextView) getView().findViewById(R.id.web_label);
        phoneCard = getView().findViewById(R.id.phone_card);
        phone = (TextView) getView().findViewById(R.id.phone);
        phoneLabel = (TextView)getView().findViewById(R.id.phone_label);
        aboutCard = getView().findViewById(R.id.about_card);
        aboutLabel = (TextView)getView().findViewById(R.id.about_label);
        about = (TextView)getView().findViewById(R.id.about);
        phoneIcon = (ImageView)getView().findViewById(R.id.phone_icon);
        emailIcon = (ImageView)getView().findViewById(R.id.email_icon);
        webIcon = (ImageView)getView().findViewById(R.id.web_icon);
        list = (RecyclerView)getView().findViewById(R.id.list);
        // The layout's list stays hidden; this fragment never gives it an adapter.
        list.setVisibility(View.GONE);
        cardSeparatorWeb = getView().findViewById(R.id.card_separator_web);
        cardSeparatorEmail = getView().findViewById(R.id.card_separator_email);
        cardSeparatorPhone = getView().findViewById(R.id.card_separator_phone);
        cardSeparatorAbout= getView().findViewById(R.id.card_separator_about);
    }

    @Override
    public void setupViews() {
        // ACTION_DIAL only opens the dialer with the getCompanyIdentity number filled in; no call
        // is placed until the user acts.
        phoneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:"+sponsor.getCompanyIdentity()));
                getActivity().startActivity(intent);
            }
        });
        emailCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a message/rfc822 intent with getCompanyInstagram as the sole EXTRA_EMAIL
                // recipient and an empty subject and body.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setData(Uri.parse("mailto:"+sponsor.getCompanyInstagram()));
                intent.setType("message/rfc822");
                new IntentBuilder(intent)
                        .put(Intent.EXTRA_EMAIL  , new String[]{sponsor.getCompanyInstagram()})
                        .put(Intent.EXTRA_SUBJECT, "")
                        .put(Intent.EXTRA_TEXT   , "")
                        .apply();
                getActivity().startActivity(intent);
            }
        });
        webCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                if(sponsor.getCompanyUrl() != null &&
                        (sponsor.getCompanyUrl().startsWith("http://") || sponsor.getCompanyUrl().startsWith("https://"))) {
                    url = sponsor.getCompanyUrl();
                } else {
                    url = "http://" + sponsor.getCompanyUrl();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // Started from the fragment itself, while the phone and email handlers go through
                // the activity.
                startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        // Cards are styled together with the texts they hold. Labels and icons take the secondary
        // colour, and separators take the card colour.
        theme.styleRoot(getView());
        theme.styleCard(card, Arrays.asList(title));
        theme.styleCard(emailCard, Arrays.asList(email));
        theme.styleCard(phoneCard, Arrays.asList(phone));
        // The about card passes its label to styleCard, whereas the email, phone and web labels
        // are coloured separately below.
        theme.styleCard(aboutCard, Arrays.asList(aboutLabel, about));
        theme.styleCard(webCard,Arrays.asList(web));
        emailLabel.setTextColor(theme.getSecondaryColor());
        webLabel.setTextColor(theme.getSecondaryColor());
        phoneLabel.setTextColor(theme.getSecondaryColor());
        // Each icon is a bitmap of a black drawable tinted to the secondary colour, rebuilt on
        // every refresh.
        phoneIcon.setImageBitmap(ImageUtils.tintDrawable(getActivity(), R.drawable.phone_black_filled, theme.getSecondaryColor()));
        emailIcon.setImageBitmap(ImageUtils.tintDrawable(getActivity(), R.drawable.email_black_filled, theme.getSecondaryColor()));
        webIcon.setImageBitmap(ImageUtils.tintDrawable(getActivity(), R.drawable.open_web_black_filled, theme.getSecondaryColor()));
        cardSeparatorWeb.setBackgroundColor(theme.getCardColor());
        cardSeparatorPhone.setBackgroundColor(theme.getCardColor());
        cardSeparatorAbout.setBackgroundColor(theme.getCardColor());
        cardSeparatorEmail.setBackgroundColor(theme.getCardColor());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sponsor;
    }

    @Override
    protected void loadContent() {
        // Binding comes before animateIn, so the views animate with their final content and
        // visibility.
        bindSponsor();
        animateIn();
    }

    private void bindSponsor() {
        // The title shows getCompanyLinkedIn, the same value the modal activity uses as its title.
        title.setText(sponsor.getCompanyLinkedIn());
        // The cover is shown only when the logo has at least one item, which means getLogo() must
        // not return null.
        boolean hasCover = sponsor.getLogo().getItems().size() > 0;

        if(hasCover) {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setCover(sponsor.getLogo());
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // getCompanyTwitter is loaded as an image URL with Picasso; an empty value shows the
        // launcher icon instead.
        if(StringUtils.isNotEmpty(sponsor.getCompanyTwitter())) {
            Picasso.with(getActivity()).load(sponsor.getCompanyTwitter()).into(logoImage);
        } else {
            logoImage.setImageResource(R.mipmap.ic_launcher);
        }

        // Each optional card follows one rule: an empty value hides the card, otherwise its text
        // is set. getCompanyName feeds the about text, getCompanyInstagram the email,
        // getCompanyIdentity the phone and getCompanyUrl the web card.
        if(StringUtils.isNotEmpty(sponsor.getCompanyName()))
            about.setText(sponsor.getCompanyName());
        else
            aboutCard.setVisibility(View.GONE);
        if(StringUtils.isEmpty(sponsor.getCompanyInstagram()))
            emailCard.setVisibility(View.GONE);
        else
            email.setText(sponsor.getCompanyInstagram());
        if(StringUtils.isEmpty(sponsor.getCompanyIdentity()))
            phoneCard.setVisibility(View.GONE);
        else
            phone.setText(sponsor.getCompanyIdentity());
        if(StringUtils.isEmpty(sponsor.getCompanyUrl()))
            webCard.setVisibility(View.GONE);
        else
            web.setText(sponsor.getCompanyUrl());

        // Label texts come from the localized strings by key and are set even on hidden cards.
        aboutLabel.setText(strings.get("global.labels.about"));
        emailLabel.setText(strings.get("global.labels.email"));
        phoneLabel.setText(strings.get("global.labels.phone"));
        webLabel.setText(strings.get("global.labels.web"));
    }
}
