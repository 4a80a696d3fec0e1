package com.sollatra.FFTriathlon.fragments.crm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.TaskRecorder;
import com.sollatra.FFTriathlon.activities.ScannerActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ActionPlanTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListCheckTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.CheckListTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistAccessTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.ChecklistPlageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.ovourage.OvourageStructTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter;
import com.sollatra.FFTriathlon.controls.ws.crm.GetChecklistActionPlanTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SendActionPlanTask;
import com.sollatra.FFTriathlon.controls.ws.crm.SendChecklistTask;
import com.sollatra.FFTriathlon.fragments.crm.formation.GroupDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistHomeFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistLevelFragment;
import com.sollatra.FFTriathlon.fragments.crm.ovourage.ChecklistScanFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.ProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.GraphDetailFragment;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.FormationGroup;
import com.sollatra.FFTriathlon.objects.crm.ActionPlan;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.CheckList;
import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess;
import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck;
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.SharedPreferenceHelper;
import com.sollatra.FFTriathlon.views.formquestion.CAFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.FormQuestionsLayout;
import com.sollatra.FFTriathlon.views.formquestion.STFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.TNFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.TOFormQuestionView;
import com.sollatra.FFTriathlon.views.formquestion.VOFormQuestionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Part 5 jobs: checklists, action plans, documents, formation calendar, profile pages, the pie
 * and the form-question views, through the app's own screens hosted in CRMMainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvourageFormationProfileTest {
    private static final File DATA = new File("src/test/resources/standin/ovourage");
    private SoapStandIn standIn;
    private CRMMainActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = new SoapStandIn(DATA);
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        SharedPreferenceHelper.getInstance(activity).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        idle();
    }

    @After
    public void tearDown() {
        standIn.close();
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
    }

    // ---- helpers ----

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) return;
            Thread.sleep(5);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    private void show(Fragment fragment) {
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        idle();
    }

    private Fragment top() {
        return activity.getCurrentFragment(R.id.frame_main);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private View row(RecyclerView list, int position) {
        if (list.getWidth() == 0) layout(list);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            layout(list);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void tapSpan(TextView text, String label) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(label);
        assertTrue(label, start >= 0);
        ClickableSpan[] spans = spanned.getSpans(start, start + label.length(), ClickableSpan.class);
        spans[0].onClick(text);
    }

    private static FormQuestionItem item(String id, String title, String value) {
        FormQuestionItem item = new FormQuestionItem();
        item.setId(id);
        item.setTitle(title);
        if (value != null) item.setItemValue(value);
        return item;
    }

    private Ovourage ovourage() {
        Ovourage ovourage = new Ovourage();
        ovourage.setId(4);
        return ovourage;
    }

    private OvourageStructure place() {
        OvourageStructure place = new OvourageStructure();
        place.setId(100);
        place.setName("Hall");
        place.setOvourageId(4);
        place.setLevel(1);
        return place;
    }

    private void seedChecklistHome() {
        ChecklistPlage plage = new ChecklistPlage();
        plage.setOvourageId(4);
        plage.setType("A");
        plage.setName("Morning");
        plage.setEndHour(23);
        plage.setEndMinute(59);
        ChecklistPlageTableAdapter.getInstance(activity).add(Collections.singletonList(plage));
        ChecklistAccess access = new ChecklistAccess();
        access.setSection("CU");
        access.setUserId(12);
        access.setStructureId(100);
        ChecklistAccessTableAdapter.getInstance(activity).add(Collections.singletonList(access));
        OvourageStructTableAdapter.getInstance(activity).add(Collections.singletonList(place()));
    }

    private Doc doc(long id, long groupId, String title, String file, boolean isApp) {
        Doc doc = new Doc();
        doc.setId(id);
        doc.setOvourageId(groupId);
        doc.setTitle(title);
        doc.setFile(file);
        doc.setApp(isApp);
        doc.setModifier("Bob");
        return doc;
    }

    private FormationGroup group(long id, String name, boolean isDoc) {
        FormationGroup group = new FormationGroup();
        group.setId(id);
        group.setName(name);
        group.setEvent(true);
        group.setDoc(isDoc);
        return group;
    }

    // ---- checklists ----

    @Test
    public void checklistFromSlotToSentRefusingAWrongCode() throws Exception {
        seedChecklistHome();
        show(ChecklistHomeFragment.newInstance(ovourage()));
        View home = top().getView();
        assertEquals("Morning", ((TextView) home.findViewById(R.id.tvMyTeam)).getText().toString());
        assertEquals("Hall", ((TextView) home.findViewById(R.id.tvStructure)).getText().toString());

        home.findViewById(R.id.btnValidate).performClick();
        waitFor("the level screen", () -> top() instanceof ChecklistLevelFragment);
        assertEquals(1, standIn.getRequests("CRMGetOuvrageChecklistStatutList").size());
        assertTrue(standIn.getRequests("CRMGetOuvrageCheckPointList").get(0).body.contains(">A<"));
        assertEquals(1, standIn.getRequests("CRMGetOuvrageActionPlanList").size());

        RecyclerView checkpoints = top().getView().findViewById(R.id.listCheckPoint);
        assertEquals(1, checkpoints.getAdapter().getItemCount());
        row(checkpoints, 0).performClick();
        idle();
        assertTrue(top() instanceof ChecklistScanFragment);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        top().getView().findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "8"));
        idle();
        assertTrue("a wrong code is refused", top() instanceof ChecklistScanFragment);

        top().getView().findViewById(R.id.btnScan).performClick();
        scan = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("data", "7"));
        idle();
        assertTrue(top() instanceof ChecklistFragment);
        RecyclerView checklists = top().getView().findViewById(R.id.list);
        assertEquals(1, checklists.getAdapter().getItemCount());

        // Filled: the checklist ends and its item is changed, as the fill screen would store it.
        CheckList checkList = CheckListTableAdapter.getInstance(activity).get(4, 7).get(0);
        checkList.setEndDate(System.currentTimeMillis());
        CheckListTableAdapter.getInstance(activity).update(checkList);
        ChecklistCheck check = new ChecklistCheck();
        check.setId(50);
        check.setChecklistId(30);
        check.setStatus(1);
        check.setComment("ok");
        check.setUpdate(true);
        CheckListCheckTableAdapter.getInstance(activity).clear();
        CheckListCheckTableAdapter.getInstance(activity).add(Collections.singletonList(check));

        TaskRecorder send = new TaskRecorder();
        new SendChecklistTask(activity, send, 4, place()).execute();
        send.await();
        if (send.error != null) throw send.error;
        assertEquals(1, standIn.getRequests("CRMOuvrageCheckingInsert").size());
        assertTrue(standIn.getRequests("CRMOuvrageCheckingInsert").get(0).body.contains(">30<"));
        assertEquals(1, standIn.getRequests("CRMOuvrageCheckingInsertItem").size());
        assertTrue(standIn.getRequests("CRMOuvrageCheckingInsertItem").get(0).body.contains(">50<"));
        assertTrue(standIn.getRequests("CRMOuvrageCheckingInsertEnd").get(0).body.contains(">1001<"));

        TaskRecorder again = new TaskRecorder();
        new SendChecklistTask(activity, again, 4, place()).execute();
        again.await();
        assertEquals("a sent checklist is not sent again", 1, standIn.getRequests("CRMOuvrageCheckingInsert").size());
    }

    @Test
    public void actionPlanSent() throws Exception {
        TaskRecorder get = new TaskRecorder();
        new GetChecklistActionPlanTask(activity, get, 4, place()).execute();
        get.await();
        if (get.error != null) throw get.error;

        ActionPlan plan = new ActionPlan();
        plan.setId(60);
        plan.setOvourageId(4);
        plan.setStructId(100);
        plan.setClose(true);
        plan.setComment("mended");
        plan.setDateUpdated(System.currentTimeMillis());
        ActionPlanTableAdapter.getInstance(activity).remove(4);
        ActionPlanTableAdapter.getInstance(activity).add(Collections.singletonList(plan));
        assertEquals(1, ActionPlanTableAdapter.getInstance(activity).getUpdatedActionPlan().size());

        TaskRecorder send = new TaskRecorder();
        new SendActionPlanTask(activity, send, 4, 100).execute();
        send.await();
        if (send.error != null) throw send.error;
        List<SoapStandIn.Request> updates = standIn.getRequests("CRMOuvrageActionPlanUpdate");
        assertEquals(1, updates.size());
        assertTrue(updates.get(0).body.contains(">60<"));
        assertTrue(updates.get(0).body.contains(">mended<"));
        assertTrue(updates.get(0).body.contains(">true<"));
        assertEquals(0, ActionPlanTableAdapter.getInstance(activity).getUpdatedActionPlan().size());
    }

    // ---- documents ----

    @Test
    public void documentDownloadedOnceAndOpened() throws Exception {
        File served = Files.createTempDirectory("standin").toFile();
        new File(served, "files").mkdirs();
        Files.copy(new File(DATA, "files/guide.pdf").toPath(), new File(served, "files/guide.pdf").toPath());
        standIn.close();
        standIn = new SoapStandIn(served);
        FormationGroup group = group(1, "Group A", true);
        FormationGroupTableAdapter.getInstance(activity).add(Collections.singletonList(group));
        com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentListTableAdapter.getInstance(activity)
                .add(Collections.singletonList(doc(9, 1, "Guide", standIn.getUrl() + "/files/guide.pdf", true)));

        show(GroupDetailFragment.newInstance(group, 0));
        top().getView().findViewById(R.id.btnDoc).performClick();
        waitFor("the open intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertEquals(Configs.FILE_PROVIDER_AUTHORITY, open.getData().getAuthority());
        String path = com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentDownloadedTableAdapter.getInstance(activity).get(9);
        assertNotNull("the download is recorded", path);
        assertEquals("%PDF-1.4 guide", new String(Files.readAllBytes(new File(path).toPath())).trim());

        // The server copy goes: a second visit must open the local copy, not download again.
        new File(served, "files/guide.pdf").delete();
        activity.onBackPressed();
        idle();
        show(GroupDetailFragment.newInstance(group, 0));
        top().getView().findViewById(R.id.btnDoc).performClick();
        waitFor("the second open intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void groupDocumentPickedAndOpened() throws Exception {
        FormationGroup group = group(1, "Group A", true);
        FormationGroupTableAdapter.getInstance(activity).add(Collections.singletonList(group));
        com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentListTableAdapter.getInstance(activity).add(Arrays.asList(
                doc(9, 1, "Guide", standIn.getUrl() + "/files/guide.pdf", true),
                doc(10, 1, "Site", "http://example.org/plan.pdf", false),
                doc(11, 2, "Other group", "http://example.org/x.pdf", false)));

        show(GroupDetailFragment.newInstance(group, 0));
        View view = top().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.btnDoc).getVisibility());
        assertEquals("2", ((TextView) view.findViewById(R.id.tvBtnDoc)).getText().toString());

        view.findViewById(R.id.btnDoc).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView docs = dialog.findViewById(R.id.recyclerView);
        assertEquals(2, docs.getAdapter().getItemCount());
        row(docs, 1).performClick();
        idle();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://example.org/plan.pdf", open.getDataString());
    }

    // ---- formation calendar ----

    @Test
    public void formationCalendarShowsAGroupsEventsOnTheirDays() throws Exception {
        FormationGroupTableAdapter.getInstance(activity).add(Collections.singletonList(group(1, "Group A", false)));
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.DATE, 10);
        begin.set(Calendar.HOUR_OF_DAY, 9);
        Calendar end = (Calendar) begin.clone();
        end.set(Calendar.DATE, 12);
        end.set(Calendar.HOUR_OF_DAY, 8);
        Calendar before = (Calendar) begin.clone();
        before.set(Calendar.DATE, 1);
        before.add(Calendar.DATE, -2);
        Calendar second = (Calendar) begin.clone();
        second.set(Calendar.DATE, 2);
        Event inMonth = new Event();
        inMonth.setGroupId(1);
        inMonth.setBeginDate(begin.getTimeInMillis());
        inMonth.setEndDate(end.getTimeInMillis());
        Event intoMonth = new Event();
        intoMonth.setGroupId(1);
        intoMonth.setBeginDate(before.getTimeInMillis());
        intoMonth.setEndDate(second.getTimeInMillis());
        EventTableAdapter.getInstance(activity).add(Arrays.asList(inMonth, intoMonth));

        activity.replaceFragment(new com.sollatra.FFTriathlon.fragments.crm.formation.HomeFragment(), R.id.frame_main);
        idle();
        activity.findViewById(R.id.nav_btn_right).performClick();
        RecyclerView calendar = top().getView().findViewById(R.id.calendar);
        waitFor("the calendar", () -> calendar.getAdapter() != null);

        List<Integer> marked = new ArrayList<>();
        int tenth = -1;
        layout(calendar);
        for (int i = 0; i < calendar.getAdapter().getItemCount(); i++) {
            View cell = row(calendar, i);
            TextView day = cell.findViewById(R.id.tvDate);
            if (day.getCurrentTextColor() == Color.WHITE) {
                marked.add(Integer.parseInt(day.getText().toString()));
                if (day.getText().toString().equals("10")) tenth = i;
            }
        }
        // Only events that begin in the shown month are marked, on each day they cover.
        assertEquals(Arrays.asList(10, 11, 12), marked);

        row(calendar, tenth).performClick();
        idle();
        assertTrue(top() instanceof GroupDetailFragment);
    }

    // ---- profile ----

    @Test
    public void profileFormsMessagesAndGraphs() throws Exception {
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(activity);
        configs.saveCRMIsProfileForm(true);
        configs.saveCRMIsProfileStat(true);
        configs.saveCRMIsProfileMessage(true);
        Form form = new Form();
        form.setId(5);
        form.setTitle("Daily check");
        form.setType("CF");
        form.setProjectId("3");
        FormTableAdapter.getInstance(activity).add(Collections.singletonList(form));
        DigitalGroup digitalGroup = new DigitalGroup();
        digitalGroup.setId(3);
        digitalGroup.setName("Team");
        GroupTableAdapter.getInstance(activity).add(Collections.singletonList(digitalGroup));
        AdsMessage message = new AdsMessage();
        message.setId(70);
        message.setGroupId(3);
        message.setMessage("Kit check at 8");
        message.setCreator("Bob");
        MessageTableAdapter.getInstance(activity).add(Collections.singletonList(message));
        DigitalGraphic graphic = new DigitalGraphic();
        graphic.setId(8);
        graphic.setGroupId(3);
        graphic.setTitle("Training split");
        GraphicTableAdapter.getInstance(activity).add(Collections.singletonList(graphic));
        GraphicColumnTableAdapter.getInstance(activity).add(Arrays.asList(column(1, "Swim", 3f), column(2, "Bike", 1f)));

        activity.replaceFragment(new ProfileFragment(), R.id.frame_main);
        idle();
        ProfileFragment profile = (ProfileFragment) top();
        android.support.v4.view.ViewPager pager = profile.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        Fragment forms = profile.getChildFragmentManager().getFragments().get(0);
        RecyclerView available = forms.getView().findViewById(R.id.list1);
        assertEquals(1, available.getAdapter().getItemCount());

        pager.setCurrentItem(2);
        idle();
        Fragment messages = null;
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (f instanceof com.sollatra.FFTriathlon.fragments.crm.profile.MessageFragment) messages = f;
        }
        assertNotNull(messages);
        RecyclerView groups = messages.getView().findViewById(R.id.list);
        assertEquals(1, groups.getAdapter().getItemCount());
        assertTrue(containsText(row(groups, 0), "Team"));
        assertTrue(containsText(row(groups, 0), "Kit check at 8"));
        assertTrue(containsText(row(groups, 0), "Bob"));

        pager.setCurrentItem(1);
        idle();
        Fragment graphs = null;
        for (Fragment f : profile.getChildFragmentManager().getFragments()) {
            if (f instanceof com.sollatra.FFTriathlon.fragments.crm.profile.GraphsFragment) graphs = f;
        }
        assertNotNull(graphs);
        RecyclerView tiles = graphs.getView().findViewById(R.id.list);
        assertEquals(1, tiles.getAdapter().getItemCount());
        assertTrue(containsText(row(tiles, 0), "Training split"));
        row(tiles, 0).performClick();
        idle();
        assertTrue(top() instanceof GraphDetailFragment);
        assertEquals("Training split", ((TextView) top().getView().findViewById(R.id.tv_title)).getText().toString());
        PieChart chart = top().getView().findViewById(R.id.chart);
        List<PieEntry> slices = chart.getData().getDataSets().get(0).getValues();
        assertEquals(Arrays.asList("Swim", "Bike"), Arrays.asList(slices.get(0).getLabel(), slices.get(1).getLabel()));
        assertEquals(3f, slices.get(0).getValue(), 0f);
        assertEquals(1f, slices.get(1).getValue(), 0f);
    }

    private static GraphicColumn column(long id, String title, float value) {
        GraphicColumn column = new GraphicColumn();
        column.setId(id);
        column.setGraphicId(8);
        column.setTitle(title);
        column.setValue(value);
        return column;
    }

    @Test
    public void formationTabsListTheGroupsRows() throws Exception {
        FormationGroup group = group(1, "Group A", false);
        group.setForm(true);
        group.setMessage(true);
        Event event = new Event();
        event.setGroupId(1);
        event.setTitle("Open water");
        Event other = new Event();
        other.setGroupId(2);
        other.setTitle("Other group");
        EventTableAdapter.getInstance(activity).add(Arrays.asList(event, other));
        Form form = new Form();
        form.setId(6);
        form.setTitle("Session feedback");
        form.setProjectId("1");
        com.sollatra.FFTriathlon.controls.db.crm.formation.FormTableAdapter.getInstance(activity).add(Collections.singletonList(form));
        AdsMessage message = new AdsMessage();
        message.setId(80);
        message.setGroupId(1);
        message.setMessage("Bring a wetsuit");
        com.sollatra.FFTriathlon.controls.db.crm.formation.MessageTableAdapter.getInstance(activity).add(Collections.singletonList(message));

        show(GroupDetailFragment.newInstance(group, 0));
        Fragment detail = top();
        android.support.v4.view.ViewPager pager = detail.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView events = detail.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.list);
        assertEquals(1, events.getAdapter().getItemCount());
        assertTrue(containsText(row(events, 0), "Open water"));

        pager.setCurrentItem(2);
        idle();
        RecyclerView messages = detail.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.list);
        assertTrue(containsText(row(messages, 0), "Bring a wetsuit"));

        pager.setCurrentItem(1);
        idle();
        RecyclerView forms = detail.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
        assertEquals(1, forms.getAdapter().getItemCount());
        row(forms, 0).performClick();
        idle();
        assertTrue(top() instanceof com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment);
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (containsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void pieDrawsItsData() {
        PieChart chart = new PieChart(activity);
        PieDataSet set = new PieDataSet(new ArrayList<>(Arrays.asList(new PieEntry(3f, "Yes"), new PieEntry(1f, "No"))), "");
        set.setColors(new ArrayList<>(Arrays.asList(Color.RED, Color.BLUE)));
        PieData data = new PieData();
        data.addDataSet(set);
        chart.setDrawHoleEnabled(false);
        chart.setDrawEntryLabels(false);
        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setData(data);
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        int cy = bitmap.getHeight() / 2;
        // "Yes" (3 of 4) sweeps from the top clockwise to the left; "No" fills the top-left quarter.
        assertEquals(Color.RED, bitmap.getPixel(300, cy) | 0xff000000);
        assertEquals(Color.RED, bitmap.getPixel(200, 330) | 0xff000000);
        assertEquals(Color.BLUE, bitmap.getPixel(130, 120) | 0xff000000);
    }

    // ---- form-question views ----

    @Test
    public void formQuestionViewsGiveTheirAnswers() {
        final List<Object[]> heard = new ArrayList<>();

        FormQuestion ca = new FormQuestion();
        ca.setType("CA");
        ca.setQuestNb1(3);
        ca.setQuestNb2(2030);
        CAFormQuestionView caView = new CAFormQuestionView(activity, new ArrayList<>(), ca, Color.BLACK, true,
                (question, answer, isChecked) -> heard.add(new Object[]{"CA", answer, isChecked}));
        FormQuestionItem day14 = item("d14", "14", "14");
        caView.setItems(new ArrayList<>(Arrays.asList(day14)), false);
        layout(caView);
        RecyclerView days = caView.findViewById(R.id.listDate);
        // March 2030 starts on a Friday: four padding days, so the 14th is at position 17.
        assertEquals("14", ((TextView) row(days, 17).findViewById(R.id.tvDate)).getText().toString());
        row(days, 17).performClick();
        assertEquals(Collections.singletonList(day14), ca.getAnswers());
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1)[2]);

        FormQuestion st = new FormQuestion();
        st.setQuestNb1(5);
        STFormQuestionView stView = new STFormQuestionView(activity, new ArrayList<>(), st, Color.BLACK, true,
                (question, answer) -> heard.add(new Object[]{"ST", answer}));
        assertEquals("0", st.getAnswers().get(0).getTitle());
        layout(stView);
        row(stView.findViewById(R.id.listStar), 2).performClick();
        assertEquals("3", st.getAnswers().get(0).getTitle());
        assertEquals("3", ((FormQuestionItem) heard.get(heard.size() - 1)[1]).getTitle());

        FormQuestion tn = new FormQuestion();
        TNFormQuestionView tnView = new TNFormQuestionView(activity, new ArrayList<>(), tn, Color.BLACK, true,
                (question, answer, isChecked) -> heard.add(new Object[]{"TN", answer, isChecked}));
        FormQuestionItem red = item("r", "Red", null);
        FormQuestionItem green = item("g", "Green", null);
        tnView.setItems(new ArrayList<>(Arrays.asList(red, green)));
        TextView chips = tnView.findViewById(R.id.tvQuestionItems);
        tapSpan(chips, "Red");
        tapSpan((TextView) tnView.findViewById(R.id.tvQuestionItems), "Green");
        assertEquals(Arrays.asList(red, green), tn.getAnswers());
        tapSpan((TextView) tnView.findViewById(R.id.tvQuestionItems), "Red");
        assertEquals(Collections.singletonList(green), tn.getAnswers());
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1)[2]);

        FormQuestion to = new FormQuestion();
        TOFormQuestionView toView = new TOFormQuestionView(activity, new ArrayList<>(), to, Color.BLACK, true,
                (question, answer, previous) -> heard.add(new Object[]{"TO", answer, previous}));
        FormQuestionItem yes = item("y", "Yes", null);
        FormQuestionItem no = item("n", "No", null);
        toView.setItems(new ArrayList<>(Arrays.asList(yes, no)));
        assertEquals(Collections.singletonList(yes), to.getAnswers());
        tapSpan((TextView) toView.findViewById(R.id.tvQuestionItems), "No");
        assertEquals(Collections.singletonList(no), to.getAnswers());
        assertEquals(no, heard.get(heard.size() - 1)[1]);
        assertEquals(yes, heard.get(heard.size() - 1)[2]);

        FormQuestion vo = new FormQuestion();
        VOFormQuestionView voView = new VOFormQuestionView(activity, new FormQuestionsLayout(activity), new ArrayList<>(), vo,
                Color.BLACK, true, null);
        ((EditText) voView.findViewById(R.id.edtAnswer)).setText("All clear");
        assertEquals("All clear", vo.getAnswers().get(0).getTitle());
    }
}
