/*
 * Signs in, opens the speakers, sponsors and exhibitors features by their feature_id extra, and
 * walks each list into its detail screen. feature() waits for one known name so that later row and
 * text lookups see a loaded list. row() picks a visible RecyclerView child, and search() types
 * into the shared search field. Each test then checks the visible texts, the class of the activity
 * the tap started, or the intent taken by App.awaitIntent. The expected names, phones and
 * addresses are the fixture data served for the conference site.
 */
package io.aida.plato.speakers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.App;
import io.aida.plato.activities.exhibitors.ExhibitorModalActivity;
import io.aida.plato.activities.galleries.ImagesPagerModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.sponsors.SponsorModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs F: speakers, sponsors and exhibitors, driven through their screens against the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakersSponsorsExhibitorsTest {

    /**
     * Returns only after the given text shows, so callers never index into a list that is still
     * empty.
     */
    private static Activity feature(String id, String text) {
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", id));
        App.waitForText(screen, text);
        return screen;
    }

    /**
     * getChildAt counts attached child views, not adapter positions, so index 0 is the first row
     * on screen and a row scrolled out of view cannot be reached this way.
     */
    private static View row(Activity screen, int id, int index) {
        return ((RecyclerView) App.view(screen, id)).getChildAt(index);
    }

    /**
     * The click focuses the field before typing, and the 300 ms idle lets the filtered list redraw
     * before the caller reads its texts.
     */
    private static void search(Activity screen, String query) {
        App.click(screen, R.id.text);
        App.type(screen, R.id.text, query);
        App.idle(300);
    }

    /** F58, F59: the speakers list filters by name and a row opens the speaker's profile. */
    @Test
    public void speakersSearchAndOpenProfile() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-speakers", "Sam Okafor");
        // Both names are checked first, so the later absence of Sam Okafor shows the filter
        // removed him rather than that he was never listed.
        assertTrue(App.texts(screen).contains("Rita Moreau"));
        // The lowercase "rit" still keeps "Rita Moreau", so the match ignores case, and after
        // filtering she is the only row, which makes row 0 her profile.
        search(screen, "rit");
        assertFalse(App.texts(screen).contains("Sam Okafor"));
        App.click(row(screen, R.id.list, 0));
        Activity profile = App.openNext();
        assertEquals(UserModalActivity.class, profile.getClass());
        App.waitForText(profile, "Rita Moreau");
    }

    /** F60, F61: sponsors come grouped by category (a header above each group); a tap shows the detail. */
    @Test
    public void sponsorsByCategoryAndDetail() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-sponsors", "Acme Corp");
        RecyclerView list = (RecyclerView) App.view(screen, R.id.list);
        // A positive top decoration height on the first row means a category header is drawn above
        // it.
        assertTrue(list.getLayoutManager().getTopDecorationHeight(App.row(list, 0)) > 0);
        View bistro = App.row(list, 1);
        assertTrue(App.texts(screen).contains("Bistro Lisboa"));
        // The second row also carries a header, so Acme Corp and Bistro Lisboa fall in different
        // categories; a header above the first group only would fail here.
        assertTrue(list.getLayoutManager().getTopDecorationHeight(bistro) > 0);
        App.click(App.row(list, 0));
        Activity detail = App.openNext();
        assertEquals(SponsorModalActivity.class, detail.getClass());
        App.waitForText(detail, "Tools for every trade.");
        // The email, phone and website are shown as plain text on the detail, and the cards are
        // tapped in contactASponsor.
        assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("hello@acme.example", "+351210000001", "https://acme.example")));
    }

    /** F61: a sponsor without email or website shows no email or web card. */
    @Test
    public void sponsorWithoutContactsHidesTheirCards() throws Exception {
        // Null credentials give a guest session. The detail is opened straight from a sponsor JSON
        // extra, so no list is needed.
        App.signIn(null, null);
        // The company object has a phone but no email or website key, which is what should hide
        // those two cards.
        Activity detail = App.open(SponsorModalActivity.class, new Intent().putExtra("sponsor",
                "{\"identity\":\"sp-x\",\"company\":{\"name\":\"Quiet Ltd\",\"about\":\"Shy.\",\"phone\":\"+3510\"}}"));
        App.waitForText(detail, "Shy.");
        // GONE rather than INVISIBLE, so the hidden cards also take no space in the layout.
        assertEquals(View.GONE, App.view(detail, R.id.email_card).getVisibility());
        assertEquals(View.GONE, App.view(detail, R.id.web_card).getVisibility());
        assertEquals(View.VISIBLE, App.view(detail, R.id.phone_card).getVisibility());
    }

    /** F62: the sponsor's phone, email and web cards open the dialer, a mail app and the browser. */
    @Test
    public void contactASponsor() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(row(feature("f-sponsors", "Acme Corp"), R.id.list, 0));
        Activity detail = App.openNext();
        App.waitForText(detail, "Tools for every trade.");
        App.click(detail, R.id.phone_card);
        // Each awaitIntent takes the intent started by the preceding click, so every card is
        // tapped and then checked in turn.
        Intent dial = App.awaitIntent();
        // ACTION_DIAL only fills in the dialer, which needs no call permission, and the number
        // travels as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+351210000001", dial.getDataString());
        App.click(detail, R.id.email_card);
        // The address goes in EXTRA_EMAIL as a one-element string array, not in the intent's data.
        assertArrayEquals(new String[]{"hello@acme.example"}, App.awaitIntent().getStringArrayExtra(Intent.EXTRA_EMAIL));
        App.click(detail, R.id.web_card);
        assertEquals("https://acme.example", App.awaitIntent().getDataString());
    }

    /** F64, F65, F66: exhibitors filter by name; a tap shows the stand and contacts, which open the dialer. */
    @Test
    public void exhibitorsSearchDetailAndContact() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-exhibitors", "Acme Corp");
        assertTrue(App.texts(screen).contains("Bistro Lisboa"));
        // "bis" leaves only Bistro Lisboa, so row 0 below is its detail.
        search(screen, "bis");
        assertFalse(App.texts(screen).contains("Acme Corp"));
        App.click(row(screen, R.id.list, 0));
        Activity detail = App.openNext();
        assertEquals(ExhibitorModalActivity.class, detail.getClass());
        App.waitForText(detail, "Lunch and coffee next to Hall A.");
        // B03 is the stand number and Bob Admin the contact person shown with the exhibitor.
        assertTrue(App.texts(detail).containsAll(java.util.Arrays.asList("B03", "Bob Admin", "eat@bistro.example")));
        App.click(detail, R.id.phone_card);
        assertEquals("tel:+351210000002", App.awaitIntent().getDataString());
        App.click(detail, R.id.web_card);
        assertEquals("https://bistro.example", App.awaitIntent().getDataString());
    }

    /** F67, F68: an exhibitor's product opens the image pager; a brochure downloads and opens as a PDF. */
    @Test
    public void exhibitorProductsAndBrochure() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Without a filter the first exhibitor row is Acme Corp, whose detail lists a product and
        // a brochure.
        App.click(row(feature("f-exhibitors", "Acme Corp"), R.id.list, 0));
        Activity detail = App.openNext();
        App.waitForText(detail, "Acme catalogue");
        App.click(row(detail, R.id.products_list, 0));
        Activity images = App.openNext();
        assertEquals(ImagesPagerModalActivity.class, images.getClass());
        // The pager holds exactly one page, the single image of the first product.
        assertEquals(1, ((android.support.v4.view.ViewPager) App.view(images, R.id.list)).getAdapter().getCount());
        // The image pager is not closed; the click goes straight to the detail screen's documents
        // list underneath.
        App.click(row(detail, R.id.documents_list, 0));
        Intent pdf = App.awaitIntent();
        assertEquals("application/pdf", pdf.getType());
        // The PDF intent points at a local file path, and a non-zero length shows the download
        // completed before the viewer was asked to open it.
        java.io.File file = new java.io.File(pdf.getData().getPath());
        assertTrue(file.getName(), file.length() > 0);
    }
}
