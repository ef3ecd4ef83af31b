/*
 * Exercises the signed-in attendee's own profile through Robolectric: the details shown, editing
 * them, a camera photo, the completion status page, badges, the QR code, the activity log and its
 * filters, the language entry and logging out. The settings helper reaches entries of a
 * bottom-sheet menu by mapping a menu item id to a row view, and the page helper opens the pager
 * behind the avatar and returns a fragment's view. Checks read the backend's user JSON, the stored
 * current user, decoded images and the next started activity.
 */
package io.aida.plato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.activities.profile.MyQrCodeModalActivity;
import io.aida.plato.activities.profile.ProfilePagerAdapter;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The attendee's own profile, as a user meets it (jobs N, and logging out from it, B25). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Opens the profile feature screen and idles for 1000 ms so the profile has loaded before the
     * caller reads or taps anything.
     */
    private static Activity profile() {
        Activity profile = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-profile"));
        App.idle(1000);
        return profile;
    }

    /** Opens the settings sheet of the profile and taps one of its entries (rows follow the menu). */
    private static void settings(Activity profile, int itemId) {
        App.click(profile, R.id.settings);
        MenuSheetView sheet = App.find(profile.getWindow().getDecorView(), MenuSheetView.class);
        // The rows are two levels down inside the sheet's first child, and the menu entries are
        // taken to be the last rows of that group.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0);
        int entry = 0;
        // Finds the item's index in the menu; an id missing from the menu runs past the last item
        // and throws.
        while (sheet.getMenu().getItem(entry).getItemId() != itemId) {
            entry++;
        }
        // Skips any rows before the menu entries: with 5 rows, a menu of 3 and entry 1, this taps
        // row 5 - 3 + 1 = 3.
        App.click(rows.getChildAt(rows.getChildCount() - sheet.getMenu().size() + entry));
    }

    /** Taps the avatar and shows a page of the profile pager. */
    private static View page(Activity profile, int position) {
        App.click(profile, R.id.profile_image);
        ViewPager pager = (ViewPager) App.view(profile, R.id.profile_pager);
        pager.setCurrentItem(position, false);
        App.idle(1000);
        // The page's view comes from the adapter's fragment list at the same position, and it can
        // be null if that fragment has no view yet.
        return ((ProfilePagerAdapter) pager.getAdapter()).getFragments().get(position).getView();
    }

    @Test
    public void myProfileShowsMyDetailsOrALoginPromptWhenAnonymous() throws Exception {
        App.signIn(null, null);
        Activity anonymous = profile();
        assertTrue(App.texts(anonymous).contains("Log in"));
        // A guest gets a log-in prompt and no actions container.
        assertEquals(View.GONE, App.view(anonymous, R.id.actions_container).getVisibility());

        App.signIn("alice@example.com", "1111");
        Activity mine = profile();
        App.waitForText(mine, "Alice Martin");
        assertTrue(App.texts(mine).contains("Acme Corp"));
        assertTrue(App.texts(mine).contains("Product manager"));
        assertTrue(App.texts(mine).contains("40 Points"));
    }

    @Test
    public void editingMyProfileSavesItAndTheProfileShowsTheNewValues() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity profile = profile();
        settings(profile, R.id.edit);
        Activity editor = App.openNext();
        assertEquals(EditProfileModalActivity.class, editor.getClass());
        App.type(editor, R.id.company_edit, "Wonderland Ltd");
        App.click(editor, R.id.action);
        App.idle(2000);
        // Saving must write the new company to the user's backend record, and the open profile
        // screen must then show it as well.
        assertTrue(Backend.get("/sites/conference/users/u-alice.json").contains("Wonderland Ltd"));
        App.waitForText(profile, "Wonderland Ltd");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoFromTheCameraBecomesMyProfilePhoto() throws Exception {
        App.signIn("alice@example.com", "1111");
        settings(profile(), R.id.edit);
        Activity editor = App.openNext();
        App.click(editor, R.id.profile_image);
        App.click(App.withText(editor.getWindow().getDecorView(), "Take a photo"));
        // The camera permission is granted before the photo is taken and cropped; the first pixel
        // of the uploaded image must equal Device.PHOTO, which NATIVE graphics mode makes
        // readable.
        Device.allow(Manifest.permission.CAMERA);
        Device.takePhoto(editor);
        Device.crop(editor);
        App.click(editor, R.id.action);
        App.idle(2000);
        assertEquals(Device.PHOTO, Backend.uploadedImage(Backend.get("/sites/conference/users/u-alice.json")).getPixel(0, 0));
    }

    @Test
    public void theStatusPageShowsHowCompleteMyProfileIs() throws Exception {
        App.signIn("alice@example.com", "1111");
        // 9 / 11 is 81.8%, which the page shows rounded to 82%.
        View status = page(profile(), 0);
        // eight basic fields filled, one of three additional fields: 9 of 11
        assertEquals("82%", ((TextView) status.findViewById(R.id.profile_completion_percentage)).getText().toString());
    }

    @Test
    public void choosingABadgeSendsItAndMarksIt() throws Exception {
        App.signIn("carol@example.com", "3333");
        View badges = page(profile(), 2);
        RecyclerView list = (RecyclerView) badges.findViewById(R.id.list);
        App.idle(300);
        // This account has two badges; tapping the second one makes it the user's badge both
        // locally and on the backend, and only that row shows the selected mark.
        assertEquals(2, list.getChildCount());
        App.click(list.getChildAt(1).findViewById(R.id.badge_image));
        App.idle(1500);
        assertEquals("badge-early", new UserManager(App.context(), App.LEVEL).getCurrentUser().getBadge().getId());
        assertTrue(Backend.get("/sites/conference/users/u-carol.json").contains("badge-early"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selected_image).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selected_image).getVisibility());
    }

    @Test
    public void myQrCodeHoldsMyFirstTicket() throws Exception {
        App.signIn("carol@example.com", "3333");
        Activity qr = App.open(MyQrCodeModalActivity.class, new Intent());
        // The QR bitmap is turned into ARGB pixels and decoded with ZXing, and the decoded text
        // must be the first ticket's code.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) App.view(qr, R.id.qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("VIP-0042", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void myActivityLogListsEntriesAndTheFiltersNarrowIt() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity profile = profile();
        App.waitForText(profile, "Coffee is ready on level 1.");
        assertTrue(App.texts(profile).contains("Which track are you most excited about?"));

        // The polls filter leaves only poll entries, and tapping the list header brings the other
        // entries back.
        App.click(profile, R.id.polls);
        App.waitForText(profile, "Which track are you most excited about?");
        assertFalse(App.texts(profile).contains("Coffee is ready on level 1."));

        App.click(profile, R.id.list_header);
        App.waitForText(profile, "Coffee is ready on level 1.");
    }

    @Test
    public void theLanguageEntryOpensTheLanguagePicker() throws Exception {
        App.signIn("alice@example.com", "1111");
        settings(profile(), R.id.language);
        assertEquals("LanguageSelectionModalActivity", App.openNext().getClass().getSimpleName());
    }

    @Test
    public void loggingOutClearsMeAndShowsTheLoginScreen() throws Exception {
        App.signIn("alice@example.com", "1111");
        settings(profile(), R.id.logout);
        // Logging out must leave no current user and open the email and PIN login screen.
        assertNull(new UserManager(App.context(), App.LEVEL).getCurrentUser());
        assertEquals("EmailPinLoginActivity", App.openNext().getClass().getSimpleName());
    }
}
