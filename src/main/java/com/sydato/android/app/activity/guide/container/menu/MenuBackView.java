package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.android.ui.view.ImageSource;

/**
 * Header row that leads back out of the currently open folder.
 */
public class MenuBackView extends LinearLayout {
	
	// item view
	private ImageView iconView;
	private ImageView leftIndicatorView;
	private TextView textView;
	public MenuBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The host context must be a ContainerActivity, or the cast fails.
        long guideId = ((ContainerActivity) getContext()).guideId;
        

        // init view
        iconView = (ImageView) findViewById(R.id.icon);
        leftIndicatorView = (ImageView) findViewById(R.id.left_indicator);
        textView = (TextView) findViewById(R.id.text);

		// A new presenter is created on each attach, so the back item reflects the folder open at
		// that moment.
		GuideFolderPresenter guideFolderPresenter = GuideFolderPresenter.create(guideId);

        DefaultFolderItem<ImageView, Long> backItem = guideFolderPresenter.getBackItem();

        bind(backItem);
	}
	
	//private
	private void bind(DefaultFolderItem<ImageView, Long> back) {
		
		// left indicator
		if (back.getLeftIndicatorResource() == 0) {
			// An indicator resource of 0 means no indicator.
			leftIndicatorView.setVisibility(View.GONE);
		} else {
			leftIndicatorView.setVisibility(View.VISIBLE);
			leftIndicatorView.setImageResource(back.getLeftIndicatorResource());
		}
		
		// icon
		ImageSource<ImageView> icon = back.getIconSource();
		// Without an icon source, the previous image stays in place.
		if (icon != null){
			icon.set(iconView);
		}
		
		// text
		if (TextUtils.isEmpty(back.getText())) {
			// Empty text hides the label entirely.
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(back.getText());
		}
		
		// background
		setBackgroundResource(back.getBackgroundResource());

	}

}
