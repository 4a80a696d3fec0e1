/*
 * Runs each store job end to end with Robolectric: a test seeds the local tables through the table
 * adapters, opens CRMMainActivity on the user or manager side, and clicks through the real
 * fragments. It then checks the SOAP requests the SoapStandIn logged per operation, along with the
 * resulting screen and tables. setUp points the service URL property at the SoapStandIn and saves
 * the CRM user before any screen exists, and tearDown undoes both. The helpers share the activity
 * field: idle() drains the paused main looper, current() reads the fragment in frame_main, and
 * waitFor and settle poll, because requests arrive while the looper is idle.
 */
package com.sollatra.FFTriathlon.fragments.crm.store;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.TaskRecorder;
import com.sollatra.FFTriathlon.controls.db.crm.store.CartTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestLineTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderRequestTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.OrderTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.StoreSendOrderTask;
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.EvalFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.MessageFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderDetailPagerFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.OrderValidateFragment;
import com.sollatra.FFTriathlon.fragments.crm.store.orderdetail.RequestDetailFragment;
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest;
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct;
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder;
import com.sollatra.FFTriathlon.controls.db.crm.store.ProductTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.store.StoreTableAdapter;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store module's jobs, each driven through the app's own screens against the SOAP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * A new instance is created for each test and records each request under its operation name,
     * read back with getRequests.
     */
    private SoapStandIn standIn;
    /**
     * Set only by openStoreSide; order(), show(), giveResult() and the view helpers use it, so
     * each test calls openStoreSide first.
     */
    private CRMMainActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = new SoapStandIn(new File("src/test/resources/standin/store"));
        // Set before openStoreSide builds the activity, so the URL is in place for every request a
        // test triggers.
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        // The user id 12 is the same creator id that order() writes, and the 3 is the same number
        // as the group id in store().
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.application).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
    }

    @After
    public void tearDown() {
        standIn.close();
        // Cleared so the URL of a closed SoapStandIn does not carry over into later tests in the
        // same JVM.
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    /**
     * The id 7 is the store id the tests look for in request bodies (<tem:storeid>7) and the store
     * key used for the cart, product, order and request tables; manager picks which side's copy is
     * written.
     */
    private static Store store(boolean manager) {
        Store store = new Store();
        store.setId(7);
        store.setGroupeId(3);
        store.setName("Main store");
        store.setManager(manager);
        store.setAccessProfile("RES");
        store.setUserServiceId(1);
        store.setUserStructId(2);
        store.setDeviseSigle("€");
        store.setGroupName("Group A");
        return store;
    }

    /**
     * Ref, stock id and QR code are derived from the id, so product(3, …) gives "R3", stock id 103
     * and "QR3", the code the inventory test scans; its stock starts at 20.
     */
    private static StoreProduct product(long id, String name, boolean manager) {
        StoreProduct product = new StoreProduct();
        product.setId(id);
        product.setStoreId(7);
        product.setName(name);
        product.setRef("R" + id);
        product.setPriceVTHT(10);
        product.setPriceVTTC(12);
        product.setQuantityMax(50);
        product.setStockId(100 + id);
        product.setStockQuantity(20);
        product.setQrCode("QR" + id);
        product.setManager(manager);
        return product;
    }

    /** Fills the store flag and tables of one side and starts CRMMainActivity, which opens the store. */
    private void openStoreSide(boolean manager) {
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(RuntimeEnvironment.application);
        // The manager side turns on the stock flag, and the user side turns on the internal order
        // flag.
        if (manager) configs.saveCRMIsStock(true); else configs.saveCRMIsCommandeInterne(true);
        // The tables are filled before the activity is built, so the first screens already find
        // the store and both products.
        StoreTableAdapter.getInstance(RuntimeEnvironment.application).add(Arrays.asList(store(manager)), manager);
        ProductTableAdapter.getInstance(RuntimeEnvironment.application).add(
                Arrays.asList(product(3, "Gloves", manager), product(4, "Helmet", manager)), manager);
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // those steps posted.
        activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        idle();
        // The store menu opens the store's home when it is the first section; other sections that
        // earlier tests leave enabled may come first, so the user side's home is opened as the menu does.
        if (!manager && !(current() instanceof StoreDetailFragment)) {
            activity.replaceFragment(StoreDetailFragment.newInstance(store(false)), R.id.frame_main);
            idle();
        }
    }

    private void idle() {
        // The main looper is paused under Robolectric, so fragment transactions, clicks'
        // follow-ups and posted task results only run when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        // Idles first so that a pending transaction is committed before frame_main is read.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_main);
    }

    private View view(int id) {
        View view = current().getView().findViewById(id);
        // The message names the resource entry and the current fragment, which shows which screen
        // a failing test was on.
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " in " + current());
        return view;
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** The row at position of the list, laid out as on screen. */
    private static View row(View list, int position) {
        // RecyclerView binds no view holders until it is measured and laid out, and Robolectric
        // does neither on its own; a row past the 480 by 800 area has no holder, so the next line
        // throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }

    private void clickRow(int listId, int position) {
        row(view(listId), position).performClick();
        idle();
    }

    private void waitFor(String operation, int count) throws InterruptedException {
        // The loop stops after 20 seconds without failing; a request that never came shows up
        // later as a wrong count in an assertion.
        long end = System.currentTimeMillis() + 20000;
        while (standIn.getRequests(operation).size() < count && System.currentTimeMillis() < end) {
            idle();
            // The sleep gives time to the work that sends requests, while idle() delivers whatever
            // it has posted back to the main thread.
            Thread.sleep(5);
        }
    }

    /** Lets the running task end and its result reach the screen. */
    private void settle() throws InterruptedException {
        // A fixed pause of 60 rounds of 10 ms, about 600 ms plus idle time, rather than a
        // condition, for results that log no request.
        for (int i = 0; i < 60; i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** In the catalogue (already open), searches name, opens the product and puts quantity into the cart. */
    private void putInCart(String name, String quantity) {
        ((EditText) view(R.id.edtSearch)).setText(name);
        // After the search, row 0 of listProduct is taken to be the product named.
        click(R.id.btnSearch);
        clickRow(R.id.listProduct, 0);
        assertTrue(current() instanceof CatalogueProductFragment);
        ((EditText) view(R.id.edtQuantity)).setText(quantity);
        // Adding returns to the cart, which is what the next assertion checks.
        click(R.id.btnAdd);
        assertTrue(current() instanceof CartFragment);
    }

    @Test
    public void orderFromTheCatalogueReachesTheServerAsOneOrder() throws Exception {
        openStoreSide(false);
        assertTrue(current() instanceof StoreDetailFragment);
        activity.findViewById(R.id.btn_store_add_order).performClick();
        assertTrue(current() instanceof CatalogueFragment);

        putInCart("Gloves", "2");
        // On the cart, btnAdd leads back to the catalogue, where putInCart searches again.
        click(R.id.btnAdd);
        // The catalogue's view is kept so that the test can check later that it was taken off the
        // window.
        View catalogue = current().getView();
        putInCart("Helmet", "1");
        // back on the cart, the catalogue passed on the way is no longer drawn over it
        assertFalse(catalogue.isAttachedToWindow());
        click(R.id.btnAdd);
        // Gloves is added a second time, with 3, so the three adds cover only products 3 and 4,
        // and the server must receive just two StoreOrderAddProduct lines.
        putInCart("Gloves", "3");
        click(R.id.btnValidate);
        assertTrue(current() instanceof CartValidateFragment);
        click(R.id.btnSend);
        // StoreOrderEnd is the last call of the send, so once it is logged the create and line
        // requests are in as well.
        waitFor("StoreOrderEnd", 1);
        settle();

        // The sequence expected here is one create for store 7, one line for each distinct product
        // and one end.
        assertEquals(1, standIn.getRequests("StoreOrderCreateV2").size());
        assertTrue(standIn.getRequests("StoreOrderCreateV2").get(0).body.contains("<tem:storeid>7</tem:storeid>"));
        List<SoapStandIn.Request> lines = standIn.getRequests("StoreOrderAddProduct");
        assertEquals(2, lines.size());
        String sent = lines.get(0).body + lines.get(1).body;
        assertTrue(sent.contains("<tem:productid>3</tem:productid>"));
        assertTrue(sent.contains("<tem:productid>4</tem:productid>"));
        assertEquals(1, standIn.getRequests("StoreOrderEnd").size());
        // getQuantity takes the product id and then the store id; both lines are 0 after a
        // successful send, meaning the cart was emptied.
        assertEquals(0.0, CartTableAdapter.getInstance(activity).getQuantity(3, 7), 0);
        assertEquals(0.0, CartTableAdapter.getInstance(activity).getQuantity(4, 7), 0);
        assertTrue(current() instanceof StoreDetailPagerFragment);
    }

    private void show(Fragment fragment) {
        activity.addFragment(fragment, R.id.frame_main, R.anim.trans_right_to_left_in, R.anim.trans_right_to_left_out,
                R.anim.trans_left_to_right_in, R.anim.trans_left_to_right_out);
        idle();
    }

    /** Gives back to the screen the result of the activity it started last. */
    private Intent giveResult(Intent result) {
        // Takes the start that was recorded last, so the button that starts the activity must have
        // been clicked just before; the returned intent lets the caller check which activity was
        // started.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        idle();
        return started;
    }

    private File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.application.getCacheDir(), name);
        // Written as UTF-8 into the app's cache directory; the file name ends up in the request,
        // as in <tem:thefile>invoice.txt.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String base64(String content) {
        // Base64.DEFAULT ends its output with a newline, which trim removes so that contains() can
        // match the text inside a SOAP body.
        return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
    }

    /**
     * Id 55 is the order id the assertions look for and the order id that a message test sets;
     * creator 12 is the saved user; status is passed through as given, and the order is written to
     * the side given by manager.
     */
    private StoreOrder order(int status, boolean manager) {
        StoreOrder order = new StoreOrder();
        order.setId(55);
        order.setStoreId(7);
        order.setStatus(status);
        order.setType("BV");
        order.setCreatorId(12);
        order.setManager(manager);
        OrderTableAdapter.getInstance(activity).add(new java.util.ArrayList<>(Arrays.asList(order)), manager);
        return order;
    }

    /** The page of the type that the pager fragment (the current screen) holds. */
    private <T extends Fragment> T page(Class<T> type) {
        // Searches the child fragments of the current screen and returns the first one of the
        // type, so current() must be the pager at the time of the call.
        for (Fragment fragment : current().getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + current());
    }

    @Test
    public void backAfterTheLastEvaluationReturnsToTheStoreSections() throws Exception {
        openStoreSide(false);
        // An order with status 3 for the user side, written before the home is rebuilt so that the
        // evaluation section lists it.
        order(3, false);
        activity.replaceFragment(StoreDetailFragment.newInstance(store(false)), R.id.frame_main);
        // the store home: my orders, messages, catalogue, history, evaluation
        clickRow(R.id.list, 4);
        assertEquals(5, ((ViewPager) view(R.id.pager)).getAdapter().getCount());
        // Row 0 of the evaluation list is the order just written.
        row(page(EvaluationFragment.class).getView().findViewById(R.id.list), 0).performClick();
        idle();
        View eval = page(EvalFragment.class).getView();
        // Picks a rating before sending; the send request comes after it.
        eval.findViewById(R.id.star4).performClick();
        eval.findViewById(R.id.btnSend).performClick();
        waitFor("StoreOrderEvalSend", 1);
        settle();
        // After the send, store 7 has no order left to evaluate on the user side.
        assertEquals(0, OrderTableAdapter.getInstance(activity).getEvalCount(7, false));

        activity.onBackPressed();
        idle();

        // the sections again, the menu still matching the pages, on the evaluation page
        assertTrue(current() instanceof StoreDetailPagerFragment);
        assertEquals(5, ((RecyclerView) view(R.id.listMenu)).getAdapter().getItemCount());
        assertEquals(4, ((ViewPager) view(R.id.pager)).getCurrentItem());
        assertEquals("crm_store_eva", ((TextView) view(R.id.tvSectionTitle)).getText().toString());
    }

    @Test
    public void aMessageReadByTheUserClearsTheMessagesBadge() throws Exception {
        openStoreSide(false);
        // Store 7's order 55 is given a message with admin set, which the home shows on its
        // messages row.
        StoreOrder order = order(1, false);
        StoreMessage message = new StoreMessage();
        message.setId(80);
        message.setOrderId(55);
        message.setAdmin(true);
        message.setContent("Ready for pick-up");
        MessageTableAdapter.getInstance(activity).add(Arrays.asList(message), false);
        // The home is rebuilt after the tables are filled so that its badges count the new
        // message.
        activity.replaceFragment(StoreDetailFragment.newInstance(store(false)), R.id.frame_main);
        idle();
        // Row 1 of the home list is the messages section, and its count badge is shown while the
        // message is unread.
        assertEquals(View.VISIBLE, row(view(R.id.list), 1).findViewById(R.id.tvNotificationCount).getVisibility());

        show(MessageFragment.newInstance(store(false), order));
        // The list is laid out but not clicked: showing message 80 is expected to send
        // StoreOrderMessageRead by itself.
        row(view(R.id.listMessage), 0);
        waitFor("StoreOrderMessageRead", 1);
        settle();
        // Back pops the added message screen, leaving the home screen below it.
        activity.onBackPressed();
        idle();

        assertTrue(current() instanceof StoreDetailFragment);
        assertEquals(View.GONE, row(view(R.id.list), 1).findViewById(R.id.tvNotificationCount).getVisibility());
    }

    @Test
    public void anEmptyCartSendsNothing() throws Exception {
        openStoreSide(false);
        activity.findViewById(R.id.btn_store_add_order).performClick();
        ((EditText) view(R.id.edtSearch)).setText("Gloves");
        click(R.id.btnSearch);
        // The product is opened but never added, so the cart reached through btnCart stays empty.
        clickRow(R.id.listProduct, 0);
        click(R.id.btnCart);
        assertTrue(current() instanceof CartFragment);
        click(R.id.btnValidate);
        assertTrue(current() instanceof CartValidateFragment);
        // The send button is hidden on an empty cart, so the task it would start is run directly
        // below.
        assertEquals(View.GONE, view(R.id.btnSend).getVisibility());

        // The screen's own task, as its send button starts it.
        TaskRecorder send = new TaskRecorder();
        new StoreSendOrderTask(activity, send, store(false)).execute();
        // await blocks until the task reports to the recorder; FALSE together with zero create and
        // line requests shows that nothing was sent.
        send.await();
        assertEquals(Boolean.FALSE, send.result);
        assertEquals(0, standIn.getRequests("StoreOrderCreateV2").size());
        assertEquals(0, standIn.getRequests("StoreOrderAddProduct").size());
    }

    @Test
    public void aMessageCarriesItsAttachmentOnce() throws Exception {
        openStoreSide(false);
        // Granted before btnAttachment is clicked, so that the click starts the picker for result,
        // whose start giveResult then answers.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        show(MessageFragment.newInstance(store(false), order(1, false)));
        click(R.id.btnAttachment);
        giveResult(new Intent().setData(Uri.fromFile(file("invoice.txt", "paid"))));
        ((EditText) view(R.id.edtMessage)).setText("Here is the invoice");
        click(R.id.btnSend);
        // settle lets the first send finish and reach the screen before the second message is
        // typed.
        waitFor("StoreOrderMessagePost", 1);
        settle();
        ((EditText) view(R.id.edtMessage)).setText("Thanks");
        click(R.id.btnSend);
        waitFor("StoreOrderMessagePost", 2);

        List<SoapStandIn.Request> posts = standIn.getRequests("StoreOrderMessagePost");
        assertEquals(2, posts.size());
        assertTrue(posts.get(0).body.contains("Here is the invoice"));
        assertTrue(posts.get(0).body.contains("<tem:thefile>invoice.txt</tem:thefile>"));
        assertTrue(posts.get(0).body.contains(base64("paid")));
        assertTrue(posts.get(1).body.contains("Thanks"));
        // The second post carries neither the file name nor the encoded content, so the attachment
        // is sent with one message only.
        assertFalse(posts.get(1).body.contains("invoice.txt"));
        assertFalse(posts.get(1).body.contains(base64("paid")));
    }

    @Test
    public void aSignedValidationInsideThePagerOpensTheBudgetFromItsNewEntry() throws Exception {
        openStoreSide(false);
        StoreOrder order = order(1, false);
        // A total and a creation date are set and saved with update before the home reads the
        // order.
        order.setTotalHT(30);
        order.setCreatedDate(System.currentTimeMillis());
        OrderTableAdapter.getInstance(activity).update(order);
        // Row 0 of the home list is the my orders section; on this side the pager shows four menu
        // entries.
        clickRow(R.id.list, 0);
        assertEquals(4, ((RecyclerView) view(R.id.listMenu)).getAdapter().getItemCount());
        row(page(MyOrdersFragment.class).getView().findViewById(R.id.listBV), 0).performClick();
        idle();
        activity.findViewById(R.id.btnValidate).performClick();
        idle();
        assertTrue(current() instanceof OrderValidateFragment);
        // The validate screen starts DrawSignedActivity, whose answer is given as a PNG file with
        // the content "signature".
        Intent started = giveResult(new Intent().setData(Uri.fromFile(file("sign.png", "signature"))));
        assertEquals(com.sollatra.FFTriathlon.activities.DrawSignedActivity.class.getName(), started.getComponent().getClassName());
        click(R.id.btnSend);
        waitFor("StoreOrderValidate", 1);
        settle();
        String body = standIn.getRequests("StoreOrderValidate").get(0).body;
        assertTrue(body.contains("<tem:orderid>55</tem:orderid>"));
        // The signature file's bytes are sent Base64 encoded inside the validate request for order
        // 55.
        assertTrue(body.contains(base64("signature")));
        assertTrue(current() instanceof OrderDetailPagerFragment);
        activity.onBackPressed();
        idle();

        // the validated order is spent: the Budget entry, fifth, shows the budget page
        assertTrue(current() instanceof StoreDetailPagerFragment);
        // Menu entry 4 must select pager item 4, whose title and page are checked next.
        clickRow(R.id.listMenu, 4);
        assertEquals(4, ((ViewPager) view(R.id.pager)).getCurrentItem());
        assertEquals("crm_store_bud", ((TextView) view(R.id.tvSectionTitle)).getText().toString());
        assertTrue(page(BudgetFragment.class).getView().isShown());
    }

    @Test
    public void theManagerGivesAWholeOrder() throws Exception {
        openStoreSide(true);
        // A manager-side order with status 2, shown on page 0 of the detail pager.
        show(OrderDetailPagerFragment.newInstance(store(true), order(2, true), 0));
        activity.findViewById(R.id.btnGiveOrder).performClick();
        // StoreManageOrderListV2 is awaited rather than the give request itself, so the order
        // comes back from the server before the screen is checked.
        waitFor("StoreManageOrderListV2", 1);
        settle();

        assertEquals(1, standIn.getRequests("StoreManageOrderGive").size());
        assertTrue(standIn.getRequests("StoreManageOrderGive").get(0).body.contains("<tem:orderid>55</tem:orderid>"));
        // the order as the server gave it back
        assertTrue(((TextView) activity.findViewById(R.id.tvTotalHT)).getText().toString().contains("42"));
        // Once the order is given, its give button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnGiveOrder).getVisibility());
    }

    @Test
    public void aRequestWithPicturesSendsThem() throws Exception {
        openStoreSide(false);
        activity.findViewById(R.id.btn_store_add_request).performClick();
        idle();
        assertTrue(current() instanceof AddRequestFragment);
        ((EditText) view(R.id.edtFournisseur)).setText("Bike shop");
        ((EditText) view(R.id.edtDescription)).setText("Spare tyres");
        RecyclerView rows = (RecyclerView) view(R.id.listProduct);
        // Laid out by hand, as in row(), so that the first line's view holder exists.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        ((EditText) row.findViewById(R.id.edtArticle)).setText("Tyre");
        ((EditText) row.findViewById(R.id.edtQuantity)).setText("2");
        ((EditText) row.findViewById(R.id.edtPrice)).setText("30");
        int[] photos = {R.id.imvPhoto1, R.id.imvPhoto2};
        for (int i = 0; i < photos.length; i++) {
            click(photos[i]);
            AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
            // Picks item 1 of the chooser dialog, which starts the activity for result that
            // giveResult answers with the photo file for this slot.
            shadowOf(choose).clickOnItem(1);
            idle();
            giveResult(new Intent().setData(Uri.fromFile(file("photo" + (i + 1) + ".jpg", "picture" + (i + 1)))));
        }
        click(R.id.btnSend);
        waitFor("StoreRequestEnd", 1);
        settle();

        assertEquals(1, standIn.getRequests("StoreRequestSendV2").size());
        assertTrue(standIn.getRequests("StoreRequestSendV2").get(0).body.contains("Spare tyres"));
        List<SoapStandIn.Request> pictures = standIn.getRequests("StoreRequestAddPicture");
        assertEquals(2, pictures.size());
        // The pictures are sent in slot order, so photo 1's content comes first.
        assertTrue(pictures.get(0).body.contains(base64("picture1")));
        assertTrue(pictures.get(1).body.contains(base64("picture2")));
        // One line was filled in, so there is one line request, containing the article "Tyre".
        assertEquals(1, standIn.getRequests("StoreRequestAddLine").size());
        assertTrue(standIn.getRequests("StoreRequestAddLine").get(0).body.contains("Tyre"));
        assertEquals(1, standIn.getRequests("StoreRequestEnd").size());
    }

    @Test
    public void aScannedInventoryUpdatesTheStock() throws Exception {
        openStoreSide(true);
        // Granted before btnScan, so that the click starts ScannerActivity for result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        show(InventoryFragment.newInstance(store(true), false));
        click(R.id.btnScan);
        // The scan result carries "QR3" under "data", the QR code of product 3, which opens its
        // inventory screen.
        Intent started = giveResult(new Intent().putExtra("data", "QR3"));
        assertEquals(com.sollatra.FFTriathlon.activities.ScannerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(current() instanceof InventoryProductFragment);
        ((EditText) view(R.id.edtStockQuantity)).setText("15");
        click(R.id.btnSend);
        waitFor("StoreUpdateInventory", 1);
        settle();

        assertEquals(1, standIn.getRequests("StoreUpdateInventory").size());
        String body = standIn.getRequests("StoreUpdateInventory").get(0).body;
        assertTrue(body.contains("<tem:storeid>7</tem:storeid>"));
        // The product id 3 and the entered quantity 15 appear as element values in the inventory
        // request.
        assertTrue(body.contains(">3</tem:"));
        assertTrue(body.contains(">15"));
        // The local stock of product 3 goes from 20 to the 15 sent, on the manager side.
        assertEquals(15.0, ProductTableAdapter.getInstance(activity).getById(7, 3, true).getStockQuantity(), 0);
        assertTrue(current() instanceof InventoryFragment);
    }

    @Test
    public void theManagerTurnsARequestIntoAnOrder() throws Exception {
        openStoreSide(true);
        OrderRequest request = new OrderRequest();
        request.setId(31);
        request.setStoreId(7);
        request.setFournisseur("Bike shop");
        request.setContent("Spare tyres");
        // 4 and 6 are the values the create request must carry as origineId and typeCommandeId.
        request.setUserServiceId(4);
        request.setUserStructId(6);
        request.setManager(true);
        OrderRequestTableAdapter.getInstance(activity).add(Arrays.asList(request), true);
        RequestProduct tyre = new RequestProduct();
        tyre.setId(1);
        tyre.setRequestId(31);
        tyre.setContent("Tyre");
        tyre.setQuantity(2);
        RequestProduct tube = new RequestProduct();
        tube.setId(2);
        tube.setRequestId(31);
        tube.setContent("Tube");
        tube.setQuantity(4);
        // Two lines are written for request 31, so two StoreManageOrderAddLine requests are
        // expected.
        OrderRequestLineTableAdapter.getInstance(activity).add(Arrays.asList(tyre, tube));

        show(RequestDetailFragment.newInstance(store(true), request));
        click(R.id.btnSend);
        waitFor("StoreManageOrderEnd", 1);
        settle();

        assertEquals(1, standIn.getRequests("StoreManageOrderCreateByRequestv2").size());
        String order = standIn.getRequests("StoreManageOrderCreateByRequestv2").get(0).body;
        assertTrue(order.contains(">31</tem:requestId>") && order.contains(">4</tem:origineId>") && order.contains(">6</tem:typeCommandeId>"));
        List<SoapStandIn.Request> lines = standIn.getRequests("StoreManageOrderAddLine");
        assertEquals(2, lines.size());
        assertTrue((lines.get(0).body + lines.get(1).body).contains("Tube"));
        assertEquals(1, standIn.getRequests("StoreManageOrderEnd").size());
        // Once the order is created, request 31 is gone from store 7's manager-side requests, and
        // the screen leaves the request detail.
        assertEquals(0, OrderRequestTableAdapter.getInstance(activity).getByStoreId(7, true, null).size());
        assertFalse(current() instanceof RequestDetailFragment);
    }
}
