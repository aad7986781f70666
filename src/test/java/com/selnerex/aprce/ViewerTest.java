/*
 * Builds the photo viewer and the video player with extras taken from the app's bundled default
 * content, and checks what each screen shows. The photo test checks the pager's page count, its
 * starting page, and that it moves to any page it is set to. The video test checks the URI given
 * to the VideoView and its playback state. The extra keys are written as literals, so they must
 * match the keys the activities read.
 */
package com.selnerex.aprce;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.VideoView;

import com.selnerex.aprce.activity.GalleryViewerActivity;
import com.selnerex.aprce.activity.VideoPlayerActivity;
import com.selnerex.aprce.model.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    @Test
    public void photoViewerShowsTheListFromThePassedPosition() {
        // This is the third album of the bundled content; the assertions below rely on it having
        // four images.
        List<String> images = Utils.getDefaultBaseFromAsset().getGallery().getPhotos().get(2).getImages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putExtra("PhotoListTag", new ArrayList<>(images))
                .putExtra("PhotoPositionTag", 2);
        GalleryViewerActivity activity = Robolectric.buildActivity(GalleryViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_gallery_viewer);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void videoPlayerPlaysThePassedVideo() {
        Video video = Utils.getDefaultBaseFromAsset().getGallery().getVideos().get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("VideoKey", video);
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = activity.findViewById(R.id.videoview_player);

        assertEquals("https://media.example/aprce/videos/keynote.mp4", shadowOf(videoView).getVideoURIString());
        // START shows that the player was started during setup, not just given its URI.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }
}
