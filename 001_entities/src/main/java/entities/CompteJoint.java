/*
 * A joint account: the inherited client is one holder and clientJoint is the second, both
 * many-to-one links, so one account row appears in the lists of two clients.
 */
package entities;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class CompteJoint extends CompteBancaire {

    @ManyToOne
    private Client clientJoint;

    public CompteJoint() {
    }

    /**
     * Only the second holder is set here, and the first is given afterwards through setClient.
     */
    public CompteJoint(double solde, Client clientJoint) {
        super(solde);
        this.clientJoint = clientJoint;
    }

    /** GestionnaireDeCompteBancaire.delete compares this literal with ==. */
    @Override
    public String getType() {
        return "Compte Joint";
    }

    public Client getClientJoint() {
        return clientJoint;
    }

    public void setClientJoint(Client clientJoint) {
        this.clientJoint = clientJoint;
    }
}
