/*
 * Calls LoginTask and CRMApi directly against a SoapStandIn server on the crm data folder. The
 * tests check what the code parses from the replies and what it puts in the SOAP bodies it sends.
 * Task tests wait through TaskRecorder, while CRMApi calls return or throw on the test thread.
 */
package com.sollatra.FFTriathlon.controls;

import com.sollatra.FFTriathlon.TaskRecorder;
import com.sollatra.FFTriathlon.controls.ws.crm.LoginTask;
import com.sollatra.FFTriathlon.objects.crm.Company;
import com.sollatra.FFTriathlon.objects.crm.Contact;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CRMApiTest {
    private SoapStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Each test gets a new server, so its recorded requests start out empty.
        standIn = new SoapStandIn(new File("src/test/resources/standin/crm"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    @Test
    public void emailLoginReturnsTheUser() throws Exception {
        TaskRecorder login = new TaskRecorder();
        // The email-and-password form of LoginTask sends the CRMAppConnexionV2 operation.
        new LoginTask(RuntimeEnvironment.getApplication(), login, "alice@example.org", "secret").execute();

        LoginTask.CRMLoginOutput user = (LoginTask.CRMLoginOutput) login.await().result;
        assertEquals("12", user.getUserId());
        assertEquals("Alice Martin", user.getUserName());
        assertEquals("CRM1", user.getCrmCode());
        // The user's CRM URL is the URL of the server this test started.
        assertEquals(standIn.getUrl(), user.getCRMUrl());
        assertTrue(user.isCRMIsStock());
        String sent = standIn.getRequests("CRMAppConnexionV2").get(0).body;
        assertTrue(sent.contains("<tem:email>alice@example.org</tem:email>"));
        assertTrue(sent.contains("<tem:pwd>secret</tem:pwd>"));
    }

    @Test
    public void ssoLoginReturnsTheUser() throws Exception {
        TaskRecorder login = new TaskRecorder();
        // The two-number form takes the SSO path, and the request checked below carries 99 as
        // connectid.
        new LoginTask(RuntimeEnvironment.getApplication(), login, 34L, 99L).execute();

        LoginTask.CRMLoginOutput user = (LoginTask.CRMLoginOutput) login.await().result;
        assertEquals("34", user.getUserId());
        assertTrue(user.isProfile());
        assertEquals(2, user.getAnnuaireAnnonceProfile());
        assertTrue(standIn.getRequests("CRMAppConnexionSSO").get(0).body.contains("<tem:connectid>99</tem:connectid>"));
    }

    @Test
    public void listCallParsesItsRowsAndSaveCallReturnsItsId() throws Exception {
        // CRMApi is given the server URL directly instead of reading the system property.
        CRMApi api = new CRMApi(RuntimeEnvironment.getApplication(), standIn.getUrl());

        List<Store> stores = api.storeGetListStoreV2("12");
        assertEquals(2, stores.size());
        assertEquals(7, stores.get(0).getId());
        assertEquals("Main store", stores.get(0).getName());
        assertTrue(stores.get(0).isManager());
        assertEquals(1500, stores.get(0).getBudgetAmount());
        assertFalse(stores.get(1).isManager());

        // Creating an order returns the id from the crm folder's reply, 1001.
        assertEquals(1001, api.storeOrderCreateV2("12", 7, 0));
        assertTrue(standIn.getRequests("StoreOrderCreateV2").get(0).body.contains("<tem:storeid>7</tem:storeid>"));
    }

    @Test
    public void aNewProjectCreatesTheCompanyItSharesWithItsNewContactOnce() throws Exception {
        Company company = new Company();
        // The negative ids mark a company and a contact the server does not hold yet, so
        // createProject has to create them before the project.
        company.setId(-2);
        company.setName("Acme");
        Contact contact = new Contact();
        contact.setId(-1);
        contact.setLastName("Durand");
        contact.setCompany(company);
        Project project = new Project();
        project.setName("Site");
        project.setContact(contact);
        project.setContactId(-1);
        project.setCompany(company);

        new CRMApi(RuntimeEnvironment.getApplication(), standIn.getUrl()).createProject(project, "12");

        // The contact and the project share one company object, and a single CRMCompanyCreate
        // request shows that the company is created once and its id is reused.
        assertEquals(1, standIn.getRequests("CRMCompanyCreate").size());
        String sent = standIn.getRequests("CRMProjectCreate").get(0).body;
        // 1001 and 1002 are the ids returned for the company and the contact, and they are sent in
        // place of -2 and -1.
        assertTrue(sent.contains("<tem:companyid>1001</tem:companyid>"));
        assertTrue(sent.contains("<tem:contactid>1002</tem:contactid>"));
    }

    @Test
    public void loginWithNoResultOrNoServerGivesItsMessage() throws Exception {
        // An empty data folder has no reply for any operation, and each of the three login forms
        // must report that as an ApiException with the wrong-credentials message.
        File empty = Files.createTempDirectory("standin").toFile();
        try (SoapStandIn nobody = new SoapStandIn(empty)) {
            CRMApi api = new CRMApi(RuntimeEnvironment.getApplication(), nobody.getUrl());
            for (Callable<?> login : Arrays.<Callable<?>>asList(() -> api.login(34L, 99L),
                    () -> api.loginClient("bob@example.org", "wrong"), () -> api.loginFournisseur("bob@example.org", "wrong"))) {
                try {
                    login.call();
                    fail();
                } catch (ApiException e) {
                    assertEquals("Wrong username or password", e.getMessage());
                }
            }
        }

        // The URL is kept before closing, so the call goes to an address where nothing answers any
        // more.
        String closed = standIn.getUrl();
        standIn.close();
        try {
            new CRMApi(RuntimeEnvironment.getApplication(), closed).login(34L, 99L);
            fail();
        } catch (Exception e) {
            // A failed connection does not throw an ApiException, and its message differs from the
            // one given for an empty result.
            assertFalse(e instanceof ApiException);
            assertEquals("Wrong email or password", e.getMessage());
        }
    }
}
