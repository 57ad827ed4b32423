package com.sydato.android.app.activity.guide.container.menu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.DefaultFolderItem;

/**
 * View holder for one drawer row. The container must have the ids text, left_indicator,
 * right_indicator and badge.
 */
public class MenuItem {
    private final View container;
	private final TextView textView;
	private final View leftIndicatorView;
	private final ImageView rightIndicatorView;
	private final TextView badge;
	
	public void bindItem(DefaultFolderItem item) {
        // icon
        if (item.getIconSource() == null) {
            // Only the left drawable is cleared, so a recycled row doesn't keep the previous icon
            // while the other sides stay.
            removeLeftDrawable();
        } else {
            item.getIconSource().set(textView);
        }

        // text
        if (item.getText() == null) {
            textView.setText("");
        } else {
            textView.setText(item.getText());
        }

        // left indicator
        leftIndicatorView.setBackgroundResource(item.getLeftIndicatorResource());

        // right indicator
        if (item.getRightIndicator() == null) {
            rightIndicatorView.setVisibility(View.GONE);
        } else {
            rightIndicatorView.setVisibility(View.VISIBLE);
            item.getRightIndicator().set(rightIndicatorView);
        }

        // background
        container.setBackgroundResource(item.getBackgroundResource());

        // A positive resource shows the indicator. Otherwise INVISIBLE still reserves its space,
        // so selected and unselected rows line up.
        updateSelectedUI(item.getLeftIndicatorResource());

        // A null or empty badge text hides the badge.
        handleBadge(item.getBadgeText());
	}

    private void removeLeftDrawable() {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables == null) {
            drawables = new Drawable[4];
        }
        // Top, right and bottom drawables are passed back unchanged.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawables[1], drawables[2], drawables[3]);
    }

    public void updateSelectedUI(int idLeftIndicator) {
        leftIndicatorView.setVisibility((idLeftIndicator > 0) ? View.VISIBLE : View.INVISIBLE);
    }

    public void handleBadge(String badgeText) {
        if (TextUtils.isEmpty(badgeText)) {
            hideBadge();
        } else {
            showBadge(badgeText);
        }
    }
	
	public void showBadge(String text){
		this.badge.setVisibility(View.VISIBLE);
		this.badge.setText(text);
	}
	
	public void hideBadge(){
		this.badge.setVisibility(View.GONE);
	}
	
	public MenuItem(View container){
        this.container = container;
		this.textView = (TextView) container.findViewById(R.id.text);
		this.leftIndicatorView = container.findViewById(R.id.left_indicator);
		this.rightIndicatorView = (ImageView) container.findViewById(R.id.right_indicator);
		this.badge = (TextView) container.findViewById(R.id.badge);
	}
	
}
