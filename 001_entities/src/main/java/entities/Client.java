package entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

/**
 * A bank client. Its accounts are kept in the join table CLIENT_COMPTEBANCAIRE, so a joint
 * account can stand in the lists of both its holders. That table has no foreign key to the
 * account: deleting one holder, with the accounts it holds, leaves the other holder's row behind.
 */
@Entity
public class Client implements Serializable {

    @Id
    @GeneratedValue
    private int id;
    private String nom;
    private String prenom;
    private String email;
    private String mdp;
    @OneToMany(cascade = CascadeType.ALL)
    @JoinTable(inverseForeignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
    private List<CompteBancaire> comptes = new ArrayList<>();

    public Client() {
    }

    public Client(String nom, String prenom, String email, String mdp) {
        this.nom = nom;
        this.prenom = prenom;
        this.email = email;
        this.mdp = mdp;
    }

    /** The password is the first name, as in GestionnaireClient.creerClient(prenom, nom, email). */
    public Client(String nom, String prenom, String email) {
        this(nom, prenom, email, prenom);
    }

    public int getId() {
        return id;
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

    public List<CompteBancaire> getComptes() {
        return comptes;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Client && ((Client) object).id == id;
    }

    /** The id alone: ClientConverter writes it and reads it back with Integer.parseInt. */
    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
