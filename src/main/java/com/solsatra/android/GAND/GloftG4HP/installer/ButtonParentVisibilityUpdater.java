/*
 * Runnable that shows or hides the FrameLayout holding a given button, so the whole framed area
 * appears or collapses rather than only the button.
 */
package com.solsatra.android.GAND.GloftG4HP.installer;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

final class ButtonParentVisibilityUpdater implements Runnable 
{
	private GameInstaller installer;
	
	private int viewId;
	
	private boolean visible;
	
	ButtonParentVisibilityUpdater(GameInstaller installer, int viewId, boolean visible)
	{
		this.installer = installer;
		this.viewId = viewId;
		this.visible = visible;	
	}
	
	@Override
	public final void run() 
	{
		try
		{
			// The button's direct parent must be a FrameLayout; a missing view or another parent
			// type throws, and the catch leaves the visibility unchanged.
			FrameLayout frame = (FrameLayout)((Button)installer.findViewById(viewId)).getParent();
			// GONE, unlike INVISIBLE, also gives up the frame's layout space.
			frame.setVisibility(visible ? View.VISIBLE : View.GONE);
		}catch(Exception e){}			
	}

}
