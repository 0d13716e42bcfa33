/*
 * Stateless EJB that creates, looks up, pages, updates and deletes Client entities through a
 * container-injected EntityManager. Each creerClient variant builds a client with one
 * CompteBancaire holding an opening OperationBancaire, links both sides of the client-account
 * relation, then persists client and account. Lookups use JPQL or em.find. getClients builds its
 * ORDER BY from a caller-supplied column name, which isClientAttribute first checks against the
 * Client metamodel. creerClientTest seeds data by repeated calls to the four-argument creerClient,
 * and the bean keeps no state between calls besides the EntityManager.
 */
package sessions;

import entities.Client;
import entities.CompteBancaire;
import entities.OperationBancaire;

import java.util.List;
import java.util.Map;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless
@LocalBean
public class GestionnaireClient {
	
	/**
	 * The container injects this EntityManager for the named unit; with container-managed
	 * transactions, each business method call runs in a transaction by default, and persisted
	 * changes are written at its commit.
	 */
	@PersistenceContext(unitName="BanqueScoffier-ejbPU")
	private EntityManager em;

	/*-------------------------------------------------------------------------------------------------------------
	 * 										DIVERS
	 *-------------------------------------------------------------------------------------------------------------*/

	public GestionnaireClient() {
		// The container creates bean instances through this public no-argument constructor.
		super();
	}
	
	/**
	 * Makes any entity instance managed, so it is inserted at the next flush or at commit.
	 */
	public void persist(Object object) {
        em.persist(object);
    }

	/*-------------------------------------------------------------------------------------------------------------
	 * 									CREATION CLIENTS
	 *-------------------------------------------------------------------------------------------------------------*/

	public void creerClient(String prenom, String nom, String email) {
		// The fourth Client constructor argument, which the five-argument variant fills with mdp,
		// receives prenom here, and the account opens with balance 0.0.
		Client c = new Client(nom, prenom, email, prenom);
		CompteBancaire cb = new CompteBancaire(0.0);
		// The opening operation's amount equals the starting balance, so each new account's
		// history starts with exactly one entry.
		OperationBancaire op = new OperationBancaire("Ouverture du compte",0.0);
		// Both sides of the client-account link are set in memory before persisting, so the object
		// graph agrees with itself within this transaction whichever side owns the mapping.
		cb.getOperations().add(op);
		cb.setClient(c);
		c.getComptes().add(cb);
		// Only client and account are passed to persist; the operation added to cb can reach the
		// database only through cascading from the account's operations mapping.
		em.persist(c);
		em.persist(cb);
	}

	/**
	 * Same steps as the three-argument variant, but the opening balance and the fourth Client
	 * argument, mdp, come from the caller.
	 */
	public void creerClient(String prenom, String nom, String email, Double solde, String mdp) {
			Client c = new Client(nom, prenom, email, mdp);
			CompteBancaire cb = new CompteBancaire(solde);
			OperationBancaire op = new OperationBancaire("Ouverture du compte",solde);
			cb.getOperations().add(op);
			cb.setClient(c);
			c.getComptes().add(cb);
			em.persist(c);
			em.persist(cb);
	}
	
	/**
	 * Used by creerClientTest: a three-argument Client constructor and a caller-chosen balance,
	 * e.g. 150000.0 becomes both the account's solde and the opening operation's amount.
	 */
	public void creerClient(String prenom, String nom, String email, Double solde) {
		Client c = new Client(nom, prenom, email);
		CompteBancaire cb = new CompteBancaire(solde);
		OperationBancaire op = new OperationBancaire("Ouverture du compte",solde);
		cb.getOperations().add(op);
		cb.setClient(c);
		c.getComptes().add(cb);
		em.persist(c);
		em.persist(cb);
	}
	
	/*-------------------------------------------------------------------------------------------------------------
	 * 									GETTING CLIENT(S)
	 *-------------------------------------------------------------------------------------------------------------*/
	
	public List<Client> getClientsByName(String nom) {
    	// Case-insensitive substring match on nom or prenom: input "Len" becomes "%len%" and
    	// matches "Lennon". At most 5 rows come back, in no specified order. A null nom throws
    	// NullPointerException at toLowerCase, and % or _ typed by the caller act as LIKE
    	// wildcards.
    	return em.createQuery("SELECT c FROM Client c WHERE LOWER(c.nom) LIKE :nom OR LOWER (c.prenom) LIKE :nom").setParameter("nom", "%"+nom.toLowerCase()+"%").setMaxResults(5).getResultList();
    }

	public Client getClientById(int id) {
		// em.find returns null when no Client has this primary key.
		return em.find(Client.class,id);
	}

	public Client getClientByEmail(String email) {
		try {
			// Only the no-match case is turned into null; if several clients share the email,
			// getSingleResult throws NonUniqueResultException to the caller.
			return (Client)em.createQuery("SELECT c FROM Client c WHERE c.email = :email").setParameter("email", email).getSingleResult();
		}
		catch(NoResultException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public List<Client> getClients(int start, int pageSize, String index, String order, Map<String,String> filter) {

		// index is concatenated into the JPQL text, so it is first checked against the Client
		// metamodel; a null or unknown name falls back to sorting by nom.
		if (index == null || !isClientAttribute(index)) 
			index = "nom";

		// Only the exact string "DESCENDING" yields DESC; anything else, including null, yields
		// ASC.
		if ("DESCENDING".equals(order))
			order = "DESC";
		else
			order = "ASC";
		
		// where starts as a space so that, with no filter, the text reads "SELECT c FROM Client c
		// ORDER BY ..."; the added clause also ends with a space before ORDER.
		String where = " ";
		System.out.println(filter);
		// filter must not be null, since get is called on it; only the "nom" key is read and every
		// other entry is ignored.
		if (filter.get("nom") != null)
			where += " WHERE LOWER(c.nom) LIKE :nom ";
		// With index "prenom", order "DESCENDING" and a nom filter, the text becomes "SELECT c
		// FROM Client c  WHERE LOWER(c.nom) LIKE :nom ORDER BY c.prenom DESC".
		Query query = em.createQuery("SELECT c FROM Client c" + where + "ORDER BY c." + index + " " + order);
		// The binding uses the same test that added :nom to the text, so the placeholder and its
		// value always appear together.
		if (filter.get("nom") != null)
			query.setParameter("nom", "%"+filter.get("nom").toLowerCase()+"%");
		// With start 20 and pageSize 10, rows 20 through 29 are returned.
		return query.setFirstResult(start).setMaxResults(pageSize).getResultList();
	}

	private boolean isClientAttribute(String name) {
		try {
			// getAttribute throws IllegalArgumentException for a name the Client entity lacks,
			// which is mapped to false; the null check covers a provider that returns null
			// instead.
			return em.getMetamodel().entity(Client.class).getAttribute(name) != null;
		}
		catch(IllegalArgumentException e) {
			return false;
		}
	}

	/*-------------------------------------------------------------------------------------------------------------
	 * 									UPDATING AND DELETING CLIENT
	 *-------------------------------------------------------------------------------------------------------------*/


	public void delete(Client client) {
		// remove needs a managed instance, so a detached client is merged first and the managed
		// copy that merge returns is removed.
		em.remove(em.merge(client));
	}

	public Client update(Client client) {
		// Returns the managed copy; the argument itself stays detached, so later changes should go
		// through the returned instance.
		return em.merge(client);
	}

	/*-------------------------------------------------------------------------------------------------------------
	 * 									GETTING CLIENTS INFO
	 *-------------------------------------------------------------------------------------------------------------*/

	public int getNbClient() {
		// COUNT yields a Long; going through toString and parseInt turns it into an int, and
		// throws NumberFormatException once the count exceeds Integer.MAX_VALUE.
		return Integer.parseInt(em.createQuery("SELECT COUNT (c) FROM Client c").getSingleResult().toString());
	}
	
	@SuppressWarnings("unchecked")
	public List<Client> getAllClients() {
		// Loads every client with no paging; getClients is the paged alternative.
		return em.createQuery("SELECT c FROM Client c").getResultList();
	}
	
	@SuppressWarnings("unchecked")
	public List<Integer> getClientsId() {
		// Returns primary keys only, in no specified order.
		return em.createQuery("SELECT c.id FROM Client c").getResultList();
	}
	
	/*-------------------------------------------------------------------------------------------------------------
	 * 									CREATE TEST CLIENTS
	 *-------------------------------------------------------------------------------------------------------------*/
	
	/**
	 * Creates a set of test clients
	 */
	public void creerClientTest() {
		// These are plain internal calls, not calls through the container, so all creations share
		// this method's single transaction, and a system exception in any of them rolls back every
		// client created so far.
		creerClient("John","Lennon","john@lennon.com",150000.0);
		creerClient("Paul","Mac Cartney","paul@maccartney.com",950000.0);
		creerClient("Ringo","Starr","ringo@starr.com",20000.0);
		creerClient("Georges","Harrisson","georges@harrison.com",100000.0);

		// Nothing checks for existing rows first, so a second run inserts the same emails again
		// unless the schema rejects duplicates, after which getClientByEmail would throw for those
		// emails.
		creerClient("Elmo","Horton",	"sed.orci.lobortis@congue.ca",	74260.00);
		creerClient("Alden","Lloyd",	"consectetuer@ornareInfaucibus.org",	25920.00);
		creerClient("Isabelle","Clay",	"malesuada.augue@cursus.edu",	15530.00);
		creerClient("Zephr","Gibbs",	"Ut@massaQuisqueporttitor.com",	6250.00);
		creerClient("Penelope","Dennis","et@enimCurabiturmassa.ca",	99750.00);
		creerClient("Ivy","Vinson",		"dictum.eleifend.nunc@odio.org",	66460.00);
		creerClient("Malik","Dunn",		"nec@nostra.edu",	15310.00);
		creerClient("Linda","Dennis",	"gravida@Vestibulumut.com",	32370.00);
		creerClient("Riley","Hawkins",	"venenatis.a@luctus.ca",	77030.00);
		creerClient("Autumn","Odom",	"sapien@tempor.ca",	78240.00);
		creerClient("Bert","Williamson","Nulla.facilisi.Sed@vitae.com", 85270.00);
		creerClient("Yoshi","Hopkins",	"dis@mi.ca", 82400.00);
		creerClient("Taylor","Chandler","eu.ligula@Mauris.ca", 42260.00);
		creerClient("Angela","Castillo","felis.Nulla.tempor@sitametnulla.ca",	14560.00);
		creerClient("Lee","Newman",		"ultrices@nonlacinia.org", 41890.00);
		creerClient("Austin","Shepherd","eget.metus.In@Namac.ca",	28140.00);
		creerClient("Sybil","Kidd",		"tempor.augue@pellentesqueafacilisis.org",	92750.00);
		creerClient("Lavinia","Durham",	"non@aodiosemper.org",	47940.00);
		creerClient("Paloma","Yang",	"ut@pedeSuspendisse.org",	72680.00);
		creerClient("Rebecca","Horton",	"sagittis.semper.Nam@est.com", 9110.00);
		creerClient("Clarke","Sellers",	"ut@ac.ca",	83840.00);
		creerClient("Ava","Buckley",	"lobortis.quis@eget.com", 93370.00);
		creerClient("Axel","Oconnor",	"Nam@ullamcorperDuis.com", 44970.00);
		creerClient("April","Dejesus",	"nonummy.Fusce@dictummiac.com",	18430.00);
		creerClient("Plato","Kinney",	"aliquam@Sed.ca",	43340.00);
		creerClient("Francesca","Donovan", "et.magnis@erateget.com",	44900.00);
		creerClient("Inga","Leblanc",	"et@tempor.com",	24150.00);
		creerClient("Reuben","Barnett",	"tincidunt.Donec@AliquamnislNulla.ca", 73940.00);
		creerClient("Cherokee","Bradford","dapibus.id.blandit@hendrerit.ca",	65540.00);
		creerClient("Ruby","Erickson",	"non@justo.org", 48750.00);
		creerClient("Bruce","Paul",		"Morbi.vehicula@ullamcorper.com", 12180.00);
		creerClient("Angela","Tillman",	"id.erat.Etiam@atortor.org", 79340.00);
		creerClient("Rajah","Jordan",	"non@Nulla.org", 87770.00);
		creerClient("Joan","Strickland","nibh@facilisisfacilisis.ca",	63810.00);
		creerClient("Ezra","Key",		"interdum.ligula.eu@eratVivamus.org", 58640.00);
		creerClient("Donna","Jensen",	"nulla.magna@arcu.org",	94370.00);
		creerClient("Rose","Walton",	"ultrices@dui.org", 65790.00);
		creerClient("Malcolm","Richard","eu@consequatdolor.org", 69390.00);
		creerClient("Macaulay","Molina","lorem@adipiscing.org", 30970.00);
		creerClient("Honorato","Faulkner","hendrerit@venenatisa.org",	45850.00);
		creerClient("Odessa","Logan",	"commodo@semper.org", 92840.00);
		creerClient("Ria","Nichols",	"consequat@amagnaLorem.ca",	43520.00);
		creerClient("Howard","Buckner",	"Cras.vehicula@faucibus.org",	48490.00);
		creerClient("Kalia","Schneider","Donec@iaculisnec.org",	35860.00);
		creerClient("Avram","Sloan",	"urna@pharetraNamac.com", 70800.00);
		creerClient("Harper","Gilmore",	"est.congue.a@orci.org", 55960.00);
		creerClient("Ruth","Buchanan",	"Duis.volutpat.nunc@quispede.com", 85780.00);
		creerClient("Jaquelyn","Grant",	"malesuada.fames.ac@Etiamgravidamolestie.com",	98270.00);
		creerClient("Harding","Mcgee",	"imperdiet.ornare@lacus.ca", 71070.00);
		creerClient("Zoe","Schultz",	"dolor.vitae.dolor@bibendumDonec.org",	38690.00);
		creerClient("Kirsten","Mcneil",	"libero@nec.org", 72860.00);
		creerClient("Timon","Peters",	"elit.fermentum.risus@odio.ca",	65030.00);
		creerClient("Quinn","Carr",		"aliquam.arcu.Aliquam@ProinultricesDuis.ca", 81050.00);
		creerClient("Nathaniel","Morin","ipsum.primis.in@hendrerit.org", 65960.00);
		creerClient("Chava","Ryan",		"ut.odio@Morbinon.edu",	30450.00);
		creerClient("Abigail","Waller", "placerat@ultrices.ca",	88790.00);
		creerClient("Aidan","Rollins",	"velit.eu.sem@scelerisquedui.org", 38420.00);
		creerClient("Harriet","Logan",	"nec.tempus@Duis.edu", 34490.00);
		creerClient("Xantha","Moses",	"Cum.sociis.natoque@semsempererat.org",	93950.00);
		creerClient("Serena","Nixon",	"ullamcorper@nisia.ca",	57560.00);
		creerClient("Solomon","Rowland","nascetur.ridiculus@consectetueradipiscing.ca", 92800.00);
		creerClient("Keelie","Hudson",	"ridiculus.mus@ametrisus.ca",	60160.00);
		creerClient("Candice","Paul",	"nec.orci.Donec@actellus.edu", 48450.00);
		creerClient("Cassandra","Curtis",	"orci.Ut@velit.com",	19960.00);
		creerClient("Amery","Monroe",	"consectetuer.cursus.et@blanditmattis.org",	19370.00);
		creerClient("Adam","Trevino",	"convallis.erat.eget@sempertellus.edu", 59440.00);
		creerClient("Jena","Browning",	"eget.metus@euneque.org", 78810.00);
		creerClient("Timon","Welch",	"Aliquam.adipiscing@congue.com", 28900.00);
		creerClient("Hanae","Barnett",	"ipsum.dolor.sit@ultriciesdignissim.edu", 62030.00);
		creerClient("Delilah","Weber",	"ultricies@afacilisisnon.edu",	22980.00);
		creerClient("Keely","Trujillo", "massa@feliseget.ca", 53340.00);
		creerClient("Randall","Hayden",	"ipsum.dolor.sit@egestas.edu", 54900.00);
		creerClient("Blossom","Blanchard","lacinia.orci@etmagnis.com", 69840.00);
		creerClient("Malcolm","Lawson",	"Pellentesque.ultricies@quislectusNullam.org", 50320.00);
		creerClient("Justina","Santiago","erat.Sed@enimEtiam.org", 45270.00);
		creerClient("Uta","Gamble",		"a.neque@musAenean.org", 52940.00);
		creerClient("Omar","Burton",	"non@gravidasitamet.ca", 46440.00);
		creerClient("Alma","Colon",		"in.dolor.Fusce@gravidanuncsed.com", 32700.00);
		creerClient("Burton","Blair",	"a.magna@adipiscinglacus.edu", 55390.00);
		creerClient("Fuller","Mendez",	"primis.in@adipiscing.edu",	99470.00);
		creerClient("Forrest","Hoover",	"odio@feugiatLoremipsum.org",	98940.00);
		creerClient("Celeste","Goodman","sed.hendrerit.a@risusvariusorci.com", 82370.00);
		creerClient("Kaitlin","Mosley",	"Sed.dictum@milacinia.org",	99280.00);
		creerClient("Hyacinth","Donovan","nascetur.ridiculus.mus@duiFusce.org", 78700.00);
		creerClient("Heather","Schwartz","semper.et.lacinia@ipsumsodalespurus.com",	98940.00);
		creerClient("Sade","Franco",	"Suspendisse.sed.dolor@molestieintempus.com", 28650.00);
		creerClient("Sigourney","Tyler","natoque.penatibus@adipiscingelitCurabitur.org", 17000.00);
		creerClient("Dean","Decker",	"ullamcorper.velit.in@egestas.com", 59620.00);
		creerClient("Ezra","Hancock",	"fringilla.Donec.feugiat@egetdictumplacerat.edu", 69700.00);
		creerClient("Kuame","Berg",		"lectus@luctus.org", 17490.00);
		creerClient("Hollee","Tucker",	"Sed.eu@DuisgravidaPraesent.edu", 20510.00);
		creerClient("Hayley","Bean",	"porttitor.tellus.non@Quisqueac.edu", 85810.00);
		creerClient("Ocean","Berry",	"tellus.non.magna@nisi.com", 88520.00);
		creerClient("Cameran","Holt",	"Nunc@arcuVestibulumante.org",	37490.00);
		creerClient("Malik","Craft",	"luctus.Curabitur@orciconsectetuer.org", 77110.00);
		creerClient("Plato","Maxwell",	"sit@lobortismaurisSuspendisse.edu", 64750.00);
		creerClient("Kimberley","Burns",	"amet@elementum.org",	39430.00);
		creerClient("Tasha","Velez",	"a.feugiat.tellus@vitaesodales.edu", 32220.00);
		creerClient("Kirestin","Montgomery","dolor.dapibus.gravida@eleifendnon.org",	14010.00);
		// Last seeded client: 4 calls above the blank line plus 100 below give 104 clients, each
		// with one account and one opening operation.
		creerClient("Brandon","Alvarado","magna.Cras@Nullamenim.org",	9280.00);
	}
}
