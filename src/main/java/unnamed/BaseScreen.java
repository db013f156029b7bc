/*
 * Abstract base for the app's screens. Subclasses supply the Displayable, while show and back hand
 * navigation to the Navigator. sendEvent and notifyEvent report to a single ResultListener, tagged
 * with screenId. While activeCount is above zero, show and back do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;

import multime.MultiME;

public abstract class BaseScreen
{
	public String screenId = "";
	public String title = "";
	public int activeCount = 0;
	public ResultListener listener = null;

	static
	{
		MultiME.classLoaded("ej");
	}
	
	public final boolean isActive()
	{
		if (this.activeCount > 0)
		{
		    return true;
		}
		return false;
	}
    
	public BaseScreen(String title, String id)
	{
		this.title = title;
		this.screenId = id;
	}
	
	public abstract Displayable getDisplayable();
	
	public void onShow()
	{		
	}
	
	public final void show()
	{
		if (!this.isActive())
		{
			// onShow runs before Navigator.showScreen, so a subclass can refresh its content
			// before it is displayed.
			this.onShow();
			Navigator.showScreen(this);
		}
	}
	
	public final void back()
	{
		if (!this.isActive())
		{
			Navigator.goBack();
		}
	}
	
	public final void sendEvent(String event, Object detail)
	{
		// With no listener set, the event is dropped without error.
		if (this.listener != null)
		{
			this.listener.onResult(this.screenId, event, detail);
		}
	}
	
	public final void notifyEvent(String event)
	{
		if (this.listener != null)
		{
			this.listener.onResult(this.screenId, event, null);
		}
	}

	public static void staticClinitSuperClone()
	{
		MultiME.classLoaded("ej");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
    
}
