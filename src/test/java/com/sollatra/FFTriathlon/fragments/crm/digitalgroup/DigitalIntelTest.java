/*
 * Runs the digital group, member and intel screens of CRMMainActivity, and the dashboard's intel
 * page, under Robolectric against a SoapStandIn server. logIn stores user 12 and turns on the
 * digital group, manager and intel flags. It also seeds group 5 with member 77. start opens the
 * server on a data folder, points Configs.SERVICE_URL_PROPERTY at it and only then builds the
 * activity, so tables must be seeded before start if the first screen is to read them. Replies are
 * handled off the main thread, so tests poll with waitFor and waitForRequests. stopStandIn closes
 * the server and resets the URL and the profile flags.
 */
package com.sollatra.FFTriathlon.fragments.crm.digitalgroup;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.DashboardFragmentActivity;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.CRMApi;
import com.sollatra.FFTriathlon.controls.db.crm.digital.EventCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GraphicTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.GroupTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelResponseTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.IntelTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.ProfileAlertTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.digital.TeamTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.FormSignalTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionAnswersTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionItemTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.ProfileFormQuestionTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleHSTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModulePLTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.profile.SpecificModuleSMTableAdapter;
import com.sollatra.FFTriathlon.dialogs.crm.UpdateDataDialog;
import com.sollatra.FFTriathlon.fragments.crm.profile.EditProfileFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.FormFragment;
import com.sollatra.FFTriathlon.fragments.crm.profile.NotifyFragment;
import com.sollatra.FFTriathlon.fragments.crmintel.Status4Fragment;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS;
import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;
import com.sollatra.FFTriathlon.objects.crm.intel.Intel;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.SoapStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The digital group's team and messages, and the intel steps, driven through the app's screens
 * hosted in CRMMainActivity against the SOAP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalIntelTest {
    /**
     * Subfolders such as "/edit" are appended directly to this path, which is why it has no
     * trailing slash. start("") uses the folder itself.
     */
    private static final String DATA = "src/test/resources/standin/digital";

    /**
     * The server stays null until start or the external-code test creates it, which is why
     * stopStandIn checks for null.
     */
    private SoapStandIn standIn;
    private CRMMainActivity activity;
    /**
     * The group and member are seeded in logIn. Tests reuse them, and the profile test stores the
     * member again with a picture.
     */
    private DigitalGroup group;
    private OvourageTeam member;

    @Before
    public void logIn() {
        // "12" is the user id that appears as annuaireid in the message-read and profile-save
        // bodies checked below.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMUserInfo("12", "Alice", "alice@example.org", "3", null, null);
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication());
        configs.saveCRMIsDigitalGroup(true);
        configs.saveCRMProfileIsManager(true);
        configs.saveCRMIsProfileIntel(true);
        group = new DigitalGroup();
        group.setId(5);
        group.setName("Swim squad");
        // Group 5 is the only group stored, so the group home opens on it.
        GroupTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(group));
        member = new OvourageTeam();
        member.setId(77);
        // The member's ovourage id is set to the group's id, 5. The team list of group 5 then
        // shows this member.
        member.setOvourageId(5);
        member.setName("Bob Durand");
        member.setEmail("bob@example.org");
        TeamTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(member));
    }

    @After
    public void stopStandIn() {
        if (standIn != null) {
            standIn.close();
        }
        // The URL property is cleared so the next test points it at its own server.
        System.clearProperty(Configs.SERVICE_URL_PROPERTY);
        // The configs outlive a test (a singleton): the profile flags that tests here set go.
        CRMConfigsHelper configs = CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication());
        configs.saveCRMIsProfile(false);
        configs.saveCRMIsProfileSignal(false);
        configs.saveCRMIsProfileInfo(false);
    }

    private void start(String folder) throws Exception {
        // folder is appended to DATA, for example "/split".
        standIn = new SoapStandIn(new File(DATA + folder));
        // The URL is set before the activity is built, so any request the activity makes goes to
        // this server.
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        // With one group and the manager flag, the menu opens that group's home.
        activity = Robolectric.buildActivity(CRMMainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        idle(activity);
    }

    private void idle(Activity screen) {
        // idleFor(20 ms) moves the main looper's clock forward, so posts delayed by up to 20 ms
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        if (screen != null) {
            // Lays the screen out, so that pagers add their pages and lists their rows.
            View decor = screen.getWindow().getDecorView();
            // The decor view is measured at exactly 1000 by 4000 pixels and laid out at that size.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1000, 4000);
            // A final idle runs whatever the layout posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of real time, because background threads deliver replies in
        // real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            // Each round idles the main looper and then sleeps 5 ms, which lets background work
            // advance between checks.
            idle();
            Thread.sleep(5);
        }
        // One more idle after the condition holds lets the main thread handle what the last check
        // saw.
        idle();
    }

    private void waitForRequests(final String operation, final int count) throws Exception {
        // count is a minimum, so reaching it or passing it ends the wait.
        waitFor(() -> standIn.getRequests(operation).size() >= count);
        // The reply is handled off the main thread; let the task finish and report.
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 10 ms give about 300 ms after the request for the reply to be handled.
            Thread.sleep(10);
            idle();
        }
    }

    private Fragment current() {
        // The fragment currently in frame_main is the one the tests act on.
        return activity.getCurrentFragment(R.id.frame_main);
    }

    private View row(RecyclerView list, int position) {
        // The list is laid out at 1000 by 4000 pixels before the holder is requested. A row past
        // what fits has no holder, so the lookup returns null and .itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> texts(RecyclerView list, int textId) {
        List<String> found = new ArrayList<>();
        // One string is read for each adapter item, so every row must hold a TextView with textId.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            found.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return found;
    }

    /** The page of type that the pager of host shows. */
    private static Fragment page(Fragment host, Class<?> type) {
        // The first child fragment of the given type is returned, whatever page the pager shows.
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private String sent(String operation, int index) {
        // index counts only this operation's requests, in the order they were recorded.
        return standIn.getRequests(operation).get(index).body;
    }

    /** Taps the group home's section button titled title: the group pager opens at it. */
    private GroupDetailPagerFragment openSection(String title) {
        ViewGroup sections = current().getView().findViewById(R.id.layout_sections);
        // Every button whose text equals title is clicked. Each child of layout_sections is cast
        // to Button.
        for (int i = 0; i < sections.getChildCount(); i++) {
            if (((Button) sections.getChildAt(i)).getText().toString().equals(title)) {
                sections.getChildAt(i).performClick();
            }
        }
        idle();
        // If no section matches, current() is still the group home and the cast throws.
        return (GroupDetailPagerFragment) current();
    }

    /**
     * Intel 40 of group 5 is stored with a single question, 60. status is the intel's step;
     * getByGroupId(5, n) later checks its moves from 1 to 2 when step one closes, and from 2 to 3
     * to 4 when step two is launched and closed.
     */
    private Intel saveIntel(int status) {
        Intel intel = new Intel();
        intel.setId(40);
        intel.setGroupId(5);
        intel.setTitle("Season plan");
        intel.setStatus(status);
        IntelTableAdapter.getInstance(activity).add(intel);
        IntelQuestion question = new IntelQuestion();
        question.setId(60);
        question.setIntelId(40);
        question.setTitle("Best session?");
        // The question is wrapped in a new ArrayList rather than passed as the fixed list from
        // singletonList.
        IntelQuestionTableAdapter.getInstance(activity).add(new ArrayList<>(Collections.singletonList(question)));
        return intel;
    }

    /**
     * Every response belongs to question 60. responseId is the response's own id, and the list
     * screen and the server's edit, split, merge and delete calls use it.
     */
    private IntelResponse response(long id, String text) {
        IntelResponse response = new IntelResponse();
        response.setResponseId(id);
        response.setQuestionId(60);
        response.setResponse(text);
        return response;
    }

    private void show(Fragment fragment) {
        // The fragment is added on top of frame_main, and the screen is then idled and laid out.
        activity.addFragment(fragment, R.id.frame_main, 0, 0, 0, 0);
        idle();
    }

    /**
     * The step-2 responses of question 60 on the response screen, by title: 202 "Intervals and
     * hills", 201 "Long run", 203 "long run!".
     */
    private RecyclerView openResponses(String folder) throws Exception {
        start(folder);
        Intel intel = saveIntel(2);
        // The responses are stored in the order 201, 202, 203. The screen lists 202, 201, 203, so
        // row 0 is 202, row 1 is 201 and row 2 is 203, and the edit, split, merge and delete tests
        // rely on these positions.
        IntelResponseTableAdapter.getInstance(activity).add(new ArrayList<>(Arrays.asList(
                response(201, "Long run"), response(202, "Intervals and hills"), response(203, "long run!"))));
        // The response screen gets question 60, read back from the table.
        show(ITLResponseFragment.newInstance(group, intel, IntelQuestionTableAdapter.getInstance(activity).getByIntelId(40).get(0)));
        return current().getView().findViewById(R.id.listQuestion);
    }

    private List<String> storedResponses() {
        List<String> found = new ArrayList<>();
        // Each entry is formatted as "id text", so one assertion checks ids and texts together
        // after server replies have rewritten the table.
        for (IntelResponse r : IntelResponseTableAdapter.getInstance(activity).getByQuestionId(60, false)) {
            found.add(r.getResponseId() + " " + r.getResponse());
        }
        return found;
    }

    @Test
    public void aTeamMemberOpensTheirDetail() throws Exception {
        start("");
        assertTrue(current() instanceof GroupDetailFragment);
        RecyclerView team = current().getView().findViewById(R.id.rv_team);
        // Only member 77 is in the team list of the group home.
        assertEquals(Collections.singletonList("Bob Durand"), texts(team, R.id.tv_name));

        row(team, 0).performClick();
        idle();

        assertTrue(current() instanceof TeamDetailFragment);
        // The navigation title becomes the member's name.
        assertEquals("Bob Durand", activity.getNavTitle());
    }

    @Test
    public void aMessageShowsItsTextAndATapMarksItRead() throws Exception {
        AdsMessage message = new AdsMessage();
        message.setId(31);
        message.setGroupId(5);
        message.setMessage("Pool closed on Monday");
        message.setCreator("Coach");
        start("");
        // The message is stored after start but before the section opens, so the message list
        // reads it.
        MessageTableAdapter.getInstance(activity).add(Collections.singletonList(message));
        GroupDetailPagerFragment pager = openSection("Message");
        idle();
        RecyclerView messages = pager.getView().findViewById(R.id.rv_messages);
        assertEquals(Collections.singletonList("Pool closed on Monday"), texts(messages, R.id.tv_message));
        assertEquals("Coach", ((TextView) row(messages, 0).findViewById(R.id.tv_author)).getText().toString());

        // A row tap sends the read mark with message id 31 and user 12.
        row(messages, 0).performClick();
        waitForRequests("DigitalGroupGetMessageRead", 1);

        assertTrue(sent("DigitalGroupGetMessageRead", 0).contains("<tem:messageid>31</tem:messageid>"));
        assertTrue(sent("DigitalGroupGetMessageRead", 0).contains("<tem:annuaireid>12</tem:annuaireid>"));

        // The row's btn_view opens MessageDetailFragment with the full text.
        row(messages, 0).findViewById(R.id.btn_view).performClick();
        idle();
        assertTrue(current() instanceof MessageDetailFragment);
        assertEquals("Pool closed on Monday", ((TextView) current().getView().findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void aGroupShowsItsGraphs() throws Exception {
        start("");
        // Graph 9 belongs to group 6, so only graph 8 is listed for group 5.
        GraphicTableAdapter.getInstance(activity).add(Arrays.asList(graphic(8, 5, "Training split"), graphic(9, 6, "Other group")));
        GroupDetailPagerFragment pager = openSection("Stat");
        RecyclerView tiles = page(pager, GraphsFragment.class).getView().findViewById(R.id.list);
        assertEquals(Collections.singletonList("Training split"), texts(tiles, R.id.tv_title));

        row(tiles, 0).performClick();
        idle();
        assertTrue(current() instanceof GraphDetailFragment);
    }

    private static DigitalGraphic graphic(long id, long groupId, String title) {
        DigitalGraphic graphic = new DigitalGraphic();
        graphic.setId(id);
        graphic.setGroupId(groupId);
        graphic.setTitle(title);
        return graphic;
    }

    @Test
    public void anEventIsAddedAndSentAndAnUntitledOneIsNot() throws Exception {
        // The event flag and category 3 are stored before start.
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMIsEvent(true);
        EventCategory category = new EventCategory();
        category.setId(3);
        category.setName("Ride");
        EventCategoryTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(category));
        start("");
        openSection("Calendar");
        activity.findViewById(R.id.crm_btn_action).performClick();
        activity.findViewById(R.id.btn_digital_add_event).performClick();
        idle();
        // The category dialog's list is the first child of its content view. Item 0 is category 3,
        // Ride, which the save body carries.
        ListView categories = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        categories.performItemClick(null, 0, 0);
        idle();
        assertTrue(current() instanceof AddEventFragment);

        // Without a title the send does nothing. The 300 ms sleep leaves time for a request that
        // must not come.
        current().getView().findViewById(R.id.btn_send).performClick();
        idle();
        Thread.sleep(300);
        assertEquals(0, standIn.getRequests("DigitalGroupEventSave").size());

        ((EditText) current().getView().findViewById(R.id.edtTitle)).setText("Long ride");
        current().getView().findViewById(R.id.btn_send).performClick();
        // The app had no event id before the save, so the id 1001 in DigitalGroupEventSaveEnd is
        // taken from the save's reply.
        waitForRequests("DigitalGroupEventSaveEnd", 1);
        waitFor(() -> current() instanceof GroupDetailPagerFragment);

        String save = sent("DigitalGroupEventSave", 0);
        assertTrue(save.contains("<tem:Title>Long ride</tem:Title>"));
        assertTrue(save.contains("<tem:groupeid>5</tem:groupeid>"));
        assertTrue(save.contains("<tem:categoryid>3</tem:categoryid>"));
        assertTrue(sent("DigitalGroupEventSaveEnd", 0).contains("<tem:eventid>1001</tem:eventid>"));
        // Back on the pager, the events page lists the new event.
        RecyclerView events = page(current(), EventsFragment.class).getView().findViewById(R.id.list);
        assertEquals(Collections.singletonList("Long ride"), texts(events, R.id.tvTitle));
    }

    @Test
    public void aMemberPageListsTheMembersAlerts() throws Exception {
        // Alerts are keyed by annuaire id. The alert for 78 belongs to another member and is not
        // shown on member 77's page.
        ProfileAlertTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(alert(77, "Heart rate high"), alert(78, "Not Bob's")));
        start("");
        // Tapping the member row opens the member page, whose pager holds the AlertFragment.
        row(current().getView().findViewById(R.id.rv_team), 0).performClick();
        idle();

        RecyclerView list = page(current(), AlertFragment.class).getView().findViewById(R.id.list);
        assertEquals(Collections.singletonList("Heart rate high"), texts(list, R.id.tvTitle));
    }

    private static ProfileAlert alert(long annuaireId, String title) {
        ProfileAlert alert = new ProfileAlert();
        alert.setAnnuaireId(annuaireId);
        alert.setTitle(title);
        return alert;
    }

    @Test
    public void aMembersModuleTabsListTheirRows() throws Exception {
        // The PL, SM and HS modules are enabled. Each module table gets a row for member 77 and a
        // row for 78, and only the rows for 77 are listed.
        SharedPreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setSpecificModuleList(new HashSet<>(Arrays.asList("PL", "SM", "HS")));
        SpecificModuleSMTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(sm(77, "Heart check"), sm(78, "Not Bob's")));
        SpecificModuleHSTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(hs(77, "Triathlon"), hs(78, "Rowing")));
        SpecificModulePLTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(pl(77, "Nice Ironman"), pl(78, "Not Bob's")));
        start("");
        row(current().getView().findViewById(R.id.rv_team), 0).performClick();
        idle();

        assertEquals(Collections.singletonList("Heart check"), moduleRows(R.id.tab_sm, R.id.tvLabel));
        assertEquals(Collections.singletonList("Triathlon"), moduleRows(R.id.tab_hs, R.id.tvTitle));
        assertEquals(Collections.singletonList("Pool club"), moduleRows(R.id.tab_hs, R.id.tvDetail));
        // The PL row's title joins competition and edition ("Nice Ironman" with "2024"). Its
        // detail joins name and rank ("Bob Durand" with 3).
        assertEquals(Collections.singletonList("Nice Ironman 2024"), moduleRows(R.id.tab_ps, R.id.tvTitle));
        assertEquals(Collections.singletonList("Bob Durand, Rank 3"), moduleRows(R.id.tab_ps, R.id.tvDetail));
    }

    /** Taps a module tab of the member page: its page's rows' texts. */
    private List<String> moduleRows(int tab, int textId) {
        // A tab click replaces the child fragment in frame_child_fragment, and that fragment's
        // list is then read.
        current().getView().findViewById(tab).performClick();
        idle();
        Fragment module = current().getChildFragmentManager().findFragmentById(R.id.frame_child_fragment);
        return texts(module.getView().findViewById(R.id.list), textId);
    }

    private static SpecificModuleSM sm(long userId, String label) {
        SpecificModuleSM sm = new SpecificModuleSM();
        sm.setUserId(userId);
        sm.setLabel(label);
        return sm;
    }

    private static SpecificModuleHS hs(long userId, String discipline) {
        SpecificModuleHS hs = new SpecificModuleHS();
        hs.setUserId(userId);
        hs.setDisciplineName(discipline);
        hs.setClubName("Pool club");
        return hs;
    }

    private static SpecificModulePL pl(long userId, String competition) {
        SpecificModulePL pl = new SpecificModulePL();
        pl.setUserId(userId);
        pl.setCompetition(competition);
        pl.setEdition("2024");
        pl.setName("Bob Durand");
        pl.setRang(3);
        return pl;
    }

    @Test
    public void aSignalFormIsOpenedFromTheSignalPageAndSent() throws Exception {
        // The signal flag and form 9 with its question are stored before start.
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMIsProfileSignal(true);
        Form form = new Form();
        form.setId(9);
        form.setTitle("Injury report");
        FormSignalTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(form));
        FormQuestionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(question("q4", 9, "Where?", "VO")));
        start("");
        row(current().getView().findViewById(R.id.rv_team), 0).performClick();
        idle();
        RecyclerView signals = page(current(), NotifyFragment.class).getView().findViewById(R.id.list);
        assertEquals(Collections.singletonList("Injury report"), texts(signals, R.id.tvTitle));

        // On the member page the action button opens a dialog of signal forms. Its first item
        // opens form 9.
        activity.findViewById(R.id.crm_btn_action).performClick();
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        idle();
        assertTrue(current() instanceof FormFragment);
        ((EditText) current().getView().findViewById(R.id.edtAnswer)).setText("Left knee");
        current().getView().findViewById(R.id.btnSave).performClick();
        idle();

        // Sent by the profile sync, as the other profile forms.
        CRMConfigsHelper.getInstance(activity).saveCRMIsProfile(true);
        // This runs the same one-element-flag sync pattern as in the ouvrage tests, for the
        // profile section.
        final boolean[] synced = {false};
        new UpdateDataDialog(activity, CRMMainActivity.MENU_PROFILE, new UpdateDataDialog.CRMUpdateDataCallback() {
            @Override public void onCompleted(long syncTimeStamp) { synced[0] = true; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        }).show();
        waitFor(() -> synced[0]);
        // The signal form is sent with the profile form operations: ProfileFormSaveV3, the text
        // answer, then ProfileFormSaveEnd.
        assertTrue(sent("ProfileFormSaveV3", 0).contains("FormId>9<"));
        assertTrue(sent("OuvrageFormTextSave", 0).contains("<tem:MyResponse>Left knee</tem:MyResponse>"));
        assertEquals(1, standIn.getRequests("ProfileFormSaveEnd").size());
    }

    private static FormQuestion question(String id, long formId, String title, String type) {
        FormQuestion question = new FormQuestion();
        question.setId(id);
        question.setFormId(formId);
        question.setTitle(title);
        question.setType(type);
        return question;
    }

    @Test
    public void aProfileEditIsSentThroughTheSaveChain() throws Exception {
        CRMConfigsHelper.getInstance(RuntimeEnvironment.getApplication()).saveCRMIsProfileInfo(true);
        // The picture is set, then the team table is cleared and the member stored again, so the
        // table holds only the updated member.
        member.setPicture("file:///bob.png");
        TeamTableAdapter.getInstance(RuntimeEnvironment.getApplication()).clear();
        TeamTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(member));
        // Two profile questions are stored: q1 is free text (VO) and q2 is one choice (TO).
        ProfileFormQuestionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Arrays.asList(
                question("q1", 0, "Club", "VO"), question("q2", 0, "Level", "TO")));
        // A digital sync stores a member's questions and typed answers beside the user's own.
        ProfileFormQuestionTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(question("q1", 0, "Club", "VO")));
        FormQuestionItem bobsClub = new FormQuestionItem();
        bobsClub.setTitle("Bob's club");
        // This answer to q1 carries user id 40. The user's own answer "Tri club" is stored after
        // it without a user id.
        bobsClub.setUserId("40");
        ProfileFormQuestionAnswersTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(bobsClub, "q1");
        FormQuestionItem elite = new FormQuestionItem();
        elite.setId("i2");
        elite.setTitle("Elite");
        elite.setQuestionId("q2");
        ProfileFormQuestionItemTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(Collections.singletonList(elite));
        // Elite, item i2, is stored both as an item of q2 and as q2's answer.
        ProfileFormQuestionAnswersTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(elite, "q2");
        FormQuestionItem club = new FormQuestionItem();
        club.setTitle("Tri club");
        ProfileFormQuestionAnswersTableAdapter.getInstance(RuntimeEnvironment.getApplication()).add(club, "q1");
        start("");
        row(current().getView().findViewById(R.id.rv_team), 0).performClick();
        idle();
        // btn_more_info opens a dialog, and its btn_update opens EditProfileFragment.
        current().getView().findViewById(R.id.btn_more_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        idle();
        assertTrue(current() instanceof EditProfileFragment);
        assertEquals("two questions, each a title and a view", 4, ((ViewGroup) current().getView().findViewById(R.id.layoutQuestions)).getChildCount());
        EditText answer = current().getView().findViewById(R.id.edtAnswer);
        // The text field shows "Tri club", the answer stored without a user id.
        assertEquals("Tri club", answer.getText().toString());

        answer.setText("Swim club");
        current().getView().findViewById(R.id.btnSave).performClick();
        // The save is a chain that ends with CRMMyProfileDynamicQuestionSaveEnd, which the wait
        // looks for.
        waitForRequests("CRMMyProfileDynamicQuestionSaveEnd", 1);

        assertTrue(sent("CRMMyProfileDynamicQuestionSave", 0).contains("<tem:annuaireid>12</tem:annuaireid>"));
        String text = sent("CRMMyProfileDynamicQuestionTextSave", 0);
        // The text save carries q1, the edited text and annuaireid 40.
        assertTrue(text, text.contains("<tem:QuestionId>q1</tem:QuestionId>") && text.contains("<tem:MyResponse>Swim club</tem:MyResponse>")
                && text.contains("<tem:annuaireid>40</tem:annuaireid>"));
        // The unchanged choice i2 is still sent through the item save.
        assertTrue(sent("CRMMyProfileDynamicQuestionItemSave", 0).contains("<tem:ItemId>i2</tem:ItemId>"));
        assertEquals("Your profile has been saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aMessageIsPostedAndAnEmptyOneIsNot() throws Exception {
        start("");
        openSection("Message");
        activity.findViewById(R.id.crm_btn_action).performClick();
        activity.findViewById(R.id.btn_digital_add_message).performClick();
        idle();
        assertTrue(current() instanceof PostMessageFragment);
        EditText text = current().getView().findViewById(R.id.edt_message);

        // Text made only of spaces counts as empty, so no message is posted.
        text.setText("   ");
        current().getView().findViewById(R.id.btn_send).performClick();
        idle();
        Thread.sleep(300);
        assertEquals(0, standIn.getRequests("DigitalGroupAddMessage").size());

        // Surrounding spaces are trimmed in the body, which carries "Hello team".
        text.setText(" Hello team ");
        current().getView().findViewById(R.id.btn_send).performClick();
        waitForRequests("DigitalGroupAddMessage", 1);
        // After the post the screen leaves PostMessageFragment and returns to the group pager.
        waitFor(() -> !(current() instanceof PostMessageFragment));

        assertTrue(sent("DigitalGroupAddMessage", 0).contains("<tem:message>Hello team</tem:message>"));
        assertTrue(sent("DigitalGroupAddMessage", 0).contains("<tem:groupeid>5</tem:groupeid>"));
        // This test seeds no message, yet two are stored for group 5 after the post, so both come
        // from the exchange with the server.
        assertEquals(2, MessageTableAdapter.getInstance(activity).getByGroupId(5).size());
        assertTrue(current() instanceof GroupDetailPagerFragment);
    }

    /** From the group's intel page, the add button writes a new intel; saves or publishes it. */
    private void writeIntel(int button) throws Exception {
        start("");
        openSection("Intel");
        activity.findViewById(R.id.crm_btn_action).performClick();
        idle();
        assertTrue(current() instanceof ITLStatus0Fragment);
        View screen = current().getView();
        ((EditText) screen.findViewById(R.id.edtTitle)).setText("Season plan");
        // Two questions are added but only the first is filled. The unsaved second one shows that
        // an empty question is skipped.
        screen.findViewById(R.id.btnAddQuestion).performClick();
        screen.findViewById(R.id.btnAddQuestion).performClick();
        idle();
        RecyclerView questions = screen.findViewById(R.id.listQuestion);
        ((EditText) row(questions, 0).findViewById(R.id.edtQuestionTitle)).setText("Best session?");
        // cbUnique sets the flag sent as isunique true.
        row(questions, 0).findViewById(R.id.cbUnique).performClick();
        screen.findViewById(button).performClick();
        // Both save and publish end by reloading the intel list. The wait then expects the group
        // pager on top.
        waitForRequests("DigitalGroupIntelList", 1);
        waitFor(() -> current() instanceof GroupDetailPagerFragment);
    }

    @Test
    public void anIntelAndItsQuestionAreSaved() throws Exception {
        writeIntel(R.id.btnSave);

        String intel = sent("DigitalGroupIntelSave", 0);
        assertTrue(intel.contains("<tem:theme>Season plan</tem:theme>"));
        assertTrue(intel.contains("<tem:groupeid>5</tem:groupeid>"));
        // A new intel is saved with intelid 0. The question save then uses 1001, the id taken from
        // the intel save's reply.
        assertTrue(intel.contains("<tem:intelid>0</tem:intelid>"));
        // The empty second question is not sent.
        assertEquals(1, standIn.getRequests("DigitalGroupIntelQuestionSave").size());
        String question = sent("DigitalGroupIntelQuestionSave", 0);
        assertTrue(question.contains("<tem:thequestion>Best session?</tem:thequestion>"));
        assertTrue(question.contains("<tem:intelid>1001</tem:intelid>"));
        assertTrue(question.contains("<tem:isunique>true</tem:isunique>"));
        assertEquals(0, standIn.getRequests("DigitalGroupIntelPublish").size());
        // The question is also stored locally under intel 1001.
        assertEquals("Best session?", IntelQuestionTableAdapter.getInstance(activity).getByIntelId(1001).get(0).getTitle());
    }

    @Test
    public void anIntelIsPublished() throws Exception {
        writeIntel(R.id.btnPublish);

        assertEquals(1, standIn.getRequests("DigitalGroupIntelQuestionSave").size());
        assertTrue(sent("DigitalGroupIntelPublish", 0).contains("<tem:intelid>1001</tem:intelid>"));
        // Back on the intel page, the published intel is listed.
        RecyclerView intels = current().getView().findViewById(R.id.listIntel);
        assertEquals(Collections.singletonList("Season plan"), texts(intels, R.id.tvTitle));
        // After publishing, intel 1001 is stored with status 1 for group 5.
        assertEquals(1, IntelTableAdapter.getInstance(activity).getByGroupId(5, 1).size());
    }

    @Test
    public void stepOneIsClosed() throws Exception {
        start("");
        Intel intel = saveIntel(1);
        show(ITLStatus1Fragment.newInstance(group, intel));
        // Showing the step screen loads the step-2 response list from the server.
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        // btnNext closes step 1. The intel moves from status 1 to 2, and the button then reads
        // "Launch step 2".
        current().getView().findViewById(R.id.btnNext).performClick();
        waitForRequests("DigitalGroupIntelCloseStep1", 1);

        assertTrue(sent("DigitalGroupIntelCloseStep1", 0).contains("<tem:intelid>40</tem:intelid>"));
        assertEquals(1, IntelTableAdapter.getInstance(activity).getByGroupId(5, 2).size());
        assertEquals(0, IntelTableAdapter.getInstance(activity).getByGroupId(5, 1).size());
        assertEquals("Launch step 2", ((Button) current().getView().findViewById(R.id.btnNext)).getText().toString());
        // The responses of step 1 are there to sort.
        assertEquals(Arrays.asList("202 Intervals and hills", "201 Long run"), storedResponses());
    }

    @Test
    public void aResponseIsEdited() throws Exception {
        RecyclerView list = openResponses("/edit");
        // Row 1 is response 201, "Long run". Selecting it lets btnEdit open a MaterialDialog with
        // an input field.
        row(list, 1).performClick();
        current().getView().findViewById(R.id.btnEdit).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Easy long run");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        // The update sends response 201 with the new text, and the list is reloaded afterwards.
        assertTrue(sent("DigitalGroupIntelQuestionStep2Update", 0).contains("<tem:questionid>201</tem:questionid>"));
        assertTrue(sent("DigitalGroupIntelQuestionStep2Update", 0).contains("<tem:questiontexte>Easy long run</tem:questiontexte>"));
        list = current().getView().findViewById(R.id.listQuestion);
        assertEquals(Arrays.asList("Easy long run", "Intervals and hills"), texts(list, R.id.edtResponse));
    }

    @Test
    public void aResponseIsSplit() throws Exception {
        RecyclerView list = openResponses("/split");
        // Row 0 is response 202. Splitting it makes the reloaded list show "Hills", "Intervals"
        // and "Long run".
        row(list, 0).performClick();
        current().getView().findViewById(R.id.btnSplit).performClick();
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        assertTrue(sent("DigitalGroupIntelQuestionStep2Split", 0).contains("<tem:questionid>202</tem:questionid>"));
        list = current().getView().findViewById(R.id.listQuestion);
        assertEquals(Arrays.asList("Hills", "Intervals", "Long run"), texts(list, R.id.edtResponse));
    }

    @Test
    public void twoResponsesAreMerged() throws Exception {
        RecyclerView list = openResponses("/merge");
        // Rows 1 and 2 are responses 201 and 203. With both selected, btnMerge is enabled.
        row(list, 1).performClick();
        row(list, 2).performClick();
        assertTrue(current().getView().findViewById(R.id.btnMerge).isEnabled());
        current().getView().findViewById(R.id.btnMerge).performClick();
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        String merge = sent("DigitalGroupIntelQuestionStep2Merge", 0);
        assertTrue(merge.contains("<tem:questionid>201</tem:questionid>"));
        assertTrue(merge.contains("<tem:mergequestionid>203</tem:mergequestionid>"));
        // The merge keeps 202 and replaces the two merged responses with 206, "Long run".
        assertEquals(Arrays.asList("202 Intervals and hills", "206 Long run"), storedResponses());
        list = current().getView().findViewById(R.id.listQuestion);
        assertEquals(Arrays.asList("Intervals and hills", "Long run"), texts(list, R.id.edtResponse));
    }

    @Test
    public void aResponseIsDeleted() throws Exception {
        RecyclerView list = openResponses("/delete");
        // Row 0 is response 202, so it is the one deleted, and "Long run" remains.
        row(list, 0).performClick();
        current().getView().findViewById(R.id.btnDelete).performClick();
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        assertEquals(1, standIn.getRequests("DigitalGroupIntelQuestionStep2Delete").size());
        assertTrue(sent("DigitalGroupIntelQuestionStep2Delete", 0).contains("<tem:questionid>202</tem:questionid>"));
        list = current().getView().findViewById(R.id.listQuestion);
        assertEquals(Collections.singletonList("Long run"), texts(list, R.id.edtResponse));
    }

    @Test
    public void stepTwoIsLaunchedAndClosedWithItsResults() throws Exception {
        start("");
        // The intel starts at status 2, so btnNext launches step 2 instead of closing step 1.
        Intel intel = saveIntel(2);
        show(ITLStatus1Fragment.newInstance(group, intel));
        waitForRequests("DigitalGroupIntelQuestionStep2ListIntel", 1);

        current().getView().findViewById(R.id.btnNext).performClick();
        waitForRequests("DigitalGroupIntelLaunchStep2", 1);
        // The launch sends the response type "Y/N" and moves the intel to status 3.
        assertTrue(sent("DigitalGroupIntelLaunchStep2", 0).contains("<tem:typeresponse>Y/N</tem:typeresponse>"));
        assertEquals(1, IntelTableAdapter.getInstance(activity).getByGroupId(5, 3).size());

        // The second btnNext closes step 2. The status becomes 4 and the button is then GONE.
        current().getView().findViewById(R.id.btnNext).performClick();
        waitForRequests("DigitalGroupIntelCloseStep2", 1);
        assertTrue(sent("DigitalGroupIntelCloseStep2", 0).contains("<tem:intelid>40</tem:intelid>"));
        assertEquals(1, IntelTableAdapter.getInstance(activity).getByGroupId(5, 4).size());
        assertEquals(View.GONE, current().getView().findViewById(R.id.btnNext).getVisibility());

        // Row 0 of the question list opens ITLResultFragment with an average for each response.
        // The second average starts with "3".
        row(current().getView().findViewById(R.id.listQuestion), 0).performClick();
        idle();
        assertTrue(current() instanceof ITLResultFragment);
        RecyclerView results = current().getView().findViewById(R.id.listResponse);
        assertEquals(Arrays.asList("Intervals and hills", "Long run"), texts(results, R.id.tvTitle));
        assertEquals(2, texts(results, R.id.tvAvg).size());
        assertTrue(texts(results, R.id.tvAvg).get(1).startsWith("3"));
    }

    /**
     * The dashboard's intel page: a code that opens a closed intel shows its questions' results,
     * a code that the server refuses gets an alert.
     */
    @Test
    public void anExternalCodeOpensTheResultsAndAWrongOneIsRefused() throws Exception {
        // This test uses its own server on the base folder and the dashboard activity rather than
        // start.
        standIn = new SoapStandIn(new File(DATA));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        DashboardFragmentActivity dashboard = Robolectric.buildActivity(DashboardFragmentActivity.class).setup().get();
        ViewGroup pages = dashboard.findViewById(R.id.layout_pages);
        // The "Intel" page is found among the dashboard's page buttons by its text.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (((Button) pages.getChildAt(i)).getText().toString().equals("Intel")) {
                pages.getChildAt(i).performClick();
            }
        }
        idle(dashboard);
        Fragment page = dashboard.getSupportFragmentManager().findFragmentById(R.id.frame_page);
        ((EditText) page.getView().findViewById(R.id.edtCode)).setText("secret");
        page.getView().findViewById(R.id.btnAccess).performClick();
        // The wait ends when the results list has been asked for, after the access check and the
        // question list.
        waitForRequests("IntelExterneQuestionResponseResultList", 1);
        idle(dashboard);

        // The typed code is sent as pwd to both IntelExterneAccess and IntelExterneQuestionList.
        assertTrue(sent("IntelExterneAccess", 0).contains("<tem:pwd>secret</tem:pwd>"));
        assertTrue(sent("IntelExterneQuestionList", 0).contains("<tem:pwd>secret</tem:pwd>"));
        Fragment results = page.getChildFragmentManager().getFragments().get(0);
        assertTrue(results instanceof Status4Fragment);
        assertEquals("Best session?", ((TextView) results.getView().findViewById(R.id.tvQuestionTitle)).getText().toString());
        assertEquals(Arrays.asList("Long run", "Intervals and hills"), texts(results.getView().findViewById(R.id.listResponse), R.id.tvTitle));

        standIn.close();
        // A second server on the wrong-password folder replaces the first, and the URL property is
        // switched to it before the next access.
        standIn = new SoapStandIn(new File(DATA + "/wrong-password"));
        System.setProperty(Configs.SERVICE_URL_PROPERTY, standIn.getUrl());
        ((EditText) page.getView().findViewById(R.id.edtCode)).setText("wrong");
        page.getView().findViewById(R.id.btnAccess).performClick();
        waitForRequests("IntelExterneAccess", 1);
        assertEquals("This access code opens no intel.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With the refused code the app shows the alert and does not ask for the question list.
        assertEquals(0, standIn.getRequests("IntelExterneQuestionList").size());
    }
}
