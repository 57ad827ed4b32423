/*
 * Lists every guide that supports messaging, with one GuideWithMessagingItemView per row. The
 * ListView gets its adapter in onFinishInflate. The list is reloaded from MessagingModule each
 * time the view is attached to a window, and callers can call refresh to reload it at other times.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.ui.adapter.ResourceAdapter;
import com.sydato.android.util.Guide;

import java.util.List;

public class GuidesWithMessagingView extends LinearLayout {

    private final Adapter adapter = new Adapter();

    private final MessagingModule messagingModule;

    private ListView listView;

    public GuidesWithMessagingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messagingModule = new MessagingModule(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    public void refresh() {
        List<Guide> guideList = messagingModule.getGuidesSupportingMessaging();
        adapter.setItems(guideList);
        adapter.notifyDataSetChanged();
    }

    private static class Adapter extends ResourceAdapter<Guide> {

        private Adapter() {
            super(R.layout.view_guide_with_messaging_item);
        }

        @Override
        protected Object createRow(View view) {
            return view;
        }

        @Override
        protected void bindView(Object tag, Guide item) {
            GuideWithMessagingItemView row = (GuideWithMessagingItemView) tag;
            row.setItem(item);
        }
    }

}
