/*
 * Static helpers for an Android app. They persist the logged-in user, session token, profile image
 * and cached content strings in two private SharedPreferences files, launch outside apps through
 * implicit intents, inflate labelled detail rows, and convert dates, units and images. Every
 * preference, asset and dp/px helper reads the context stored by initialize, so initialize must
 * run first; until then those reads return null or 0 and the saves do nothing.
 * inflateLayoutDetails and inflateMapDetails build on setTextIfStringIsNotEmpty, dpToPx and the
 * intent launchers, and their click listeners call those launchers later with the captured context
 * and value.
 */
package com.selnerex.aprce;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnerex.aprce.activity.GalleryViewerActivity;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * Preference file that holds the user JSON, token and image under the three USER_ keys below.
     * CONTENT_PREF is a separate file whose keys come from the callers of saveContent and
     * getSavedContent.
     */
    private static final String USER_PREF = "UserPref";
    private static final String CONTENT_PREF = "ContentPref";
    private static final String USER_JSON_KEY = "UserJsonKey";
    private static final String USER_TOKEN_KEY = "UserTokenKey";
    private static final String USER_IMAGE_KEY = "UserImageKey";
    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Public keys that callers can pass to saveContent and getSavedContent to store content in the
     * CONTENT_PREF file.
     */
    public static final String SCHEDULE_CONTENT_KEY = "ScheduleContentKey";
    public static final String EXHIBITION_CONTENT_KEY = "ExhibitionContentKey";
    public static final String GALLERY_CONTENT_KEY = "GalleryContentKey";

    /**
     * Row types accepted by inflateLayoutDetails; any other value makes it return null. The two
     * PROFILE_ variants share the title and icon of the plain email and contact rows, but their
     * icon is tinted and not clickable instead of sitting in a tappable circle.
     */
    public static final int LAYOUT_DETAILS_BOOTH = 1;
    public static final int LAYOUT_DETAILS_CONTACT_NUMBER = 2;
    public static final int LAYOUT_DETAILS_FAX = 3;
    public static final int LAYOUT_DETAILS_WEBSITE = 4;
    public static final int LAYOUT_DETAILS_EMAIL = 5;
    public static final int LAYOUT_DETAILS_FACEBOOK = 6;
    public static final int LAYOUT_DETAILS_ADDRESS = 7;
    public static final int LAYOUT_DETAILS_PROFILE_CONTACT_NUMBER = 8;
    public static final int LAYOUT_DETAILS_PROFILE_EMAIL = 9;
    public static final int LAYOUT_DETAILS_COMPANY = 10;
    public static final int LAYOUT_DETAILS_POSITION = 11;

    // For getting shared preferences
    private static Context appContext;

    /**
     * Stores the context used by every preference, asset and dp conversion helper. The static
     * field keeps whatever object is passed for as long as the class stays loaded.
     */
    public static void initialize(Context context) {
        appContext = context;
    }

    /**
     * Writes str into v only when v is a TextView and str is non-null and non-empty; otherwise v
     * keeps its current text. The boolean result lets callers fall back, as the booth row does by
     * showing a dash.
     */
    public static boolean setTextIfStringIsNotEmpty(View v, String str) {
        boolean set = false;
        if (str != null && !str.isEmpty() && v != null && v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setText(str);
            set = true;
        }

        return set;
    }

    /**
     * Rebuilds the stored User with Gson from the JSON written by saveLoginUser. Returns null
     * before initialize or when nothing has been saved.
     */
    @Nullable
    public static User getLoginUser() {
        User u = null;

        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            String userJson = sp.getString(USER_JSON_KEY, null);
            if (userJson != null && !userJson.isEmpty()) {
                Gson gson = new Gson();
                u = gson.fromJson(userJson, User.class);
            }
        }

        return u;
    }

    /**
     * A null user writes nothing, so any previously saved JSON stays; clearLoginUser is the way to
     * remove it. apply() updates the in-memory preferences at once and writes to disk in the
     * background.
     */
    public static void saveLoginUser(User user) {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (user != null) {
                Gson gson = new Gson();
                String userJson = gson.toJson(user);
                editor.putString(USER_JSON_KEY, userJson);
            }
            editor.apply();
        }
    }

    /**
     * Removes only the user JSON; the token and image in the same file stay and need their own
     * clear calls.
     */
    public static void clearLoginUser() {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            sp.edit().remove(USER_JSON_KEY).apply();
        }
    }

    @Nullable
    public static String getUserToken() {
        String token = null;

        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            token = sp.getString(USER_TOKEN_KEY, null);
        }

        return token;
    }

    /**
     * As with saveLoginUser, a null token leaves any stored token in place.
     */
    public static void saveUserToken(String token) {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (token != null) {
                editor.putString(USER_TOKEN_KEY, token);
            }
            editor.apply();
        }
    }

    public static void clearUserToken() {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            sp.edit().remove(USER_TOKEN_KEY).apply();
        }
    }

    @Nullable
    public static String getUserImage() {
        String userImage = null;

        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            userImage = sp.getString(USER_IMAGE_KEY, null);
        }

        return userImage;
    }

    /**
     * A null imageStr leaves the stored image string unchanged.
     */
    public static void saveUserImage(String imageStr) {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            if (imageStr != null) {
                editor.putString(USER_IMAGE_KEY, imageStr);
            }
            editor.apply();
        }
    }

    public static void clearUserImage() {
        if (appContext != null) {
            SharedPreferences sp = appContext.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
            sp.edit().remove(USER_IMAGE_KEY).apply();
        }
    }

    /**
     * Reads from CONTENT_PREF, which is separate from the user file, so the user clear methods
     * never touch cached content.
     */
    @Nullable
    public static String getSavedContent(String key) {
        String contentJsonStr = null;

        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(CONTENT_PREF, Context.MODE_PRIVATE);
            contentJsonStr = prefs.getString(key, null);
        }

        return contentJsonStr;
    }

    /**
     * A null content is skipped, so passing null cannot erase a cached entry.
     */
    public static void saveContent(String key, String content) {
        if (appContext != null) {
            SharedPreferences prefs = appContext.getSharedPreferences(CONTENT_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            if (content != null) {
                editor.putString(key, content);
            }
            editor.apply();
        }
    }

    /**
     * Uses the passed context instead of the stored one, so it works before initialize. Returns
     * true when the active network is connected or still connecting, and false when there is no
     * active network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Loads the bundled asset APRCE_default.json and maps it to DefaultBase with Gson. Returns
     * null before initialize, after an IOException, or when the file text is empty. Only
     * IOException is caught here.
     */
    @Nullable
    public static DefaultBase getDefaultBaseFromAsset() {
        if (appContext == null) return null;

        DefaultBase db = null;

        try {
            InputStream is = appContext.getAssets().open("APRCE_default.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            String json = new String(buffer, "UTF-8");

            // convert json
            if (!json.isEmpty()) {
                Gson g = new Gson();
                db = g.fromJson(json, DefaultBase.class);
            }
        }  catch (IOException ex) {
            ex.printStackTrace();
        }

        return db;
    }

    /**
     * Builds a geo URI centred on the coordinates, with a query pin labelled by label. Locale.US
     * keeps the decimal point a dot whatever the device locale, and %f gives six decimals, so lat
     * 3.1, lng 101.6 and label "Hall" yield geo:3.100000,101.600000?q=3.100000,101.600000(Hall).
     */
    public static void openMap(Context context, double lat, double lng, String label) {
        String geoUriString = String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", lat, lng, lat, lng, label);
        Uri geoUri = Uri.parse(geoUriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
        context.startActivity(mapIntent);
    }

    /**
     * The 0,0 centre makes the map app search by the address text. Uri.encode escapes spaces and
     * other reserved characters, so "1 Main St" becomes q=1%20Main%20St.
     */
    public static void openMap(Context context, String address) {
        String geoUriString = String.format("geo:0,0?q=%s", Uri.encode(address));
        Uri geoUri = Uri.parse(geoUriString);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, geoUri);
        context.startActivity(mapIntent);
    }

    public static void openWeb(Context context, String webAddress) {
        if (webAddress == null) return;

        String webAddressUriString = (webAddress.startsWith("http://") || webAddress.startsWith("https://")) ?
                webAddress : String.format("http://%s", webAddress);
        Uri webUri = Uri.parse(webAddressUriString);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
        context.startActivity(webIntent);
    }

    /**
     * Sends an ACTION_SENDTO intent on a bare mailto: URI and passes the recipient in EXTRA_EMAIL
     * as a one-element array.
     */
    public static void openEmail(Context context, String recipient) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        context.startActivity(emailIntent);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public static void callPhoneNumber(Context context, String phoneNumber) {
        String contactNumUriString = String.format("tel:%s", phoneNumber);
        Uri contactNumUri = Uri.parse(contactNumUriString);
        Intent contactIntent = new Intent(Intent.ACTION_DIAL, contactNumUri);
        context.startActivity(contactIntent);
    }

    /**
     * photoList is cast to Serializable, so the list passed must be a serializable implementation
     * such as ArrayList, or the cast throws ClassCastException. The receiving activity has to read
     * the same two extra keys.
     */
    public static void openGalleryViewer(Activity activity, List<String> photoList, int position) {
        Intent intent = new Intent(activity, GalleryViewerActivity.class);
        intent.putExtra("PhotoListTag", (Serializable) photoList);
        intent.putExtra("PhotoPositionTag", position);
        activity.startActivity(intent);
    }

    /**
     * Example: at density 2.0, 10 dp gives 20 px. Before initialize this returns 0, so every
     * padding the row builders set through it becomes 0.
     */
    public static int dpToPx(int dp) {
        if (appContext == null) return 0;

        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics()));
    }

    /**
     * Rounds to the nearest whole dp, so 3 px at density 2.0 gives 2 dp. Returns 0 before
     * initialize.
     */
    public static int pxToDp(int px) {
        if (appContext == null) return 0;

        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // The inverse of dpToPx. Example: at density 2.0, 100 px becomes 50 dp.
        return Math.round(px / metrics.density);
    }

    /**
     * Inflates item_details without attaching it to parent, which only supplies layout params, so
     * the caller must add the returned view. Each case sets the title, the value text and an icon;
     * the tappable icons capture context and value and launch the mail app, dialer, map or browser
     * on click. Returns null for an unknown layoutType.
     */
    @Nullable
    public static View inflateLayoutDetails(final Context context, LayoutInflater inflater,
                                     int layoutType, ViewGroup parent, final String value) {
        View v = inflater.inflate(R.layout.item_details, parent, false);

        TextView title = (TextView) v.findViewById(R.id.text_item_details_title);
        TextView content = (TextView) v.findViewById(R.id.text_item_details_content);
        ImageView imageView = (ImageView) v.findViewById(R.id.image_item_details);

        switch (layoutType) {
            case LAYOUT_DETAILS_BOOTH:
                title.setText(context.getString(R.string.booth_number));
                // Only the booth row falls back to the dash string for an empty value; the other
                // rows leave the layout's own text.
                boolean isSet = setTextIfStringIsNotEmpty(content, value);
                if (!isSet) {
                    content.setText(context.getString(R.string.dash));
                }
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_booth));
                imageView.setBackground(null);
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(false);
                break;

            case LAYOUT_DETAILS_FAX:
                title.setText(context.getString(R.string.fax_number));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fax));
                imageView.setBackground(null);
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(false);
                break;

            case LAYOUT_DETAILS_EMAIL:
            case LAYOUT_DETAILS_PROFILE_EMAIL:
                title.setText(context.getString(R.string.email));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_email));

                // The plain email row gets a yellow circle with a white-tinted icon that opens the
                // mail app. The profile variant tints the icon with aboutBg and has no background
                // and no click handling.
                if (layoutType == LAYOUT_DETAILS_EMAIL) {
                    imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.yellow_circle));
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                    imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openEmail(context, value);
                        }
                    });
                } else {
                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.aboutBg));
                    imageView.setClickable(false);
                    imageView.setBackground(null);
                    imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                }

                break;

            case LAYOUT_DETAILS_CONTACT_NUMBER:
            case LAYOUT_DETAILS_PROFILE_CONTACT_NUMBER:
                title.setText(context.getString(R.string.contact_number));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact));

                // The plain contact row gets a light red circle with a white-tinted icon that
                // opens the dialer. The profile variant tints the icon with venueBg and has no
                // background and no click handling.
                if (layoutType == LAYOUT_DETAILS_CONTACT_NUMBER) {
                    imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.light_red_circle));
                    imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                    imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                    imageView.setClickable(true);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            callPhoneNumber(context, value);
                        }
                    });
                } else {
                    imageView.setColorFilter(ContextCompat.getColor(context, R.color.venueBg));
                    imageView.setClickable(false);
                    imageView.setBackground(null);
                    imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                }

                break;

            case LAYOUT_DETAILS_ADDRESS:
                title.setText(context.getString(R.string.company_address));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_map_direction));
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_circle));
                // Padding is given in left, top, right, bottom order as 10, 9, 12 and 5 dp;
                // inflateMapDetails repeats the same values for its identical icon.
                imageView.setPadding(dpToPx(10), dpToPx(9), dpToPx(12), dpToPx(5));
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMap(context, value);
                    }
                });
                break;

            case LAYOUT_DETAILS_WEBSITE:
                title.setText(context.getString(R.string.company_website));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_internet));
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.purple_circle));
                imageView.setColorFilter(Color.argb(255, 255, 255, 255));
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWeb(context, value);
                    }
                });
                break;

            case LAYOUT_DETAILS_FACEBOOK:
                title.setText(context.getString(R.string.facebook));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.facebook_icon));
                imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.facebook_blue_circle));
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openWeb(context, value);
                    }
                });
                break;

            case LAYOUT_DETAILS_COMPANY:
                title.setText(context.getString(R.string.company_name));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_company));
                imageView.setBackground(null);
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(false);
                break;

            case LAYOUT_DETAILS_POSITION:
                title.setText(context.getString(R.string.company_position));
                setTextIfStringIsNotEmpty(content, value);
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_position));
                imageView.setColorFilter(ContextCompat.getColor(context, R.color.purple));
                imageView.setBackground(null);
                imageView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                imageView.setClickable(false);
                break;

            default:
                v = null;
        }

        return v;
    }

    /**
     * Uses the same layout and styling as the LAYOUT_DETAILS_ADDRESS row. Tapping the icon opens
     * the map at lat and lng with value as the pin label instead of searching the address text.
     */
    public static View inflateMapDetails(final Context context, LayoutInflater inflater,
                                         ViewGroup parent,
                                         final String value, final double lat, final double lng) {
        View v = inflater.inflate(R.layout.item_details, parent, false);

        TextView title = (TextView) v.findViewById(R.id.text_item_details_title);
        TextView content = (TextView) v.findViewById(R.id.text_item_details_content);
        ImageView imageView = (ImageView) v.findViewById(R.id.image_item_details);

        title.setText(context.getString(R.string.company_address));
        setTextIfStringIsNotEmpty(content, value);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_map_direction));
        imageView.setBackground(ContextCompat.getDrawable(context, R.drawable.blue_circle));
        imageView.setPadding(dpToPx(10), dpToPx(9), dpToPx(12), dpToPx(5));
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMap(context, lat, lng, value);
            }
        });

        return v;
    }

    /**
     * Builds a full-width divider 1 dp tall, coloured line_color. Its LinearLayout.LayoutParams
     * suit a LinearLayout parent. Before initialize, dpToPx returns 0 and the line has zero
     * height.
     */
    public static View getHorizontalLine(Context context) {
        View v = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dpToPx(1));
        v.setLayoutParams(lp);
        v.setBackgroundColor(ContextCompat.getColor(context, R.color.line_color));
        return v;
    }

    /**
     * Reads the string as UTC wall time in the given pattern. Returns null for a null argument or
     * when parsing fails, after printing the stack trace.
     */
    @Nullable
    public static Date getUtcDateFromDateString(String utcDateString, String utcFormat) {
        if (utcDateString == null || utcFormat == null) return null;

        Date date = null;

        DateFormat utcDf = new SimpleDateFormat(utcFormat);
        utcDf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            date = utcDf.parse(utcDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Same as the UTC parser but reads the string in the device's default time zone, so the same
     * text gives a different Date instant on devices in different zones.
     */
    @Nullable
    public static Date getLocalDateFromDateString(String localDateString, String localFormat) {
        if (localDateString == null || localFormat == null) return null;

        Date date = null;

        DateFormat localDf = new SimpleDateFormat(localFormat);
        localDf.setTimeZone(TimeZone.getDefault());

        try {
            date = localDf.parse(localDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Formats in the device's default time zone. Returns an empty string instead of null when date
     * or pattern is null.
     */
    public static String formatLocalDateString(Date date, String localFormat) {
        if (date == null || localFormat == null) return "";

        DateFormat localDf = new SimpleDateFormat(localFormat);
        localDf.setTimeZone(TimeZone.getDefault());

        return localDf.format(date);
    }

    /**
     * Compresses to JPEG at quality 100, then encodes the bytes as Base64. JPEG has no alpha
     * channel, so transparency is lost. The DEFAULT flag inserts line breaks into the output.
     */
    public static String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Decodes with the same DEFAULT flag used by BitMapToString. Malformed Base64 throws inside
     * the try, so the method returns null.
     */
    public static byte[] StringToBitMapByteArray(String encodedString){
        // To byte array
        byte[] byteArray = null;

        try {
            byteArray = Base64.decode(encodedString, Base64.DEFAULT);

        }catch(Exception e) {
            e.getMessage();
        }

        return byteArray;
    }

    // Calculate sample size
    public static int getBitmapInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        // Raw height and width of image
        int width = options.outWidth; int height = options.outHeight;
        // Picks a power-of-two value for BitmapFactory.Options.inSampleSize from the outWidth and
        // outHeight already filled in by a bounds-only decode. Note that the height argument comes
        // before the width. The result stays 1 when the image already fits within both requested
        // sizes.
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            width = options.outWidth / 2;
            height = options.outHeight / 2;
            // Doubles the factor while both half-dimensions divided by it still reach the request.
            // Example: a 2000x1000 image with 100x100 requested gives halves of 1000 and 500. The
            // factor goes 1, 2, 4, 8, and stops because 500/8 = 62 is under 100. The result is 8,
            // which decodes to about 250x125.
            while ((height / inSampleSize) >= reqHeight && (width / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
