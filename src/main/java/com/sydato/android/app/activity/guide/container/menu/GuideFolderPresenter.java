package com.sydato.android.app.activity.guide.container.menu;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.persistence.BundlePersistence;
import com.sydato.android.persistence.InboxPersistence;
import com.sydato.android.persistence.MenuItemsPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.ui.picasso.PicassoImageSourceFactory;
import com.sydato.android.ui.picasso.TargetCompoundDrawableLeft;
import com.sydato.android.ui.view.ImageSource;
import com.sydato.android.ui.view.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the folder-item models for a guide's menu drawer from that guide's persistence.
 */
public class GuideFolderPresenter {
    /**
     * A source icon with exactly this pixel width is sized with the non-standard dimension.
     */
    public static final int MENU_ITEM_ICON_NON_STD_WIDTH=100;

    /**
     * Picasso is bound to the application context, so it does not tie itself to an activity.
     */
    public static GuideFolderPresenter create(long guideId) {
        Picasso picasso = Picasso.with(GuidebookApplication.INSTANCE);

        return new GuideFolderPresenter(
                picasso,
                Persistence.BUNDLE_PERSISTENCE.get(guideId),
                Persistence.MENU_ITEMS_PERSISTENCE.get(guideId),
                Persistence.INBOX_PERSISTENCE.get(),
                guideId
        );
    }

    public Long getId(DefaultFolderItem<?, Long> defaultFolderItem) {
        return defaultFolderItem.getId();
    }

    /**
     * The match is case-insensitive. An unknown id or a null purpose gives false.
     */
    public boolean isFolder(Long itemId) {
        GuideMenuItem menuItem = menuItemsPersistence.getItem(itemId);
        return menuItem != null && menuItem.getPurpose() != null && menuItem.getPurpose().equalsIgnoreCase("Folder");
    }

    /**
     * Returns null when no folder is open. Otherwise the item targets the parent id, or 0 when
     * there is no parent, and shows the current folder's own name and image.
     */
    public DefaultFolderItem<ImageView, Long> getBackItem() {
        DefaultFolderItem<ImageView, Long> backItem = null;
        GuideMenuItem currentMenuItem = menuItemsPersistence.getCurrentFolder();

        if (currentMenuItem != null) {
            Integer id = currentMenuItem.getParentId();
            if (id == null) {
                id = Integer.valueOf(0);
            }

            String text = currentMenuItem.getName();
            String image = currentMenuItem.getImage();
            ImageSource<ImageView> iconSource = makeBackIcon(image);
            backItem =
                    new DefaultFolderItem<>((long) id, text, iconSource, R.drawable.back_icon_folder, null, R.drawable.drawer_list_selector, 0);
        }

        return backItem;
    }

    /**
     * Returns one item per entry in the current folder, in persistence order. The selected entry
     * is matched by id.
     */
    public List<DefaultFolderItem<TextView, Long>> getCurrentFolderItems() {
        List<GuideMenuItem> menuItems = menuItemsPersistence.getCurrentItems();
        GuideMenuItem selectedItem = menuItemsPersistence.getCurrentItem();
        Long selectItemId = (selectedItem == null) ? null : selectedItem.getId();
        List<DefaultFolderItem<TextView, Long>> items = new ArrayList<>();

        for (GuideMenuItem menuItem : menuItems) {

            DefaultFolderItem<TextView, Long> item =
                    folderItemFromMenuItem(
                            menuItem, selectItemId
                    );

            items.add(item);
        }

        return items;
    }

    private final BundlePersistence bundlePersistence;
    private final MenuItemsPersistence menuItemsPersistence;
    private final InboxPersistence inboxPersistence;
    private final Picasso picasso;
    private final String productIdentifier;

    /**
     * The product identifier is resolved once here and used for every image lookup.
     */
    public GuideFolderPresenter(Picasso picasso,
            BundlePersistence bundlePersistence,
            MenuItemsPersistence menuItemsPersistence,
            InboxPersistence inboxPersistence,
            long guideId) {
        this.picasso = picasso;
        this.bundlePersistence = bundlePersistence;
        this.menuItemsPersistence = menuItemsPersistence;
        this.inboxPersistence = inboxPersistence;
        productIdentifier = Persistence.GUIDE_PERSISTENCE.get(guideId).getProductIdentifier(guideId);
    }

    /**
     * A selected entry gets the circle indicator and the pressed background. Others get 0, which
     * MenuItem shows as an invisible indicator, and the normal selector.
     */
    private DefaultFolderItem<TextView,Long> folderItemFromMenuItem(GuideMenuItem menuItem, Long selectedItemId) {
        Long id = menuItem.getId();
        String text = menuItem.getName();
        String image = menuItem.getImage();
        ImageSource<TextView> iconSource = makeIcon(image);
        boolean isSelected = (selectedItemId != null) && id.equals(selectedItemId);
        int leftIndicatorResource =
                isSelected
                        ? R.drawable.drawer_row_selected_circle
                        : 0;
        int backgroundResource =
                isSelected
                        ? R.drawable.drawer_list_pressed
                        : R.drawable.drawer_list_selector;
        ImageSource<ImageView> rightIndicator = getRightIndicator(menuItem);
        long count = getCount(menuItem);

        return new DefaultFolderItem<>(
                id,
                text,
                iconSource,
                leftIndicatorResource,
                rightIndicator,
                backgroundResource,
                count
        );
    }

    /**
     * Bundled resources are scaled to a square menu_item_icon size. Loaded images become the left
     * compound drawable with a placeholder while loading.
     */
    private ImageSource<TextView> makeIcon(final String image) {
        return bundlePersistence.getImage(
                picasso,
                new BundlePersistence.SetResource<TextView>() {
                    @Override
                    public void setResource(TextView view, int resourceId) {

                        Resources resources = view.getResources();
                        Drawable drawable = resources.getDrawable(resourceId);
                        int iconSize = resources.getDimensionPixelSize(R.dimen.menu_item_icon);

                        Util.scaleDrawable(drawable, iconSize, iconSize);
                        Util.setDrawable(view, drawable, 0);
                    }
                },
                new PicassoImageSourceFactory.Into<TextView>() {
                    @Override
                    public void into(RequestCreator requestCreator, TextView textView) {
                        Resources resources = textView.getResources();
                        int iconSize = resources.getDimensionPixelSize(R.dimen.menu_item_icon);
                        File file = bundlePersistence.getImageAsFile(productIdentifier, image);
                        // The width comes from the bundled file's decoded bounds. When there is no
                        // file, the standard square size is used.
                        if (file != null &&
                                bundlePersistence.getImageOptions(file.getPath()).outWidth == MENU_ITEM_ICON_NON_STD_WIDTH) {
                            //if the width is non-standard (100 pixels), size the icon differently
                            handleNonStandardSizeImage(requestCreator, resources, textView);
                        } else {
                            requestCreator.into(new TargetCompoundDrawableLeft(textView, iconSize, iconSize));
                        }
                    }
                },
                new PicassoImageSourceFactory.Modifier() {
                    @Override
                    public RequestCreator modify(RequestCreator requestCreator) {
                        return requestCreator.placeholder(R.drawable.activity_container_folder_view_default_item_icon_placeholder);
                    }
                },
                productIdentifier,
                image
        );
    }

    /**
     * Unlike menu icons, the back icon loads straight into an ImageView without scaling.
     */
    private ImageSource<ImageView> makeBackIcon(final String image) {
        return bundlePersistence.getImage(
                picasso,
                new BundlePersistence.SetResource<ImageView>() {
                    @Override
                    public void setResource(ImageView view, int resourceId) {
                        view.setImageResource(resourceId);
                    }
                },
                new PicassoImageSourceFactory.Into<ImageView>() {
                    @Override
                    public void into(RequestCreator requestCreator, ImageView iconView) {
                        requestCreator.into(iconView);
                    }
                },
                new PicassoImageSourceFactory.Modifier() {
                    @Override
                    public RequestCreator modify(RequestCreator requestCreator) {
                        return requestCreator.placeholder(R.drawable.activity_container_folder_view_default_item_icon_placeholder);
                    }
                },
                productIdentifier,
                image
        );
    }

    /**
     * The second dimension uses menu_item_icon_non_std instead of the square size. The padding
     * values are raw pixels, not dp.
     */
    private void handleNonStandardSizeImage(RequestCreator requestCreator, Resources resources, TextView textView) {
        int iconSize = resources.getDimensionPixelSize(R.dimen.menu_item_icon);
        int iconSizeNonStandard = resources.getDimensionPixelSize(R.dimen.menu_item_icon_non_std);
        requestCreator.into(new TargetCompoundDrawableLeft(textView, iconSize, iconSizeNonStandard));
        //adding some margins to fit the non-standard image too
        textView.setPadding(5, 0, 0, 0);
        textView.setCompoundDrawablePadding(15);
    }

    private ImageSource<ImageView> getRightIndicator(GuideMenuItem menuItem) {
        return isFolder(menuItem.getId())
                ? new ImageSource<ImageView>() {
                    @Override
                    public void set(ImageView imageView) {
                        imageView.setImageResource(R.drawable.table_row_arrow);
                    }
                }
                : null;
    }

    /**
     * Counts come only for the purpose "Messages", matched case-sensitively, unlike "Folder". An
     * inbox that is not yet initialized gets an update queued, but the stored count is still
     * returned now.
     */
    private long getCount(GuideMenuItem menuItem) {
        String purpose = menuItem.getPurpose();

        if ("Messages".equals(purpose)) {
            Integer inboxId = parseInboxId(menuItem.getUrl());

            if (inboxId != null) {
                if (!UpdateMessages.isInboxInitialized(GuidebookApplication.INSTANCE, inboxId)) {
                    UpdateMessages.fromGuideId(menuItem.getGuideId(), inboxId, GuidebookApplication.INSTANCE).queue();
                }

                return inboxPersistence.getUnreadMessageCount(inboxId);
            }
        }

        return 0;
    }

    /**
     * Reads the "i" query parameter, so "?i=42" gives 42. A missing or non-numeric value makes
     * parseInt throw, which gives null.
     */
    private Integer parseInboxId(String url) {
        String inbox =
                Uri.parse(url).getQueryParameter("i");

        try {
            return Integer.parseInt(inbox);
        }
        catch (NumberFormatException e) {
            return null;
        }
    }
}
