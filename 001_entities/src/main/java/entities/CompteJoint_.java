/*
 * Metamodel for CompteJoint, adding clientJoint to the attributes inherited from CompteBancaire_.
 */
package entities;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(CompteJoint.class)
public class CompteJoint_ extends CompteBancaire_ {

    public static volatile SingularAttribute<CompteJoint, Client> clientJoint;

}
