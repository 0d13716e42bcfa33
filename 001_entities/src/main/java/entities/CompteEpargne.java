/*
 * A savings account: a CompteBancaire that also keeps the interest rate given at construction,
 * read by getTaux, and has its own type label.
 */
package entities;

import javax.persistence.Entity;

@Entity
public class CompteEpargne extends CompteBancaire {

    private double taux;

    public CompteEpargne() {
    }

    public CompteEpargne(double solde, double taux) {
        super(solde);
        this.taux = taux;
    }

    @Override
    public String getType() {
        return "Compte Epargne";
    }

    public double getTaux() {
        return taux;
    }
}
