/*
 * Shows a swipeable full-screen pager of images loaded by URL from the launching intent, opening
 * at a chosen index. onCreate reads the list extra and wraps it in an anonymous PagerAdapter that
 * builds one ImageView per page on demand. It then jumps to the start position, while the pager
 * creates and removes page views as the user swipes.
 */
package com.selnerex.aprce.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selnerex.aprce.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen photo viewer. It shows the URLs passed as PhotoListTag, starting at
 * PhotoPositionTag, and the user swipes between them.
 */
public class GalleryViewerActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);

        // The cast is unchecked because the extra arrives as a plain Serializable. A missing extra
        // becomes an empty list, so getCount returns 0 instead of throwing.
        List<String> photos = (List<String>) getIntent().getSerializableExtra("PhotoListTag");
        final List<String> photoList = photos != null ? photos : new ArrayList<String>();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_gallery_viewer);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, since instantiateItem returns the view
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryViewerActivity.this);
                Glide.with(GalleryViewerActivity.this)
                        .load(photoList.get(position))
                        .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder))
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Defaults to the first photo when no position extra is passed.
        viewPager.setCurrentItem(getIntent().getIntExtra("PhotoPositionTag", 0));
    }
}
