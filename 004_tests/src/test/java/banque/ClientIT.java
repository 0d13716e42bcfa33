/*
 * Integration tests of the administrator's client list: paging, filtering by name, sorting by Nom
 * in both directions, adding a client and refusing a second one with the same email, editing, and
 * deleting a client together with its accounts. Each test builds its own clients through
 * newClient, whose names are unique, so the tests don't depend on each other's data.
 */
package banque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;

/** The administrator lists, adds, edits and deletes clients. */
public class ClientIT extends PageTest {

    @Test
    public void clientListIsPagedFilteredByNameAndSorted() throws Exception {
        login("admin", "admin");
        click("menu:clients");
        assertTrue(total(1) >= 104);
        // The list holds at least 104 clients and shows them ten to a page.
        assertEquals(10, rows(1).size());
        filter(1, 1, "lennon");
        // Columns 1 to 3 of a row are surname, first name and email, after the id in column 0.
        assertEquals(Arrays.asList("Lennon", "John", "john@lennon.com"), rows(1).get(0).subList(1, 4));
        assertEquals(1, rows(1).size());

        click("menu:clients");
        // The first click on the Nom header sorts ascending and the second sorts descending, each
        // checked on neighbouring rows.
        for (String order : new String[] {"ascending", "descending"}) {
            page.<HtmlElement>getFirstByXPath("//th[normalize-space(.)='Nom']").click();
            settle();
            List<List<String>> rows = rows(1);
            for (int i = 1; i < rows.size(); i++) {
                int comparison = rows.get(i - 1).get(1).compareTo(rows.get(i).get(1));
                assertTrue(order + " " + rows, order.equals("ascending") ? comparison <= 0 : comparison >= 0);
            }
        }
    }

    @Test
    public void addedClientHasAnEmptyAccountAndLogsInAndItsEmailCannotBeTakenAgain() throws Exception {
        String nom = newClient();
        filter(1, 1, nom);
        assertEquals(Arrays.asList(nom, "P" + nom, nom + "@test.fr"), rows(1).get(0).subList(1, 4));

        set("ajout:prenom", "Autre");
        set("ajout:nom", nom);
        set("ajout:email", nom + "@test.fr");
        click("ajout:ok");
        // The same surname and email with another first name are refused, and the filter below
        // still finds a single client.
        assertTrue(text().contains("Ce client existe déjà"));
        click("menu:clients");
        filter(1, 1, nom);
        assertEquals(1, rows(1).size());

        // The client's password is its first name, and the client starts with one current account
        // at 0.00.
        login(nom + "@test.fr", "P" + nom);
        List<List<String>> rows = rows(1);
        assertEquals(1, rows.size());
        assertRow(rows.get(0), "P" + nom + " " + nom, "Compte Courant", "0.00");
    }

    @Test
    public void editedClientIsSavedAndListed() throws Exception {
        String nom = newClient();
        filter(1, 1, nom);
        clickInRow(nom, "Editer");
        set("edition:nom", "E" + nom);
        set("edition:email", "e" + nom + "@test.fr");
        click("edition:ok");
        filter(1, 1, "E" + nom);
        assertEquals(Arrays.asList("E" + nom, "P" + nom, "e" + nom + "@test.fr"), rows(1).get(0).subList(1, 4));
    }

    @Test
    public void deletedClientAndTheAccountsItHoldsAreGoneJointOnesToo() throws Exception {
        String nom = newClient();
        String first = newClient();
        // Opens a joint account from nom's row with first picked as holder, so nom is the second
        // holder.
        openAccount(nom, first, "2", "50");
        click("menu:clients");
        filter(1, 1, nom);
        clickInRow(nom, "Supprimer");
        filter(1, 1, nom);
        assertEquals(0, rows(1).size());
        // Deleting nom removes its own accounts and also the joint account where it is second
        // holder: first keeps only its current account and has no joint row.
        assertEquals(0, accountsOf(nom).size());
        login(first + "@test.fr", "P" + first);
        assertEquals(1, rows(1).size());
        assertEquals(0, rows(2).size());
    }
}
