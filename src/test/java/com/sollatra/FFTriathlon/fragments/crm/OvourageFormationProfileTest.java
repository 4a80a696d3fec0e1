/*
 * Screen tests for formation documents, the formation calendar, the profile pages and pie drawing.
 * Each test seeds the local tables through their table adapters, opens the app's fragments in
 * CRMMainActivity, and checks views, started intents or the requests recorded by SoapStandIn. The
 * doc, group and column helpers build rows with fixed defaults. containsText searches a row's view
 * tree for text. The pie test renders a chart into a bitmap under native graphics and reads
 * pixels.
 */
package com.sollatra.FFTriathlon.fragments.crm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicColumnTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.EventTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.formation.FormationGroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.UpdateDataDialog;
import com.sollatra.FFTriathlon.fragments.crm.formation.GroupDetailFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.ProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.digitalgroup.GraphDetailFragment;
import com.sollatra.FFTriathlon.objects.FormationGroup;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.utils.CRMConfigsHelper;
import com.sollatra.FFTriathlon.utils.Configs;

import org.junit.Test;
import org.junit.runner.RunWith;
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

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Part 5 jobs: documents, formation calendar, profile pages and the pie, through the app's own
 * screens hosted in CRMMainActivity (checklists, action plans and forms: OvourageFormsTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OvourageFormationProfileTest extends CRMScreenTest {
    /**
     * Folder with the server data and the served files, including files/guide.pdf.
     */
    private static final File DATA = new File("src/test/resources/standin/ovourage");

    public OvourageFormationProfileTest() {
        super(DATA);
    }

    // ---- helpers ----

    private Doc doc(long id, long groupId, String title, String file, boolean isApp) {
        // Builds a document row tied to a group through setOvourageId; isApp selects between a
        // file the app downloads and a link opened as is.
        Doc doc = new Doc();
        doc.setId(id);
        doc.setOvourageId(groupId);
        doc.setTitle(title);
        doc.setFile(file);
        doc.setApp(isApp);
        doc.setModifier("Bob");
        return doc;
    }

    /**
     * Every group built here has its event flag on, so it shows an event tab unless a test clears
     * the flag.
     */
    private FormationGroup group(long id, String name, boolean isDoc) {
        FormationGroup group = new FormationGroup();
        group.setId(id);
        group.setName(name);
        group.setEvent(true);
        group.setDoc(isDoc);
        return group;
    }

    // ---- documents ----

    @Test
    public void documentDownloadedOnceAndOpened() throws Exception {
        // Serves a private copy of the guide from a temporary folder, so deleting it later leaves
        // DATA untouched.
        File served = Files.createTempDirectory("standin").toFile();
        new File(served, "files").mkdirs();
        Files.copy(new File(DATA, "files/guide.pdf").toPath(), new File(served, "files/guide.pdf").toPath());
        // The server from setUp is replaced, and tearDown closes the new one. The service URL
        // property still names the old server, so only the document URL built below reaches the
        // new one.
        standIn.close();
        standIn = new SoapStandIn(served);
        FormationGroup group = group(1, "Group A", true);
        FormationGroupTableAdapter.getInstance(activity).add(Collections.singletonList(group));
        com.sollatra.FFTriathlon.controls.db.crm.formation.DocumentListTableAdapter.getInstance(activity)
                .add(Collections.singletonList(doc(9, 1, "Guide", standIn.getUrl() + "/files/guide.pdf", true)));

        show(GroupDetailFragment.newInstance(group, 0));
        top().getView().findViewById(R.id.btnDoc).performClick();
        // The download runs off the main thread, so the test polls for the started intent instead
        // of idling once.
        waitFor("the open intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is handed over as a content URI from the app's FileProvider rather than as a
        // file path.
        assertEquals(Configs.FILE_PROVIDER_AUTHORITY, open.getData().getAuthority());
        // The download is recorded under document id 9 with its local path, and the file there
        // holds the served bytes.
        String path = com.sollatra.FFTriathlon.controls.db.crm.ovourage.DocumentDownloadedTableAdapter.getInstance(activity).get(9);
        assertNotNull("the download is recorded", path);
        assertEquals("%PDF-1.4 guide", new String(Files.readAllBytes(new File(path).toPath())).trim());

        // The server copy goes: a second visit must open the local copy, not download again.
        new File(served, "files/guide.pdf").delete();
        // Back pops the detail screen so that show builds a fresh one for the second visit.
        activity.onBackPressed();
        idle();
        show(GroupDetailFragment.newInstance(group, 0));
        top().getView().findViewById(R.id.btnDoc).performClick();
        waitFor("the second open intent", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The server copy is gone, so an ACTION_VIEW here shows the recorded local file was
        // opened.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void groupDocumentPickedAndOpened() throws Exception {
        // Documents 9 and 10 belong to group 1 and document 11 to group 2, so the badge reads 2
        // and the picker lists only two rows.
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
        // Position 1 is the non-app link, so its http URL goes to ACTION_VIEW unchanged and
        // nothing is downloaded.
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
        // The first event runs from the 10th at 09:00 to the 12th at 08:00 of the current month.
        Calendar begin = Calendar.getInstance();
        begin.set(Calendar.DATE, 10);
        begin.set(Calendar.HOUR_OF_DAY, 9);
        Calendar end = (Calendar) begin.clone();
        end.set(Calendar.DATE, 12);
        end.set(Calendar.HOUR_OF_DAY, 8);
        Calendar before = (Calendar) begin.clone();
        before.set(Calendar.DATE, 1);
        // Setting the 1st and then stepping back two days always lands in the previous month
        // whatever its length, for example on the 30th after a 31-day month. This second event
        // runs from there into the 2nd.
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
        // The right nav button switches the formation home to its calendar, which the test then
        // finds under the top fragment.
        activity.findViewById(R.id.nav_btn_right).performClick();
        RecyclerView calendar = top().getView().findViewById(R.id.calendar);
        waitFor("the calendar", () -> calendar.getAdapter() != null);

        List<Integer> marked = new ArrayList<>();
        int tenth = -1;
        layout(calendar);
        // Marked days have white text. The loop collects their numbers and remembers the position
        // of the 10th for the click below.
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

        // Tapping a marked day opens the detail screen of the group that owns its event.
        row(calendar, tenth).performClick();
        idle();
        assertTrue(top() instanceof GroupDetailFragment);
    }

    // ---- profile ----

    @Test
    public void profileFormsMessagesAndGraphs() throws Exception {
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(activity);
        // All three profile flags are on, so the pager should hold forms, graphs and messages
        // pages.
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
        // Both columns belong to graphic 8 through the column helper, with values 3 and 1 becoming
        // the pie's slices.
        GraphicColumnTableAdapter.getInstance(activity).add(Arrays.asList(column(1, "Swim", 3f), column(2, "Bike", 1f)));

        activity.replaceFragment(new ProfileFragment(), R.id.frame_main);
        idle();
        ProfileFragment profile = (ProfileFragment) top();
        android.support.v4.view.ViewPager pager = profile.getView().findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());

        // Only the first page is read by index. The pages reached later by paging are found by
        // their class, because the child list order then depends on when each page was created.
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
        // Tapping the tile opens the graph detail, whose pie lists the columns in insertion order
        // with their raw values.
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

    /**
     * Builds a column for graphic 8, the only graphic the profile test seeds.
     */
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
        // With event, form and message flags on and doc off, the group detail shows three tabs.
        // Event 'other' belongs to group 2 and stays out of the list.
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
        // The project id "1" matches group 1, which is how this form shows up under the group's
        // form tab.
        form.setProjectId("1");
        com.sollatra.FFTriathlon.controls.db.crm.formation.FormTableAdapter.getInstance(activity).add(Collections.singletonList(form));
        FormQuestion feel = new FormQuestion();
        feel.setId("q7");
        feel.setFormId(6);
        feel.setTitle("How was the session?");
        // "VO" gives this question a free-text answer field, while the "TN" question below offers
        // the item y1 as a clickable span.
        feel.setType("VO");
        FormQuestion again = new FormQuestion();
        again.setId("q8");
        again.setFormId(6);
        again.setType("TN");
        FormQuestionItem yes = new FormQuestionItem();
        yes.setId("y1");
        yes.setQuestionId("q8");
        yes.setTitle("Yes");
        com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionTableAdapter.getInstance(activity).add(Arrays.asList(feel, again));
        com.sollatra.FFTriathlon.controls.db.crm.formation.FormQuestionItemTableAdapter.getInstance(activity).add(Collections.singletonList(yes));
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
        assertTrue(top() instanceof com.sollatra.FFTriathlon.fragments.crm.formation.FormFragment);
        ViewGroup questions = top().getView().findViewById(R.id.layoutQuestions);
        assertEquals("How was the session?", ((TextView) questions.getChildAt(0)).getText().toString());
        ((EditText) questions.findViewById(R.id.edtAnswer)).setText("Great");
        TextView items = questions.findViewById(R.id.tvQuestionItems);
        ((Spanned) items.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(items);
        top().getView().findViewById(R.id.btnSave).performClick();
        idle();

        // The formation sync's send step sends the response with its answers.
        CRMConfigsHelper.getInstance(activity).saveCRMIsFormation(true);
        // Collects either callback outcome so waitFor can stop on success or failure alike.
        List<Object> ends = new ArrayList<>();
        new UpdateDataDialog(activity, CRMMainActivity.MENU_FORMATION, new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override public void onCompleted(long syncTimeStamp) { ends.add(syncTimeStamp); }
            @Override public void onError(Exception e) { ends.add(e); }
        }).show();
        waitFor("the formation sync", () -> !ends.isEmpty());
        // Matching "FormId>6<" ignores the SOAP namespace prefix on the element.
        assertTrue(standIn.getRequests("FormationFormSave").get(0).body.contains("FormId>6<"));
        assertTrue(standIn.getRequests("OuvrageFormTextSave").get(0).body.contains("MyResponse>Great<"));
        assertTrue(standIn.getRequests("OuvrageFormItemSave").get(0).body.contains("ItemId>y1<"));
        assertEquals(1, standIn.getRequests("FormationFormEnd").size());
    }

    @Test
    public void aGroupWithNoTabOpensOnAnEmptyMenu() throws Exception {
        FormationGroup group = group(1, "Group A", false);
        // Clearing the event flag leaves doc, form and message off too, so no menu row is built.
        group.setEvent(false);
        show(GroupDetailFragment.newInstance(group, 0));
        assertEquals(0, ((RecyclerView) top().getView().findViewById(R.id.listMenu)).getAdapter().getItemCount());
    }

    /**
     * Depth-first search that returns true as soon as any TextView in the tree contains the text.
     */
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
        // Native graphics mode makes the draw produce real pixels. The hole, labels, legend and
        // description are turned off so slice colours are all that get painted.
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
        // Pixels sampled at (300, cy), right of centre, and at (200, 330), below centre, fall in
        // the larger slice, and (130, 120) falls in the top-left quarter.
        int cy = bitmap.getHeight() / 2;
        // "Yes" (3 of 4) sweeps from the top clockwise to the left; "No" fills the top-left quarter.
        assertEquals(Color.RED, bitmap.getPixel(300, cy) | 0xff000000);
        assertEquals(Color.RED, bitmap.getPixel(200, 330) | 0xff000000);
        assertEquals(Color.BLUE, bitmap.getPixel(130, 120) | 0xff000000);
    }
}
