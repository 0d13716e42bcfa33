/*
 * Stateless session bean that runs bank-account work through one JPA persistence context. It lists
 * accounts and joint accounts as paged, sorted and filtered JPQL queries, counts them, creates
 * plain, savings and joint accounts, and performs deposits, withdrawals, transfers and deletions.
 * Each balance change calls debiter or crediter on the account, appends an OperationBancaire to
 * its operation list, then merges the account through update. Random generation feeds its draws
 * into operation. Account creation adds the new account to the found clients' account lists
 * without calling persist here.
 */
package sessions;

import entities.Client;
import entities.CompteBancaire;
import entities.CompteEpargne;
import entities.CompteJoint;
import entities.OperationBancaire;

import java.util.List;
import java.util.Map;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless
@LocalBean
public class GestionnaireDeCompteBancaire {

    @PersistenceContext(unitName = "BanqueScoffier-ejbPU")
    private EntityManager em;

    public void persist(Object object) {
        em.persist(object);
    }

    /**** Génération d'opérations aléatoires ****/
    public void creerOperationBancaire(CompteBancaire cb){
        // Math.random() is in [0,1), so times 4 and truncated it gives 0 to 3, and the +1 yields 1
        // to 4 operations.
        int nb = (int) (Math.random() * 4) + 1;

        for(int i = 0; i < nb; ++i){

            int op;

            // 50% de chance de faire un depot ou un retrait
            if(Math.random() < 0.5){
                op = 0;
            } else {
                op = 1;
            }

            // Amounts fall in [100, 99999): 0.5 gives 50049.5.
            double montant = Math.random() * 99899 + 100; // Entre 100€ et 100k€

            // op 0 withdraws and op 1 deposits, and each call merges the account immediately.
            operation(op, cb, montant);
        }
    }

    /******** BEGIN LISTAGE DES COMPTES ********/
    
    /* Operations sur tous les comptes */
    public List<CompteBancaire> getAllComptes(){
        Query query = em.createNamedQuery("CompteBancaire.findAll");
        return query.getResultList();
    }

    /**
     * start and pageSize become setFirstResult and setMaxResults, a negative id leaves out the
     * client restriction, and only the filter keys "id" and "client.nom" are read.
     */
    public List<CompteBancaire> getComptes(int start, int pageSize, String index, String order, Map<String, String> filter, int id){

        if(index == null)
            index = "id";             // Tri par défaut

        // order must be non-null; values other than ASCENDING or DESCENDING go into the query
        // unchanged.
        if(order.equals("ASCENDING"))
            order = "ASC";
        else if(order.equals("DESCENDING"))
            order = "DESC";

        // Clauses are appended in order, for example filter {id:"5"} with id 3 gives " WHERE cb.id
        // = :id  AND cb.client.id = '3' ".
        String where = " ";

        if(filter.get("id") != null)
            where += "WHERE cb.id = :id ";

        if(id >= 0){
            if(filter.get("id") != null)
                where += " AND";
            else
                where += "WHERE";

            where += " cb.client.id = '" + id + "' ";
        }

        if(filter.get("client.nom") != null){
            // WHERE is used only when neither the id filter nor the client id clause came first.
            if(filter.get("id") == null && id < 0)
                where += "WHERE";
            else
                where += " AND";

            where += " (LOWER(cb.client.nom) LIKE :nom " +
                    "OR LOWER(cb.client.prenom) LIKE :nom)";
        }

        // index is inserted as text, so it must name a field path of CompteBancaire.
        Query q = em.createQuery("SELECT cb FROM CompteBancaire cb " + where + "ORDER BY cb." + index + " " + order);
        if(filter.get("client.nom") != null)
            q.setParameter("nom", "%" + filter.get("client.nom").toLowerCase() + "%");
        if(filter.get("id") != null)
            q.setParameter("id", Integer.valueOf(filter.get("id")));

        return q.setFirstResult(start)
                .setMaxResults(pageSize)
                .getResultList();
    }

    /* Operations spéciales pour les comptes joints */
    public List<CompteBancaire> getComptesJoints(int start, int pageSize, String index, String order, Map<String, String> filter, int id){

        if(index == null)
            index = "id";             // Tri par défaut

        if(order.equals("ASCENDING"))
            order = "ASC";
        else if(order.equals("DESCENDING"))
            order = "DESC";

        String where = " ";

        if(filter.get("id") != null)
            where += "WHERE cj.id = :id ";

        if(id >= 0){
            if(filter.get("id") != null)
                where += " AND";
            else
                where += "WHERE";

            where += " (cj.client.id = '" + id + "' OR cj.clientJoint.id = '" + id + "')";
        }

        if(filter.get("client.nom") != null){
            if(filter.get("id") == null && id < 0)
                where += "WHERE";
            else
                where += " AND";

            where += " (LOWER(cj.client.nom) LIKE :nom ";
            where += "OR LOWER(cj.client.prenom) LIKE :nom";
            where += " OR LOWER(cj.clientJoint.nom) LIKE :nom ";
            where += "OR LOWER(cj.clientJoint.prenom) LIKE :nom)";
        }

        Query q = em.createQuery("SELECT cj FROM CompteJoint cj " + where + "ORDER BY cj." + index + " " + order);
        if(filter.get("client.nom") != null)
            q.setParameter("nom", "%" + filter.get("client.nom").toLowerCase() + "%");
        if(filter.get("id") != null)
            q.setParameter("id", Integer.valueOf(filter.get("id")));

        return q.setFirstResult(start)
                .setMaxResults(pageSize)
                .getResultList();
    }

    /* Retourne la liste des IDs de comptes */
    public List<Integer> getIdComptes(){
        return em.createQuery("SELECT cb.id FROM CompteBancaire cb ORDER BY cb.id ASC").getResultList();
    }

    // Nb total de comptes (tous clients)
    public int getNbComptes(){
        // The COUNT result is turned into text and parsed back into an int.
        return Integer.parseInt(em.createQuery("SELECT COUNT (cb) FROM CompteBancaire cb").getSingleResult().toString());
    }

    // Nb de comptes pour un client
    public int getNbComptesByClient(int id){
        return Integer.parseInt(em.createQuery("SELECT COUNT (cb) FROM CompteBancaire cb WHERE cb.client.id = '" + id + "'").getSingleResult().toString());
    }

    // Nb de comptes joints pour un client
    public int getNbComptesJointByClient(int id){
        // A client counts here whether they are the owner or the joint holder.
        return Integer.parseInt(em.createQuery("SELECT COUNT (cj) FROM CompteJoint cj WHERE cj.client.id = '" + id + "' OR cj.clientJoint.id = '" + id + "'").getSingleResult().toString());
    }

    // Recherche de comptes par nom / prénom du propriétaire
    public List<CompteBancaire> getComptesByClientName(String query){
        return em.createQuery("SELECT cb FROM CompteBancaire cb " +
                "WHERE LOWER(cb.client.nom) LIKE :nom " +
                "OR LOWER(cb.client.prenom) LIKE :nom")
                .setParameter("nom", "%" + query.toLowerCase() + "%").getResultList();
    }

    /******** END LISTAGE DES COMPTES ********/

    /******** BEGIN GESTION DE COMPTE BANCAIRE ********/

    public CompteBancaire update(CompteBancaire compte){
        return em.merge(compte);
    }

    /**
     * Join rows are deleted with native SQL first, then the owner links are cleared before the
     * entity itself is removed.
     */
    public void delete(CompteBancaire compte){ // Gérer le cas des comptes joints (suppression du client joint)

        // Supprimer les relations client <-> compte
        em.createNativeQuery("DELETE from CLIENT_COMPTEBANCAIRE WHERE COMPTES_ID = " + compte.getId()).executeUpdate();

        compte.setClient(null);

        if(compte.getType() == "Compte Joint"){
            ((CompteJoint)compte).getClientJoint().getComptes().remove(compte);
            // Merging the joint holder writes their account list without this account.
            em.merge(((CompteJoint)compte).getClientJoint());
            ((CompteJoint)compte).setClientJoint(null);
        }

        // remove needs a managed instance, so merge supplies the managed copy of the possibly
        // detached account.
        em.remove(em.merge(compte));
    }

    public CompteBancaire getCompteById(int id){
        return em.find(CompteBancaire.class, id);
    }

    /**
     * Both accounts are loaded by id, and an unknown id gives null, which fails on getClient.
     */
    public void virement(int idE, int idD, Double montant){
        CompteBancaire e = getCompteById(idE);
        CompteBancaire d = getCompteById(idD);

        // The sender's entry is negative and names the receiver, for example amount 50 records -50
        // here and +50 on the receiving account.
        OperationBancaire opE = new OperationBancaire("Virement sur le compte de " + d.getClient().getNom() + " " + d.getClient().getPrenom() + " (compte n° " + d.getId() + ")", -montant);
        OperationBancaire opD = new OperationBancaire("Virement depuis le compte de " + e.getClient().getNom() + " " + e.getClient().getPrenom() + " (compte n° " + e.getId() + ")", montant);

        e.getOperations().add(opE);
        d.getOperations().add(opD);

        // The balance changes mirror the two entries, so their sum stays zero.
        e.debiter(montant);
        d.crediter(montant);

        update(e);
        update(d);

    }

    // op = {0 : débit, 1: crediter}
    public void operation(int op, CompteBancaire cb, Double montant){
        OperationBancaire ob;
        if(op == 0){
            cb.debiter(montant);
            ob = new OperationBancaire("Retrait", -montant);
            cb.getOperations().add(ob);
        } else if(op == 1){
            cb.crediter(montant);
            ob = new OperationBancaire("Dépot", montant);
            cb.getOperations().add(ob);
        }
        update(cb);
    }

    public void creerCompte(int idClient, double solde){
        // find returns null for an unknown id, and then c.getComptes() throws
        // NullPointerException.
        Client c = em.find(Client.class, idClient);
        CompteBancaire cb = new CompteBancaire(solde);

        // The opening balance is also recorded as the first operation, so the history matches the
        // starting solde.
        OperationBancaire op = new OperationBancaire("Ouverture de compte", solde);
        cb.getOperations().add(op);

        cb.setClient(c);

        c.getComptes().add(cb);

    }

    public void creerCompteEpargne(int idClient, double solde, double taux){
        Client c = em.find(Client.class, idClient);

        // The savings account takes the rate at construction and is opened like a plain account.
        CompteEpargne ce = new CompteEpargne(solde, taux);

        OperationBancaire op = new OperationBancaire("Ouverture de compte", solde);
        ce.getOperations().add(op);

        ce.setClient(c);
        c.getComptes().add(ce);
    }

    public void creerCompteJoint(int idClient, int idJoint, double solde){
        Client c = em.find(Client.class, idClient);
        Client j = em.find(Client.class, idJoint);

        OperationBancaire op = new OperationBancaire("Ouverture de compte", solde);
        // The joint holder is given to the constructor, while setClient sets the main owner.
        CompteJoint cj = new CompteJoint(solde, j);
        cj.getOperations().add(op);

        cj.setClient(c);

        // Le compte joint est rattaché aux deux clients
        c.getComptes().add(cj);
        // Both clients list the joint account, which matches the owner-or-joint-holder queries
        // above.
        j.getComptes().add(cj);
    }

}
