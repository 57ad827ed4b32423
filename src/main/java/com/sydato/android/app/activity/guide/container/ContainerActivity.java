/*
 * Shows a downloaded guide as a navigation drawer of the current folder's rows beside a content
 * frame holding the chosen row's module. The folder and row the user is on live in the guide's
 * MenuItemsPersistence. The back row, row clicks and refreshMenu all read and change that state,
 * and GuideFolderPresenter decides what is a folder and supplies the rows to draw. onCreate sets
 * presenter and menuItems before refreshMenu or any click can run. It also registers with the
 * EventBus so an inbox update redraws the menu, and onDestroy unregisters.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.guide.container.menu.GuideFolderPresenter;
import com.sydato.android.app.activity.guide.container.menu.MenuItem;
import com.sydato.android.app.activity.minapp.Compatibility;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.controller.urilauncher.FragmentResolver;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import de.greenrobot.event.EventBus;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * A downloaded guide's screen: a drawer with the current folder's menu rows (below the back row
 * while a folder is open) beside the content frame, which shows the chosen row's module.
 */
public class ContainerActivity extends ObservableActivity {

    public static final String EXTRA_GUIDE_ID = "guideId";

    /**
     * Read from the intent in onCreate, 0 when the extra is missing; that value still reaches the
     * presenter and persistence lookups.
     */
    public int guideId;

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewGroup drawer;
    private ViewGroup menuRows;
    private View backView;
    private GuideFolderPresenter presenter;
    private MenuItemsPersistence menuItems;

    public static Intent makeIntent(Context context, int guideId) {
        return new Intent(context, ContainerActivity.class).putExtra(EXTRA_GUIDE_ID, guideId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideId = getIntent().getIntExtra(EXTRA_GUIDE_ID, 0);
        // An id not among the downloaded guides leaves the default title and skips the
        // compatibility check, but the rest of onCreate still runs.
        final Guide guide = GuideSet.get().getDownloadedWithId(guideId);
        if (guide != null) {
            setTitle(guide.getName());
            checkCompatibility();
        }
        setContentView(R.layout.activity_container);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer = (ViewGroup) findViewById(R.id.drawer);
        menuRows = (ViewGroup) findViewById(R.id.menu_rows);
        // Inflated once without attaching; refreshMenu adds it to the drawer only while a folder
        // is open and removes it otherwise.
        backView = getLayoutInflater().inflate(R.layout.menu_back_view, drawer, false);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves up to the folder id of the presenter's back item, then redraws, since both
                // the row list and the back row depend on the current folder.
                menuItems.setCurrentFolder(presenter.getId(presenter.getBackItem()));
                refreshMenu();
            }
        });
        // Listening to the drawer lets the toggle's up icon follow the drawer opening and closing.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.OPEN_MENU, R.string.CLOSE_MENU);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter = GuideFolderPresenter.create(guideId);
        // Must be set before refreshMenu below and before any row or back click, since all of them
        // read it.
        menuItems = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        // A new start shows the top of the menu, and the intent's module with no row chosen, or
        // else the first one.
        if (savedInstanceState == null) {
            // After a restore this block is skipped, so the fragment manager's restored module
            // stays and the persisted folder and row are not reset.
            menuItems.setCurrentFolder(0);
            menuItems.setCurrentItem(0);
            final Fragment module = FragmentResolver.resolve(getIntent());
            if (module != null) {
                showModule(module);
            } else {
                openFirstModule();
            }
        }
        // Runs on every create, after a restore too, so the drawer is always rebuilt from the
        // persisted folder.
        refreshMenu();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the activity's own restore, so the toggle's icon matches whether the drawer
        // was left open.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The toggle takes the home button to open or close the drawer; other items fall through
        // to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate; without it the bus would keep calling refreshMenu
        // on a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each InboxUpdated post, so refreshMenu touches
     * the views from the thread that owns them.
     */
    public void onEventMainThread(UpdateMessages.InboxUpdated event) {
        refreshMenu();
    }

    /**
     * Asks the server off the main thread whether the guide needs a newer app; if so, the notice
     * browse shows appears. A failed call changes nothing.
     */
    private void checkCompatibility() {
        ApiUtil.newCompatibilityApi(this).isAppCompatible(String.valueOf(guideId)).enqueue(new Callback<Compatibility>() {
            @Override
            public void onResponse(Response<Compatibility> response, Retrofit retrofit) {
                // body() is null for an unsuccessful answer, so only a parsed answer that asks for
                // a newer app shows the toast.
                if (response.body() != null && response.body().needsAppUpdate(ContainerActivity.this)) {
                    Toast.makeText(ContainerActivity.this, R.string.NEED_UPDATE, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void openFirstModule() {
        // Walks the current folder's items in order and opens the first that is not a folder.
        // Folders are not entered, so a top level holding only folders opens nothing and the
        // content frame stays empty.
        for (GuideMenuItem item : menuItems.getCurrentItems()) {
            if (!presenter.isFolder(item.getId())) {
                openModule(item.getId());
                return;
            }
        }
    }

    private void openModule(long itemId) {
        // The row is stored as current before its module is resolved from the row's url through
        // UriLauncher and FragmentResolver.
        menuItems.setCurrentItem(itemId);
        showModule(FragmentResolver.resolve(UriLauncher.getIntent(menuItems.getItem(itemId).getUrl(), this)));
    }

    private void showModule(Fragment module) {
        // A url or intent that resolves to no fragment leaves the module on screen in place.
        if (module != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, module).commit();
        }
    }

    private void onRowClicked(Long itemId) {
        // A folder row only changes the current folder and keeps the drawer open. Any other row
        // opens its module and closes the drawer. Either way the menu is redrawn.
        if (presenter.isFolder(itemId)) {
            menuItems.setCurrentFolder(itemId);
        } else {
            openModule(itemId);
            drawerLayout.closeDrawers();
        }
        refreshMenu();
    }

    /**
     * Rebuilds the drawer; the back row is attached only while a folder is open, and binds itself
     * on each attach.
     */
    private void refreshMenu() {
        // removeView does nothing when the back row is not attached, so each refresh starts from a
        // drawer without it; it then goes in at index 1, right after the drawer's first child.
        drawer.removeView(backView);
        if (menuItems.getCurrentFolder() != null) {
            drawer.addView(backView, 1);
        }
        menuRows.removeAllViews();
        // Each row's listener captures its own item, so a click maps back to the id
        // presenter.getId gives for that item.
        for (final DefaultFolderItem<TextView, Long> item : presenter.getCurrentFolderItems()) {
            final View row = getLayoutInflater().inflate(R.layout.menu_item_row, menuRows, false);
            new MenuItem(row).bindItem(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClicked(presenter.getId(item));
                }
            });
            menuRows.addView(row);
        }
    }
}
