/*
 * Checks four rules of the app's helpers under Robolectric: how the login deserializer finds the
 * user, how Utils converts between UTC strings, Dates and local strings, how the bitmap sample
 * size is chosen, and that the gallery screen lists saved content when there is no network. Each
 * test builds its inputs in place and asserts on returned values or on the views of a built
 * activity. The date test changes the JVM-wide default time zone and puts it back, so it leaves no
 * state behind for the other tests.
 */
package com.selnerex.aprce;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selnerex.aprce.activity.GalleryActivity;
import com.selnerex.aprce.model.AprceLoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final String FORMAT = Utils.DEFAULT_DATE_TIME_FORMAT;

    @Test
    public void loginResponseReadsUserOnlyFromDataObject() {
        // The deserializer is registered explicitly, so these assertions test it rather than
        // Gson's default field mapping.
        Gson gson = new GsonBuilder().registerTypeAdapter(AprceLoginResponse.class,
                new AprceLoginResponse.AprceLoginResponseDeserializer()).create();

        AprceLoginResponse withUser = gson.fromJson(
                "{\"error\":\"e\",\"message\":\"m\",\"data\":{\"id\":2,\"first_name\":\"Ben\"}}", AprceLoginResponse.class);
        assertEquals("e", withUser.getError());
        assertEquals("m", withUser.getMessage());
        assertEquals(2, withUser.getUser().getId());
        assertEquals("Ben", withUser.getUser().getFirstName());

        // A data value that is an array, not an object, yields no user rather than an error.
        assertNull(gson.fromJson("{\"data\":[]}", AprceLoginResponse.class).getUser());
        // With no data key at all the user is null, yet the top-level message is still read.
        AprceLoginResponse noData = gson.fromJson("{\"message\":\"x\"}", AprceLoginResponse.class);
        assertNull(noData.getUser());
        assertEquals("x", noData.getMessage());
    }

    @Test
    public void dateHelpersReadUtcAndFormatLocal() {
        TimeZone zone = TimeZone.getDefault();
        // At GMT+8, 20:30 read as UTC is 04:30 the following day locally, which the next lines
        // assert in both directions.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            Date date = Utils.getUtcDateFromDateString("2027-01-02 20:30:00", FORMAT);
            assertEquals(1798921800000L, date.getTime());
            assertEquals("2027-01-03 04:30:00", Utils.formatLocalDateString(date, FORMAT));
            assertEquals(date, Utils.getLocalDateFromDateString("2027-01-03 04:30:00", FORMAT));
            // Null or unparsable input gives null, and formatting a null Date gives an empty
            // string, not an exception.
            assertNull(Utils.getUtcDateFromDateString(null, FORMAT));
            assertNull(Utils.getUtcDateFromDateString("soon", FORMAT));
            assertEquals("", Utils.formatLocalDateString(null, FORMAT));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sampleSizeIsLargestPowerOfTwoKeepingRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        assertEquals(8, Utils.getBitmapInSampleSize(options, 300, 400));
        // A request about as large as the bitmap itself leaves no room to shrink, so the size
        // stays 1.
        assertEquals(1, Utils.getBitmapInSampleSize(options, 3000, 4000));
    }

    @Test
    public void galleryShowsSavedCopyBeforeAsset() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the list can only come from the content saved below, so its one
        // album must appear instead of the bundled asset's entries.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Utils.saveContent(Utils.GALLERY_CONTENT_KEY,
                "{\"photos\":[{\"title\":\"Saved album\",\"images\":[]}],\"videos\":[]}");

        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra(GalleryActivity.GALLERY_VIEW_TYPE, 1)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_sub_gallery);

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Saved album", ((TextView) list.getChildAt(0)
                .findViewById(R.id.text_sub_gallery_item_title)).getText().toString());
    }
}
