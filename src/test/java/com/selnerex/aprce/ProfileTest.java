/*
 * Profile tests against a local ConferenceServer, run with native graphics so bitmaps, JPEG
 * encoding and QR decoding work on real pixels. setUp logs one user in through a Retrofit service
 * built with the login response deserializer, then stores that user and token the way the app
 * does. Tests toggle connectivity through the shadow ConnectivityManager, open the profile tab,
 * and wait with idleUntil for asynchronous results. The same service is used directly to change or
 * read server state around the UI steps.
 */
package com.selnerex.aprce;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnerex.aprce.activity.EditProfileActivity;
import com.selnerex.aprce.activity.LoginActivity;
import com.selnerex.aprce.activity.MainActivity;
import com.selnerex.aprce.model.AprceLoginResponse;
import com.selnerex.aprce.model.User;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import stubserver.ConferenceServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    private ConferenceServer server;
    private AprceUserService service;
    private ConnectivityManager connectivity;
    /**
     * Holds the network that was active at setup, so setOnline(true) can restore it after
     * setOnline(false) cleared it.
     */
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer(null);
        Gson gson = new GsonBuilder().registerTypeAdapter(AprceLoginResponse.class,
                new AprceLoginResponse.AprceLoginResponseDeserializer()).create();
        service = RetrofitClient.getCustomConverterInstance(gson).create(AprceUserService.class);
        // Logs in and saves the result before any activity is built, so every test starts with a
        // stored user and token.
        User ben = service.login("ben", "M3X9-1002").execute().body().getUser();
        Utils.saveLoginUser(ben);
        Utils.saveUserToken(ben.getToken());
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network = connectivity.getActiveNetworkInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setOnline(boolean online) {
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Writes a blank square image, width by width pixels, as a JPEG at quality 90. Tests tell
     * photos apart by that width, for example 40 for the server copy and 8 for the stored one.
     */
    private static File jpeg(int width) throws Exception {
        File file = File.createTempFile("photo", ".jpeg");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * Returns null when the view is absent, so snackbar checks can poll with it.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable throws ClassCastException.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * row is a child index in the profile details layout, so it follows that layout's child order.
     */
    private static String detail(Activity activity, int row) {
        ViewGroup details = activity.findViewById(R.id.layout_profile_details);
        return ((TextView) details.getChildAt(row).findViewById(R.id.text_item_details_content)).getText().toString();
    }

    /**
     * The value is 1 while the profile is shown, for full brightness, and -1 once another tab is
     * selected, which is WindowManager's BRIGHTNESS_OVERRIDE_NONE.
     */
    private static float brightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /**
     * setSelectedItemId fires the same selection listener as a user tap, and the drain commits the
     * fragment change.
     */
    private static void selectTab(MainActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navi_main)).setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectTab(main, R.id.bottom_navi_profile);
        // Polls until the fragment manager holds nothing under that tag, which is the signal the
        // profile screen has finished its initial work.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("") == null);
        return main;
    }

    /**
     * Presses the logout button, drains the looper so the dialog is created, then clicks the
     * dialog's negative button. In these tests that is the answer that goes ahead with logout.
     */
    private static void confirmLogout(MainActivity main) {
        main.findViewById(R.id.button_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void profileShowsStoredUserThenServerCopy() throws Exception {
        // Changes the server copy first, with a 40-pixel photo and a new first name, while the
        // device keeps an 8-pixel stored image. The null parts leave those fields out of the
        // request.
        File photo = jpeg(40);
        service.editProfile(Utils.getUserToken(), MultipartBody.Part.createFormData("profile_picture", "p.jpeg",
                RequestBody.create(MediaType.parse("image/*"), photo)), text("Benny"), null, null, null, text("PUT")).execute();
        Utils.saveUserImage(Utils.BitMapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // Offline, the profile can only show the stored user and image.
        setOnline(false);
        MainActivity main = openProfile();

        assertEquals("Ben Okafor", text(main, R.id.profile_name));
        // Rows whose field is empty show "-".
        assertEquals("-", detail(main, 1));
        assertEquals("-", detail(main, 3));
        assertEquals("+1 555 0101", detail(main, 5));
        assertEquals(8, bitmap((ImageView) main.findViewById(R.id.image_profile_photo)).getWidth());
        // The QR bitmap is decoded with ZXing and must contain the user's UID.
        Bitmap qr = bitmap((ImageView) main.findViewById(R.id.image_profile_qr_code));
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("M3X9-1002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.edit_profile));
        // The edit menu item is present, and brightness is forced to full while the profile tab
        // shows.
        assertEquals(1F, brightness(main), 0F);

        // Going online and reselecting the tab refetches the profile. The test waits until both
        // the new name and the 40-pixel photo are displayed.
        setOnline(true);
        selectTab(main, R.id.bottom_navi_home);
        assertEquals(-1F, brightness(main), 0F);
        selectTab(main, R.id.bottom_navi_profile);
        ImageView photoView = main.findViewById(R.id.image_profile_photo);
        TestSupport.idleUntil(() -> "Benny Okafor".equals(text(main, R.id.profile_name))
                && bitmap(photoView).getWidth() == 40);

        // The fetched server copy is also written back to local storage, both the user and the
        // image.
        assertEquals("Benny", Utils.getLoginUser().getFirstName());
        byte[] saved = Utils.StringToBitMapByteArray(Utils.getUserImage());
        assertEquals(40, BitmapFactory.decodeByteArray(saved, 0, saved.length).getWidth());
    }

    @Test
    public void profileWithoutStoredUserTakesItFromServer() throws Exception {
        // With no stored user, the profile is filled from the server alone.
        Utils.clearLoginUser();
        MainActivity main = openProfile();

        assertEquals("Ben Okafor", text(main, R.id.profile_name));
    }

    @Test
    public void editProfileSendsPhotoAndNameAndProfileRefreshes() throws Exception {
        MainActivity main = openProfile();
        shadowOf(main).clickMenuItem(R.id.edit_profile);
        // Robolectric only records the start, so EditProfileActivity is built by hand from the
        // recorded intent.
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), editIntent.getComponent().getClassName());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, editIntent).setup().get();
        assertEquals("Ben", text(edit, R.id.editText_profile_first_name));

        ImageView photoView = edit.findViewById(R.id.image_edit_profile_photo);
        // The first photo click only requests storage permission. The second click, after
        // permission is granted, opens a GET_CONTENT picker for images.
        photoView.performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(edit).getLastRequestedPermission().requestedPermissions);
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photoView.performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.fromFile(jpeg(40));
        // The picked URI is passed on to UCrop, and the crop result is fed back with the same file
        // as output. That is why the preview ends up 40 pixels wide.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, picked));
        assertEquals(40, photoView.getDrawable().getIntrinsicWidth());

        ((EditText) edit.findViewById(R.id.editText_profile_first_name)).setText("Benedict");
        edit.findViewById(R.id.button_save_profile).performClick();
        // Saving uploads the change and finishes with RESULT_OK. The stored user and the server's
        // photo both reflect the edit.
        TestSupport.idleUntil(edit::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Benedict", Utils.getLoginUser().getFirstName());
        byte[] served = service.getProfilePhoto(2).execute().body().bytes();
        assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());

        // Delivering the edit result back to the main activity refreshes the profile name at once.
        // The stored image is then expected to be filled again.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("Benedict Okafor", text(main, R.id.profile_name));
        TestSupport.idleUntil(() -> Utils.getUserImage() != null);
    }

    @Test
    public void offlineSaveWarnsAndBackOffersDiscard() {
        // Built with no extras and offline, saving shows the no-connection snackbar instead of
        // sending anything.
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.editText_profile_last_name)).setText("O.");
        setOnline(false);
        edit.findViewById(R.id.button_save_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(edit.getString(R.string.no_internet_connection), text(edit, android.support.design.R.id.snackbar_text));

        // Back with an unsaved change opens the unsaved-changes dialog. Its negative button
        // discards the change and finishes with RESULT_CANCELED.
        edit.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.dialog_unsaved_title),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() throws Exception {
        // An image is stored first so that its removal by logout can be observed.
        Utils.saveUserImage(Utils.BitMapToString(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        MainActivity main = openProfile();
        confirmLogout(main);
        TestSupport.idleUntil(() -> Utils.getUserToken() == null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login is started with exactly NEW_TASK and CLEAR_TASK, and the stored user and image are
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(Utils.getLoginUser());
        assertNull(Utils.getUserImage());
    }

    @Test
    public void logoutAnsweredAfterRotationStillOpensLogin() throws Exception {
        // The logout is confirmed and the activity recreated while the server's monitor is held.
        // The reply is therefore handled after the recreation, and it must still start login from
        // the new instance and leave no fragment under that tag.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        selectTab(controller.get(), R.id.bottom_navi_profile);
        TestSupport.idleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("") == null);
        // The stand-in server answers only once this lock is released, after the rotation.
        synchronized (server) {
            confirmLogout(controller.get());
            shadowOf(Looper.getMainLooper()).idle();
            controller.recreate();
        }
        TestSupport.idleUntil(() -> Utils.getUserToken() == null);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(""));
    }

    @Test
    public void logoutWithUnknownTokenShowsServerMessage() throws Exception {
        // A token unknown to the server makes logout fail. The server's message is shown, the
        // session stays stored, and no activity is started.
        Utils.saveUserToken("unknown");
        MainActivity main = openProfile();
        confirmLogout(main);
        TestSupport.idleUntil(() -> text(main, android.support.design.R.id.snackbar_text) != null);

        assertEquals("Your session has ended. Please log in again.", text(main, android.support.design.R.id.snackbar_text));
        assertEquals("unknown", Utils.getUserToken());
        assertNotNull(Utils.getLoginUser());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
