/*
 * Static JPA metamodel for OperationBancaire; the provider assigns these fields when the
 * persistence unit starts, and before that they hold null like any unset static field.
 */
package entities;

import java.util.Date;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(OperationBancaire.class)
public class OperationBancaire_ { 

    public static volatile SingularAttribute<OperationBancaire, Integer> id;
    public static volatile SingularAttribute<OperationBancaire, Double> montant;
    public static volatile SingularAttribute<OperationBancaire, String> description;
    public static volatile SingularAttribute<OperationBancaire, Date> dateOperation;

}
