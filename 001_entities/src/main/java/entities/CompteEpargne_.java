/*
 * Metamodel for CompteEpargne, adding taux to the attributes inherited from CompteBancaire_.
 */
package entities;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CompteEpargne.class)
public class CompteEpargne_ extends CompteBancaire_ {

    public static volatile SingularAttribute<CompteEpargne, Double> taux;

}
