/*
 * Static JPA metamodel for CompteBancaire, whose volatile fields the persistence provider fills at
 * startup so Criteria queries can refer to id, solde, client and operations by type.
 */
package entities;

import javax.persistence.metamodel.CollectionAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CompteBancaire.class)
public class CompteBancaire_ { 

    public static volatile SingularAttribute<CompteBancaire, Integer> id;
    public static volatile SingularAttribute<CompteBancaire, Double> solde;
    public static volatile SingularAttribute<CompteBancaire, Client> client;
    public static volatile CollectionAttribute<CompteBancaire, OperationBancaire> operations;

}
