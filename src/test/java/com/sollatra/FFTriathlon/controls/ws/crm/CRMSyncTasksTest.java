/*
 * Runs the CRM load and save tasks against a SoapStandIn whose data folder starts empty in each
 * test, and each test writes only the replies it needs through reply. Tasks receive an executor
 * that runs work on the calling thread, TaskRecorder waits for their callbacks, and stored rows
 * are read back through the content providers. The tests check that loads replace rather than
 * append, that a document with no file does not stop a load, and that waiting audit forms are sent
 * and then removed.
 */
package com.sollatra.FFTriathlon.controls.ws.crm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatra.FFTriathlon.TaskRecorder;
import com.sollatra.FFTriathlon.controls.ApiListener;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.AuditFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContentProviderDB;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionLinkedItemTableAdapter;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Executor;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CRMSyncTasksTest {
    /**
     * Runs each runnable at once on the caller's thread, so a task's background work happens
     * during execute rather than on another thread.
     */
    private final Executor executor = Runnable::run;
    private File data;
    private SoapStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        data = Files.createTempDirectory("standin").toFile();
        standIn = new SoapStandIn(data);
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    private void reply(String operation, String rows) throws Exception {
        // Writes the reply body for one operation as operation.xml in the data folder, where the
        // server looks up that operation's reply.
        Files.write(new File(data, operation + ".xml").toPath(), rows.getBytes(StandardCharsets.UTF_8));
    }

    private static int rows(String table) {
        Context context = RuntimeEnvironment.getApplication();
        // Counts every row of a table by appending the table name to the comercial provider's URI,
        // so this helper only covers tables of that provider.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, table), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void companyLoadReplacesCompaniesAndCategories() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        reply("CRMGetCompanies", "<result><id>5</id><name>Acme</name></result><result><id>6</id><name>Beta</name></result>");
        reply("CRMGetCompanyCategory", "<result><x>1</x></result>");
        // A category with id 4 is stored before the load. The reply holds one row, so a count of 1
        // afterwards shows the old category was dropped rather than kept alongside.
        CompanyCategoryTableAdapter.getInstance(context).add(4);

        TaskRecorder load = new TaskRecorder();
        new LoadCompanyDataTask(context, load, "12", executor).execute();
        assertNull(load.await().error);

        assertEquals(2, rows(CompanyTableAdapter.TABLE_NAME));
        assertEquals(1, rows(CompanyCategoryTableAdapter.TABLE_NAME));
        // The user id 12 is sent as annuaireid.
        assertTrue(standIn.getRequests("CRMGetCompanies").get(0).body.contains("<tem:annuaireid>12</tem:annuaireid>"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ovourageLoadDownloadsItsDocumentsAndGoesPastOneWithNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Document 3 has no file element and document 4 links map.pdf, which the download below
        // reads from this server's files folder.
        reply("OuvrageGetDocumentationList", "<result><id>3</id><title>Plan</title></result>"
                + "<result><id>4</id><title>Map</title><file>{{server}}/files/map.pdf</file></result>");
        new File(data, "files").mkdir();
        // The file is three bytes long, so a downloaded copy of length 3 shows the whole file came
        // through.
        Files.write(new File(data, "files/map.pdf").toPath(), new byte[]{1, 2, 3});

        TaskRecorder load = new TaskRecorder();
        // The raw cast passes the Object-typed recorder where the task expects a listener of its
        // own result type.
        new LoadOvourageDataTask(context, (ApiListener) load, "12", executor).execute();
        assertNull(load.await().error);

        assertEquals(3, new File(context.getExternalFilesDir("documents"), "map.pdf").length());
        // Reaching OuvrageGetFournisseurList shows the load carried on after the document that has
        // no file.
        assertEquals(1, standIn.getRequests("OuvrageGetFournisseurList").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRepeatedDigitalLoadKeepsOneCopyOfTheTeamsLinkedItems() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        reply("DigitalGroupGetTeamList", "<result><id>34</id><name>Bob</name></result>");
        // One linked item, i1, for question q1.
        reply("CRMMyProfileGetDynamicQuestionItemLinked", "<result><ProfileQuestId>q1</ProfileQuestId><ProfileQItemId>i1</ProfileQItemId></result>");

        // Two full loads run with the same replies, so a table that appended would hold 2 rows
        // instead of 1.
        for (int sync = 0; sync < 2; sync++) {
            TaskRecorder load = new TaskRecorder();
            new LoadDigitalDataTask(context, (ApiListener) load, "12", executor).execute();
            assertNull(load.await().error);
        }

        // Linked items live in the profile provider, so this query uses that provider's URI
        // instead of rows.
        Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(com.sollatra.FFTriathlon.controls.db.crm.profile.ContentProviderDB.CONTENT_URI,
                ProfileFormQuestionLinkedItemTableAdapter.TABLE_NAME), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void auditSaveSendsWaitingFormsAndLoadKeepsOnlyThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Form saved = new Form();
        saved.setId(3);
        // Response id -1 marks a form that has no server response yet, and its answers are keyed
        // by that same -1.
        saved.setResponseId("-1");
        AuditFormTableAdapter.getInstance(context).add(Collections.singletonList(saved), AuditFormTableAdapter.STATUS_TO_SUBMIT);
        ContentValues answer = new ContentValues();
        answer.put(AuditFormQuestionAnswersTableAdapter.COL_RESPONSE_ID, "-1");
        answer.put(AuditFormQuestionAnswersTableAdapter.COL_QUESTION_ID, "q1");
        answer.put(AuditFormQuestionAnswersTableAdapter.COL_ITEM_VALUE, "fine");
        answer.put(AuditFormQuestionAnswersTableAdapter.COL_ANSWER_TYPE, AuditFormQuestionAnswersTableAdapter.TYPE_TEXT);
        // The text answer is inserted straight through the provider, under the same -1 response
        // id.
        context.getContentResolver().insert(Uri.withAppendedPath(ContentProviderDB.CONTENT_URI, AuditFormQuestionAnswersTableAdapter.TABLE_NAME), answer);
        // AuditFormSave replies 77, the response id the answers are then sent under.
        reply("AuditFormSave", "<result>77</result>");
        reply("AppFormTextSave", "1");

        // One form waits under status 1 before the save.
        assertEquals(1, AuditFormTableAdapter.getInstance(context).getByStatus(1).size());
        TaskRecorder save = new TaskRecorder();
        new AuditSaveFormsTask(context, save, executor).execute();
        assertNull(save.await().error);

        String text = standIn.getRequests("AppFormTextSave").get(0).body;
        // The answer goes out under 77 instead of -1.
        assertTrue(text.contains("<tem:ResponseId>77</tem:ResponseId>") && text.contains("<tem:MyResponse>fine</tem:MyResponse>"));
        assertEquals(1, standIn.getRequests("AuditFormEnd").size());
        assertEquals(0, AuditFormTableAdapter.getInstance(context).getByStatus(1).size());
        // A total count of 0 shows the sent form was removed after AuditFormEnd, not just given
        // another status.
        assertEquals(0, AuditFormTableAdapter.getInstance(context).getCount());

        // With no form waiting any more, the load keeps only the one form the server lists.
        reply("AuditGetFormList", "<result><id>4</id><title>Hygiene</title></result>");
        TaskRecorder load = new TaskRecorder();
        new LoadAuditDataTask(context, load, "12", executor).execute();
        assertNull(load.await().error);
        assertEquals(1, AuditFormTableAdapter.getInstance(context).getCount());
        assertEquals("Hygiene", AuditFormTableAdapter.getInstance(context).getByStatus(0).get(0).getTitle());
        // One AppFormQuestion request goes out for the one form loaded.
        assertEquals(1, standIn.getRequests("AppFormQuestion").size());
    }
}
