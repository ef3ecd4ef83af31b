/*
 * Links each view field of MarketplaceNavigationActivity to the view with the matching id inside a
 * root view, and drops those references again on unbind. The constructor finds each id with
 * Utils.findRequiredViewAsType, or Utils.findRequiredView for the four plain View fields, so a
 * missing or wrongly typed view fails at bind time with a message naming the field. unbind nulls
 * the same fields and may succeed only once per binding.
 */
package io.aida.plato.activities.navigation;

import agency.tango.android.avatarview.views.AvatarView;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

/**
 * ButterKnife.bind(activity) finds this class for MarketplaceNavigationActivity and builds it with
 * the activity's window decor view as the root, which is why every id must exist in the layout set
 * by setContentView.
 */
public class MarketplaceNavigationActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; set to null by unbind, which is how a second unbind is detected.
   */
  private MarketplaceNavigationActivity target;

  /**
   * The fields are package-private in the activity, which lets this class in the same package
   * assign them directly.
   */
  public MarketplaceNavigationActivity_ViewBinding(MarketplaceNavigationActivity target,
      View source) {
    this.target = target;

    // Each lookup checks both that the id exists under source and that the view is of the given
    // class; the quoted field name only serves the error message.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.leftDrawer = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'leftDrawer'", RelativeLayout.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.left_navigation, "field 'drawerList'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.left, "field 'menu'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", ImageView.class);
    target.categories = Utils.findRequiredViewAsType(source, R.id.categories, "field 'categories'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.ad_banner, "field 'banner'", CoverImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", AvatarView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userSubtitle = Utils.findRequiredViewAsType(source, R.id.user_subtitle, "field 'userSubtitle'", TextView.class);
    target.homeContainer = Utils.findRequiredViewAsType(source, R.id.home_container, "field 'homeContainer'", LinearLayout.class);
    target.homeIcon = Utils.findRequiredViewAsType(source, R.id.home_icon, "field 'homeIcon'", ImageView.class);
    target.homeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.notifications_container, "field 'notificationsContainer'", LinearLayout.class);
    target.notificationsIcon = Utils.findRequiredViewAsType(source, R.id.notifications_icon, "field 'notificationsIcon'", ImageView.class);
    target.notificationsTitle = Utils.findRequiredViewAsType(source, R.id.notifications_title, "field 'notificationsTitle'", TextView.class);
    target.inRequestsContainer = Utils.findRequiredViewAsType(source, R.id.in_requests_container, "field 'inRequestsContainer'", LinearLayout.class);
    target.inRequestsIcon = Utils.findRequiredViewAsType(source, R.id.in_requests_icon, "field 'inRequestsIcon'", ImageView.class);
    target.inRequestsTitle = Utils.findRequiredViewAsType(source, R.id.in_requests_title, "field 'inRequestsTitle'", TextView.class);
    target.outRequestsContainer = Utils.findRequiredViewAsType(source, R.id.out_requests_container, "field 'outRequestsContainer'", LinearLayout.class);
    target.outRequestsIcon = Utils.findRequiredViewAsType(source, R.id.out_requests_icon, "field 'outRequestsIcon'", ImageView.class);
    target.outRequestsTitle = Utils.findRequiredViewAsType(source, R.id.out_requests_title, "field 'outRequestsTitle'", TextView.class);
    target.favouritesContainer = Utils.findRequiredViewAsType(source, R.id.favourites_container, "field 'favouritesContainer'", LinearLayout.class);
    target.favouritesIcon = Utils.findRequiredViewAsType(source, R.id.favourites_icon, "field 'favouritesIcon'", ImageView.class);
    target.favouritesTitle = Utils.findRequiredViewAsType(source, R.id.favourites_title, "field 'favouritesTitle'", TextView.class);
    target.offeringsContainer = Utils.findRequiredViewAsType(source, R.id.offerings_container, "field 'offeringsContainer'", LinearLayout.class);
    target.offeringsIcon = Utils.findRequiredViewAsType(source, R.id.offerings_icon, "field 'offeringsIcon'", ImageView.class);
    target.offeringsTitle = Utils.findRequiredViewAsType(source, R.id.offerings_title, "field 'offeringsTitle'", TextView.class);
    target.promotionsContainer = Utils.findRequiredViewAsType(source, R.id.promotions_container, "field 'promotionsContainer'", LinearLayout.class);
    target.promotionsIcon = Utils.findRequiredViewAsType(source, R.id.promotions_icon, "field 'promotionsIcon'", ImageView.class);
    target.promotionsTitle = Utils.findRequiredViewAsType(source, R.id.promotions_title, "field 'promotionsTitle'", TextView.class);
    target.settingsContainer = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'settingsContainer'", LinearLayout.class);
    target.settingsIcon = Utils.findRequiredViewAsType(source, R.id.settings_icon, "field 'settingsIcon'", ImageView.class);
    target.settingsTitle = Utils.findRequiredViewAsType(source, R.id.settings_title, "field 'settingsTitle'", TextView.class);
    target.logoutContainer = Utils.findRequiredViewAsType(source, R.id.logout_container, "field 'logoutContainer'", LinearLayout.class);
    target.logoutIcon = Utils.findRequiredViewAsType(source, R.id.logout_icon, "field 'logoutIcon'", ImageView.class);
    target.logoutTitle = Utils.findRequiredViewAsType(source, R.id.logout_title, "field 'logoutTitle'", TextView.class);
    // header and the three separators are declared as plain View, so only the id is checked and no
    // cast is made.
    target.header = Utils.findRequiredView(source, R.id.account_header, "field 'header'");
    target.sep1 = Utils.findRequiredView(source, R.id.sep1, "field 'sep1'");
    target.sep2 = Utils.findRequiredView(source, R.id.sep2, "field 'sep2'");
    target.sep3 = Utils.findRequiredView(source, R.id.sep3, "field 'sep3'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared so the fields below can still be
    // nulled through it.
    MarketplaceNavigationActivity target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so any code that reads these fields after unbind
    // would get null.
    target.drawerLayout = null;
    target.leftDrawer = null;
    target.drawerList = null;
    target.toolbar = null;
    target.title = null;
    target.menu = null;
    target.search = null;
    target.categories = null;
    target.banner = null;
    target.profileImage = null;
    target.userName = null;
    target.userSubtitle = null;
    target.homeContainer = null;
    target.homeIcon = null;
    target.homeTitle = null;
    target.notificationsContainer = null;
    target.notificationsIcon = null;
    target.notificationsTitle = null;
    target.inRequestsContainer = null;
    target.inRequestsIcon = null;
    target.inRequestsTitle = null;
    target.outRequestsContainer = null;
    target.outRequestsIcon = null;
    target.outRequestsTitle = null;
    target.favouritesContainer = null;
    target.favouritesIcon = null;
    target.favouritesTitle = null;
    target.offeringsContainer = null;
    target.offeringsIcon = null;
    target.offeringsTitle = null;
    target.promotionsContainer = null;
    target.promotionsIcon = null;
    target.promotionsTitle = null;
    target.settingsContainer = null;
    target.settingsIcon = null;
    target.settingsTitle = null;
    target.logoutContainer = null;
    target.logoutIcon = null;
    target.logoutTitle = null;
    target.header = null;
    target.sep1 = null;
    target.sep2 = null;
    target.sep3 = null;
  }
}
