/*
 * A bank account entity with a balance, one owning client through a many-to-one link, and its
 * operations, which are saved and removed with it through the cascade. crediter and debiter only
 * change the balance, so the caller must record an OperationBancaire for each movement. Subclasses
 * override getType to give the label shown in the account list. Equality and hash rest on the
 * generated id alone, so two unsaved accounts, both with id 0, compare equal.
 */
package entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;

@Entity
@NamedQuery(name = "CompteBancaire.findAll", query = "SELECT cb FROM CompteBancaire cb")
public class CompteBancaire implements Serializable {

    @Id
    @GeneratedValue
    private int id;
    private double solde;
    @ManyToOne
    private Client client;
    @OneToMany(cascade = CascadeType.ALL)
    private Collection<OperationBancaire> operations = new ArrayList<>();

    public CompteBancaire() {
    }

    public CompteBancaire(double solde) {
        this.solde = solde;
    }

    public void crediter(double montant) {
        solde += montant;
    }

    public void debiter(double montant) {
        // Neither the sign nor the balance is checked, so a debit can take the account below zero:
        // in CompteIT, a transfer of 250 from a new account leaves it at -250.00.
        solde -= montant;
    }

    public String getType() {
        return "Compte Courant";
    }

    public int getId() {
        return id;
    }

    public double getSolde() {
        return solde;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public Collection<OperationBancaire> getOperations() {
        return operations;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof CompteBancaire && ((CompteBancaire) object).id == id;
    }

    /** The label of the account in the pages' lists: number and holder. */
    @Override
    public String toString() {
        // Reads the owning client, so the account must have a client set before it is listed.
        return "n° " + id + " - " + client.getPrenom() + " " + client.getNom();
    }
}
