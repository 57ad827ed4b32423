/*
 * Hosts the conversation list layout and sets up the action bar and its start-new-conversation
 * button. It reads a guide id from its arguments and listens on the default EventBus for
 * ToggleNewConversationMenuItemEvent; each event stores the flag and invalidates the options menu.
 * onCreateOptionsMenu then adds or removes the button from that flag and the guide id, and
 * pressing it opens ChatRoomActivity for the guide.
 */
package com.sydato.android.app.activity.messaging;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.Guide;

import de.greenrobot.event.EventBus;

/**
 * Fragment responsible for displaying conversations list
 */
public class MessagingFragment extends Fragment {

    /**
     * Starts false, so the button stays hidden until the list view posts an event.
     */
    private boolean showMenuItem = false;
    private long guideId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.activity_messaging, container, false
        );

        setHasOptionsMenu(true);
        initActionBar();
        extractExtras();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(ConversationListScreenView.ToggleNewConversationMenuItemEvent event) {
        showMenuItem = event.showMenuItem;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the start-new-conversation item is handled here; other items go to the superclass.
        return item.getItemId() == R.id.start_new_conversation
               ? onStartNewConversationClicked()
               : super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A guideId of 0 never shows the button, whatever the flag says.
        if (guideId > 0 && showMenuItem) {
            addStartNewConversationButton(menu);
        } else {
            removeStartNewConversationAction(menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initActionBar() {

        ActionBar actionBar = ((AppCompatActivity) (getActivity())).getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.MESSAGES);
        }
    }

    private void addStartNewConversationButton(final Menu menu) {
        // Checks for an existing item so a rebuilt menu does not get the button twice.
        if (guideId > 0 && menu != null && menu.findItem(R.id.start_new_conversation) == null) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.start_new_conversation, Menu.NONE, R.string.ADD)
                .setIcon(R.drawable.ic_action_add), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void removeStartNewConversationAction(Menu menu) {
        if (menu != null && menu.findItem(R.id.start_new_conversation) != null) {
            menu.removeItem(R.id.start_new_conversation);
        }
    }

    /**
     * A RuntimeException from GuideParams is printed and guideId stays 0.
     */
    private void extractExtras() {
        Bundle extras = getArguments();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                if (guide != null) {
                    guideId = guide.getGuideId();
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    private boolean onStartNewConversationClicked() {
        ChatRoomActivity.start(getActivity(), guideId);
        // Returns true to mark the menu selection as handled.
        return true;
    }
}
