/*
 * Integration tests that drive the running application through PageTest's browser: the seeded
 * clients and accounts, the login form shown on four views until someone logs in, logging in as
 * administrator or client, a failed login with a wrong password or an unknown email, and how the
 * account list differs between the two roles. Each test logs in afresh, and rows(n) reads the n-th
 * PrimeFaces table of the current page.
 */
package banque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;

/** The seeded data, the login guard, logging in and out, the account list. */
public class AccessIT extends PageTest {

    @Test
    public void seededClientLogsInAndSeesHisAccountAndItsOperations() throws Exception {
        login("john@lennon.com", "John");
        List<List<String>> rows = rows(1);
        assertFalse(rows.isEmpty());
        for (List<String> row : rows) {
            assertEquals("John Lennon", row.get(1));
        }
        // Every row belongs to the logged-in client, and at least one of them is a current
        // account.
        assertTrue(rows.stream().anyMatch(row -> row.get(2).equals("Compte Courant")));
        clickInRow(rows.get(0).get(0), "Historique");
        String text = text();
        assertTrue(text, text.contains("Ouverture du compte"));
        // The history of the first account holds its opening and at least one deposit or
        // withdrawal.
        assertTrue(text, text.contains("Dépot") || text.contains("Retrait"));
    }

    @Test
    public void pagesShowTheLoginFormUntilLoggedIn() throws Exception {
        // The empty view is the application root.
        for (String view : new String[] {"", "CompteBancaireList.xhtml", "ClientList.xhtml", "DetailsOperations.xhtml"}) {
            open(view);
            assertNotNull(view, page.getElementById("login:username"));
            assertNull(view, page.getElementById("menu:logout"));
        }
    }

    @Test
    public void loginAsAdministratorOrClientAndLogout() throws Exception {
        login("admin", "admin");
        assertNotNull(page.getElementById("menu:clients"));
        // A client login made over an administrator session replaces that session, so the clients
        // menu is gone.
        login("ringo@starr.com", "Ringo");
        assertNull(page.getElementById("menu:clients"));
        click("menu:logout");
        assertNotNull(page.getElementById("login:username"));
        open("CompteBancaireList.xhtml");
        assertNotNull(page.getElementById("login:username"));

        login("ringo@starr.com", "Ringo");
        assertNotNull(page.getElementById("menu:logout"));

        // A wrong password for a known email and an unknown email get the same message, and
        // neither one lets the account list through afterwards.
        login("john@lennon.com", "Ringo");
        assertTrue(text().contains("Identifiant ou mot de passe incorrect"));
        open("CompteBancaireList.xhtml");
        assertNotNull(page.getElementById("login:username"));
        login("nobody@nowhere.org", "x");
        assertTrue(text().contains("Identifiant ou mot de passe incorrect"));
        open("CompteBancaireList.xhtml");
        assertNotNull(page.getElementById("login:username"));
    }

    @Test
    public void accountListIsWholeForAdministratorOwnForClientFilteredAndSorted() throws Exception {
        login("john@lennon.com", "John");
        int own = total(1);
        // A client's page has two tables, the second holding the joint accounts where it is second
        // holder, as CompteIT checks, while the administrator's page has one.
        assertEquals(2, page.getByXPath("//div[contains(@class,'ui-datatable ')]").size());

        login("admin", "admin");
        int all = total(1);
        assertTrue(all + " accounts", all > 104 && all > own);
        assertEquals(1, page.getByXPath("//div[contains(@class,'ui-datatable ')]").size());

        // Filter 2 is the holder column, and filtering it by surname gives back exactly the
        // client's own accounts.
        filter(1, 2, "lennon");
        List<List<String>> rows = rows(1);
        assertEquals(own, rows.size());
        assertTrue(rows.stream().allMatch(row -> row.get(1).equals("John Lennon")));
        String id = rows.get(0).get(0);
        // Filter 1 matches the account number, so only that account is left.
        filter(1, 1, id);
        assertEquals(1, rows(1).size());
        assertEquals(id, rows(1).get(0).get(0));

        // A fresh login clears the filters before sorting.
        login("admin", "admin");
        page.<HtmlElement>getFirstByXPath("//th[normalize-space(.)='Solde']").click();
        settle();
        rows = rows(1);
        // Ten rows fill one page, and one click on the Solde header sorts in ascending order, so
        // the test checks each pair of neighbouring rows on that page.
        assertEquals(10, rows.size());
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.toString(), amount(rows.get(i - 1).get(3)) <= amount(rows.get(i).get(3)));
        }
    }

    /**
     * Reads a shown balance and accepts a comma as the decimal separator, so "69,50" gives 69.5.
     */
    static double amount(String text) {
        return Double.parseDouble(text.replace(',', '.'));
    }
}
