/*
 * One recorded movement on an account, with an amount, a description and a timestamp. The
 * no-argument constructor leaves every field unset for the persistence provider.
 */
package entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class OperationBancaire implements Serializable {

    @Id
    @GeneratedValue
    private int id;
    private double montant;
    private String description;
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateOperation;

    public OperationBancaire() {
    }

    public OperationBancaire(String description, double montant) {
        this.description = description;
        this.montant = montant;
        // The time is taken when the object is built, so an operation is dated when it is created,
        // not when it is saved.
        this.dateOperation = new Date();
    }

    public double getMontant() {
        return montant;
    }

    public String getDescription() {
        return description;
    }

    public Date getDateOperation() {
        return dateOperation;
    }
}
