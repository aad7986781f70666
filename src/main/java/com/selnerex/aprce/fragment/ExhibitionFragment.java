/*
 * Shows an exhibition's floor plan, its sponsors grouped by sponsor type, and its exhibitor list,
 * first from stored content and then from a network refresh. onCreate loads a fallback Exhibition
 * from saved JSON, or from the bundled default asset when nothing is saved. onCreateView builds
 * the views, fills them through setLayoutValues and then starts getExhibition. A successful
 * response replaces the exhibition field, stores it as JSON for the next launch, and refreshes the
 * floor plan, the sponsor sections and the exhibitor adapter. Tapping a sponsor or an exhibitor
 * opens SponsorExhibitorActivity with the tapped item as an extra.
 */
package com.selnerex.aprce.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.selnerex.aprce.AprceContentService;
import com.selnerex.aprce.R;
import com.selnerex.aprce.RetrofitClient;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.activity.SponsorExhibitorActivity;
import com.selnerex.aprce.adapter.ExhibitorAdapter;
import com.selnerex.aprce.adapter.SponsorAdapter;
import com.selnerex.aprce.model.AprceContentResponse;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.Exhibition;
import com.selnerex.aprce.model.Exhibitor;
import com.selnerex.aprce.model.Sponsor;
import com.selnerex.aprce.model.SponsorType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitionFragment extends Fragment implements ExhibitorAdapter.ExhibitorListener,
        SponsorAdapter.SponsorListener {

    private ImageView floorPlan;
    private LinearLayout sponsorLayout;

    private ExhibitorAdapter exhibitorAdapter;

    /**
     * Current exhibition. It stays null when neither saved JSON nor the default asset supplies
     * one. In that case the floor-plan tap does nothing, setLayoutValues skips drawing, and the
     * exhibitor list starts empty.
     */
    private Exhibition exhibition;

    public static ExhibitionFragment newInstance() {
        ExhibitionFragment fragment = new ExhibitionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded here so the field is already set when onCreateView builds the exhibitor adapter
        // from it.
        getDefaultExhibition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exhibition, container, false);

        floorPlan = (ImageView) view.findViewById(R.id.image_floor_plan);
        floorPlan.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The floor plan cannot open before any exhibition data exists.
                        if(exhibition == null) {
                            return;
                        }
                        // The viewer takes a list, so the single floor-plan URL is wrapped in a
                        // one-element list and opened at index 0.
                        List<String> photo = new ArrayList<>();
                        photo.add(exhibition.getFloorPlanUrl());

                        Utils.openGalleryViewer(getActivity(), photo, 0);
                    }
                }
        );
        sponsorLayout = (LinearLayout) view.findViewById(R.id.layout_exhibition_sponsor);
        RecyclerView exhibitorRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_exhibitors);
        // An empty list stands in when no exhibition is known, so the adapter always has a list. A
        // later successful fetch fills it through updateExhibitorList.
        exhibitorAdapter = new ExhibitorAdapter(exhibition != null ? exhibition.getExhibitors() : new ArrayList<Exhibitor>(), this);
        LinearLayoutManager exhibitorLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        exhibitorRecyclerView.setAdapter(exhibitorAdapter);
        exhibitorRecyclerView.setLayoutManager(exhibitorLayoutManager);
        exhibitorRecyclerView.addItemDecoration(divider);
        // Turning off nested scrolling stops this list from taking nested scroll events itself.
        ViewCompat.setNestedScrollingEnabled(exhibitorRecyclerView, false);

        // Stored data is shown right away. getExhibition then refreshes it from the network, so a
        // refresh starts each time the view is created. Both calls need floorPlan and
        // sponsorLayout, which are assigned above.
        setLayoutValues();
        getExhibition();

        return view;
    }

    @Override
    public void onPause() {
        // Glide requests are paused only when the fragment is being removed, not on an ordinary
        // pause such as switching apps.
        if(isRemoving()) {
            Glide.with(this).pauseRequestsRecursive();
        }
        super.onPause();
    }

    /**
     * Draws the floor plan and rebuilds one sponsor section per sponsor type. The getActivity
     * check matters because the network callback can call this after the fragment has lost its
     * activity.
     */
    private void setLayoutValues() {
        if(exhibition != null && getActivity() != null) {
            Glide.with(this).load(exhibition.getFloorPlanUrl())
                    .apply(RequestOptions.placeholderOf(R.drawable.image_placeholder_wide))
                    .into(floorPlan);

            // Clearing first keeps a second call, after a refresh, from stacking duplicate
            // sections under the old ones.
            sponsorLayout.removeAllViews();
            for(SponsorType sponsorType : exhibition.getSponsorTypes()) {
                View sponsorTypeView = getActivity().
                        getLayoutInflater().inflate(R.layout.item_sponsor_type, sponsorLayout, false);
                TextView sponsorTypeText = (TextView) sponsorTypeView.findViewById(R.id.text_sponsor_type);
                sponsorTypeText.setText(sponsorType.getType());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each section gets a 10 dp top margin. It is converted to pixels because
                // LayoutParams margins are in pixels.
                params.topMargin = Utils.dpToPx(10);
                sponsorTypeView.setLayoutParams(params);
                RecyclerView sponsorRecyclerView = (RecyclerView) sponsorTypeView.findViewById(R.id.recyclerview_sponsor);
                SponsorAdapter sponsorAdapter = new SponsorAdapter(this, sponsorType.getSponsors(), this);
                // Sponsors in each section are laid out three per row. For example, 7 sponsors
                // take 3 rows, and the last row holds 1.
                GridLayoutManager sponsorLayoutManager = new GridLayoutManager(getContext(), 3);
                sponsorRecyclerView.setAdapter(sponsorAdapter);
                sponsorRecyclerView.setLayoutManager(sponsorLayoutManager);
                ViewCompat.setNestedScrollingEnabled(sponsorRecyclerView, false);

                sponsorLayout.addView(sponsorTypeView);
            }
        }
    }

    /**
     * Saved JSON from an earlier successful fetch takes precedence over the bundled asset. The
     * field stays null if neither yields an exhibition.
     */
    private void getDefaultExhibition() {
        String defaultExhibitionJson = Utils.getSavedContent(Utils.EXHIBITION_CONTENT_KEY);
        if(defaultExhibitionJson != null) {
            Gson gson = new Gson();
            exhibition = gson.fromJson(defaultExhibitionJson, Exhibition.class);
        } else {
            DefaultBase base = Utils.getDefaultBaseFromAsset();

            if(base != null) {
                exhibition = base.getExhibition();
            }
        }
    }

    @Override
    public void onSponsorClicked(Sponsor sponsor) {
        Intent intent = new Intent(getActivity(), SponsorExhibitorActivity.class);
        intent.putExtra(SponsorExhibitorActivity.BOOTH_OBJECT, sponsor);
        startActivity(intent);
        // Uses the same right-to-left slide transition as the exhibitor tap below.
        getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
    }

    @Override
    public void onExhibitorClicked(Exhibitor exhibitor) {
        Intent intent = new Intent(getActivity(), SponsorExhibitorActivity.class);
        intent.putExtra(SponsorExhibitorActivity.BOOTH_OBJECT, exhibitor);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_right_left, R.anim.exit_right_left);
    }

    /**
     * Fetches only when the device is online. Offline, the stored data shown by setLayoutValues
     * stays as it is. The non-cancelable progress dialog blocks the screen until either callback
     * dismisses it.
     */
    private void getExhibition() {
        if(Utils.isOnline(getContext())) {
            final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance();
            dialogFragment.setCancelable(false);

            AprceContentService contentService = RetrofitClient.getInstance().create(AprceContentService.class);
            contentService.getExhibition().enqueue(
                    new Callback<AprceContentResponse>() {
                        @Override
                        public void onResponse(Call<AprceContentResponse> call, Response<AprceContentResponse> response) {
                            // The dialog is dismissed only if it is showing, so a callback
                            // arriving when it is not visible does not try to dismiss it.
                            if(dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                            }

                            if(response.isSuccessful()) {
                                AprceContentResponse contentResponse = response.body();
                                // A body with a non-null error is ignored, which leaves the stored
                                // data in place.
                                if(contentResponse != null && contentResponse.getError() == null) {
                                    exhibition = contentResponse.getData().getExhibition();

                                    Gson gson = new Gson();
                                    // Stored under the same key that getDefaultExhibition reads,
                                    // so the next onCreate starts from this response.
                                    String exhibitionString = gson.toJson(exhibition, Exhibition.class);
                                    Utils.saveContent(Utils.EXHIBITION_CONTENT_KEY, exhibitionString);
                                    setLayoutValues();

                                    // setLayoutValues does not touch the exhibitor adapter, so the
                                    // list is replaced separately here.
                                    exhibitorAdapter.updateExhibitorList(exhibition.getExhibitors());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<AprceContentResponse> call, Throwable t) {
                            if(dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                            }
                        }
                    }
            );

            // The dialog is shown after the request is queued, with an empty tag.
            dialogFragment.show(getFragmentManager(), "");
        }
    }

}
