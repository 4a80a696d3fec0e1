package com.sollatra.FFTriathlon.controls;
import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.BillsTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.DocumentTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.MessageTableAdapter;
import com.sollatra.FFTriathlon.controls.db.crmclient.TicketCategoryTableAdapter;
import com.sollatra.FFTriathlon.controls.http.SoapHttpApi;
import com.sollatra.FFTriathlon.controls.ws.crm.XMLParseUtils;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.objects.crm.Task;
import com.sollatra.FFTriathlon.objects.crmclient.Bill;
import com.sollatra.FFTriathlon.objects.crmclient.Document;
import com.sollatra.FFTriathlon.objects.crmclient.Message;
import com.sollatra.FFTriathlon.objects.crmclient.TicketCategory;
import com.sollatra.FFTriathlon.objects.crmclient.UserInfo;
import com.sollatra.FFTriathlon.utils.Configs;
import com.sollatra.FFTriathlon.utils.TranslationsDataHelper;
import com.urbanairship.UAirship;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Client for the CRM web-service methods. Every call sends the session's appcode and the
 * configured crmcode, then reads the SOAP reply as a DOM document by element name.
 */
public class CRMApi extends BaseApi {

    /**
     * Fetches the tasks of the argument's project and stores them locally. Only the project id of
     * the task passed in is used. Failures propagate unchanged, since there is no catch here.
     */
    public ArrayList<Task> getTasksByProjectServerId(Task task) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("projectid", String.valueOf(task.getProject().getId()));
        String result = callApiMethod("CRMGetTasksByProject", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        // getElementsByTagName searches the whole reply in document order, so every "result"
        // element at any depth becomes one task.
        NodeList nodesList = domResult.getElementsByTagName("result");

        if (nodesList.getLength() == 0) {
            return new ArrayList<Task>();
        } else {
            ArrayList<Task> tasksList = new ArrayList<Task>();
            // The project's synchronized tasks are cleared only after the server returns at least
            // one result. An empty answer leaves the stored tasks untouched. Otherwise each parsed
            // task is written back in turn, so this response replaces what was stored.
            TaskTableAdapter.getInstance(mContext).clearSynchronizedTaskByProjectId(task.getProject().getId());
            for (int i = 0; i < nodesList.getLength(); i++) {
                // The third argument of the parser is passed as null for every task in this list.
                Task paTask = XMLParseUtils.parseTaskFromNode(mContext, nodesList.item(i), null);
                tasksList.add(paTask);
                TaskTableAdapter.getInstance(mContext).addOrUpdate(paTask);
            }
            return tasksList;
        }
    }

    /**
     * Sends the task's comment for its id. Returns true only when the server answers the exact
     * text "true".
     */
    public boolean updateTask(Task task) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("taskid", String.valueOf(task.getId()));
        paramsList.put("thecomment", task.getComment());
        String result = callApiMethod("CRMTasksUpdate", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMTasksUpdateResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // Only the first CRMTasksUpdateResult element is read, and only the exact text "true"
            // counts as success. A reply without that element returns false rather than throwing.
            return "true".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Closes a task on the server with the given contact id, duration, comment and publish flag.
     */
    public boolean closeTask(Task task, String annuaireId, float duration, String comment, int publish) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("annuaireid", annuaireId);
        paramsList.put("taskid", String.valueOf(task.getId()));
        // The float goes out through String.valueOf, so 1.5f is sent as "1.5" and 2f as "2.0".
        paramsList.put("duration", String.valueOf(duration));
        paramsList.put("thecomment", comment);
        // The publish argument is sent under the "validate" key as decimal text, so 1 is sent as
        // "1".
        paramsList.put("validate", String.valueOf(publish));
        String result = callApiMethod("CRMTaskClose", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMTaskCloseResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // Same reading as the update call: a missing CRMTaskCloseResult element gives false,
            // and anything but the exact text "true" gives false.
            return "true".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Logs a client contact in and builds a UserInfo from the first result element of the reply.
     */
    public UserInfo loginClient(String login, String password) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("email", login);
        paramsList.put("pwd", password);
        paramsList.put("devicetype", "AD");
        // The device is identified to the server by its Urban Airship push channel id, with
        // devicetype fixed to "AD".
        paramsList.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            String result = callApiMethod("CRMClientConnexion", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            // Only the first "result" element is used, and any later ones are ignored. No result
            // element at all is treated as a failed login.
            NodeList nodesList = domResult.getElementsByTagName("result");

            if (nodesList.getLength() == 0) {
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("wrong_connect", "Wrong username or password").getValue());
            } else {
                Node n = nodesList.item(0);
                NodeList infos = n.getChildNodes();
                UserInfo userInfo = new UserInfo();
                // The child list also holds the whitespace text nodes between elements. Their
                // names match none of the branches below, so they are skipped. A field missing
                // from the response leaves the matching UserInfo property unset.
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("ContactId")) {
                        userInfo.setId(sinfo);
                    } else if (info.getNodeName().equals("ContactName")) {
                        userInfo.setName(sinfo);
                    } else if (info.getNodeName().equals("ContactMail")) {
                        userInfo.setEmail(sinfo);
                    } else if (info.getNodeName().equals("ClientId")) {
                        userInfo.setClientId(sinfo);
                    } else if (info.getNodeName().equals("CRMId")) {
                        userInfo.setCrmId(sinfo);
                    } else if (info.getNodeName().equals("CRMTemplateVersion")) {
                        // Version fields must hold a decimal long such as "42". Empty or
                        // non-numeric text throws NumberFormatException and fails the whole login.
                        userInfo.setTemplateVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientBill")) {
                        // A flag is true only for the exact lowercase text "true". "True", "1" or
                        // an empty element all give false.
                        userInfo.setBill("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientTicket")) {
                        userInfo.setTicket("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientMessage")) {
                        userInfo.setMessage("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientDoc")) {
                        userInfo.setDoc("true".equals(sinfo));
                    } else if (info.getNodeName().equals("ProjetVersion")) {
                        userInfo.setProjectVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("MessageVersion")) {
                        userInfo.setMessageVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("BillVersion")) {
                        userInfo.setBillVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("TicketVersion")) {
                        userInfo.setTicketVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("DocumentVersion")) {
                        userInfo.setDocumentVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetName")) {
                        userInfo.setProjectName(sinfo);
                    } else if (info.getNodeName().equals("ProjetDateBegin")) {
                        userInfo.setProjectBegin(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    }
                }
                return userInfo;
            }
        } catch (Exception e) {
            // Only ApiException passes through unchanged. Every other failure, including a
            // NumberFormatException from a version field, reaches the caller as the translated
            // "error_network" text, with "Connection error" as the fallback.
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the projects visible to lid and makes the local project table match them, returning
     * the parsed list.
     */
    public List<com.sollatra.FFTriathlon.objects.crmclient.Project> verifyClient(String lid) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("lid", lid);
        paramsList.put("deviceid", UAirship.shared().getPushManager().getChannelId());
        try {
            String result = callApiMethod("CRMClientVerify", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Project> projects = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Project>();
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                com.sollatra.FFTriathlon.objects.crmclient.Project project = new com.sollatra.FFTriathlon.objects.crmclient.Project();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("CRMIsClientBill")) {
                        project.setBill("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientQuote")) {
                        project.setQuote("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientTicket")) {
                        project.setTicket("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientMessage")) {
                        project.setMessage("true".equals(sinfo));
                    } else if (info.getNodeName().equals("CRMIsClientDoc")) {
                        project.setDoc("true".equals(sinfo));
                    } else if (info.getNodeName().equals("ProjetVersion")) {
                        // the project version is not kept on the project
                    } else if (info.getNodeName().equals("MessageVersion")) {
                        project.setMessageVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("BillVersion")) {
                        project.setBillVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("TicketVersion")) {
                        project.setTicketVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("DocumentVersion")) {
                        project.setDocumentVersion(Long.parseLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetName")) {
                        project.setName(sinfo);
                    } else if (info.getNodeName().equals("ProjetDateBegin")) {
                        project.setBeginDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("ProjetId")) {
                        project.setId(sinfo);
                    }
                }
                projects.add(project);
            }
            ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Project> oldProjects = com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().getAll();
            ArrayList<String> projectIds = new ArrayList<String>();
            for (com.sollatra.FFTriathlon.objects.crmclient.Project pro : projects)
                projectIds.add(pro.getId());
            // Local projects whose id is missing from the new response are deleted before the new
            // list is stored, so an empty response removes every stored project. Stored ids must
            // parse as a long; a non-numeric id throws, and the catch below turns that into a
            // connection error.
            for (com.sollatra.FFTriathlon.objects.crmclient.Project oldPro : oldProjects) {
                if (!projectIds.contains(oldPro.getId()))
                    com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().delete(Long.parseLong(oldPro.getId()));
            }
            com.sollatra.FFTriathlon.controls.db.crmclient.ProjectTableAdapter.getInstance().add(projects);
            return projects;
        } catch (Exception e) {
            // Same rule as login: ApiException is rethrown as is, and anything else becomes the
            // translated connection error, so parse failures look like network failures to the
            // caller.
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Asks the server to send the client's password for the given email and language.
     */
    public boolean forgotPasswordClient(String email, String langue) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("email", email);
        paramsList.put("langue", langue);
        String result = callApiMethod("CRMClientGetPassword", paramsList);
        org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

        NodeList nodesList = domResult.getElementsByTagName("CRMClientGetPasswordResult");

        if (nodesList.getLength() == 0) {
            return false;
        } else {
            // This endpoint signals success with "1", not "true" as the task calls do, so a reply
            // of "true" returns false here.
            return "1".equals(nodesList.item(0).getTextContent());
        }
    }

    /**
     * Fetches the messages of one project for a contact, stores them for that project, and returns
     * them in reply order.
     */
    public List<com.sollatra.FFTriathlon.objects.crmclient.Message> getMessages(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        try {
            String result = callApiMethod("CRMClientGetMessages", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Message> messages = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Message>();
            com.sollatra.FFTriathlon.objects.crmclient.Message message = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                message = new com.sollatra.FFTriathlon.objects.crmclient.Message();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("MessageId")) {
                        message.setId(sinfo);
                    } else if (info.getNodeName().equals("MessageDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("MessageCreator")) {
                        message.setCreator(sinfo);
                    } else if (info.getNodeName().equals("MessageMessage")) {
                        message.setMessage(sinfo);
                    } else if (info.getNodeName().equals("MessageFile")) {
                        message.setFile(sinfo);
                    }
                }
                // Each message is tagged with the requested project id, which is taken from the
                // argument rather than parsed from the reply.
                message.setProjectId(projectId);
                messages.add(message);
                MessageTableAdapter.getInstance().clear(projectId);
                MessageTableAdapter.getInstance().add(messages);
            }
            return messages;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Posts a message, optionally with a picture, and returns the message as the server echoes it
     * back.
     */
    public com.sollatra.FFTriathlon.objects.crmclient.Message addMessage(String contactID, String projectId, String message, String picture, String pictureBase64) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        paramsList.put("themessage", message);
        paramsList.put("picture", picture);
        paramsList.put("picturebase64", pictureBase64);
        try {
            String result = callApiMethod("CRMClientAddMessage", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<com.sollatra.FFTriathlon.objects.crmclient.Message> messages = new ArrayList<com.sollatra.FFTriathlon.objects.crmclient.Message>();
            com.sollatra.FFTriathlon.objects.crmclient.Message mes = null;
            if (nodesList.getLength() > 0) {
                mes = new com.sollatra.FFTriathlon.objects.crmclient.Message();
                Node n = nodesList.item(0);
                NodeList infos = n.getChildNodes();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("MessageId")) {
                        mes.setId(sinfo);
                    } else if (info.getNodeName().equals("MessageDate")) {
                        mes.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("MessageCreator")) {
                        mes.setCreator(sinfo);
                    } else if (info.getNodeName().equals("MessageMessage")) {
                        mes.setMessage(sinfo);
                    } else if (info.getNodeName().equals("MessageFile")) {
                        mes.setFile(sinfo);
                    }
                }
                // The project id comes from the argument, not from the response.
                mes.setProjectId(projectId);
            }
            // Returns null when the reply has no result element, so callers must check for it.
            // Only the first result element is read.
            return mes;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the documents of one project for a contact, stores them for that project, and
     * returns them in reply order.
     */
    public List<Document> getDocuments(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetId", projectId);
        try {
            String result = callApiMethod("CRMClientGetDocuments", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<Document> documents = new ArrayList<Document>();
            Document document = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                document = new Document();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("DocId")) {
                        document.setId(sinfo);
                    } else if (info.getNodeName().equals("DocDate")) {
                        document.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("DocTitle")) {
                        document.setTitle(sinfo);
                    } else if (info.getNodeName().equals("DocFile")) {
                        document.setFile(sinfo);
                    }
                }
                // Documents are tagged with the requested project id from the argument, not from
                // the reply.
                document.setProjectId(projectId);
                documents.add(document);
                DocumentTableAdapter.getInstance().clear(projectId);
                DocumentTableAdapter.getInstance().add(documents);
            }
            return documents;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the bills of one project for a contact, stores them for that project, and returns
     * them in reply order.
     */
    public List<Bill> getBills(String contactID, String projectId) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        paramsList.put("projetid", projectId);
        try {
            String result = callApiMethod("CRMClientGetBills", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<Bill> bills = new ArrayList<Bill>();
            Bill message = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                message = new Bill();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("FactureId")) {
                        message.setId(sinfo);
                    } else if (info.getNodeName().equals("FactureDate")) {
                        message.setDate(BaseWSControlImpl.getSOAPDateLong(sinfo));
                    } else if (info.getNodeName().equals("FactureStatut")) {
                        // A non-numeric status is swallowed so that one bad value does not abort
                        // the whole list. The Bill keeps whatever status it had before.
                        try {
                            message.setStatus(Integer.parseInt(sinfo));
                        }catch (NumberFormatException e){}
                    } else if (info.getNodeName().equals("FactureTitle")) {
                        message.setTitle(sinfo);
                    } else if (info.getNodeName().equals("DevisUrl")) {
                        message.setUrl(sinfo);
                    } else if (info.getNodeName().equals("DeviseSigle")) {
                        message.setDeviceSigle(sinfo);
                    } else if (info.getNodeName().equals("FactureTotalTTC")) {
                        message.setTotalTtc(sinfo);
                    } else if (info.getNodeName().equals("FactureReference")) {
                        message.setReference(sinfo);
                    }
                }
                // Bills are tagged with the requested project id from the argument, not from the
                // reply.
                message.setProjectId(projectId);
                bills.add(message);
                BillsTableAdapter.getInstance().clear(projectId);
                BillsTableAdapter.getInstance().add(bills);
            }
            return bills;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

    /**
     * Fetches the ticket categories for a contact. They are not scoped by project, so the local
     * table is cleared as a whole rather than per project.
     */
    public List<TicketCategory> getTicketCategory(String contactID) throws Exception {
        Map<String, String> paramsList = new HashMap<String, String>();
        paramsList.put("appcode", new SessionManager(mContext).getAppCode());
        paramsList.put("crmcode", Configs.getCRMCode());
        paramsList.put("contactid", contactID);
        try {
            String result = callApiMethod("CRMClientGetTicketCategory", paramsList);
            org.w3c.dom.Document domResult = SoapHttpApi.getDomElement(result);

            NodeList nodesList = domResult.getElementsByTagName("result");

            List<TicketCategory> ticketCategories = new ArrayList<TicketCategory>();
            TicketCategory ticketCategory = null;
            for (int i = 0; i < nodesList.getLength(); i++) {
                Node n = nodesList.item(i);
                NodeList infos = n.getChildNodes();
                ticketCategory = new TicketCategory();
                for (int j = 0; j < infos.getLength(); j++) {
                    Node info = infos.item(j);
                    String sinfo = info.getTextContent();
                    if (info.getNodeName().equals("TCategoryId")) {
                        ticketCategory.setId(sinfo);
                    } else if (info.getNodeName().equals("TCategoryName")) {
                        ticketCategory.setName(sinfo);
                    }
                }
                ticketCategories.add(ticketCategory);
                TicketCategoryTableAdapter.getInstance().clear();
                TicketCategoryTableAdapter.getInstance().add(ticketCategories);
            }
            return ticketCategories;
        } catch (Exception e) {
            if (e instanceof ApiException)
                throw e;
            else
                throw new Exception(TranslationsDataHelper.getInstance(mContext).getTranslation("error_network", "Connection error").getValue());
        }
    }

}
