/*
 * Session-scoped login state that other beans read through #{loginMBean}. login first compares the
 * credentials with the admin.login and admin.mdp context init parameters. Otherwise it looks up a
 * client by email and compares passwords. It sets isLogged, isAdmin and c, returns the outcome to
 * the PrimeFaces caller as the callback parameter loggedIn, and queues an error message on
 * failure. getIsLogged(Boolean) redirects to the login page when nobody is logged in, and logout
 * resets the state.
 */
package managedbeans;

import entities.Client;

import java.io.IOException;
import java.io.Serializable;

import javax.annotation.ManagedBean;
import javax.ejb.EJB;
import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.primefaces.context.RequestContext;

import sessions.GestionnaireClient;

@Named(value = "loginMBean")
@ManagedBean
@SessionScoped
public class LoginMBean implements Serializable {

    @EJB
    private GestionnaireClient gestionnaireClient;

    /**
     * Stays null for an admin session and when logged out, so callers must check isAdmin or
     * isLogged before using it.
     */
    private Client c = null;
    private String username;
    private String mdp;
    /**
     * Boolean wrappers start at false, so unboxing them in conditions does not meet null before
     * the first login.
     */
    private Boolean isLogged = false;
    private Boolean isAdmin = false;

    public Client getC() {
        return c;
    }

    public void setC(Client c) {
        this.c = c;
    }
    
    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Boolean getIsLogged() {
        return isLogged;
    }

    public void setIsLogged(Boolean isLogged) {
        this.isLogged = isLogged;
    }
    
    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * The URL is built from the context path; for a context path "/bank" it becomes
     * "/bank/Login.xhtml". An IOException from the redirect is only printed, and the request
     * carries on.
     */
    public void getIsLogged(Boolean b) {
        if(!isLogged){
            FacesContext fctx = FacesContext.getCurrentInstance();
            ExternalContext ectx = fctx.getExternalContext();
            String url = ((HttpServletRequest)ectx.getRequest()).getContextPath() + "/Login.xhtml";
            try{
                ectx.redirect(url);
            } catch (IOException e){
              e.printStackTrace();
            }
        }
    }
       
    public LoginMBean(){
    }
    
    public void login(){
        RequestContext context = RequestContext.getCurrentInstance();
        Boolean loggedIn = false;
        FacesMessage msg = null;
        ExternalContext ectx = FacesContext.getCurrentInstance().getExternalContext();
        // A null username throws NullPointerException. A missing init parameter makes equals
        // return false, which skips the admin path.
        if(username.equals(ectx.getInitParameter("admin.login")) && mdp.equals(ectx.getInitParameter("admin.mdp"))){
            isAdmin = true;
            // The admin path returns early without setting c and without queuing a message.
            isLogged = loggedIn = true;
            context.addCallbackParam("loggedIn", loggedIn);
            return;
        }   
        // The email serves as the login name.
        c = gestionnaireClient.getClientByEmail(username);
        if(c == null) {
            // This message is identical to the wrong-password case, so the response does not
            // reveal whether the email exists.
            msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Identifiant ou mot de passe incorrect", null);
            isLogged = loggedIn = false;    
        } else if(!c.getMdp().equals(mdp)) {
            msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Identifiant ou mot de passe incorrect", null);
            isLogged = loggedIn = false;
        } else {
            // Clears any admin flag left from an earlier login in the same session.
            isAdmin = false;
            isLogged = loggedIn = true;
        }
        // Sent on success and failure alike, so client-side code handling the PrimeFaces response
        // can decide, for example, whether to close the login dialog.
        context.addCallbackParam("loggedIn", loggedIn);
        if (msg != null) {
            FacesContext.getCurrentInstance().addMessage(null, msg);
        }
    }
    
    public String logout() {
        // Resets the flags that CompteBancaireMBean reads to scope its queries; mdp is not
        // cleared.
        isLogged = false;
        isAdmin = false;
        username = null;
        c=null;
        return "Login";
    }
    
}
