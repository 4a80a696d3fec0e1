/*
 * Runs the formation and store sync tasks on a single-thread executor against the formation data
 * folder, then reads the tables back through their adapters. Submit tests first seed rows shaped
 * like saved answers or cart lines, then check the requests sent and what was cleared. The cart
 * test chains three steps whose order matters: filling the cart, a submit that leaves the cart
 * intact, then a load that empties it.
 */
package com.sollatra.FFTriathlon.controls.ws.crm;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.sollatra.FFTriathlon.TaskRecorder;
import com.sollatra.FFTriathlon.controls.db.crm.formation.DRAnswer3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionAnswers3TableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.ProfileFormResponseTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The formation and store sync tasks against the SOAP stand-in, and the tables they fill.
 */
@RunWith(RobolectricTestRunner.class)
public class FormationStoreSyncTest {
    private SoapStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new SoapStandIn(new File("src/test/resources/standin/formation"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
    }

    @After
    public void stopStandIn() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    @Test
    public void formationLoadFillsTheTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TaskRecorder load = new TaskRecorder();
        // The task's work runs off the test thread, and await idles the main looper until the
        // callback arrives.
        new LoadFormationDataTask(context, load, "12", Executors.newSingleThreadExecutor()).execute();
        load.await();
        // Rethrowing the recorded error shows its own stack trace instead of a bare assertion
        // failure.
        if (load.error != null) throw load.error;
        assertEquals(Boolean.TRUE, load.result);

        List<Event> events = EventTableAdapter.getInstance(context).getAll();
        assertEquals(2, events.size());
        assertEquals(1000, events.get(0).getBeginDate());

        List<FormQuestion> questions = FormQuestionTableAdapter.getInstance(context).getQuestions(5, 0, false);
        assertEquals(2, questions.size());
        assertEquals("q1", questions.get(0).getId());
        // q1 carries q3 as its single linked question.
        assertEquals(1, questions.get(0).getLinkedQuestions().size());
        assertEquals("q3", questions.get(0).getLinkedQuestions().get(0).getId());

        // Answers stored under response 77, where the one item keeps section id 2.
        List<FormQuestionItem> answers = FormQuestionAnswers3TableAdapter.getInstance(context).get(77);
        assertEquals(1, answers.size());
        assertEquals("i9", answers.get(0).getId());
        assertEquals(2, answers.get(0).getSectionId());
        // The DR answer table keys the same response by the string "77".
        assertEquals(1, DRAnswer3TableAdapter.getInstance(context).get("77").size());
    }

    @Test
    public void formationSubmitSendsTheWaitingResponses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.withAppendedPath(com.sollatra.FFTriathlon.controls.db.crm.formation.ContentProviderDB.CONTENT_URI,
                ProfileFormResponseTableAdapter.TABLE_NAME);
        ContentValues row = new ContentValues();
        // A response 900 for form 5 and event 40, waiting to be submitted.
        row.put(ProfileFormResponseTableAdapter.COL_RESPONSE_ID, "900");
        row.put(ProfileFormResponseTableAdapter.COL_ID, 5);
        row.put(ProfileFormResponseTableAdapter.COL_EVENT_ID, 40);
        context.getContentResolver().insert(uri, row);
        // An item with only an id is a choice answer, and one with a question id and a title is a
        // text answer; each should give one save request below.
        FormQuestionItem choice = new FormQuestionItem();
        choice.setId("i1");
        FormQuestionItem text = new FormQuestionItem();
        text.setQuestionId("q2");
        text.setTitle("hello");
        // Both items go under response id 900, which ties them to the waiting response row.
        FormQuestionAnswers3TableAdapter.getInstance(context).add(Arrays.asList(choice, text), 900);

        TaskRecorder submit = new TaskRecorder();
        new SubmitFormationDataTask(context, submit, "12", Executors.newSingleThreadExecutor()).execute();
        submit.await();
        if (submit.error != null) throw submit.error;
        assertEquals(Boolean.TRUE, submit.result);

        assertEquals(1, standIn.getRequests("FormationFormSave").size());
        assertTrue(standIn.getRequests("FormationFormSave").get(0).body.contains("<tem:periodeid>"));
        assertEquals(1, standIn.getRequests("OuvrageFormItemSave").size());
        assertEquals(1, standIn.getRequests("OuvrageFormTextSave").size());
        assertTrue(standIn.getRequests("OuvrageFormTextSave").get(0).body.contains("hello"));
        assertEquals(1, standIn.getRequests("FormationFormEnd").size());
        // No response is still waiting after FormationFormEnd.
        assertEquals(0, ProfileFormResponseTableAdapter.getInstance(context).getToSubmit().size());
    }

    @Test
    public void cartKeepsQuantitiesAndStoreSyncEmptiesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoreProduct product = new StoreProduct();
        product.setId(3);
        product.setStoreId(7);
        ArrayList<StoreProduct> products = new ArrayList<>();
        products.add(product);
        // Product 3 of store 7 has to exist for the cart's order query to find it.
        ProductTableAdapter.getInstance(context).add(products, false);

        CartTableAdapter cart = CartTableAdapter.getInstance(context);
        cart.add(3, 7, 1, 2, 4.0);
        // A second add for the same product and store replaces the quantity, so 4.0 and then 5.0
        // leaves 5.0, not 9.0.
        cart.add(3, 7, 1, 2, 5.0);
        assertEquals(5.0, cart.getQuantity(3, 7), 0);
        assertEquals(1, ProductTableAdapter.getInstance(context).getOrderByStoreId(7, 1, 2, false).size());
        // Changing the last key from 2 to 3 finds no line, so that value takes part in the match.
        assertEquals(0, ProductTableAdapter.getInstance(context).getOrderByStoreId(7, 1, 3, false).size());

        TaskRecorder submit = new TaskRecorder();
        new SubmitStoreDataTask(context, submit, "12", Executors.newSingleThreadExecutor()).execute();
        submit.await();
        assertEquals(Boolean.TRUE, submit.result);
        // The submit succeeds but leaves the cart at 5.0; only the load that follows clears it.
        assertEquals(5.0, cart.getQuantity(3, 7), 0);

        TaskRecorder load = new TaskRecorder();
        new LoadStoreDataTask(context, load, "12", Executors.newSingleThreadExecutor()).execute();
        load.await();
        if (load.error != null) throw load.error;
        // After the store load the cart line reads 0.0.
        assertEquals(0.0, cart.getQuantity(3, 7), 0);
        assertNull(com.sollatra.FFTriathlon.controls.db.crm.store.DocumentDownloadedTableAdapter.getInstance(context).get(1));
    }
}
