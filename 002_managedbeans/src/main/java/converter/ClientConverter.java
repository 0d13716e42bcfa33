/*
 * Converts a client selector's submitted text to a client object and back. The text is parsed as
 * an integer id and looked up through a client manager. That manager is fetched by JNDI when the
 * converter is created. The reverse direction returns the object's toString.
 */
package converter;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.FacesConverter;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import sessions.GestionnaireClient;

@FacesConverter("clientConverter")
public class ClientConverter implements Converter {
    /**
     * Initialised when the converter is constructed, so a failed JNDI lookup makes construction
     * itself fail with the RuntimeException below.
     */
    GestionnaireClient gestionnaireClient = lookupGestionnaireClientBean();
    @Override
    public Object getAsObject(FacesContext facesContext, UIComponent component, String submittedValue) {
        // For example, "42" becomes getClientById(42). Null or non-numeric text throws
        // NumberFormatException before any lookup happens.
        return gestionnaireClient.getClientById(Integer.parseInt(submittedValue));
    }
    @Override
    public String getAsString(FacesContext facesContext, UIComponent component, Object value) {
        // The round trip only works if toString yields the integer text that getAsObject parses. A
        // null value throws NullPointerException here.
        return value.toString();
    }

    private GestionnaireClient lookupGestionnaireClientBean() {
        try {
            Context c = new InitialContext();
            return (GestionnaireClient) c.lookup("java:global/BanqueScoffier/BanqueScoffier-ejb/GestionnaireClient!sessions.GestionnaireClient");
        } catch (NamingException ne) {
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "exception caught", ne);
            // Wrapping the checked NamingException lets the field initializer propagate the
            // failure.
            throw new RuntimeException(ne);
        }
    }
}
