package com.go.component.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Base for an action bar that supports tabs and action callbacks. Tab setters return the same Tab
 * so calls can be chained.
 */
public abstract class ActionBar {

	/**
	 * Receives the id of the action that was clicked.
	 */
	public interface OnActionListener {
		
		public void onActionClick(int id);
	}		
	
	/**
	 * Receives selection changes for a Tab. Choosing the already selected tab calls
	 * onTabReselected, not onTabSelected.
	 */
	public interface TabListener {
		
		/**
		 * Called when a tab enters the selected state. 
		 * 
		 * @param tab
		 */
		public void onTabSelected(Tab tab);
		
		/**
		 * Called when a tab exits the selected state. 
		 * 
		 * @param tab
		 */
		public void onTabUnselected(Tab tab);
		
		/**
		 * Called when a tab that is already selected is chosen again by the user. 
		 * 
		 * @param tab
		 */
		public void onTabReselected(Tab tab);
	}
	
	/**
	 * One tab of the action bar. getPosition is its current position, so it can change as tabs are
	 * added or removed.
	 */
	public static abstract class Tab {
		
		/**
		 * Set the icon displayed on this tab. 
		 * 
		 * @param resId
		 * 
		 * @return
		 */
		public abstract Tab setIcon(int resId);
		
		/**
		 * Set the icon displayed on this tab. 
		 * 
		 * @param icon
		 * 
		 * @return
		 */		
		public abstract Tab setIcon(Drawable icon);
		
		/**
		 * Set the text displayed on this tab.
		 * 
		 * @param resId
		 * 
		 * @return
		 */
		public abstract Tab setText(int resId);
		
		/**
		 * Set the text displayed on this tab.
		 * 
		 * @param text
		 * 
		 * @return
		 */		
		public abstract Tab setText(CharSequence text);
		
		/**
		 * Set a custom view to be used for this tab. 
		 * 
		 * @param layoutResId
		 * 
		 * @return
		 */
		public abstract Tab setCustomView(int layoutResId);
		
		/**
		 * Set a custom view to be used for this tab. 
		 * 
		 * @param view
		 * 
		 * @return
		 */		
		public abstract Tab setCustomView(View view);
		
		/**
		 * Give this Tab an arbitrary object to hold for later use.
		 * 
		 * @param obj
		 * 
		 * @return
		 */
		public abstract Tab setTag(Object obj);
		
		/**
		 * Set the TabListener that will handle switching to and from this tab. 
		 * 
		 * @param listener
		 * 
		 * @return
		 */		
		public abstract Tab setTabListener(TabListener listener);
		
		/**
		 * Retrieve a previously set custom view for this tab.
		 * 
		 * @return
		 */
		public abstract View getCustomView();
		
		/**
		 * Return the icon associated with this tab.
		 * 
		 * @return
		 */
		public abstract Drawable getIcon();
		
		/**
		 * Return the text of this tab. 
		 * 
		 * @return
		 */
		public abstract CharSequence getText();
		
		/**
		 * Return the current position of this tab in the action bar. 
		 * 
		 * @return
		 */
		public abstract int getPosition();
		
		/**
		 * Return the tag associated with this tab.
		 * 
		 * @return
		 */
		public abstract Object getTag();
		
		/**
		 * Return the tab listener which will respond to this tab's selection events.
		 * 
		 * @return
		 */
		public abstract TabListener getTabListener();
		
		/**
		 * Select this tab.
		 */
		public abstract void select();
	}
}
