/*
 * Session-scoped JSF bean behind the client pages: listing, adding, editing and deleting clients.
 * The paged table uses a lazy model whose load delegates to getSelectedClients and then to the
 * manager's paged query. Editing takes two steps: editerClient keeps the chosen client in c, and
 * editer later saves that same object. Each action returns a navigation outcome string, or null to
 * stay on the current page.
 */
package managedbeans;

import entities.Client;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.ManagedBean;
import javax.ejb.EJB;
import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import sessions.GestionnaireClient;

@Named(value = "clientMBean")
@ManagedBean
@SessionScoped
public class ClientMBean implements Serializable {

    @EJB
    private GestionnaireClient gestionnaireClient;
    
    /**
     * PrimeFaces calls load with a row offset, a page size, the sort field, the sort order and the
     * column filters. The subclass simply forwards them to the outer bean.
     */
    private LazyDataModel<Client> lazyModel = new LazyDataModel<Client>() {
        @Override
        public List<Client> load(int start, int pageSize, String index, SortOrder sort, Map<String,String> filter) {
            return getSelectedClients(start, pageSize, index, sort, filter);
        }
    };

    private String email;
    private String mdp;
    private String nom;
    private String prenom;

    /**
     * Holds the client being edited between editerClient and editer, and survives across requests
     * because the bean is session scoped.
     */
    private Client c;

    public ClientMBean() {
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMdp() {
        return mdp;
    }

    public void setMdp(String mdp) {
        this.mdp = mdp;
    }

    public Client getC() {
        return c;
    }

    public void setC(Client c) {
        this.c = c;
    }

    public LazyDataModel<Client> getLazyModel() {
        // The total is re-queried on every evaluation, so the paginator's page count follows
        // clients that were added or deleted since the last render.
        lazyModel.setRowCount(gestionnaireClient.getNbClient());
        return lazyModel;
    }

    public List<Client> getSelectedClients(int start,int pageSize,String index, SortOrder sort, Map<String,String> filter){
        // The sort order is passed as its enum constant name. A null sort would throw
        // NullPointerException here.
        return gestionnaireClient.getClients(start,pageSize,index,sort.name(),filter);
    }
    
    /**
     * Must run before editer, which saves whatever this stored.
     */
    public String editerClient(Client c) {
        this.c = c;
        return "EditerClient";
    }

    public String editer() {
        // Replaces c with the instance update returns, so later pages see the saved state rather
        // than the submitted copy.
        c = gestionnaireClient.update(c);
        return "ClientList";
    }

    public String ajouter() {
        FacesMessage msg = null;
        // This local c shadows the field. An existing client with the same email blocks creation,
        // and returning null keeps the user on the form with the error message.
        Client c = gestionnaireClient.getClientByEmail(email);
        if (c != null) {
            msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Ce client existe déjà", null);
            FacesContext.getCurrentInstance().addMessage(null, msg);
            return null;
        }
        // Only first name, last name and email are passed; the mdp field is not used here.
        gestionnaireClient.creerClient(prenom, nom, email);
        return "ClientList";
    }
    
    public String delete(Client client) {
        this.gestionnaireClient.delete(client);
        return "ClientList";
    }

    public List<Client> getClients() {
        return gestionnaireClient.getAllClients();
    }

    public List<Client> getClientsByName(String query) {
        return gestionnaireClient.getClientsByName(query);
    }

    public String showList() {
        return "ClientList";
    }
}
