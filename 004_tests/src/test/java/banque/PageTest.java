package banque;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.After;

import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.html.HtmlSelect;
import com.gargoylesoftware.htmlunit.html.HtmlTableCell;
import com.gargoylesoftware.htmlunit.html.HtmlTableRow;

/** Drives the deployed application's pages in a browser without a screen. */
public abstract class PageTest {

    static final String URL = "http://localhost:8080/BanqueScoffier-war/";

    private static final Logger QUIET = Logger.getLogger("com.gargoylesoftware");

    static {
        QUIET.setLevel(Level.OFF);
    }

    protected final WebClient web = new WebClient();
    protected HtmlPage page;

    @After
    public void close() {
        web.close();
    }

    protected HtmlPage open(String view) throws IOException {
        return page = web.getPage(URL + view);
    }

    /** The page shown once the scripts and the requests they started are done. */
    protected HtmlPage settle() {
        web.waitForBackgroundJavaScript(10000);
        return page = (HtmlPage) web.getCurrentWindow().getEnclosedPage();
    }

    /** The text of the page, with each run of white space as one space. */
    protected String text() {
        return page.asNormalizedText().replaceAll("\\s+", " ");
    }

    protected HtmlPage login(String user, String mdp) throws IOException {
        open("Login.xhtml");
        set("login:username", user);
        set("login:mdp", mdp);
        return click("login:ok");
    }

    protected void set(String id, String value) {
        HtmlElement e = page.getHtmlElementById(id);
        if (e instanceof HtmlSelect) {
            ((HtmlSelect) e).setSelectedAttribute(value, true);
        } else {
            ((HtmlInput) e).setValueAttribute(value);
        }
    }

    protected HtmlPage click(String id) throws IOException {
        page.getHtmlElementById(id).click();
        return settle();
    }

    /** Clicks the link with this text in the first row, of any table on the page, that holds the key. */
    protected HtmlPage clickInRow(String key, String link) throws IOException {
        HtmlElement row = page.getFirstByXPath("//tr[td[normalize-space(.)='" + key + "']]");
        row.<HtmlElement>getFirstByXPath(".//a[normalize-space(.)='" + link + "']").click();
        return settle();
    }

    /** The cells of the data rows of the n-th PrimeFaces table on the page, counted from 1. */
    protected List<List<String>> rows(int table) {
        List<List<String>> rows = new ArrayList<>();
        for (HtmlTableRow tr : page.<HtmlTableRow>getByXPath("(//div[contains(@class,'ui-datatable ')])[" + table
                + "]//tbody[contains(@class,'ui-datatable-data')]/tr[not(contains(@class,'ui-datatable-empty-message'))]")) {
            List<String> cells = new ArrayList<>();
            for (HtmlTableCell td : tr.getCells()) {
                cells.add(td.asNormalizedText());
            }
            rows.add(cells);
        }
        return rows;
    }

    /** Types into the n-th filter of the n-th PrimeFaces table, in place of what it held, then waits for the table to reload. */
    protected HtmlPage filter(int table, int filter, String value) throws IOException {
        HtmlInput input = page.getFirstByXPath("((//div[contains(@class,'ui-datatable ')])[" + table
                + "]//input[contains(@class,'ui-column-filter')])[" + filter + "]");
        input.setValueAttribute("");
        input.type(value);
        return settle();
    }

    /** The number of records that the n-th table's paginator reports. */
    protected int total(int table) {
        HtmlElement report = page.getFirstByXPath("(//span[contains(@class,'ui-paginator-current')])[" + table + "]");
        return Integer.parseInt(report.asNormalizedText().split(" ")[0]);
    }

    /** Adds a client with a name of its own through the administrator's client list, and returns that name. */
    protected String newClient() throws IOException {
        String nom = "N" + Long.toString(System.nanoTime(), 36);
        login("admin", "admin");
        click("menu:clients");
        set("ajout:prenom", "P" + nom);
        set("ajout:nom", nom);
        set("ajout:email", nom + "@test.fr");
        click("ajout:ok");
        return nom;
    }

    /** The administrator's rows of accounts held by the client of that name. */
    protected List<List<String>> accountsOf(String nom) throws IOException {
        login("admin", "admin");
        filter(1, 2, nom);
        return rows(1);
    }

    /** Picks the first suggestion of a PrimeFaces autocomplete for this text. */
    protected void complete(String id, String text) throws Exception {
        HtmlInput input = page.getHtmlElementById(id + "_input");
        input.setValueAttribute("");
        input.type(text);
        settle();
        page.<HtmlElement>getFirstByXPath("//li[contains(@class,'ui-autocomplete-item')]").click();
        settle();
    }

    /**
     * Opens an account from the client list, on the row of the client named row, for the holder
     * picked by name when one is given. The client of the row is the second holder of a joint one.
     */
    protected void openAccount(String row, String holder, String type, String montant) throws Exception {
        login("admin", "admin");
        click("menu:clients");
        filter(1, 1, row);
        String id = rows(1).get(0).get(0);
        clickInRow(row, "Ouvrir un compte");
        if (holder != null) {
            complete("ajout:client", holder);
        }
        click("ajout:type:" + type);
        set("ajout:taux", "2.5");
        set("ajout:dest", id);
        set("ajout:montant", montant);
        click("ajout:ok");
    }

    protected static void assertRow(List<String> row, String holder, String type, String solde) {
        assertEquals(holder + "|" + type + "|" + solde, row.get(1) + "|" + row.get(2) + "|" + row.get(3));
    }
}
