/*
 * Lets the logged-in user edit name, phone, email and profile photo, then sends the changes to the
 * server as a multipart request. The form is filled from the stored user and saved image. Any text
 * edit or newly cropped photo clears changesSaved, and closePage checks that flag so that leaving
 * with edits shows a save-or-discard dialog. Choosing a photo checks storage permission, then
 * opens the system picker and a square uCrop step whose output URI is kept in editedUser. saveUser
 * copies the fields into editedUser and posts them with the user token. On success it stores the
 * returned user and closes the page.
 */
package com.selnerex.aprce.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnerex.aprce.AprceUserService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.fragment.ProgressDialogFragment;
import com.selnerex.aprce.model.AprceLoginResponse;
import com.selnerex.aprce.model.User;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edit Profile Page
 */

public class EditProfileActivity extends BaseAppCompatActivity implements View.OnClickListener, TextWatcher {

    private EditText firstName, lastName, phone, email;
    private CircleImageView profilePhoto;
    /**
     * True until a text change or a cropped photo sets it false. Only a successful save sets it
     * back to true. Typing and then deleting back to the original text still leaves it false.
     */
    private boolean changesSaved = true;
    /**
     * These request codes let onActivityResult and onRequestPermissionsResult tell results apart.
     * PICK_IMAGE_REQUEST is checked before UCrop.REQUEST_CROP, so the two must differ.
     */
    final int PICK_IMAGE_REQUEST = 123;
    final int WRITE_EXTERNAL_STORAGE_REQUEST = 456;
    /**
     * Holds the stored user shown in the form, and is replaced by the user the server returns
     * after a save.
     */
    private User user;
    /**
     * Gathers the values to send. It is created in the constructor so a cropped photo has
     * somewhere to go before any save, and it is recreated after a successful save.
     */
    private User editedUser;

    public EditProfileActivity() {
        editedUser = new User();
    }

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        // When this returns null, the fields and photo are left empty.
        user = Utils.getLoginUser();

        Toolbar toolbar = findViewById(R.id.toolbar_edit_profile);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        Button saveBtn = findViewById(R.id.button_save_profile);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUser();
            }
        });

        firstName = findViewById(R.id.editText_profile_first_name);
        lastName = findViewById(R.id.editText_profile_last_name);
        phone = findViewById(R.id.editText_profile_phone);
        email = findViewById(R.id.editText_profile_email);
        profilePhoto = findViewById(R.id.image_edit_profile_photo);

        profilePhoto.setColorFilter(ContextCompat.getColor(this, R.color.colorEditProfilePhoto));

        // Set Profile Information
        if (user != null) {
            Utils.setTextIfStringIsNotEmpty(firstName, user.getFirstName());
            Utils.setTextIfStringIsNotEmpty(lastName, user.getLastName());
            Utils.setTextIfStringIsNotEmpty(phone, user.getContact());
            Utils.setTextIfStringIsNotEmpty(email, user.getEmail());

            String imageStr = Utils.getUserImage();

            if (imageStr != null) {
                byte[] bitmapByteArray = Utils.StringToBitMapByteArray(imageStr);

                if (bitmapByteArray != null && bitmapByteArray.length != 0) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the image size without allocating pixels.
                    // inSampleSize then picks a downscale factor for a 120dp square, and the
                    // second decode builds the smaller bitmap.
                    options.inJustDecodeBounds = true;

                    BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length, options);

                    options.inSampleSize = Utils.getBitmapInSampleSize(options, Utils.dpToPx(120), Utils.dpToPx(120));

                    options.inJustDecodeBounds = false;

                    profilePhoto.setImageBitmap(BitmapFactory.decodeByteArray(bitmapByteArray, 0, bitmapByteArray.length, options));
                }

            }

        }

        // The listeners are attached only after the fields are filled, so loading the stored
        // values does not mark the form as changed.
        firstName.addTextChangedListener(this);
        lastName.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        email.addTextChangedListener(this);

        ImageView photoIcon = findViewById(R.id.image_edit_profile_photo_icon);

        profilePhoto.setOnClickListener(this);
        photoIcon.setOnClickListener(this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            // The toolbar up arrow goes through the same unsaved-changes check as the Back button.
            case android.R.id.home:
                // method to close page
                closePage();
                status = true;
                break;

            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    // Back button method
    @Override
    public void onBackPressed() {
        // super is not called; closePage decides whether the activity finishes.
        closePage();
    }


    // OnClick method to handle click events
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The photo and its overlay icon both start the same permission-then-picker flow.
            case R.id.image_edit_profile_photo:
            case R.id.image_edit_profile_photo_icon:

                // start photo intent only if permission was granted
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                        PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();

                } else {

                    // ask for permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results arrive in two rounds. The picker result starts the crop, and the crop then
        // returns here with UCrop.REQUEST_CROP.
        if (requestCode == PICK_IMAGE_REQUEST) {

            if (resultCode == RESULT_OK) {

                // method to start crop intent
                Uri sourceUri = data.getData();

                // The 1:1 ratio with a circular dimmed overlay matches the round CircleImageView
                // the result is shown in.
                UCrop.Options options = new UCrop.Options();
                options.setCircleDimmedLayer(true);
                options.withAspectRatio(1, 1);

                options.setToolbarColor(ContextCompat.getColor(this, R.color.colorGalleryViewerBar));
                options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorGalleryViewerBar));
                options.setActiveWidgetColor(ContextCompat.getColor(this, R.color.colorPrimary));


                String path = getCacheDir().getPath();

                // Every crop writes to this same cache file, so a new crop overwrites the last
                // one.
                String file = path + "/profile_image_crop.jpeg";
                File destinationFile = new File(file);
                Uri destinationUri = Uri.fromFile(destinationFile);

                UCrop.of(sourceUri, destinationUri)
                        .withOptions(options)
                        .start(this);

            }
        } else if (requestCode == UCrop.REQUEST_CROP) {

            if (resultCode == RESULT_OK) {
                Uri imageUri = UCrop.getOutput(data);

                // method to display cropped image to CircleImageView
                profilePhoto.setImageURI(null);
                // Because the crop always writes the same URI, the null reset before this line is
                // needed; ImageView skips reloading a URI equal to the one it already shows.
                profilePhoto.setImageURI(imageUri);

                // save image result to edited user
                editedUser.setProfilePictureUri(imageUri);

                // change changesSaved variable false
                changesSaved = false;
            }

        }
    }


    // method from ActivityCompat.OnRequestPermissionsResultCallback class
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST) {

            // Only one permission is requested, so only the first result is read. If it is denied
            // nothing happens, and the next tap asks again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            }

        }
    }

    // method to open image picker
    private void openImagePicker() {
        // Any app that supplies images can answer; its pick returns to onActivityResult under
        // PICK_IMAGE_REQUEST.
        Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoIntent.setType("image/*");
        startActivityForResult(photoIntent, PICK_IMAGE_REQUEST);
    }


    // method to close page
    private void closePage() {
        // RESULT_OK is also returned when nothing was changed at all.
        if (changesSaved) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.enter_left_right, R.anim.exit_left_right);

        } else {
            // prevent user from losing their data
            showUnsavedDialog();
        }
    }

    // method to display unsaved changes dialog
    private void showUnsavedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_unsaved_title)
                .setMessage(R.string.dialog_unsaved_message)
                .setPositiveButton(R.string.dialog_unsaved_positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page closes only if the save succeeds, since onResponse sets
                        // changesSaved and calls closePage. On failure it stays open with a
                        // Snackbar.
                        saveUser();
                    }
                })
                .setNegativeButton(R.string.dialog_unsaved_negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding returns RESULT_CANCELED to the caller instead of RESULT_OK.
                        EditProfileActivity.this.setResult(RESULT_CANCELED);
                        finish();
                        overridePendingTransition(R.anim.enter_left_right, R.anim.exit_left_right);
                    }
                })
                .create();

        // AlertDialog creates its buttons when shown, so the negative button is colored only after
        // show.
        dialog.show();

        // set individual button color
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, android.R.color.darker_gray));
    }


    // TextWatcher methods
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // set changesSaved false if changes were made
        changesSaved = false;

    }

    /**
     * Only onTextChanged is needed; this method and afterTextChanged are required by TextWatcher
     * and left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // method to send changed values to the server and save the returned user
    void saveUser() {
        // With no connection nothing is sent, and a Snackbar anchored on the email field reports
        // it.
        if (Utils.isOnline(this)) {
            editedUser.setFirstName(firstName.getText().toString());
            editedUser.setLastName(lastName.getText().toString());
            editedUser.setContact(phone.getText().toString());
            editedUser.setEmail(email.getText().toString());

            final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
            dialogFragment.setCancelable(false);

            // Each field is sent as its own text/plain part, next to a part holding the literal
            // "PUT".
            RequestBody firstName = RequestBody.create(MediaType.parse("text/plain"), editedUser.getFirstName());
            RequestBody lastName = RequestBody.create(MediaType.parse("text/plain"), editedUser.getLastName());
            RequestBody email = RequestBody.create(MediaType.parse("text/plain"), editedUser.getEmail());
            RequestBody contact = RequestBody.create(MediaType.parse("text/plain"), editedUser.getContact());
            RequestBody method = RequestBody.create(MediaType.parse("text/plain"), "PUT");

            // The photo part stays null when no new photo was cropped or when reading or writing
            // it fails.
            MultipartBody.Part profileImage = null;

            if (editedUser.getProfilePictureUri() != null) {
                try {
                    InputStream is = getContentResolver().openInputStream(editedUser.getProfilePictureUri());
                    Bitmap oriBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // The cropped image is re-encoded as JPEG at quality 30 into a fixed file in
                    // internal storage, which overwrites the previous upload. It is sent under the
                    // form name "profile_picture".
                    String filePath = getFilesDir().getPath() + "/profile_picture.jpeg";
                    File imageFile = new File(filePath);
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    oriBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                    fos.flush();
                    fos.close();
                    RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imageFile);
                    profileImage = MultipartBody.Part.createFormData("profile_picture", imageFile.getName(), fileBody);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // setup retrofit and service
            Gson gson = new GsonBuilder().registerTypeAdapter(AprceLoginResponse.class, new AprceLoginResponse.AprceLoginResponseDeserializer()).create();

            AprceUserService service = RetrofitClient.getCustomConverterInstance(gson).create(AprceUserService.class);

            // The call is enqueued before the progress dialog is shown on the last line. The
            // callbacks therefore check isVisible before dismissing it.
            service.editProfile(Utils.getUserToken(), profileImage, firstName, lastName, email, contact, method).enqueue(new Callback<AprceLoginResponse>() {
                @Override
                public void onResponse(Call<AprceLoginResponse> call, Response<AprceLoginResponse> response) {

                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }

                    if (response.isSuccessful()) {
                        AprceLoginResponse aprceRequestResponse = response.body();
                        // Success needs both an HTTP success and no error in the body. An error
                        // body with a message shows that message. A non-success HTTP status only
                        // dismisses the dialog.
                        if (aprceRequestResponse != null && aprceRequestResponse.getError() == null) {

                            // save user to shared preference
                            user = aprceRequestResponse.getUser();
                            Utils.saveLoginUser(user);
                            // The flag is set before closePage, so the page finishes with
                            // RESULT_OK instead of showing the unsaved dialog again.
                            changesSaved = true;
                            editedUser = new User();

                            // close this activity
                            closePage();

                        } else if (aprceRequestResponse != null && aprceRequestResponse.getMessage() != null) {
                            Snackbar snackbar = Snackbar.make(EditProfileActivity.this.email, aprceRequestResponse.getMessage(), Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AprceLoginResponse> call, Throwable t) {

                    if (dialogFragment.isVisible()) {
                        dialogFragment.dismiss();
                    }
                    Snackbar snackbar = Snackbar.make(EditProfileActivity.this.email, t.getMessage(), Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            });

            // The dialog is not cancelable, so it stays until one of the callbacks dismisses it.
            dialogFragment.show(getSupportFragmentManager(), "");

        } else {
            Snackbar.make(email, R.string.no_internet_connection, Snackbar.LENGTH_LONG).show();
        }
    }

}
