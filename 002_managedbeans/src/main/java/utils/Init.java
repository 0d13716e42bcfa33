/*
 * Seeds test data when the web application starts: the listener creates test clients, then gives
 * every existing account one banking operation. It then walks the client ids to create joint or
 * savings accounts at random, and walks the account ids to make random transfers. Both steps go
 * through two EJB session beans found by JNDI lookup. The account id list is read before any joint
 * or savings account is created.
 */
package utils;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.annotation.WebListener;

import sessions.GestionnaireClient;
import sessions.GestionnaireDeCompteBancaire;

@WebListener
public class Init implements ServletContextListener
{
	/**
	 * Both lookups run when the listener is built, so a failed JNDI lookup throws a
	 * RuntimeException before contextInitialized is reached.
	 */
	GestionnaireDeCompteBancaire gestionnaireDeCompteBancaire = lookupGestionnaireDeCompteBancaireBean();
	GestionnaireClient gestionnaireClient = lookupGestionnaireClient();
    public void contextInitialized(ServletContextEvent sce) {

    	GestionnaireClient gc = lookupGestionnaireClient();
    	gc.creerClientTest();
    	GestionnaireDeCompteBancaire gcb = lookupGestionnaireDeCompteBancaireBean();

    	// OP Bancaire pour tous les comptes
    	List<Integer> listCompte = gcb.getIdComptes();
    	for(Integer i : listCompte){
    		gcb.creerOperationBancaire( gcb.getCompteById(i) );
    	}
    	
    	// COMPTE JOINTS
    	List<Integer> listClient = gc.getClientsId();
    	// idEm holds the first holder of the next joint account, and 0 means "take the current
    	// id". For clients [1,2,3] with a first draw of 0.3: id 1 equals idEm and is skipped; id 2
    	// gets a joint account with 1 and idEm resets; id 3 becomes the new idEm.
    	int idEm = 1;
    	for(Integer i : listClient){
    		if(idEm == 0) idEm = i;
    		if(idEm != i){  // ON CREER UH COMPTE JOINT SI LES ID ONT DIFFERENTS
    			double rand = Math.random();
    			// A draw of 0.5 or less makes a joint account; above 0.5 and up to 0.75 makes a
    			// savings account for the current client only; above that makes nothing.
    			if(rand <= 0.5){
    				gcb.creerCompteJoint(idEm, i, (Math.random()*9000)+1000  ); // Entre 1000 et 10000€
    				idEm = 0;
    			}else if(rand <= 0.75 ){ // 1/4 de chance pour faire un épargne
    				gcb.creerCompteEpargne(i, (Math.random()*9000)+1000 , (Math.random()*4.5) +0.5 ); // Entre 1000 et 10000€ ; entre 0.5 et 5%

    			}
    		}
    	}
    	
    	// VIREMENT D'ARGENT
    	idEm = 5;
    	for(Integer i : listCompte){
    		if(idEm == 0) idEm = i;
    		if(idEm != i){  
    			double rand = Math.random();
    			if(rand <= 0.5){ // 50% chance pour faire un virement
    				gcb.virement(idEm, i, (Math.random()*4000)+1000  ); // Entre 1000 et 5000€
    				idEm = 0;
    			}
    		}
    	}

    }

	public void contextDestroyed(ServletContextEvent sce) {  }

	private GestionnaireClient lookupGestionnaireClient() {
		try {
			Context c = new InitialContext();
			return (GestionnaireClient) c.lookup("java:global/BanqueScoffier/BanqueScoffier-ejb/GestionnaireClient!sessions.GestionnaireClient");
	    } catch (NamingException ne) {
	            Logger.getLogger(getClass().getName()).log(Level.SEVERE, "exception caught", ne);
	            throw new RuntimeException(ne);
	    }
	}

	private GestionnaireDeCompteBancaire lookupGestionnaireDeCompteBancaireBean() {
		try {
			Context c = new InitialContext();
			return (GestionnaireDeCompteBancaire) c.lookup("java:global/BanqueScoffier/BanqueScoffier-ejb/GestionnaireDeCompteBancaire!sessions.GestionnaireDeCompteBancaire");
		} catch(NamingException ne) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "exception caught", ne);
			throw new RuntimeException(ne);
		}
	}
}
