/*
 * Shows visitor information as a row of header icons above a vertical list of content, both built
 * from the same list loaded from the bundled asset. Scrolling the content marks the header icon
 * whose index matches the top visible item, and tapping a header icon scrolls the content so that
 * item sits at the top. This two-way sync relies on header and content indices matching one to
 * one.
 */
package com.selnerex.aprce.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnerex.aprce.R;
import com.selnerex.aprce.Utils;
import com.selnerex.aprce.adapter.VisitorInfoContentAdapter;
import com.selnerex.aprce.adapter.VisitorInfoHeaderAdapter;
import com.selnerex.aprce.model.DefaultBase;
import com.selnerex.aprce.model.VisitorInfo;

import java.util.ArrayList;
import java.util.List;

public class VisitorInfoFragment extends Fragment implements VisitorInfoHeaderAdapter.VisitorInfoHeaderListener {

    /**
     * Never null after onCreate: an empty list stands in when the asset yields no DefaultBase.
     */
    private List<VisitorInfo> visitorInfoList;

    /**
     * Assigned in onCreateView; onHeaderIconClicked uses it, so clicks must come after the view
     * exists.
     */
    LinearLayoutManager linearLayoutManager;

    public static VisitorInfoFragment newInstance() {
        return new VisitorInfoFragment();
    }

    public VisitorInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getVisitorInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visitor_info, container, false);
        RecyclerView headerRecyclerView = view.findViewById(R.id.recyclerview_visitor_info_header);

        // Visitor Info Header adapter
        final VisitorInfoHeaderAdapter headerAdapter = new VisitorInfoHeaderAdapter(getContext(), visitorInfoList, 0, this);
        // Header icons are laid out five per row.
        GridLayoutManager headerLayoutManager = new GridLayoutManager(getContext(), 5);
        headerRecyclerView.setAdapter(headerAdapter);
        headerRecyclerView.setLayoutManager(headerLayoutManager);

        RecyclerView contentRecyclerView = view.findViewById(R.id.recyclerview_visitor_info_content);
        VisitorInfoContentAdapter contentAdapter = new VisitorInfoContentAdapter(getContext(), visitorInfoList);
        linearLayoutManager = new LinearLayoutManager(getContext());
        contentRecyclerView.setAdapter(contentAdapter);
        contentRecyclerView.setLayoutManager(linearLayoutManager);

        // Scroll listener
        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                // RecyclerView reports NO_POSITION (-1) here when no item is visible, and that
                // value is passed on unchanged.
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Runs on every scroll step, so the header follows the content continuously.
                headerAdapter.setSelectedIndex(firstItemPosition);
            }
        });

        return view;
    }

    private void getVisitorInfo() {
        DefaultBase defaultBase = Utils.getDefaultBaseFromAsset();
        if (defaultBase != null) {
            visitorInfoList = defaultBase.getVisitorInfos();
        } else {
            visitorInfoList = new ArrayList<>();
        }
    }

    @Override
    public void onHeaderIconClicked(int position) {
        // An offset of 0 puts the chosen item's top at the list's top edge, for example tapping
        // icon 3 shows item 3 first.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
    }
}
