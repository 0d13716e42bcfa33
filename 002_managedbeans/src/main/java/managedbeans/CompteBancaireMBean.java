/*
 * Session-scoped JSF bean for bank account pages. It serves two lazily paged tables, one for
 * accounts and one for joint accounts, plus forms for deposits or withdrawals, transfers and
 * account creation. Every query is scoped by the session's LoginMBean, resolved through the EL
 * expression #{loginMBean}. An admin is passed as id -1, and a logged-in client is passed as their
 * own id. Form fields persist in the session between the page that fills them and the action that
 * uses them. initAttributes clears part of that state after an operation or transfer.
 */
package managedbeans;

import entities.Client;
import entities.CompteBancaire;
import entities.OperationBancaire;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.ManagedBean;
import javax.ejb.EJB;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.FacesContext;
import javax.inject.Named;

import org.primefaces.model.LazyDataModel;
import org.primefaces.model.SortOrder;

import sessions.GestionnaireClient;
import sessions.GestionnaireDeCompteBancaire;

@Named(value = "compteBancaireMBean")
@ManagedBean
@SessionScoped
public class CompteBancaireMBean implements Serializable {

    @EJB
    private GestionnaireDeCompteBancaire gestionnaireDeCompteBancaire;
    @EJB
    private GestionnaireClient gestionnaireClient;
    
    private LazyDataModel<CompteBancaire> lazyModel;
    private LazyDataModel<CompteBancaire> lazyModelJoint;
    private CompteBancaire compte;
    /**
     * Operation code handed unchanged to the manager's operation call; it is 0 after a reset.
     */
    private int op;
    private Double montant;
    /**
     * Destination account id for a transfer. In ajouter it is also the second argument to joint
     * account creation.
     */
    private int dest;
    /**
     * Source account id for a transfer; initAttributes does not clear it.
     */
    private int emetteur;
    private Collection<OperationBancaire> detailsOperations;
    /**
     * Selects the creation path in ajouter. Only "epargne" and "joint" are special, so the default
     * "courant" and any other value create a plain account.
     */
    private String type = "courant";

    /**
     * Interest rate, read only when creating a savings account.
     */
    private double taux;
    private Client client;

    public CompteBancaireMBean() {
        this.taux = 0;
        lazyModel = new LazyDataModel<CompteBancaire>() {
            @Override
            public List<CompteBancaire> load(int start,int pageSize,String index, SortOrder sort, Map<String,String> filter) {
                FacesContext fc = FacesContext.getCurrentInstance();
                // Resolving through EL at load time fetches the current session's login state, not
                // a copy held by this bean.
                LoginMBean bean = (LoginMBean) fc.getApplication().getExpressionFactory()
                        .createValueExpression(fc.getELContext(), "#{loginMBean}", LoginMBean.class).getValue(fc.getELContext());
                // An admin gets -1 as the id and a client gets their own id. If the user is
                // neither admin nor logged in, getC() is null and this line throws.
                int id = bean.getIsAdmin() ? -1 : bean.getC().getId();
                return getSelectedComptes(start, pageSize, index, sort, filter,id);
            }
        };
        // Same scoping as lazyModel, but rows come from the joint-account query.
        lazyModelJoint = new LazyDataModel<CompteBancaire>() {
            @Override
            public List<CompteBancaire> load(int start,int pageSize,String index, SortOrder sort, Map<String,String> filter) {
                FacesContext fc = FacesContext.getCurrentInstance();
                LoginMBean bean = (LoginMBean) fc.getApplication().getExpressionFactory()
                        .createValueExpression(fc.getELContext(), "#{loginMBean}", LoginMBean.class).getValue(fc.getELContext());
                int id = bean.getIsAdmin() ? -1 : bean.getC().getId();
                return getSelectedComptesJoints(start, pageSize, index, sort, filter,id);
            }
        };
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public CompteBancaire getCompte() {
        return compte;
    }

    public void setCompte(CompteBancaire compte) {
        this.compte = compte;
    }

    public GestionnaireDeCompteBancaire getGestionnaireDeCompteBancaire() {
        return gestionnaireDeCompteBancaire;
    }

    public Double getMontant() {
        return montant;
    }

    public void setMontant(Double montant) {
        this.montant = montant;
    }

    public int getDest() {
        return dest;
    }

    public void setDest(int dest) {
        this.dest = dest;
    }

    public int getEmetteur() {
        return emetteur;
    }

    public void setEmetteur(int emetteur) {
        this.emetteur = emetteur;
    }

    public double getTaux() {
        return taux;
    }

    public void setTaux(double taux) {
        this.taux = taux;
    }

    public LazyDataModel<CompteBancaire> getLazyModel() {
        FacesContext fc = FacesContext.getCurrentInstance();
        LoginMBean bean = (LoginMBean) fc.getApplication().getExpressionFactory()
                .createValueExpression(fc.getELContext(), "#{loginMBean}", LoginMBean.class).getValue(fc.getELContext());
        // When neither branch applies, the row count is left as it was set by the previous call.
        if(bean.getIsAdmin()){
            lazyModel.setRowCount(gestionnaireDeCompteBancaire.getNbComptes());
        }else if(bean.getIsLogged()) {
            lazyModel.setRowCount(gestionnaireDeCompteBancaire.getNbComptesByClient(bean.getC().getId()));
        }
        return lazyModel;
    }
    
      public LazyDataModel<CompteBancaire> getLazyModelJoint() {
        FacesContext fc = FacesContext.getCurrentInstance();
        LoginMBean bean = (LoginMBean) fc.getApplication().getExpressionFactory()
                .createValueExpression(fc.getELContext(), "#{loginMBean}", LoginMBean.class).getValue(fc.getELContext());
        // The joint count is set only when logged in, using the logged client's id.
        if(bean.getIsLogged()) {
            lazyModelJoint.setRowCount(gestionnaireDeCompteBancaire.getNbComptesJointByClient(bean.getC().getId()));
        }
        return lazyModelJoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Collection<OperationBancaire> getDetailsOperations() {
        return detailsOperations;
    }

    public void setDetailsOperations(Collection<OperationBancaire> detailsOperations) {
        this.detailsOperations = detailsOperations;
    }

    /**
     * Returns every account for an admin, the client entity's own account list for a client, and
     * null when nobody is logged in.
     */
    public List<CompteBancaire> getComptes() {
        FacesContext fc = FacesContext.getCurrentInstance();
        LoginMBean bean = (LoginMBean) fc.getApplication().getExpressionFactory()
                .createValueExpression(fc.getELContext(), "#{loginMBean}", LoginMBean.class).getValue(fc.getELContext());
        if(bean.getIsAdmin()){
            return gestionnaireDeCompteBancaire.getAllComptes();
        }else if(bean.getIsLogged()) {
            return bean.getC().getComptes();
        }else {
            return null;
        }
    }
    
    public List<CompteBancaire> getSelectedComptes(int start,int pageSize, String index, SortOrder sort, Map<String,String> filter, int id) {
        // Forwards the lazy model's paging arguments, with the sort order converted to its enum
        // name and id meaning -1 for all accounts.
        return gestionnaireDeCompteBancaire.getComptes(start, pageSize, index, sort.name(), filter, id);
    }
    
    public List<CompteBancaire> getSelectedComptesJoints(int start,int pageSize, String index, SortOrder sort, Map<String,String> filter, int id) {
        return gestionnaireDeCompteBancaire.getComptesJoints(start, pageSize, index, sort.name(), filter, id);
    }

    public List<Integer> getIdComptes() {
        return gestionnaireDeCompteBancaire.getIdComptes();
    }
    
    public List<CompteBancaire> getComptesByClientName(String query){
        return gestionnaireDeCompteBancaire.getComptesByClientName(query);
    }

    public String operation() {
        // Uses op, compte and montant as filled in by the operation form. showOperationSurCompte
        // sets compte.
        gestionnaireDeCompteBancaire.operation(op, compte, montant);
        // Clearing the form afterwards means a revisit of the form starts without the previous
        // amount or account.
        initAttributes();
        return "CompteBancaireList";
    }

    public String virement() {
        // Account ids come from emetteur and dest. For example, emetteur 3, dest 7 and montant
        // 50.0 request a transfer of 50.0 from account 3 to account 7.
        gestionnaireDeCompteBancaire.virement(emetteur, dest, montant);
        initAttributes();
        return "CompteBancaireList";
    }

    public String delete(CompteBancaire compte) {
        gestionnaireDeCompteBancaire.delete(compte);
        return "CompteBancaireList";
    }
    
    public String detailsOperations(CompteBancaire compte){
        this.compte = compte;
        // The operations collection is captured once here, so the details page shows what the
        // account held at this call.
        this.detailsOperations = compte.getOperations();
        return "DetailsOperations";
    }
    
    public String showList() {
        return "CompteBancaireList";
    }
    
    public String showOperationSurCompte(CompteBancaire compte) {
        this.compte = compte;
        return "OperationSurCompte";
    }

    /**
     * Resets montant, op, dest and compte only; emetteur, type, taux and client keep their values.
     */
    private void initAttributes() {
        this.montant = null;
        this.op = 0;
        this.dest = 0;
        this.compte = null;
    }

    /**
     * Remembers the owner for the creation page; ajouter reads client.getId().
     */
    public String ajouterCompte(Client c) {
        client = c;
        return "AjoutCompte";
    }

    public String ajouter() {
        // For example, type "joint" with client id 5 and dest 9 calls creerCompteJoint(5, 9,
        // montant).
        if(type.equals("epargne")) {
            gestionnaireDeCompteBancaire.creerCompteEpargne(client.getId(), montant, taux);
        } else if (type.equals("joint")) {
            gestionnaireDeCompteBancaire.creerCompteJoint(client.getId(), dest, montant);
        } else {
            gestionnaireDeCompteBancaire.creerCompte(client.getId(), montant);
        }
        return "CompteBancaireList";
    }
}
