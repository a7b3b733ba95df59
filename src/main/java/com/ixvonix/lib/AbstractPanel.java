/*
 * A base panel that keeps its own lifecycle flags and leaves the real work to subclass hooks.
 * createView marks the panel as created and stores the subclass's view. show2 and hide set and
 * clear the resumed flag around onShow and onHide, while resume forwards to onResume without
 * changing that flag. onEvent receives events only after createView has run.
 */
package com.ixvonix.lib;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPanel implements Panel {


	protected View view;
	
	public boolean selected = false;

	private boolean visible = false;

	private boolean created = false;

	private boolean resumed = false;
	
	@Override
	public void onAttach() {
	   
	}

	@Override
	public boolean getSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean select) {
		selected = select;
	}

	@Override
	public boolean getVisible(){
	    return visible;
	}
	protected void setVisible(boolean visible){
		this.visible=visible;
	}	
	
	@Override
	public final View createView(ViewGroup parent, boolean addToContainer) {
		
		created = true;
		view = createContentView(parent, addToContainer);
		return view;
	}

	@Override
	public final void show2() {
		
		resumed = true;
		onShow();
	}

	@Override
	public final void resume() {
		onResume();
	}

    protected abstract View createContentView(ViewGroup parent, boolean addToContainer);



	public void onResume() {
	}

	@Override
	public void handleEvent(PanelEvent event) {
       // Events that arrive before createView has been called are dropped without notice.
       if (created) onEvent(event);
	}
	
	public void onEvent(PanelEvent event) {
	}
	
	public boolean getResumed() {
		return resumed;
	}

	@Override
	public final void hide() {
		
		resumed = false;
		onHide();
	}

	public void onShow() {
	}
	
	public void onHide() {
		
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onRefresh() {

	}

    @Override
    public void onConfigChanged() {
    }

}
