/*
 * Integration tests of accounts through the pages: deposit and withdrawal, a transfer to an
 * account picked by holder name, the history table, opening savings and joint accounts, and
 * deleting accounts as seen by both holders. Each test makes new clients with newClient, finds
 * their accounts in the administrator's list with accountsOf, and checks each row with assertRow
 * on holder, type and balance with two decimals.
 */
package banque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.gargoylesoftware.htmlunit.html.HtmlElement;

/** Operations, transfers, history, opening and deleting accounts. */
public class CompteIT extends PageTest {

    /**
     * The number of the client's first listed account, which for a new client is its current
     * account.
     */
    private String accountOf(String nom) throws Exception {
        return accountsOf(nom).get(0).get(0);
    }

    /**
     * Runs one operation from the account's row, where the radio suffix picks it: the test below
     * uses "1" to deposit and "0" to withdraw.
     */
    private void operation(String compte, String op, String montant) throws Exception {
        clickInRow(compte, "Opération");
        click("operation:op:" + op);
        set("operation:montant", montant);
        click("operation:ok");
    }

    @Test
    public void depositAndWithdrawalMoveTheBalanceAndAreRecorded() throws Exception {
        String nom = newClient();
        String compte = accountOf(nom);
        operation(compte, "1", "100");
        filter(1, 1, compte);
        assertRow(rows(1).get(0), "P" + nom + " " + nom, "Compte Courant", "100.00");
        operation(compte, "0", "30.5");
        filter(1, 1, compte);
        // A deposit of 100 and a withdrawal of 30.5 leave 69.50, and the history shows the
        // withdrawal with a minus sign.
        assertRow(rows(1).get(0), "P" + nom + " " + nom, "Compte Courant", "69.50");
        clickInRow(compte, "Historique");
        String text = text();
        assertTrue(text, text.contains("Dépot 100.00") && text.contains("Retrait -30.50"));
    }

    @Test
    public void transferToAnAccountFoundByNameDebitsOneAndCreditsTheOther() throws Exception {
        String from = newClient();
        String to = newClient();
        String source = accountOf(from);
        String destination = accountOf(to);
        set("virement:emetteur", source);
        // Typing the destination holder's name into the autocomplete selects that holder's only
        // account in the dest list.
        complete("virement:nom", to);
        assertEquals(destination, page.<HtmlElement>getFirstByXPath("//select[@id='virement:dest']/option[@selected]")
                .getAttribute("value"));
        set("virement:montant", "250");
        click("virement:ok");

        // The source account starts at 0.00, so the transfer of 250 leaves it at -250.00.
        assertRow(accountsOf(from).get(0), "P" + from + " " + from, "Compte Courant", "-250.00");
        clickInRow(source, "Historique");
        String text = text();
        // Each side records its own description, naming the other holder by surname and first name
        // and giving the other account's number, with the amount signed by direction.
        assertTrue(text, text.contains("Virement sur le compte de " + to + " P" + to + " (compte n° " + destination + ") -250.00"));
        assertRow(accountsOf(to).get(0), "P" + to + " " + to, "Compte Courant", "250.00");
        clickInRow(destination, "Historique");
        text = text();
        assertTrue(text, text.contains("Virement depuis le compte de " + from + " P" + from + " (compte n° " + source + ") 250.00"));
    }

    @Test
    public void historyListsDateDescriptionAndAmount() throws Exception {
        String nom = newClient();
        clickInRow(accountOf(nom), "Historique");
        List<HtmlElement> cells = page.getByXPath("//table[@id='operations']/tbody/tr/td");
        // A new account has one operation, its opening at 0.00, dated today.
        assertEquals(3, cells.size());
        assertTrue(cells.get(0).asNormalizedText().startsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));
        assertEquals("Ouverture du compte", cells.get(1).asNormalizedText());
        assertEquals("0.00", cells.get(2).asNormalizedText());
    }

    @Test
    public void savingsAndJointAccountsAreOpenedAndListedForBothHolders() throws Exception {
        String nom = newClient();
        String joint = newClient();
        // Type 1 opens a savings account for nom with 1000. Type 2 opens a joint account with nom
        // as holder and joint as second holder, with 300.
        openAccount(nom, null, "1", "1000");
        openAccount(joint, nom, "2", "300");

        List<List<String>> rows = accountsOf(nom);
        // The list shows nom's current, savings and joint accounts in that order.
        assertEquals(3, rows.size());
        String holder = "P" + nom + " " + nom;
        assertRow(rows.get(0), holder, "Compte Courant", "0.00");
        assertRow(rows.get(1), holder, "Compte Epargne", "1000.00");
        assertRow(rows.get(2), holder, "Compte Joint", "300.00");
        login(joint + "@test.fr", "P" + joint);
        // The second holder sees its current account in the first table, and the joint account,
        // under nom's name, in the second.
        assertEquals(1, rows(1).size());
        assertEquals(1, rows(2).size());
        assertRow(rows(2).get(0), holder, "Compte Joint", "300.00");
        login(nom + "@test.fr", "P" + nom);
        // The first holder also sees the joint account in its second table, with the same row as
        // in the administrator's list.
        assertEquals(rows.get(2), rows(2).get(0));
    }

    @Test
    public void deletedAccountsAreGoneForBothHolders() throws Exception {
        String nom = newClient();
        String joint = newClient();
        openAccount(joint, nom, "2", "100");
        // Deletes each of nom's accounts, current and joint, filtering on its number first so the
        // click lands on that account's row.
        for (List<String> row : accountsOf(nom)) {
            filter(1, 1, row.get(0));
            clickInRow(row.get(0), "Supprimer");
        }
        assertEquals(0, accountsOf(nom).size());
        login(joint + "@test.fr", "P" + joint);
        // The second holder loses the joint account as well and keeps only its current account.
        assertEquals(1, rows(1).size());
        assertEquals(0, rows(2).size());
        login(nom + "@test.fr", "P" + nom);
        assertEquals(0, rows(1).size() + rows(2).size());
        // With no account left, the transfer form offers no source account.
        assertEquals(0, page.getByXPath("//select[@id='virement:emetteur']/option").size());
    }
}
