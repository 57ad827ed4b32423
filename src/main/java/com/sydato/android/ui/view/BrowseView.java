/*
 * Runs BrowseRequests on the RequestQueue and shows their outcome in the grid. The request field
 * holds the latest request, and each callback compares its own request with it, so results of a
 * request that show has since replaced are ignored. open and close must be paired, since they
 * register and unregister this object on the default EventBus.
 */
package com.sydato.android.ui.view;

import com.sydato.android.messaging.event.GuideScrollTo;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.BrowseRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;

import de.greenrobot.event.EventBus;

/**
 * Loads a BrowseRequest into a BrowseGrid. While open it follows GuideScrollTo and shows what
 * loads; once closed, late results are dropped.
 */
public class BrowseView {

    private final BrowseGrid grid;
    private BrowseRequest request;
    private BrowseList currentList;
    private boolean open;

    public BrowseView(BrowseGrid grid) {
        this.grid = grid;
    }

    public void open() {
        open = true;
        EventBus.getDefault().register(this);
    }

    public void close() {
        open = false;
        EventBus.getDefault().unregister(this);
    }

    public void show(final BrowseRequest request) {
        this.request = request;
        // Cleared at once, so getCurrentList returns null while loading or after an error.
        currentList = null;
        grid.showLoading();
        RequestQueue.getInstance().queue(new Request<BrowseList>() {
            @Override
            protected BrowseList execute() {
                return request.fetch();
            }

            @Override
            public void onSuccess(BrowseList list) {
                if (open && request == BrowseView.this.request) {
                    currentList = list;
                    grid.showList(list);
                }
            }

            @Override
            public void onError(ErrorResponse error) {
                if (open && request == BrowseView.this.request) {
                    grid.showError(error.message);
                }
            }
        });
    }

    public void refresh() {
        // show must have been called first. Passing the same object again keeps it current, so the
        // new result is shown.
        show(request);
    }

    public BrowseList getCurrentList() {
        return currentList;
    }

    public void onEventMainThread(GuideScrollTo event) {
        grid.scrollTo(event.url);
    }
}
