package com.sollatra.FFTriathlon.controls;
import android.util.Pair;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.CompanyTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectContactTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.ProjectTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.crm.parser.ProjectContactHandler;
import com.sollatra.FFTriathlon.controls.ws.crm.parser.ProjectTeamHandler;
import com.sollatra.FFTriathlon.objects.crm.Company;
import com.sollatra.FFTriathlon.objects.crm.Contact;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.ProjectTeam;
import com.sollatra.FFTriathlon.objects.crm.Task;
import com.sollatra.FFTriathlon.objects.crm.TaskNextStep;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.Utils;
import com.urbanairship.UAirship;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Wrapper around the CRM SOAP methods. Every request carries the session's app code and the
 * configured CRM code. Plain "get" methods return the raw response text, while the create methods
 * parse it and move the local rows from temporary ids to server ids.
 */
public class CRMApi extends BaseApi {

    public String getCompanies(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetCompanies", params);
    }

    public String getCompanyCategory() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyCategory", params);
    }

    public String getCompanyOrigin() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetCompanyOrigin", params);
    }

    public String getUserCategory() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetUserCategory", params);
    }

    public String getContacts(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetContacts", params);
    }

    public Contact createContact(Contact contact, String lid) throws Exception {
        // A negative company id means the company has not been sent to the server yet. It is
        // created first so that "companyid" below carries the server id.
        if (contact.getCompany() != null && contact.getCompany().getId() < 0) {
            Company company = createCompany(contact.getCompany(), lid);
            contact.setCompany(company);
        }
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);
        params.put("civilite", contact.getCilvilite());
        // With no company, "0" is sent as the company id.
        params.put("companyid", contact.getCompany() == null ? "0" : String.valueOf(contact.getCompany().getId()));
        params.put("category", String.valueOf(contact.getUserCategoryId()));
        params.put("firstname", contact.getFirstName());
        params.put("lastname", contact.getLastName());
        params.put("email", contact.getEmail());
        params.put("tel", contact.getTel());
        params.put("mobile", contact.getTel2());

        String result = callApiMethod("CRMContactCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        if (list.getLength() > 0){
            Contact obj = XMLParseUtils.parseContactFromNode(mContext, list.item(0), null);

            // delete old contact
            ContactTableAdapter.getInstance(mContext).delete(contact.getId());
            ContactTableAdapter.getInstance(mContext).addOrUpdate(obj);

            ProjectTableAdapter.getInstance(mContext).updateContactId(contact.getId(), obj.getId());
            ProjectContactTableAdapter.getInstance(mContext).updateContactId(contact.getId(), obj.getId());

            return obj;
        } else{
            // Thrown when the response has no "result" element. The local tables are left
            // unchanged in that case.
            throw new Exception("Data Invalid");
        }
    }

    public Company createCompany(Company company, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // This method sends "annuaireId" with a capital I, while the listing calls use
        // "annuaireid". Each key is sent exactly as written.
        params.put("annuaireId", lid);
        params.put("categoryid", String.valueOf(company.getCategoryId()));
        params.put("origineid", String.valueOf(company.getOriginId()));
        params.put("company", company.getName());
        params.put("address", company.getAddress());
        params.put("zip", company.getZip());
        params.put("city", company.getVille() == null ? "" : company.getVille());
        params.put("country", company.getCountry() == null ? "" : company.getCountry());

        String result = callApiMethod("CRMCompanyCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        if (list.getLength() > 0){
            Company obj = XMLParseUtils.parseCompanyFromNode(mContext, list.item(0));

            // delete old company
            CompanyTableAdapter.getInstance(mContext).delete(company.getId());
            CompanyTableAdapter.getInstance(mContext).addOrUpdate(obj);

            ContactTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), obj.getId());
            ProjectTableAdapter.getInstance(mContext).updateCompanyId(company.getId(), obj.getId());

            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public String getProjects(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetProjects", params);
    }

    public String getProjectTypes() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMProjectGetType", params);
    }

    public String getProjectSteps() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());

        return callApiMethod("CRMGetProjectStep", params);
    }

    public String getProjectHistoric(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMGetProjectsHistoric", params);
    }

    public String getProjectContacts(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetContact", params);
    }

    /**
     * Same request as getProjectContacts, but the response is parsed with SAX, and the pairs
     * collected by ProjectContactHandler are returned.
     */
    public ArrayList<Pair<Long, Long>> getProjectContacts2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        String xml = callApiMethod("CRMProjectGetContact", params);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        ProjectContactHandler handler = new ProjectContactHandler(mContext);
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        // Parse the xml
        sp.parse(is, handler);

        return handler.getResults();
    }

    public String getProjectQuotes(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetQuotes", params);
    }

    public String getProjectQuoteLines(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMQuoteGetLines", params);
    }

    public String getProjectBills(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetBills", params);
    }

    public String getProjectBillLines(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMBillGetLines", params);
    }

    public String getProjectTeams(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        return callApiMethod("CRMProjectGetTeam", params);
    }

    /**
     * Same request as getProjectTeams, with the response parsed by ProjectTeamHandler into
     * ProjectTeam objects.
     */
    public ArrayList<ProjectTeam> getProjectTeams2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireid", lid);

        String xml = callApiMethod("CRMProjectGetTeam", params);

        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();

        ProjectTeamHandler handler = new ProjectTeamHandler(mContext);
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        // Parse the xml
        sp.parse(is, handler);

        return handler.getResults();

    }

    public String getTaskTeams(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // Task calls send the lid under "clientid" rather than "annuaireid".
        params.put("clientid", lid);

        return callApiMethod("CRMTaskGetTeam", params);
    }

    public String getTaskNextStep(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("clientid", lid);

        return callApiMethod("CRMTaskGetNextStep", params);
    }

    /**
     * Parses every "result" element into a TaskNextStep. A response with none gives an empty list.
     */
    public List<TaskNextStep> getTaskNextStep2(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("clientid", lid);

        String result = callApiMethod("CRMTaskGetNextStep", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList list = doc.getElementsByTagName("result");

        List<TaskNextStep> retArr = new ArrayList<TaskNextStep>();
        for (int i=0; i<list.getLength(); i++){
            TaskNextStep obj = XMLParseUtils.parseTaskNextStepFromNode(mContext, list.item(i));
            retArr.add(obj);
        }
        return retArr;
    }

    public String getTasks(String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The device's Urban Airship channel id is sent together with the lid under the key "lid".
        params.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        params.put("lid", lid);

        return callApiMethod("CRMGetTasks", params);
    }

    /**
     * Creates any local-only contact and company first, so the project request carries server ids.
     * The local project row is then re-keyed to the returned id.
     */
    public Project createProject(Project project, String lid) throws Exception {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Contact contact = project.getContact();
        // A negative contact id means the contact is still local, so it is created first.
        // createContact may also create that contact's company.
        if (project.getContactId() < 0) {
            Contact contact2 = createContact(contact, lid);
            project.setContact(contact2);
        }

        // When the project and its contact point to the same company id, the contact's company is
        // reused instead of being created a second time.
        if (project.getCompany() != null && contact != null && contact.getCompany() != null &&
                project.getCompany().getId() == contact.getCompany().getId()) {
            project.setCompany(project.getContact().getCompany());
        } else if (project.getCompany() != null && project.getCompany().getId() < 0) {
            Company company = createCompany(project.getCompany(), lid);
            project.setCompany(company);
        }

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("typeid", String.valueOf(project.getProjectType()));
        params.put("companyid", project.getCompany() == null ? "0" : String.valueOf(project.getCompany().getId()));
        params.put("contactid", project.getContact() == null ? "0" : String.valueOf(project.getContact().getId()));
        params.put("titre", project.getName());
        String begindate = smf.format(new Date(project.getDateBegin()));
        // Strips any "GMT" text from the formatted value before the colon is inserted, so only the
        // signed digits stay at the end.
        begindate = begindate.replace("GMT", "");
        // The "Z" pattern writes the offset without a colon, e.g. "T09:30:00+0100". Cutting before
        // the last two characters and inserting ":" turns it into "T09:30:00+01:00". This assumes
        // the string ends in four offset digits.
        begindate = begindate.substring(0, begindate.length() - 2) + ":" + begindate.substring(begindate.length() - 2);
        params.put("begindate", begindate);
        params.put("statutid", String.valueOf(project.getStatus()));
        params.put("stepid", String.valueOf(project.getStepId()));
        params.put("priority", String.valueOf(project.getPriorityLevel()));
        params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

        String result = callApiMethod("CRMProjectCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            // Each result element is handled the same way. With several results, the same project
            // object is re-keyed once per valid ProjetId.
            for (int i=0; i<result_list.getLength(); i++) {
                Node item = result_list.item(i);
                NodeList child_nodes = item.getChildNodes();
                long oid = 0;
                // Scans every child of the result node and keeps the last "ProjetId" value found.
                // A non-numeric value makes Long.parseLong throw NumberFormatException.
                for (int ind = 0; ind < child_nodes.getLength(); ind++) {
                    Node childNode = child_nodes.item(ind);
                    String value = childNode.getTextContent();
                    if (childNode.getNodeName().equals("ProjetId")) {
                        oid = Long.parseLong(value);
                    }
                }

                // An oid of 0 means no ProjetId child was found. In that case the local rows keep
                // the temporary id, yet the project is still returned. The steps below must run in
                // this order: the old row is deleted and child rows are re-pointed while
                // project.getId() is still the old id, and only then is the new id set and the row
                // stored again.
                if (oid > 0) {
                    ProjectTableAdapter.getInstance(mContext).delete(project.getId());
                    ProjectContactTableAdapter.getInstance(mContext).updateProjectId(project.getId(), oid);
                    TaskTableAdapter.getInstance(mContext).updateProjectId(project.getId(), oid);
                    project.setId(oid);
                    ProjectTableAdapter.getInstance(mContext).addOrUpdate(project);
                }
            }

            return project;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public boolean updateCommentProject(Project project, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("projectid", String.valueOf(project.getId()));
        params.put("thecomment", project.getProjectComment() == null ? "" : project.getProjectComment());

        String result = callApiMethod("CRMProjectUpdateComment", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMProjectUpdateCommentResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Only the exact text "true" counts as success. Any other text, or a missing result
            // element, gives false.
            return "true".equals(value);
        }
        return false;
    }

    public Task createTask(Task task, String lid) throws Exception {
        // The task's project must not be null. A project with a negative id is created on the
        // server first.
        if (task.getProject().getId() < 0) {
            Project project = createProject(task.getProject(), lid);
            task.setProject(project);
        }
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        // The id sent as "projectid" comes from getProjectActionId(), not from the project object
        // set above.
        params.put("projectid", String.valueOf(task.getProjectActionId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // The time is formatted in the device's default time zone, but the offset added is always
        // the fixed text "+01:00", whatever zone the formatter used.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", "" + date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        // String.valueOf turns a null comment into the text "null".
        params.put("detail", String.valueOf(task.getComment()));

        String result = callApiMethod("CRMTasksCreate", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            Task obj = XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);

            // delete old task
            TaskTableAdapter.getInstance(mContext).delete(task.getId());
            TaskTableAdapter.getInstance(mContext).addOrUpdate(obj);

            Calendar now = Calendar.getInstance();
            // An alarm is scheduled only when the task begins now or later. Tasks in the past are
            // stored without one.
            if (obj.getBeginDate() >= now.getTimeInMillis()) {
                Utils.addScheduleAlarm(mContext, obj);
            }
            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    /**
     * Same flow as createTask, but it also sends the title, priority and estimated duration, with
     * empty file fields.
     */
    public Task createTask2(Task task, String lid) throws Exception {
        if (task.getProject().getId() < 0) {
            Project project = createProject(task.getProject(), lid);
            task.setProject(project);
        }
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("projectid", String.valueOf(task.getProjectActionId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // Same fixed "+01:00" suffix as in createTask, added to a value formatted in the device's
        // default zone.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        // Unlike createTask, the comment is put in as is, so a null comment stays null in the map.
        params.put("detail", task.getComment());
        params.put("title", task.getAction());
        params.put("priority", String.valueOf(task.getPriority()));
        params.put("estimateduration", String.valueOf(task.getEstimationTime()));
        params.put("thefile", "");
        params.put("filebase64", "");

        String result = callApiMethod("CRMTasksCreateV2", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            Task obj = XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);

            // delete old task
            TaskTableAdapter.getInstance(mContext).delete(task.getId());
            TaskTableAdapter.getInstance(mContext).addOrUpdate(obj);

            Calendar now = Calendar.getInstance();
            if (obj.getBeginDate() >= now.getTimeInMillis()) {
                Utils.addScheduleAlarm(mContext, obj);
            }
            return obj;
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public Task createOvourageTask(Task task, String lid) throws Exception {
        SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("ouvrageid", String.valueOf(task.getProjectId()));
        params.put("nextstepid", String.valueOf(task.getNextStepId()));
        params.put("fromid", lid);
        params.put("toid", String.valueOf(task.getTeamId()));
        // Same fixed "+01:00" suffix as the other task creators.
        String date = smf.format(new Date(task.getActionDate())) + "+01:00";
        params.put("ladate", "" + date);
        params.put("thehour", String.valueOf(task.getHour()));
        params.put("theminute", String.valueOf(task.getMinute()));
        params.put("detail", String.valueOf(task.getComment()));

        String result = callApiMethod("CRMTasksCreateOuvrage", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("result");

        if (result_list.getLength() > 0){
            // Unlike createTask, the parsed task is neither stored locally nor given an alarm.
            return XMLParseUtils.parseTaskFromNode(mContext, result_list.item(0), null);
        } else{
            throw new Exception("Data Invalid");
        }
    }

    public boolean updateStatusProject(Project project, String lid) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("annuaireId", lid);
        params.put("projectid", String.valueOf(project.getId()));
        params.put("statutid", String.valueOf(project.getStatus()));
        params.put("stepid", String.valueOf(project.getStepId()));

        String result = callApiMethod("CRMUpdateProjectStatut", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMUpdateProjectStatutResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Same rule as updateCommentProject: only the exact text "true" is success.
            return "true".equals(value);
        }
        return false;
    }

    public boolean removeTask(long id) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        SessionManager session = new SessionManager(mContext);
        params.put("appcode", session.getAppCode());
        params.put("crmcode", Configs.getCRMCode());
        params.put("taskid", String.valueOf(id));

        String result = callApiMethod("CRMTasksRemove", params);
        Document doc = SoapHttpApi.getDomElement(result);
        NodeList result_list = doc.getElementsByTagName("CRMTasksRemoveResult");

        if (result_list.getLength() > 0){
            Node item = result_list.item(0);
            String value = item.getTextContent();
            // Returns false both when the server answers with anything other than "true" and when
            // the result element is missing.
            return "true".equals(value);
        }
        return false;
    }
}
