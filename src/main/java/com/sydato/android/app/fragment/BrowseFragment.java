/*
 * Shows a browse grid of categories and guides for a `BrowseRequest`. `onViewCreated` wraps the
 * layout in a `BrowseGrid`, lets subclasses configure it through `initializeGrid`, and opens a
 * `BrowseView` over it; `onDestroyView` closes that view. Callers set a request and then call
 * `show`. The `shown` flag records whether the current request has been displayed, and it resets
 * when the request changes or the view is recreated. Clicks lead to a category screen, an update
 * notice, the downloaded guide, or its download details.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.messaging.event.GuideScrollTo;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.DownloadGuide;
import com.sydato.android.ui.view.BrowseGrid;
import com.sydato.android.ui.view.BrowseList;
import com.sydato.android.ui.view.BrowseView;
import com.sydato.android.util.GuideSet;

public class BrowseFragment extends Fragment implements BrowseGrid.Listener, DownloadGuide.Listener {

    private BrowseView browseView;
    private BrowseGrid browseGrid;
    private BrowseRequest request;
    /**
     * False until `show` runs; `setRequest` with a new request and `onCreateView` reset it.
     */
    private boolean shown = false;

    public boolean isShown() {
        return shown;
    }

    public void show() {
        shown = true;
        // Needs `onViewCreated` to have run, since `browseView` is null before that.
        browseView.show(request);
    }

    public void setRequest(BrowseRequest request) {
        // Compares by reference: passing the same instance keeps the shown state, while an equal
        // but different object resets it.
        if (request != this.request) {
            shown = false;
            this.request = request;
        }
    }


    @Override
    public void onCategoryClicked(CategoryItem item) {
        Intent intent = new Intent(getActivity(), CategoryActivity.class);
        item.setExtras(intent);
        Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.slide_left_in, R.anim.hold).toBundle();
        ActivityCompat.startActivity(getActivity(), intent, bundle);
    }

    @Override
    public void onGuideClicked(GuideItem item) {
        // The update check comes first, so a guide that needs a newer app is not opened even if it
        // is downloaded.
        if (item.needsAppUpdate(getActivity())) {
            String message = getString(R.string.NEED_UPDATE);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        } else if (isGuideDownloaded(item.getId())) {
            String uri = "gb://guide/" + item.getId();
            Intent intent = UriLauncher.getIntent(uri, getActivity());
            Bundle bundle = ActivityOptionsCompat
                    .makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, bundle);
        } else {
            // get context from which the download details screen
            // is being opened
            String context = "browse";
            if (getActivity() != null && getActivity().getIntent() != null) {
                CategoryItem category = CategoryItem.fromIntent(getActivity().getIntent());
                context = category.name;
            }

            Intent intent = DownloadDetailsActivity.makeIntent(getActivity(), item);
            intent.putExtra("DOWNLOAD_CONTEXT", context);
            Bundle bundle = ActivityOptionsCompat
                    .makeCustomAnimation(getActivity(), R.anim.slide_in_from_bottom, 0).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, bundle);
        }
    }

    @Override
    public void onRefreshClicked() {
        browseView.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        shown = false;
        return inflater.inflate(R.layout.fragment_browse, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        browseGrid = new BrowseGrid(view);
        // Runs before the `BrowseView` is created. An override that skips `setListener` stops
        // clicks from reaching this fragment.
        initializeGrid(browseGrid);
        browseView = new BrowseView(browseGrid);
        browseView.open();
    }

    @Override
    public void onDestroyView() {
        browseView.close();
        super.onDestroyView();
    }

    @Override
    public void onDownloadStarted(String url, long guideId) {
        // Starting a download posts a scroll event carrying the guide's URL.
        new GuideScrollTo(url).post();
    }

    @Override
    public void onDownloadFinished(String url, long guideId) {
        // no op
    }

    @Override
    public void onDownloadError(String url, long guideId, String error) {
        // no op
    }

    protected BrowseList getCurrentList() {
        return browseView.getCurrentList();
    }

    protected BrowseRequest getRequest() {
        return request;
    }

    protected void initializeGrid(BrowseGrid grid) {
        grid.setListener(this);
    }

    private boolean isGuideDownloaded(long guideId) {
        // The long id is cast to int, so ids outside the int range are truncated before the
        // lookup.
        return GuideSet.get().getDownloadedWithId((int) guideId) != null;
    }

}
