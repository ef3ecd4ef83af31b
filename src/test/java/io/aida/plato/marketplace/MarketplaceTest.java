/*
 * Drives the marketplace screens end to end under Robolectric against a local backend. Each test
 * signs in a seeded user or a guest, opens activities through the App helpers, and then checks two
 * things: what the screens show, and what the backend stored, read back from its JSON endpoints.
 * The tests cover browsing, messaging, rating, favourites, search, contact cards, creating and
 * editing a company with uploads, place and map search, and the guest login prompt. Lists fill
 * asynchronously from the server, so tests go through firstRow before clicking. Toast texts and
 * backend reads after App.idle pauses confirm that requests finished.
 */
package io.aida.plato.marketplace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RatingBar;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.marketplace.CategoriesSearchModalActivity;
import io.aida.plato.activities.marketplace.CompaniesSearchModalActivity;
import io.aida.plato.activities.marketplace.CompanyModalActivity;
import io.aida.plato.activities.marketplace.EditCompanyModalActivity;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.nio.file.Files;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Marketplace jobs (jobs.md §11 R) against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MarketplaceTest {

    /** The first row of a list on the screen, once the server's answer has filled it. */
    private static View firstRow(Activity activity, int id) {
        // Polls for up to 15 seconds. Each pass searches the whole decor view again, so a list
        // that appears late, or one that replaces an earlier list, is still found.
        long end = System.currentTimeMillis() + 15000;
        RecyclerView list;
        while ((list = shownList(activity.getWindow().getDecorView(), id)) == null || list.getChildCount() == 0) {
            // Fails with "empty list" once the deadline passes, instead of looping forever when
            // the server returns no rows.
            assertTrue("empty list", System.currentTimeMillis() < end);
            App.idle(100);
        }
        // Only the first child is returned; callers click it to open the first entry of the list.
        return list.getChildAt(0);
    }

    /** The list with that id on the topmost fragment shown. */
    private static RecyclerView shownList(View view, int id) {
        // A view matches only if it has the id, is a RecyclerView and is shown, so lists with the
        // same id inside hidden views are skipped.
        RecyclerView found = view.getId() == id && view instanceof RecyclerView && view.isShown() ? (RecyclerView) view : null;
        // Depth-first over the children. A later match overwrites an earlier one, so the last
        // shown match in child order wins. For example, if two shown containers both hold
        // R.id.list, the second container's list is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = shownList(((ViewGroup) view).getChildAt(i), id);
            found = list != null ? list : found;
        }
        // Null when no shown list has the id; firstRow treats that as "not loaded yet".
        return found;
    }

    private static Activity openCompany(String id) throws Exception {
        // The company screen is started with the exact JSON the backend holds for that id, passed
        // as a string extra named "company".
        JSONObject company = new JSONObject(Backend.get("/sites/conference/companies/" + id + ".json"));
        return App.open(CompanyModalActivity.class, new Intent().putExtra("company", company.toString()));
    }

    @Test
    public void homeListsCategoriesWhoseCompaniesOpenInDetail() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity home = App.open(MarketplaceNavigationActivity.class, new Intent());
        // Waits for a category name first, so the list is filled before firstRow clicks its top
        // row.
        App.waitForText(home, "Technology");
        App.click(firstRow(home, R.id.list));
        // openNext returns the activity that the preceding click started; the tests chain screens
        // this way.
        Activity category = App.openNext();
        App.waitForText(category, "Bistro Lisboa");
        App.click(firstRow(category, R.id.list));
        Activity company = App.openNext();
        // The address and the contact email confirm that the detail screen was filled from the
        // chosen company's record.
        App.waitForText(company, "5 Expo Way, Lisbon");
        assertTrue(App.texts(company).contains("eat@bistro.example"));
    }

    @Test
    public void aMessageToACompanyIsSentAndListedInOutAndInRequests() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity company = openCompany("co-acme");
        App.waitForText(company, "Acme Corp");
        App.click(company, R.id.send);
        Activity messages = App.openNext();
        App.click(messages, R.id.new_message);
        Activity compose = App.openNext();
        // Sending with both fields empty must be refused with the toast, and the screen must stay
        // open.
        App.click(compose, R.id.send_message);
        assertEquals("Subject and Message are mandatory", ShadowToast.getTextOfLatestToast());
        App.type(compose, R.id.subject, "Booth power");
        App.type(compose, R.id.message, "Can you lend us a cable?");
        App.click(compose, R.id.send_message);
        // Gives the send request time to finish before the test checks that the screen closed and
        // that the message was stored.
        App.idle(1500);
        assertTrue(compose.isFinishing());
        // Messages are queried by the sender's user id, so this proves the message was recorded as
        // sent by the signed-in user.
        assertTrue(Backend.get("/sites/conference/company_messages.json?user_id=u-bob").contains("Booth power"));

        // The sender's out-requests tab lists the new subject.
        Activity nav = App.open(MarketplaceNavigationActivity.class, new Intent());
        App.click(nav, R.id.out_requests_container);
        App.waitForText(nav, "Booth power");

        // Switches to the company owner's account; the same message must then appear under
        // in-requests.
        App.logIn("alice@example.com", "1111");
        nav = App.open(MarketplaceNavigationActivity.class, new Intent());
        App.click(nav, R.id.in_requests_container);
        App.waitForText(nav, "Booth power");

        App.click(firstRow(nav, R.id.list));
        Activity thread = App.openNext();
        App.type(thread, R.id.comment_edit, "Sure, come by");
        ((TextView) App.view(thread, R.id.comment_edit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.waitForText(thread, "Sure, come by");
        App.idle(1500);
        // The message id is taken from the first entry of the sender's message list, then used to
        // read that message's comments.
        String id = new JSONArray(Backend.get("/sites/conference/company_messages.json?user_id=u-bob")).getJSONObject(0).getString("id");
        assertTrue(Backend.get("/sites/conference/company_messages/" + id + "/comments.json").contains("Sure, come by"));
    }

    @Test
    public void aRatingPerCategoryUpdatesTheCompanyAndIsListed() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity company = openCompany("co-acme");
        App.waitForText(company, "Acme Corp");
        App.click(company, R.id.add_rating);
        Activity rate = App.openNext();
        RatingBar bar = (RatingBar) App.view(rate, R.id.rating);
        // The listener is invoked directly with fromUser true. Setting the rating from code would
        // report fromUser false, which is not how a user's tap looks.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 4f, true);
        App.type(rate, R.id.feedback, "Great tools");
        App.click(rate, R.id.submit);
        App.idle(1500);
        // The toast confirms the save; the stored company record is then read back.
        assertEquals("rating saved", ShadowToast.getTextOfLatestToast());
        JSONObject stored = new JSONObject(Backend.get("/sites/conference/companies/co-acme.json"));
        // With this as the company's only rating, the average equals the rating itself: 4.0 with a
        // count of 1.
        assertEquals(4.0, stored.getDouble("rating"), 0.01);
        assertEquals(1, stored.getInt("rating_count"));

        // The company screen is still open behind the finished rating screen, so its ratings
        // button can be clicked.
        App.click(company, R.id.show_ratings);
        Activity ratings = App.openNext();
        App.waitForText(ratings, "Great tools");
        // Each rating is listed with its category name as well as its feedback text.
        App.waitForText(ratings, "Technology");
    }

    @Test
    public void aFavouriteIsCreatedAndDeletedByTheBookmark() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity company = openCompany("co-acme");
        App.waitForText(company, "Acme Corp");
        // The bookmark toggles: the first click marks the company, and a second click on the same
        // view later removes it.
        App.click(company, R.id.favourite);
        App.idle(1500);
        assertEquals("Marked as Favourite", ShadowToast.getTextOfLatestToast());
        // The user's favourite companies endpoint must now include the company.
        assertTrue(Backend.get("/sites/conference/users/u-bob/favourite_companies.json").contains("Acme Corp"));

        Activity nav = App.open(MarketplaceNavigationActivity.class, new Intent());
        // The favourites tab on the navigation screen lists it too.
        App.click(nav, R.id.favourites_container);
        App.waitForText(nav, "Acme Corp");

        App.click(company, R.id.favourite);
        App.idle(1500);
        assertEquals("Removed from Favourites", ShadowToast.getTextOfLatestToast());
        // After the second toggle, the company is gone from the user's favourites.
        assertTrue(!Backend.get("/sites/conference/users/u-bob/favourite_companies.json").contains("Acme Corp"));
    }

    @Test
    public void categoriesNarrowAsTheSearchIsTyped() throws Exception {
        // Null credentials sign in as a guest; the search screens need no account.
        App.signIn(null, null);
        Activity search = App.open(CategoriesSearchModalActivity.class, new Intent());
        RecyclerView list = (RecyclerView) App.view(search, R.id.list);
        // Waits for rows so the count reflects the loaded categories: three are seeded.
        firstRow(search, R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        // The field is clicked before typing so it has focus.
        App.click(search, R.id.text);
        App.type(search, R.id.text, "trav");
        App.idle(300);
        // Typing "trav" narrows the three categories to one within 300 ms.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void companiesAreSearchedByName() throws Exception {
        App.signIn(null, null);
        Activity search = App.open(CompaniesSearchModalActivity.class, new Intent().putExtra("title", "Search"));
        App.waitForText(search, "Acme Corp");
        App.click(search, R.id.text);
        App.type(search, R.id.text, "bist");
        // The name search is given 1500 ms; only one company matches "bist".
        App.idle(1500);
        RecyclerView list = (RecyclerView) App.view(search, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        App.waitForText(search, "Bistro Lisboa");
    }

    @Test
    public void theContactCardsOpenDialerMailAndBrowser() throws Exception {
        App.signIn(null, null);
        Activity company = openCompany("co-acme");
        App.waitForText(company, "Acme Corp");
        App.click(company, R.id.phone_card);
        // Each card starts an activity. getNextStartedActivity takes started intents in order, so
        // each check reads the intent from the click just before it. The phone card carries a tel:
        // URI.
        assertEquals("tel:+351210000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        App.click(company, R.id.email_card);
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mail intent carries the address as the first entry of EXTRA_EMAIL, not as its data
        // URI.
        assertEquals("hello@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        App.click(company, R.id.web_card);
        // The web card opens the company's site as the intent's data URI.
        assertEquals("https://acme.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCompanyIsCreatedInMyOfferingsThenGivenCategories() throws Exception {
        App.signIn("carol@example.com", "3333");
        Activity nav = App.open(MarketplaceNavigationActivity.class, new Intent());
        App.click(nav, R.id.offerings_container);
        // Lets the offerings tab load before its create button is clicked.
        App.idle(1000);
        App.click(nav, R.id.create_new_company);
        Activity edit = App.openNext();
        App.click(edit, R.id.send);
        // A company with no name is rejected before anything is sent.
        assertEquals("Name is mandatory", ShadowToast.getTextOfLatestToast());
        ((TextView) App.view(edit, R.id.fragment_container).findViewById(R.id.title)).setText("Cafe Nova");
        App.type(edit, R.id.email, "hi@nova.example");
        App.view(edit, R.id.send).setEnabled(true);
        App.click(edit, R.id.send);
        App.idle(1500);
        // The create request must succeed, and the new company must be listed under the creator's
        // user id.
        assertEquals("Company Created", ShadowToast.getTextOfLatestToast());
        String mine = Backend.get("/sites/conference/companies.json?user_id=u-carol");
        assertTrue(mine, mine.contains("Cafe Nova"));

        // The categories card stays on the same edit screen after creation.
        App.click(edit, R.id.categories_card);
        Activity select = App.openNext();
        // Selects the first category row and applies it. The later query filters on cat-food, so
        // that row must be that category.
        App.click(firstRow(select, R.id.list));
        App.click(select, R.id.apply);
        App.idle(1500);
        assertEquals("Company Updated", ShadowToast.getTextOfLatestToast());
        // Filtering by both user and category proves the category was saved on the new company.
        mine = Backend.get("/sites/conference/companies.json?user_id=u-carol&category=cat-food");
        assertTrue(mine, mine.contains("Cafe Nova"));
        App.open(MarketplaceNavigationActivity.class, new Intent());
    }

    /**
     * Native graphics mode lets the decoded uploads have real pixels, which the final getPixel
     * checks compare.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGalleryImageADocumentAndALogoAreAddedToMyCompany() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity nav = App.open(MarketplaceNavigationActivity.class, new Intent());
        App.click(nav, R.id.offerings_container);
        // Clicking the user's own company in My Offerings opens the edit screen, not the detail
        // screen.
        App.click(App.row(nav, "Acme Corp"));
        Activity edit = App.openNext();
        assertEquals(EditCompanyModalActivity.class, edit.getClass());
        App.waitForText(edit, "Tools for every trade.");
        // Device writes a photo and a PDF into the cache directory to act as the files the user
        // picks.
        File picture = Device.photo(new File(App.context().getCacheDir(), "picked.png"));
        File pdf = Device.document(new File(App.context().getCacheDir(), "price-list.pdf"));

        // Each upload follows the same order: click the button, grant storage access, pick the
        // file, then crop for images.
        App.click(edit, R.id.new_product);
        Device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.pick(edit, picture);
        Device.crop(edit);
        App.idle(1500);
        assertEquals("Added image", ShadowToast.getTextOfLatestToast());
        App.click(edit, R.id.new_document);
        Device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.pick(edit, pdf);
        App.idle(1500);
        assertEquals("Added Document", ShadowToast.getTextOfLatestToast());
        // The logo reuses the same picture. It is only saved when the company is sent, so no toast
        // is checked before send.
        App.click(edit, R.id.logo_image);
        Device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.pick(edit, picture);
        Device.crop(edit);
        App.click(edit, R.id.send);
        App.idle(1500);
        assertEquals("Company Updated", ShadowToast.getTextOfLatestToast());

        JSONObject acme = new JSONObject(Backend.get("/sites/conference/companies/co-acme.json"));
        // Index 1 is the newly added gallery item. Decoding the uploaded image and comparing one
        // pixel with Device.PHOTO shows the picked picture arrived.
        assertEquals(Device.PHOTO, Backend.uploadedImage(acme.getJSONArray("gallery_items").getJSONObject(1).getString("image_url")).getPixel(0, 0));
        String document = acme.getJSONArray("documents").getJSONObject(1).getString("document_url");
        // The stored document must match the picked PDF byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Backend.download(document));
        assertEquals(Device.PHOTO, Backend.uploadedImage(acme.getString("logo_url")).getPixel(0, 0));
    }

    @Test
    public void theSearchByPlaceAsksThePlacePickerWhichFindsNone() throws Exception {
        App.signIn(null, null);
        Activity search = App.open(CompaniesSearchModalActivity.class, new Intent().putExtra("title", "Search"));
        App.waitForText(search, "Acme Corp");
        App.click(search, R.id.selected_location_container);
        // Device.asked returns the place-autocomplete intent the screen started.
        Intent picker = Device.asked(search, "com.google.android.gms.location.places.ui.AUTOCOMPLETE");
        // Answering that intent with RESULT_ERROR must show the error toast.
        Device.answer(search, picker, PlaceAutocomplete.RESULT_ERROR, new Intent());
        assertEquals("Error picking place", ShadowToast.getTextOfLatestToast());
        // The error leaves the unfiltered result list of two companies.
        assertEquals(2, ((RecyclerView) App.view(search, R.id.list)).getAdapter().getItemCount());
    }

    @Test
    public void theSearchOnTheMapCentresTheMapWhereIAm() throws Exception {
        App.signIn(null, null);
        // A last known location is set before the search screen opens, so the map can centre on
        // it.
        Device.lastFix(38.7690, -9.0945);
        Activity search = App.open(CompaniesSearchModalActivity.class, new Intent().putExtra("title", "Search"));
        App.click(search, R.id.map_btn);
        Activity map = App.openNext();
        // Both location permissions are granted: coarse through the application shadow, fine
        // through Device.allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Device.allow(Manifest.permission.ACCESS_FINE_LOCATION);
        App.idle(1000);
        LatLng centre = App.map(map).getCameraPosition().target;
        // The camera target must match the location fix to within 1e-6 degrees.
        assertEquals(38.7690, centre.latitude, 1e-6);
        assertEquals(-9.0945, centre.longitude, 1e-6);
    }

    @Test
    public void aGuestIsSentToLoginBeforeMessagingACompany() throws Exception {
        App.signIn(null, null);
        Activity company = openCompany("co-acme");
        App.waitForText(company, "Acme Corp");
        App.click(company, R.id.send);
        // A guest who taps send gets a confirmation dialog instead of the message screen.
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Accepting the dialog starts the email-and-PIN login activity, which is checked by its
        // simple class name.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(300);
        assertEquals("EmailPinLoginActivity", App.openNext().getClass().getSimpleName());
    }
}
