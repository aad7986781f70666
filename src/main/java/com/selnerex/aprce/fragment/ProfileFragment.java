/*
 * Shows the signed-in user's profile and lets the user edit it or log out. The profile covers
 * name, company, position, contact number, email, a QR code of the user's uid and a photo. Details
 * first come from the stored login user and the cached image, then server calls refresh and store
 * them again: getProfile replaces user and redraws the text, and setProfileImage downloads the
 * photo and caches it. setUserDetails writes into views created in onCreateView, so it only works
 * after that. An edit that returns RESULT_OK repeats the same load sequence, and the window runs
 * at full brightness between onResume and onPause.
 */
package com.selnerex.aprce.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selnerex.aprce.AprceUserService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.EditProfileActivity;
import com.selnerex.aprce.activity.LoginActivity;
import com.selnerex.aprce.model.AprceLoginResponse;
import com.selnerex.aprce.model.AprceResponse;
import com.selnerex.aprce.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    /**
     * Requested QR size in dp; encodeAsBitmap converts both values to pixels before encoding.
     */
    public static final int QR_CODE_WIDTH = 200;
    public static final int QR_CODE_HEIGHT = 200;

    /**
     * Opaque ARGB colours for set and unset QR matrix cells.
     */
    public static final int BLACK = 0xFF000000;
    public static final int WHITE = 0xFFFFFFFF;

    /**
     * Request code passed to startActivityForResult for the edit screen and matched again in
     * onActivityResult.
     */
    public static final int EDIT_PROFILE_REQUEST = 486;

    /**
     * Stored login user shown on screen. While it is null, setUserDetails draws nothing and the
     * server photo download is skipped.
     */
    private User user;
    private TextView userName;
    private TextView company;
    private TextView position;
    private TextView contactNumber;
    private TextView email;
    private ImageView qrCodeImage;
    private CircleImageView userPhoto;

    public ProfileFragment() {
        // Required empty public constructor
    }

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the edit entry never appears.
        setHasOptionsMenu(true);

        user = Utils.getLoginUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        Button logoutButton = view.findViewById(R.id.button_logout);
        qrCodeImage = view.findViewById(R.id.image_profile_qr_code);
        userPhoto = view.findViewById(R.id.image_profile_photo);
        userName = view.findViewById(R.id.profile_name);

        LinearLayout mainLayout = view.findViewById(R.id.layout_profile_details);

        // Each details row is inflated with empty content and its content view is kept, so
        // setUserDetails can fill it once the user is known.
        View viewCompany = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_COMPANY, mainLayout, "");
        company = viewCompany.findViewById(R.id.text_item_details_content);

        View viewPosition = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_POSITION, mainLayout, "");
        position = viewPosition.findViewById(R.id.text_item_details_content);

        View viewContactNumber = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_PROFILE_CONTACT_NUMBER, mainLayout, "");
        contactNumber = viewContactNumber.findViewById(R.id.text_item_details_content);

        View viewEmail = Utils.inflateLayoutDetails(getContext(), inflater, Utils.LAYOUT_DETAILS_PROFILE_EMAIL, mainLayout, "");
        email = viewEmail.findViewById(R.id.text_item_details_content);

        // A separator line goes before every row, giving four line-and-row pairs in the order
        // company, position, contact number, email.
        mainLayout.addView(Utils.getHorizontalLine(getContext()));
        mainLayout.addView(viewCompany);
        mainLayout.addView(Utils.getHorizontalLine(getContext()));
        mainLayout.addView(viewPosition);
        mainLayout.addView(Utils.getHorizontalLine(getContext()));
        mainLayout.addView(viewContactNumber);
        mainLayout.addView(Utils.getHorizontalLine(getContext()));
        mainLayout.addView(viewEmail);

        // These calls must follow the view assignments above, since they write into those fields.
        // The stored user and cached photo show at once, and the server replies overwrite them
        // later.
        setUserDetails();
        setProfileImage();
        getProfile();

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the edit item counts as consumed; any other item takes the
        // superclass answer.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.edit_profile:
                Intent intent = new Intent(getActivity(), EditProfileActivity.class);
                // Starting from the fragment rather than its activity routes the result back to
                // this fragment's onActivityResult.
                startActivityForResult(intent, EDIT_PROFILE_REQUEST, null);
                getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled edit leaves the screen as it is. On success the user is reread from storage
        // and the same three refresh steps as in onCreateView run again.
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == Activity.RESULT_OK) {
            user = Utils.getLoginUser();
            setUserDetails();
            setProfileImage();
            getProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Full brightness applies only while this screen is resumed; onPause hands it back to the
        // system.
        setScreenBrightness(true);
    }

    @Override
    public void onPause() {
        setScreenBrightness(false);
        super.onPause();
    }

    /**
     * 1F forces the window to full brightness, and -1F is the platform value for no override, so
     * the system brightness setting applies again. The edited attributes take effect only once
     * they are passed back through setAttributes.
     */
    private void setScreenBrightness(boolean max) {
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        if (max) {
            layoutParams.screenBrightness = 1F;
        } else {
            layoutParams.screenBrightness = -1F;
        }
        getActivity().getWindow().setAttributes(layoutParams);
    }

    private void setUserDetails() {
        if (user != null) {
            // Unlike the other fields, the name gets no "-" fallback when the helper sets nothing.
            String name = String.format("%s %s", user.getFirstName(), user.getLastName());
            Utils.setTextIfStringIsNotEmpty(userName, name);

            // When the helper reports that it set nothing, "-" is written instead. This method
            // runs again after each refresh, so a value from an earlier call does not stay on
            // screen.
            boolean isSet = Utils.setTextIfStringIsNotEmpty(company, user.getCompany());
            if (!isSet) {
                company.setText("-");
            }

            isSet = Utils.setTextIfStringIsNotEmpty(position, user.getPosition());
            if (!isSet) {
                position.setText("-");
            }

            isSet = Utils.setTextIfStringIsNotEmpty(contactNumber, user.getContact());
            if (!isSet) {
                contactNumber.setText("-");
            }

            isSet = Utils.setTextIfStringIsNotEmpty(email, user.getEmail());
            if (!isSet) {
                email.setText("-");
            }

            // The QR code encodes the user's uid. A WriterException leaves the previous image in
            // place, while a null bitmap from encodeAsBitmap clears it.
            try {
                Bitmap bitmap = encodeAsBitmap(user.getUid());
                qrCodeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void showLogoutDialog() {
        // The positive button only dismisses the dialog; logging out happens from the negative
        // button.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_logout_title)
                .setPositiveButton(R.string.dialog_logout_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // no need to do anything, just dismiss the dialog
                    }
                })
                .setNegativeButton(R.string.dialog_logout_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .create();

        dialog.show();

        // Dialog buttons can be fetched only once show has created them, so the negative button is
        // greyed after show.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.darker_gray));
    }

    /**
     * Encodes str as a QR code at the dp size converted to pixels, then paints every matrix cell
     * black or white into an ARGB_8888 bitmap. An IllegalArgumentException from the encoder makes
     * it return null instead of throwing.
     */
    private Bitmap encodeAsBitmap(String str) throws WriterException {
        Bitmap bitmap = null;
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, Utils.dpToPx(QR_CODE_WIDTH), Utils.dpToPx(QR_CODE_HEIGHT), null);
        } catch (IllegalArgumentException ex) {
            return bitmap;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        // Row-major layout: cell (x, y) goes to index y * w + x, so with w = 400 the cell (3, 2)
        // lands at index 803.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }

        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The stride w matches the row length used to fill pixels, so each row is copied in place
        // without gaps.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Logs the session out on the server. Only a reply with no error clears the stored user, token
     * and image and restarts at the login screen. An error message from the server appears in a
     * snackbar, an unsuccessful HTTP status shows nothing, and a network failure shows the
     * throwable's message. Offline, no call is made and a no-connection snackbar appears.
     */
    private void logout() {
        final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
        // Not cancelable, so the user can't dismiss the progress indicator while the call runs.
        dialogFragment.setCancelable(false);

        if (Utils.isOnline(getContext())) {
            AprceUserService service = RetrofitClient.getInstance().create(AprceUserService.class);
            service.logout(Utils.getUserToken()).enqueue(new Callback<AprceResponse>() {
                @Override
                public void onResponse(Call<AprceResponse> call, Response<AprceResponse> response) {
                    // The dialog may already be gone when the callback runs, so it is dismissed
                    // only while it is visible.
                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }

                    if (response.isSuccessful()) {
                        AprceResponse aprceResponse = response.body();
                        if (aprceResponse != null && aprceResponse.getError() == null) {
                            Utils.clearLoginUser();
                            Utils.clearUserToken();
                            Utils.clearUserImage();

                            // The view's activity is used, as the fragment has none once the screen
                            // was recreated during the call.
                            Intent intent = new Intent(userPhoto.getContext(), LoginActivity.class);
                            // The two flags are distinct bits, so adding them equals OR-ing them.
                            // Together they open the login screen in a new task with the old one
                            // cleared, so back doesn't return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            userPhoto.getContext().startActivity(intent);
                        } else if (aprceResponse != null && aprceResponse.getMessage() != null) {
                            Snackbar mySnackbar = Snackbar.make(userPhoto, aprceResponse.getMessage(), Snackbar.LENGTH_LONG);
                            mySnackbar.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AprceResponse> call, Throwable t) {
                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }
                    Snackbar mySnackbar = Snackbar.make(userPhoto, t.getMessage(), Snackbar.LENGTH_LONG);
                    mySnackbar.show();
                }
            });

            // Shown after enqueue. Retrofit delivers callbacks on the main thread, so they can
            // only run after this method returns and the dialog has been requested.
            dialogFragment.show(getFragmentManager(), "");
        } else {
            Snackbar mySnackbar = Snackbar.make(userPhoto, R.string.no_internet_connection, Snackbar.LENGTH_LONG);
            mySnackbar.show();
        }
    }

    /**
     * Refreshes the user from the server. A reply without error replaces user, saves it as the
     * login user and redraws the text fields and QR code, but it doesn't reload the photo.
     * Failures and error replies only close the progress dialog, which leaves the stored values on
     * screen. Offline, nothing happens.
     */
    private void getProfile() {
        if (Utils.isOnline(getContext())) {
            final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
            dialogFragment.setCancelable(false);

            // AprceLoginResponse is parsed through its own deserializer, so this call uses a
            // client built with this Gson rather than the default instance.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(AprceLoginResponse.class, new AprceLoginResponse.AprceLoginResponseDeserializer()).create();
            AprceUserService service = RetrofitClient.getCustomConverterInstance(gson).create(AprceUserService.class);

            service.getProfile(Utils.getUserToken()).enqueue(new Callback<AprceLoginResponse>() {
                @Override
                public void onResponse(Call<AprceLoginResponse> call, Response<AprceLoginResponse> response) {
                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }

                    if (response.isSuccessful()) {
                        AprceLoginResponse loginResponse = response.body();
                        if (loginResponse != null && loginResponse.getError() == null) {
                            user = loginResponse.getUser();
                            Utils.saveLoginUser(user);

                            setUserDetails();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AprceLoginResponse> call, Throwable t) {
                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }
                }
            });

            dialogFragment.show(getFragmentManager(), "");
        }
    }

    /**
     * Shows the cached image first. Then, if a user is stored and there is a connection, it
     * downloads the current photo and replaces both the view and the cache.
     */
    private void setProfileImage() {
        String userImage = Utils.getUserImage();
        if (userImage != null && !userImage.isEmpty()) {
            byte[] imageBytes = Utils.StringToBitMapByteArray(userImage);
            if (imageBytes != null && imageBytes.length != 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Two-pass decode. The first pass reads only the image size into options, and
                // Utils uses it to pick a sample size for a 120 dp square; the second pass decodes
                // the scaled-down bitmap. For example, a 1600 px wide image with sample size 4
                // decodes 400 px wide.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                options.inSampleSize = Utils.getBitmapInSampleSize(options,
                        Utils.dpToPx(120), Utils.dpToPx(120));
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                userPhoto.setImageBitmap(bitmap);
            }
        }

        // The photo is fetched by user id, so it needs a stored user.
        if (user != null && Utils.isOnline(getContext())) {
            AprceUserService service = RetrofitClient.getInstance().create(AprceUserService.class);

            service.getProfilePhoto(user.getId()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null && response.body().byteStream() != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int len;
                                // Copies the body stream into memory in 1024-byte chunks until
                                // read returns -1, because decodeByteArray needs the whole image
                                // at once.
                                while ((len = response.body().byteStream().read(buffer)) != -1) {
                                    baos.write(buffer, 0, len);
                                }
                                baos.flush();

                                byte[] bytes = baos.toByteArray();

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                                options.inSampleSize = Utils.getBitmapInSampleSize(options,
                                        Utils.dpToPx(120), Utils.dpToPx(120));
                                options.inJustDecodeBounds = false;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                                // A null bitmap means the bytes couldn't be decoded, so the view
                                // and the cache keep the earlier photo.
                                if (bitmap != null) {
                                    userPhoto.setImageBitmap(bitmap);
                                    // Caches the downsampled bitmap, not the downloaded bytes; the
                                    // next call to this method reads this string first.
                                    Utils.saveUserImage(Utils.BitMapToString(bitmap));
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed download leaves the cached photo on screen.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }
}
