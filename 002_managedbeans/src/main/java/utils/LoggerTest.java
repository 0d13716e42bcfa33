/*
 * Sends users who are not logged in away from protected pages: the listener runs after each view
 * is restored, and any .xhtml view other than the login page needs the session's loginMBean to
 * report a logged-in user. If it does not, navigation goes to the "client.notLogged" outcome.
 */
package utils;

import javax.faces.application.NavigationHandler;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

import managedbeans.LoginMBean;

public class LoggerTest implements PhaseListener {
	public LoggerTest()
	{
	}
	@Override
	public void afterPhase(PhaseEvent event) {
		FacesContext fc=FacesContext.getCurrentInstance();
		
		boolean loginPage=fc.getViewRoot().getViewId().indexOf("Login.xhtml")>-1;
		boolean xhtmlpage=fc.getViewRoot().getViewId().indexOf(".xhtml")>-1;
		System.out.println("OK : "+fc.getViewRoot().getViewId());
		
		if (!loginPage && xhtmlpage)
		{
			LoginMBean bean;
			boolean isLogged=false;
			try
			{
				// Any failure while resolving the bean or reading its flag leaves isLogged false,
				// so the user is redirected.
				bean = (LoginMBean) fc.getApplication().createValueBinding ("#{loginMBean}").getValue(fc);
				isLogged=bean.getIsLogged();
				System.out.println("ISLOGGED : "+isLogged);
			}
			catch(Exception e)
			{
				// bean unavailable: treated as not logged in
			}
				
			if (!isLogged)
			{
				NavigationHandler nh=fc.getApplication().getNavigationHandler();
				nh.handleNavigation(fc, null, "client.notLogged");
			}
		}
	}

	@Override
	public void beforePhase(PhaseEvent event) {
	}

	@Override
	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}

}
