/*
 * Drives the ouvrage screens of CRMMainActivity under Robolectric. Each test seeds the local
 * tables through their TableAdapter singletons, opens a fragment or a menu entry, and acts on its
 * views. It then checks which fragment is on top and what request bodies standIn recorded for each
 * SOAP operation. The helpers build model objects and repeat common gestures: tapping a choice
 * span, picking a date, answering a scan through an activity result, and running a section sync
 * with UpdateDataDialog. Work that finishes off the main thread is awaited with waitFor, either on
 * a count of recorded requests or on the class of the top fragment.
 */
package com.sollatra.FFTriathlon.fragments.crm;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistAccessTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistPlageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistSolutionsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.FournisseurTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.PlanifyFormTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSaveTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.UpdateDataDialog;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddBookingFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddDoc2Fragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.AddRequestFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistHomeFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistScanFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.FormFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.MyMaintenanceFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageKindFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.OvourageMapFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.PlanifyFormFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.ProfileFragment;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess;
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage;
import com.sollatra.FFTriathlon.objects.crm.ChecklistSolution;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.views.formquestion.CAFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.STFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.TNFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.TOFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.VOFormQuestionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 14 jobs (a checklist filled and sent, an action plan sent, several ouvrages to one, the
 * ouvrage's documents, a maintenance form) and the profile form, and issue 21's (an ouvrage's form
 * reached from its detail's tab and answered through every question view, a document requested
 * then created, a booking, a sent maintenance form kept sent by a refresh), through the app's own
 * screens hosted in CRMMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvourageFormsTest extends CRMScreenTest {
    /**
     * The path is relative, so it resolves against the working directory of the test process. It
     * is handed unchanged to CRMScreenTest's constructor.
     */
    private static final File DATA = new File("src/test/resources/standin/ovourage-forms");

    public OvourageFormsTest() {
        super(DATA);
    }

    // ---- helpers ----

    private static void tapSpan(View view, String label) {
        // The text of tvQuestionItems is expected to be a Spanned that holds one ClickableSpan per
        // choice.
        TextView text = view.findViewById(R.id.tvQuestionItems);
        Spanned spanned = (Spanned) text.getText();
        // Only the first occurrence of label is used, so a label that also appears inside an
        // earlier choice's title would hit that choice instead. A missing label gives -1, no span
        // is found, and the [0] index throws, which fails the test.
        int start = spanned.toString().indexOf(label);
        // Calling the span's onClick with the TextView acts like a tap on that choice, without
        // needing a touch position.
        spanned.getSpans(start, start + label.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** The layout's first view of the given class. */
    private static <T extends View> T child(ViewGroup layout, Class<T> type) {
        // Only direct children are scanned, in layout order, so a view nested deeper is not found,
        // and the first match wins when several children share the class.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) return type.cast(layout.getChildAt(i));
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    /**
     * Tests check these raw bodies with contains on fragments such as "FormId>20<", which match
     * the tag whatever namespace prefix it carries.
     */
    private List<String> bodies(String operation) {
        List<String> bodies = new ArrayList<>();
        // Bodies keep the order in which getRequests returns them, so get(0) is the first request
        // recorded for that operation.
        for (SoapStandIn.Request request : standIn.getRequests(operation)) bodies.add(request.body);
        return bodies;
    }

    /** Runs the sync of one menu section, as its refresh does. */
    private void sync(int section) throws Exception {
        // The one-element array lets the anonymous callback set a flag that the enclosing method
        // can read. waitFor then polls that flag until onCompleted runs.
        final boolean[] done = {false};
        new UpdateDataDialog(activity, section, new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override
            public void onCompleted(long syncTimeStamp) {
                done[0] = true;
            }

            @Override
            public void onError(Exception e) {
                // A failed sync becomes a test failure. It is thrown from inside the callback, so
                // it surfaces in whatever code invokes onError.
                throw new AssertionError(e);
            }
        }).show();
        waitFor("the sync", () -> done[0]);
    }

    /**
     * Each item only gets its question id set here; the items are not attached to the question.
     * Tests store them separately through a FormQuestionItemTableAdapter. The type codes used
     * below (VO, TO, TN, CA, ST) match the question view classes that the form test looks up.
     */
    private static FormQuestion question(String id, long formId, String title, String type, FormQuestionItem... items) {
        FormQuestion question = new FormQuestion();
        question.setId(id);
        question.setFormId(formId);
        question.setTitle(title);
        question.setType(type);
        for (FormQuestionItem item : items) item.setQuestionId(id);
        return question;
    }

    /**
     * The title doubles as the item value, so a chosen item is sent with its visible label as the
     * value. The maintenance test relies on this when it checks for MyResponse>Replaced<.
     */
    private static FormQuestionItem item(String id, String title) {
        FormQuestionItem item = new FormQuestionItem();
        item.setId(id);
        item.setTitle(title);
        item.setItemValue(title);
        return item;
    }

    private static Form form(long id, String title, String type, String projectId) {
        Form form = new Form();
        form.setId(id);
        form.setTitle(title);
        form.setType(type);
        // In the ouvrage tests projectId is the text "4", which matches the id of ouvrage 4 that
        // the detail screens are opened for.
        form.setProjectId(projectId);
        return form;
    }

    private static Ovourage ovourage(long id, String name, String address) {
        Ovourage ovourage = new Ovourage();
        ovourage.setId(id);
        ovourage.setName(name);
        ovourage.setAddress(address);
        return ovourage;
    }

    private static Doc doc(long id, String title) {
        Doc doc = new Doc();
        doc.setId(id);
        // Every doc belongs to ouvrage 4 unless the caller changes it afterwards, as the documents
        // test does for doc 11.
        doc.setOvourageId(4);
        doc.setTitle(title);
        doc.setFile("http://example.org/" + id + ".pdf");
        doc.setApp(true);
        doc.setModifier("Bob");
        return doc;
    }

    /** Structure item 100, "Hall", of ouvrage 4. */
    private void place() {
        OvourageStructure place = new OvourageStructure();
        place.setId(100);
        place.setName("Hall");
        place.setOvourageId(4);
        place.setLevel(1);
        // Request, document and booking bodies later carry this structure id 100 as their itemid,
        // and the checklist access grants it.
        OvourageStructTableAdapter.getInstance(activity).add(Collections.singletonList(place));
    }

    /** The ouvrage's detail on one of its tabs, whose action opens the drawer button given. */
    private void openAction(Ovourage ovourage, int tab, int button) {
        // The ouvrage module flag is saved before the detail is shown.
        CRMConfigsHelper.getInstance(activity).saveCRMOvourage(true);
        show(OvourageDetailFragment.newInstance(ovourage));
        // This is checked on the tab the detail opens with, before the pager moves to the
        // requested tab.
        assertEquals("the checklists take no action", View.INVISIBLE, activity.findViewById(R.id.crm_btn_action).getVisibility());
        ((ViewPager) top().getView().findViewById(R.id.pager)).setCurrentItem(tab);
        // The idle after setCurrentItem lets the pager attach the chosen page before the action
        // button is clicked.
        idle();
        // The drawer opens first, then the requested entry inside it is clicked. Both lookups go
        // through the activity, so the button has to be in the activity's view tree.
        activity.findViewById(R.id.crm_btn_action).performClick();
        activity.findViewById(button).performClick();
        idle();
    }

    private void pickDate(int view, int year, int month, int day) {
        top().getView().findViewById(view).performClick();
        // Clicking the field is expected to show a DatePickerDialog, which is fetched as the
        // latest dialog. A different dialog type fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so pickDate(view, 2030, 2, 14) shows up in the
        // sent bodies with month 03 and day 14.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A time slot, a place the user may check, and the checklist home then its level screen. */
    private void openChecklistLevel() throws Exception {
        // The slot belongs to ouvrage 4 and has type "A". Its end is set to 23:59, the last minute
        // of the day.
        ChecklistPlage plage = new ChecklistPlage();
        plage.setOvourageId(4);
        plage.setType("A");
        plage.setName("Morning");
        plage.setEndHour(23);
        plage.setEndMinute(59);
        ChecklistPlageTableAdapter.getInstance(activity).add(Collections.singletonList(plage));
        // This access lets user 12, in section "CU", use structure 100, which place() stores two
        // lines below.
        ChecklistAccess access = new ChecklistAccess();
        access.setSection("CU");
        access.setUserId(12);
        access.setStructureId(100);
        ChecklistAccessTableAdapter.getInstance(activity).add(Collections.singletonList(access));
        place();

        // The home screen gets an ouvrage that has only an id and a name. The level screen appears
        // asynchronously after btnValidate, hence the waitFor.
        show(ChecklistHomeFragment.newInstance(ovourage(4, "Hall", null)));
        top().getView().findViewById(R.id.btnValidate).performClick();
        waitFor("the level screen", () -> top() instanceof ChecklistLevelFragment);
    }

    private void scan(String code) {
        // btnScan starts an activity for result. The test answers that same intent with RESULT_OK
        // and the scanned code in the "data" extra.
        top().getView().findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", code));
        idle();
    }

    // ---- checklists ----

    @Test
    public void checklistFilledAndSent() throws Exception {
        openChecklistLevel();
        // The first checkpoint row of the level screen leads to the scan screen.
        row(top().getView().findViewById(R.id.listCheckPoint), 0).performClick();
        idle();
        // The CAMERA permission is granted before btnScan is pressed.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Code "8" does not match, so the scan screen stays on top. Code "7" then opens the
        // checklist.
        scan("8");
        assertTrue("a wrong code is refused", top() instanceof ChecklistScanFragment);
        scan("7");
        assertTrue(top() instanceof ChecklistFragment);

        View screen = top().getView();
        // Clicking the first checklist row fills listItems with its checks. The first check is the
        // item named "Locked".
        row(screen.findViewById(R.id.list), 0).performClick();
        View check = row(screen.findViewById(R.id.listItems), 0);
        assertEquals("Locked", ((TextView) check.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) check.findViewById(R.id.edtComment)).setText("jammed");
        // btnWrong marks the check as failed. The insert-item body then carries statut 2 together
        // with the typed comment.
        check.findViewById(R.id.btnWrong).performClick();
        screen.findViewById(R.id.btnSend).performClick();
        // One CRMGetOuvrageActionPlanList request is recorded before the send, and each send adds
        // one. A count of 2 therefore marks the end of this send, and 3 marks the end of the
        // second.
        waitFor("the checking's end", () -> standIn.getRequests("CRMGetOuvrageActionPlanList").size() == 2);
        // The send is a chain: CRMOuvrageCheckingInsert for checklist 30, one
        // CRMOuvrageCheckingInsertItem for check 50, then a single CRMOuvrageCheckingInsertEnd.
        assertTrue(bodies("CRMOuvrageCheckingInsert").get(0).contains("checklistid>30<"));
        String item = bodies("CRMOuvrageCheckingInsertItem").get(0);
        assertTrue(item, item.contains("itemid>50<") && item.contains("statut>2<") && item.contains("thecomment>jammed<"));
        assertEquals(1, standIn.getRequests("CRMOuvrageCheckingInsertEnd").size());
        // An empty list of updated checklists shows that nothing is still pending after the send.
        assertTrue("marked sent", CheckListTableAdapter.getInstance(activity).getUpdatedCheckList().isEmpty());

        // A second send still reloads the action plans, which is the third list request, but it
        // inserts no checking because nothing is pending.
        screen.findViewById(R.id.btnSend).performClick();
        waitFor("the second send", () -> standIn.getRequests("CRMGetOuvrageActionPlanList").size() == 3);
        assertEquals("a sent checklist is not sent again", 1, standIn.getRequests("CRMOuvrageCheckingInsert").size());
    }

    @Test
    public void actionPlanUpdatedAndSent() throws Exception {
        // The solutions are stored as Replaced then Fixed. The spinner still shows solution 4,
        // Replaced, at index 1, as the solutionid>4< check below proves.
        ChecklistSolution fixed = new ChecklistSolution();
        fixed.setId(3);
        fixed.setTitle("Fixed");
        ChecklistSolution replaced = new ChecklistSolution();
        replaced.setId(4);
        replaced.setTitle("Replaced");
        ChecklistSolutionsTableAdapter.getInstance(activity).add(Arrays.asList(replaced, fixed));
        // openChecklistLevel runs after the solutions are stored, so the action plan dialog can
        // offer them.
        openChecklistLevel();

        RecyclerView plans = top().getView().findViewById(R.id.listActionPlan);
        // No action plan is stored by this test. The row, plan 60, comes from the server exchange
        // when the level screen opens.
        assertEquals("Doors - Door", ((TextView) row(plans, 0).findViewById(R.id.tvTitle)).getText().toString());
        row(plans, 0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spSolution)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.edtComment)).setText("mended");
        ((CheckBox) dialog.findViewById(R.id.cbClose)).setChecked(true);
        // The positive button sends CRMOuvrageActionPlanUpdate with the plan id, the chosen
        // solution, the comment and the close flag.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sent, the plans are the server's again, none changed here.
        waitFor("the plans reloaded", () -> ActionPlanTableAdapter.getInstance(activity).getUpdatedActionPlan().isEmpty());

        String update = bodies("CRMOuvrageActionPlanUpdate").get(0);
        assertTrue(update, update.contains("actionplanid>60<") && update.contains("solutionid>4<")
                && update.contains("thecomment>mended<") && update.contains("isclose>true<"));
        // After the reload the list still holds the single plan.
        assertEquals(1, plans.getAdapter().getItemCount());
    }

    // ---- ouvrages and their documents ----

    @Test
    public void severalOuvragesListedThenOnePicked() throws Exception {
        // The flag is set and both ouvrages are stored before a new CRMMainActivity is built, so
        // its menu and map screen see them. The new activity replaces the one made by the
        // superclass.
        CRMConfigsHelper.getInstance(activity).saveCRMOvourage(true);
        OvourageTableAdapter.getInstance(activity).add(Arrays.asList(ovourage(4, "Hall", "1 Quay"), ovourage(5, "Depot", "2 Road")));
        activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        idle();
        ListView menu = activity.findViewById(R.id.list_menu);
        // The ouvrage entry is found by its MENU_OVOURAGE id rather than by position.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getId() == CRMMainActivity.MENU_OVOURAGE) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        // The drawer closing is simulated by calling onDrawerClosed directly. Only after that is
        // the top fragment expected to be the map.
        activity.onDrawerClosed(activity.findViewById(R.id.layout_slide_menu));
        idle();
        assertTrue(top() instanceof OvourageMapFragment);

        RecyclerView list = top().getView().findViewById(R.id.list);
        // Both stored ouvrages are listed, and row 1 is the ouvrage named Depot.
        assertEquals(2, list.getAdapter().getItemCount());
        View depot = row(list, 1);
        assertEquals("Depot", ((TextView) depot.findViewById(android.R.id.text1)).getText().toString());
        depot.performClick();
        idle();
        // A row tap opens a confirmation dialog that shows the ouvrage's address. Its btnOk opens
        // the detail.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("2 Road", ((TextView) confirm.findViewById(R.id.tvAddress)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
        idle();
        assertTrue(top() instanceof OvourageDetailFragment);
    }

    @Test
    public void ouvrageDocumentsListedAndOneOpened() throws Exception {
        Doc other = doc(11, "Other ouvrage");
        other.setOvourageId(5);
        // Three docs are stored, and doc 11 belongs to ouvrage 5. The detail counts only ouvrage
        // 4's two docs in tvBtnDoc.
        DocumentListTableAdapter.getInstance(activity).add(Arrays.asList(doc(10, "Rules"), doc(9, "Plan"), other));
        Ovourage hall = ovourage(4, "Hall", "1 Quay");
        // setDoc(true) turns on the document button that is clicked below.
        hall.setDoc(true);

        show(OvourageDetailFragment.newInstance(hall));
        assertEquals("2", ((TextView) top().getView().findViewById(R.id.tvBtnDoc)).getText().toString());
        top().getView().findViewById(R.id.btnDoc).performClick();
        idle();
        // The document list is the RecyclerView inside the latest dialog. Its row 0 is doc 9, even
        // though doc 9 was stored after doc 10.
        RecyclerView docs = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, docs.getAdapter().getItemCount());
        row(docs, 0).performClick();
        // Opening a doc starts an ACTION_VIEW intent on its file URL, which is captured as the
        // next started activity.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/9.pdf", open.getDataString());
    }

    // ---- forms ----

    /** The detail's page of that class shown. */
    private <T extends Fragment> T page(Class<T> type) {
        // Several pages of one class can be attached to the pager. getUserVisibleHint picks the
        // one currently shown.
        for (Fragment page : top().getChildFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getUserVisibleHint()) return type.cast(page);
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private MyMaintenanceFragment maintenancePage() {
        return page(MyMaintenanceFragment.class);
    }

    private int count(Fragment page, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) page.getView().findViewById(list)).getAdapter();
        // A list without an adapter counts as 0, so a section that has not been filled reads as
        // empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void maintenanceFormAnsweredSavedSentAndStillSentAfterARefresh() throws Exception {
        // Form 20 has type MA and goes into the planned-form table. Question q1 is free text (VO),
        // and q2 is one choice (TO) between two items.
        PlanifyFormTableAdapter.getInstance(activity).add(Collections.singletonList(form(20, "Pump check", "MA", "4")));
        FormQuestionItem worn = item("i1", "Worn");
        FormQuestionItem replaced = item("i2", "Replaced");
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionTableAdapter.getInstance(activity).add(Arrays.asList(
                question("q1", 20, "Remarks", "VO"), question("q2", 20, "State", "TO", worn, replaced)));
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionItemTableAdapter.getInstance(activity).add(Arrays.asList(worn, replaced));
        Ovourage hall = ovourage(4, "Hall", "1 Quay");
        hall.setMaintenance(true);

        show(OvourageDetailFragment.newInstance(hall));
        ((ViewPager) top().getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        // The maintenance page has three lists: recyclerView for forms to do, recyclerView1 for
        // forms saved but not sent, and recyclerView2 for forms sent today, as the assertion
        // labels name them.
        assertEquals(1, count(maintenancePage(), R.id.recyclerView));
        row(maintenancePage().getView().findViewById(R.id.recyclerView), 0).performClick();
        idle();
        assertTrue(top() instanceof PlanifyFormFragment);
        assertEquals("Pump check", ((TextView) top().getView().findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) top().getView().findViewById(R.id.edtAnswer)).setText("Oil low");
        // This taps "Replaced" among q2's choices. The item's value equals its title, so that text
        // is what gets sent.
        tapSpan(top().getView(), "Replaced");
        // Saving keeps the answers locally and returns to the detail. The form moves from the
        // to-do list to the not-sent list.
        top().getView().findViewById(R.id.btnSave).performClick();
        idle();

        assertEquals("to do", 0, count(maintenancePage(), R.id.recyclerView));
        assertEquals("not sent", 1, count(maintenancePage(), R.id.recyclerView1));
        // Reopening the unsent form shows the stored text answer, which proves the save kept it.
        row(maintenancePage().getView().findViewById(R.id.recyclerView1), 0).performClick();
        idle();
        assertEquals("Oil low", ((EditText) top().getView().findViewById(R.id.edtAnswer)).getText().toString());
        top().getView().findViewById(R.id.btnSend).performClick();
        // The detail's pages get their views back when its new pager is laid out.
        waitFor("the form sent", () -> top() instanceof OvourageDetailFragment && maintenancePage().getView() != null);

        // The send is a chain: one OuvrageFormForm1Save for form 20, then OuvrageFormTextSave for
        // each answer (the typed text and the chosen TO value), then one OuvrageFormSaveEnd.
        assertTrue(bodies("OuvrageFormForm1Save").get(0).contains("FormId>20<"));
        assertTrue(bodies("OuvrageFormTextSave").toString().contains("MyResponse>Oil low<"));
        assertTrue(bodies("OuvrageFormTextSave").toString().contains("MyResponse>Replaced<"));
        assertEquals(1, standIn.getRequests("OuvrageFormSaveEnd").size());
        assertEquals("not sent", 0, count(maintenancePage(), R.id.recyclerView1));
        assertEquals("sent today", 1, count(maintenancePage(), R.id.recyclerView2));

        // The refresh lists the planned form again: it stays sent, and is not sent again.
        sync(CRMMainActivity.MENU_OVOURAGE);
        // loadData is called by hand so the page rereads the tables that the sync rewrote.
        maintenancePage().loadData();
        assertEquals("to do", 0, count(maintenancePage(), R.id.recyclerView));
        assertEquals("sent today", 1, count(maintenancePage(), R.id.recyclerView2));
        // There is still only one Form1Save, so the sync did not send the form a second time.
        assertEquals(1, standIn.getRequests("OuvrageFormForm1Save").size());
    }

    @Test
    public void ouvrageFormReachedFromItsDetailAnsweredThroughEveryQuestionViewAndSent() throws Exception {
        // Each question's items are linked by id through question() and stored by themselves
        // below.
        FormQuestionItem day14 = item("d14", "14");
        FormQuestionItem red = item("r", "Red");
        FormQuestionItem green = item("g", "Green");
        FormQuestionItem yes = item("y", "Yes");
        FormQuestionItem no = item("n", "No");
        FormQuestion day = question("q3", 21, "Day", "CA", day14);
        // QuestNb1 3 and QuestNb2 2030 pick the calendar's month and year, which is the month the
        // position comment below refers to.
        day.setQuestNb1(3);
        day.setQuestNb2(2030);
        FormQuestion stars = question("q4", 21, "Stars", "ST");
        // QuestNb1 5 sets the number of stars offered.
        stars.setQuestNb1(5);
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionTableAdapter.getInstance(activity).add(Arrays.asList(day, stars,
                question("q5", 21, "Colours", "TN", red, green), question("q6", 21, "Safe", "TO", yes, no), question("q7", 21, "Notes", "VO")));
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormQuestionItemTableAdapter.getInstance(activity)
                .add(Arrays.asList(day14, red, green, yes, no));

        // Form 21, of type IN, is stored in the ouvrage FormTableAdapter. The add-form action
        // lists it.
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter.getInstance(activity)
                .add(Collections.singletonList(form(21, "Site visit", "IN", "4")));
        Ovourage hall = ovourage(4, "Hall", null);
        // setIntervention(true) gives the detail its intervention page, which later lists the
        // saved form.
        hall.setIntervention(true);

        openAction(hall, 1, R.id.btn_ovourage_add_form);
        // The form list is the first child of the dialog's content view. Its item 0 is form 21.
        ListView forms = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        forms.performItemClick(null, 0, 0);
        idle();
        assertTrue(top() instanceof FormFragment);
        ViewGroup questions = top().getView().findViewById(R.id.layoutQuestions);
        // March 2030 starts on a Friday: four padding days, so the 14th is at position 17.
        row(child(questions, CAFormQuestionView.class).findViewById(R.id.listDate), 17).performClick();
        // The star at position 2 is the third star, sent as the text answer "3".
        row(child(questions, STFormQuestionView.class).findViewById(R.id.listStar), 2).performClick();
        // A TN choice is sent through OuvrageFormItemSave (ItemId>r<), while the TO choice "No"
        // goes through OuvrageFormTextSave. The calendar's day is sent as item d14.
        tapSpan(child(questions, TNFormQuestionView.class), "Red");
        tapSpan(child(questions, TOFormQuestionView.class), "No");
        ((EditText) child(questions, VOFormQuestionView.class).findViewById(R.id.edtAnswer)).setText("All clear");
        // Saving returns to the detail without sending anything. The intervention page then lists
        // the saved form.
        top().getView().findViewById(R.id.btnSave).performClick();
        idle();
        assertTrue(top() instanceof OvourageDetailFragment);
        assertEquals("the intervention tab lists the saved form", 1, count(page(OvourageKindFragment.class), R.id.list));

        // Unlike the maintenance form, this form is sent by the ouvrage section's sync, not by a
        // send button.
        sync(CRMMainActivity.MENU_OVOURAGE);
        assertEquals(1, standIn.getRequests("OuvrageFormForm1Save").size());
        assertTrue(bodies("OuvrageFormForm1Save").get(0).contains("FormId>21<"));
        String choices = bodies("OuvrageFormItemSave").toString();
        assertTrue(choices, choices.contains("ItemId>d14<") && choices.contains("ItemId>r<"));
        String texts = bodies("OuvrageFormTextSave").toString();
        assertTrue(texts, texts.contains("MyResponse>3<") && texts.contains("MyResponse>No<") && texts.contains("MyResponse>All clear<"));
    }

    @Test
    public void documentRequestedThenCreatedAndSentBySync() throws Exception {
        Fournisseur acme = new Fournisseur();
        acme.setId(7);
        acme.setName("Acme");
        // There is a single supplier, so AddDoc2Fragment's spinner selects Acme, id 7, without any
        // tap.
        FournisseurTableAdapter.getInstance(activity).add(Collections.singletonList(acme));
        com.sollatra.FFTriathlon.controls.db.crm.ovourage.FormTableAdapter.getInstance(activity)
                .add(Collections.singletonList(form(30, "Plan", "DO", "4")));
        // place() stores structure 100, the item both bodies carry.
        place();
        Ovourage hall = ovourage(4, "Hall", null);
        hall.setDoc(true);

        // The request screen comes first. Its send keeps the comment and moves on to
        // AddDoc2Fragment.
        openAction(hall, 1, R.id.btn_ovourage_add_request_doc);
        assertTrue(top() instanceof AddRequestFragment);
        ((EditText) top().getView().findViewById(R.id.edtComment)).setText("urgent");
        top().getView().findViewById(R.id.btn_send).performClick();
        idle();
        assertTrue(top() instanceof AddDoc2Fragment);
        assertEquals("Acme", ((Spinner) top().getView().findViewById(R.id.spSupplier)).getSelectedItem());
        // Sending without dates leaves the screen in place and stores nothing.
        top().getView().findViewById(R.id.btn_send).performClick();
        idle();
        assertTrue("no dates, nothing kept", top() instanceof AddDoc2Fragment);
        pickDate(R.id.tvBegin, 2030, 2, 14);
        pickDate(R.id.tvEnd, 2030, 2, 15);
        top().getView().findViewById(R.id.btn_send).performClick();
        idle();
        // Two rows are now listed on the page, both waiting for the sync.
        assertEquals("the request and the document", 2, count(page(OvourageKindFragment.class), R.id.list));

        sync(CRMMainActivity.MENU_OVOURAGE);
        String request = bodies("OuvrageSendRequest").get(0);
        // The request carries ouvrage 4, form 30, structure item 100, supplier 7 and the comment.
        assertTrue(request, request.contains("ouvrageid>4<") && request.contains("FormId>30<") && request.contains("ItemId>100<")
                && request.contains("fournisseurid>7<") && request.contains("comment>urgent<"));
        String doc = bodies("OuvrageFormDocSave").get(0);
        // The document body repeats form, supplier and item, and adds the two picked days at
        // midnight.
        assertTrue(doc, doc.contains("FormId>30<") && doc.contains("fournisseurid>7<") && doc.contains("itemid>100<")
                && doc.contains("formbegindate>2030-03-14T00:00:00") && doc.contains("formenddate>2030-03-15T00:00:00"));
    }

    @Test
    public void bookingSentAndItsReplyShown() throws Exception {
        place();
        // An ouvrage with no module flags set still offers the booking button on tab 1.
        openAction(ovourage(4, "Hall", null), 1, R.id.btn_ovourage_add_booking);
        assertTrue(top() instanceof AddBookingFragment);
        pickDate(R.id.tvBegin, 2030, 2, 14);
        pickDate(R.id.tvEnd, 2030, 2, 15);
        // The booking is sent at once, not by a sync. The detail comes back when the reply has
        // been handled.
        top().getView().findViewById(R.id.btn_send).performClick();
        waitFor("the reply", () -> top() instanceof OvourageDetailFragment);

        String booking = bodies("OuvrageGetBookingSave").get(0);
        assertTrue(booking, booking.contains("itemid>100<") && booking.contains("begindate>2030-03-14T00:00:00")
                && booking.contains("enddate>2030-03-15T00:00:00"));
        android.app.AlertDialog reply = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reply dialog joins the place's name with the begin and end days in day/month/year
        // form.
        assertEquals("Hall 14/03/2030 - 15/03/2030", ((TextView) reply.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void profileFormAnsweredSavedAndSentBySync() throws Exception {
        // With the profile-form flag on, ProfileFragment lists forms taken from the profile
        // tables, not from the ouvrage ones used above.
        CRMConfigsHelper.getInstance(activity).saveCRMIsProfileForm(true);
        com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter.getInstance(activity)
                .add(Collections.singletonList(form(5, "Daily check", "CF", "3")));
        FormQuestionItem swim = item("s1", "Swim");
        FormQuestionItem run = item("s2", "Run");
        com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionTableAdapter.getInstance(activity).add(Arrays.asList(
                question("q8", 5, "How do you feel?", "VO"), question("q9", 5, "Sessions", "TN", swim, run)));
        com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionItemTableAdapter.getInstance(activity).add(Arrays.asList(swim, run));

        // ProfileFragment's first child fragment holds the form lists. Row 0 of list1 opens form
        // 5.
        activity.replaceFragment(new ProfileFragment(), R.id.frame_main);
        idle();
        Fragment forms = top().getChildFragmentManager().getFragments().get(0);
        row(forms.getView().findViewById(R.id.list1), 0).performClick();
        idle();
        assertTrue(top() instanceof com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment);
        // The first child of layoutQuestions is the title view of the first question.
        assertTrue(((TextView) ((ViewGroup) top().getView().findViewById(R.id.layoutQuestions)).getChildAt(0)).getText().toString()
                .equals("How do you feel?"));
        ((EditText) top().getView().findViewById(R.id.edtAnswer)).setText("Fine");
        // "Run" is item s2 of the TN question, later sent through OuvrageFormItemSave.
        tapSpan(top().getView(), "Run");
        top().getView().findViewById(R.id.btnSave).performClick();
        idle();

        // The child fragment is fetched again after returning instead of reusing the earlier
        // reference.
        forms = top().getChildFragmentManager().getFragments().get(0);
        // list2 holds forms that were saved but not yet sent, and it has the one just saved.
        assertEquals("not sent", 1, count(forms, R.id.list2));
        row(forms.getView().findViewById(R.id.list2), 0).performClick();
        idle();
        assertEquals("Fine", ((EditText) top().getView().findViewById(R.id.edtAnswer)).getText().toString());
        // Back closes the reopened form, so the sync runs from the profile screen.
        activity.onBackPressed();
        idle();

        // The profile sync sends ProfileFormSaveV3 for form 5, then the answers through the same
        // OuvrageFormTextSave and OuvrageFormItemSave operations, then ProfileFormSaveEnd.
        sync(CRMMainActivity.MENU_PROFILE);
        assertEquals(1, standIn.getRequests("ProfileFormSaveV3").size());
        assertTrue(bodies("ProfileFormSaveV3").get(0).contains("FormId>5<"));
        assertTrue(bodies("OuvrageFormTextSave").toString().contains("MyResponse>Fine<"));
        assertTrue(bodies("OuvrageFormItemSave").toString().contains("ItemId>s2<"));
        assertEquals(1, standIn.getRequests("ProfileFormSaveEnd").size());
        // Nothing is left to submit once the sync has finished.
        assertTrue(FormSaveTableAdapter.getInstance(activity).getFormToSubmit().isEmpty());
    }
}
