/*
 * Turns rows of the CRM service's XML replies into model objects. Each public parse method creates
 * an empty object and passes it to read, which walks the row's child elements. For each one, read
 * swaps in a property name from its pairs when one matches, then calls set. set looks for a
 * matching setter or field on the class and its superclasses and uses convert to turn the text
 * into that member's type. No state is shared between calls and no call order is needed. A few
 * methods do more after reading: contacts and tasks get a parent object, type rows become menu
 * entries, and linked-item rows become id pairs instead of objects.
 */
package com.sollatra.FFTriathlon.controls.ws.crm;

import android.content.Context;
import android.util.Pair;

import com.sollatra.FFTriathlon.R;
import com.sollatra.FFTriathlon.activities.crm.CRMMainActivity;
import com.sollatra.FFTriathlon.controls.ws.main.BaseWSControlImpl;
import com.sollatra.FFTriathlon.controls.ws.intel.AccessTask;
import com.sollatra.FFTriathlon.objects.AdsFAQ;
import com.sollatra.FFTriathlon.objects.Form;
import com.sollatra.FFTriathlon.objects.FormQuestion;
import com.sollatra.FFTriathlon.objects.FormQuestionItem;
import com.sollatra.FFTriathlon.objects.FormationGroup;
import com.sollatra.FFTriathlon.objects.crm.ActionPlan;
import com.sollatra.FFTriathlon.objects.crm.Ads;
import com.sollatra.FFTriathlon.objects.crm.AdsCategory;
import com.sollatra.FFTriathlon.objects.crm.AdsLocation;
import com.sollatra.FFTriathlon.objects.crm.AdsMessage;
import com.sollatra.FFTriathlon.objects.crm.AdsPhoto;
import com.sollatra.FFTriathlon.objects.crm.Alert;
import com.sollatra.FFTriathlon.objects.crm.AlertSignal;
import com.sollatra.FFTriathlon.objects.crm.AuditFormStructure;
import com.sollatra.FFTriathlon.objects.crm.AuditProject;
import com.sollatra.FFTriathlon.objects.crm.Booking;
import com.sollatra.FFTriathlon.objects.crm.CAB;
import com.sollatra.FFTriathlon.objects.crm.CDQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.CheckList;
import com.sollatra.FFTriathlon.objects.crm.CheckPoint;
import com.sollatra.FFTriathlon.objects.crm.ChecklistAccess;
import com.sollatra.FFTriathlon.objects.crm.ChecklistCheck;
import com.sollatra.FFTriathlon.objects.crm.ChecklistPlage;
import com.sollatra.FFTriathlon.objects.crm.ChecklistSolution;
import com.sollatra.FFTriathlon.objects.crm.ChecklistStatus;
import com.sollatra.FFTriathlon.objects.crm.Company;
import com.sollatra.FFTriathlon.objects.crm.Contact;
import com.sollatra.FFTriathlon.objects.crm.DR;
import com.sollatra.FFTriathlon.objects.crm.DRAnswer;
import com.sollatra.FFTriathlon.objects.crm.DRConfigObject;
import com.sollatra.FFTriathlon.objects.crm.DRData;
import com.sollatra.FFTriathlon.objects.crm.DigitalGraphic;
import com.sollatra.FFTriathlon.objects.crm.DigitalGroup;
import com.sollatra.FFTriathlon.objects.crm.DigitalizrGetConfig;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Event;
import com.sollatra.FFTriathlon.objects.crm.EventCategory;
import com.sollatra.FFTriathlon.objects.crm.FXConfig;
import com.sollatra.FFTriathlon.objects.crm.FormQuestionResponse;
import com.sollatra.FFTriathlon.objects.crm.FormStep;
import com.sollatra.FFTriathlon.objects.crm.Fournisseur;
import com.sollatra.FFTriathlon.objects.crm.Game;
import com.sollatra.FFTriathlon.objects.crm.GameQuestion;
import com.sollatra.FFTriathlon.objects.crm.GameResponse;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumn;
import com.sollatra.FFTriathlon.objects.crm.GraphicColumnData;
import com.sollatra.FFTriathlon.objects.crm.InterventionProject;
import com.sollatra.FFTriathlon.objects.crm.InterventionTheme;
import com.sollatra.FFTriathlon.objects.crm.LQQuestionItem;
import com.sollatra.FFTriathlon.objects.crm.Media;
import com.sollatra.FFTriathlon.objects.crm.MediaField;
import com.sollatra.FFTriathlon.objects.crm.MediaSequence;
import com.sollatra.FFTriathlon.objects.crm.MenuItem;
import com.sollatra.FFTriathlon.objects.crm.Ovourage;
import com.sollatra.FFTriathlon.objects.crm.OvourageDoc;
import com.sollatra.FFTriathlon.objects.crm.OvourageRequest;
import com.sollatra.FFTriathlon.objects.crm.OvourageStructure;
import com.sollatra.FFTriathlon.objects.crm.OvourageTeam;
import com.sollatra.FFTriathlon.objects.crm.OvourageZone;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlert;
import com.sollatra.FFTriathlon.objects.crm.ProfileAlertLine;
import com.sollatra.FFTriathlon.objects.crm.Project;
import com.sollatra.FFTriathlon.objects.crm.SMS;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipient;
import com.sollatra.FFTriathlon.objects.crm.SMSRecipientList;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleHS;
import com.sollatra.FFTriathlon.objects.crm.SpecificModulePL;
import com.sollatra.FFTriathlon.objects.crm.SpecificModuleSM;
import com.sollatra.FFTriathlon.objects.crm.Task;
import com.sollatra.FFTriathlon.objects.crm.TaskNextStep;
import com.sollatra.FFTriathlon.objects.crm.TimeSheet;
import com.sollatra.FFTriathlon.objects.crm.intel.Intel;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelQuestion;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelResponse;
import com.sollatra.FFTriathlon.objects.crm.intel.IntelStep2Action;
import com.sollatra.FFTriathlon.objects.crm.store.OrderHistory;
import com.sollatra.FFTriathlon.objects.crm.store.OrderRequest;
import com.sollatra.FFTriathlon.objects.crm.store.RequestProduct;
import com.sollatra.FFTriathlon.objects.crm.store.Store;
import com.sollatra.FFTriathlon.objects.crm.store.StoreMessage;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrder;
import com.sollatra.FFTriathlon.objects.crm.store.StoreOrderLine;
import com.sollatra.FFTriathlon.objects.crm.store.StoreProduct;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads the rows of the CRM service's replies. Each child element of a row sets the object's
 * property of the same name (case ignored): through its setter where it has one, else its field.
 * Where the service's own element names for a row are known, the parser gives them to read as
 * pairs (element name, property name). Texts are converted to the property's type; a long
 * property also takes a SOAP date. A child with no matching property, or a text that does not
 * convert, leaves the property as it was.
 */
public class XMLParseUtils {

    /** names: pairs of a service element name and the property it sets. */
    static <T> T read(Node node, T item, String... names) {
        // Only direct children are visited. An element nested deeper only reaches the object
        // through its parent's getTextContent, which joins the text of all descendants into one
        // string.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Whitespace text and comment nodes between elements are skipped here, so an indented
            // reply is read the same way as a compact one.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getNodeName();
                // names holds pairs, so it must have an even length. The element name is compared
                // case-sensitively, and the first matching pair wins. Example: with
                // ("OuvrageFormQItemLabel", "title"), the child
                // <OuvrageFormQItemLabel>Yes</OuvrageFormQItemLabel> sets title to "Yes". A child
                // with no pair keeps its own element name as the property name.
                for (int n = 0; n < names.length; n += 2) {
                    if (names[n].equals(name)) {
                        // The renamed property is then matched by set without regard to case, so
                        // "title" finds setTitle or a field named title.
                        name = names[n + 1];
                        break;
                    }
                }
                set(item, name, child.getTextContent());
            }
        }
        // A repeated child element is set again each time, so the last one in document order
        // decides the value.
        return item;
    }

    /**
     * Searches the item's own class first, then each superclass up to but not including Object.
     * Within each class, a one-parameter method named "set" + name (any case) is tried before a
     * non-static field of that name. The first match ends the search even when the text does not
     * convert, so a field or inherited member of the same name is not tried after it. A name that
     * matches nothing anywhere is ignored without error.
     */
    public static void set(Object item, String name, String text) {
        try {
            for (Class<?> c = item.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    // getDeclaredMethods returns methods in no defined order. If a class declares
                    // two one-argument setters with the same name, either one may be picked.
                    if (method.getParameterTypes().length == 1 && method.getName().equalsIgnoreCase("set" + name)) {
                        // Only the setter's declared parameter type decides the conversion; see
                        // convert for which types are handled.
                        Object value = convert(method.getParameterTypes()[0], text);
                        if (value != null) {
                            // setAccessible lets private and package-private setters and fields of
                            // the model classes be used, not only public ones.
                            method.setAccessible(true);
                            method.invoke(item, value);
                        }
                        // Returning here, even when value was null, leaves the property as it was
                        // instead of falling through to a field with the same name.
                        return;
                    }
                }
                for (Field field : c.getDeclaredFields()) {
                    // Static fields are excluded, so a constant whose name matches an element is
                    // never written.
                    if (field.getName().equalsIgnoreCase(name) && !Modifier.isStatic(field.getModifiers())) {
                        Object value = convert(field.getType(), text);
                        if (value != null) {
                            field.setAccessible(true);
                            field.set(item, value);
                        }
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // Reached when the setter itself throws (wrapped as InvocationTargetException) or
            // access is refused. The reflective failure is kept as the cause, and parsing of the
            // whole row stops.
            throw new IllegalStateException("Cannot set " + name + " on " + item.getClass().getSimpleName(), e);
        }
    }

    /** The text as a value of type, or null when it does not convert. */
    private static Object convert(Class<?> type, String text) {
        // Trimming applies to every numeric and boolean type. The String branch below returns the
        // original text instead, so string properties keep surrounding spaces and line breaks as
        // sent.
        String value = text.trim();
        try {
            if (type == String.class) {
                return text;
            } else if (type == int.class || type == Integer.class) {
                // A decimal or out-of-range text, such as "1.0" or "3000000000", throws
                // NumberFormatException. That is caught below, so the int property is left
                // unchanged.
                return Integer.parseInt(value);
            } else if (type == long.class || type == Long.class) {
                // Only an optional minus followed by digits counts as a plain number: "1712" gives
                // 1712. Any other text, such as a date, is passed to
                // BaseWSControlImpl.getSOAPDateLong. A digit string too long for a long throws and
                // yields null.
                return value.matches("-?\\d+") ? Long.parseLong(value) : BaseWSControlImpl.getSOAPDateLong(value);
            } else if (type == double.class || type == Double.class) {
                // A comma decimal separator is accepted, so "3,5" becomes 3.5. A text with
                // thousands separators, such as "1.234,5", does not parse and yields null.
                return Double.parseDouble(value.replace(',', '.'));
            } else if (type == float.class || type == Float.class) {
                // Float parsing follows the same comma rule as double: "0,25" becomes 0.25f.
                return Float.parseFloat(value.replace(',', '.'));
            } else if (type == boolean.class || type == Boolean.class) {
                // Boolean texts always convert. "true" in any case, or "1", gives true. Anything
                // else, including empty text or "yes", gives false. So a boolean property is
                // always written and never left as it was.
                return "true".equalsIgnoreCase(value) || "1".equals(value);
            }
        } catch (NumberFormatException e) {
            // Returning null tells set to leave the property untouched, which is how a bad number
            // in one child does not stop the rest of the row from being read.
            return null;
        }
        // Any other type, such as enums, nested objects or collections, has no conversion here, so
        // such properties are never set from the XML.
        return null;
    }

    /** A link between a question and one of its items: (question id, item id). */
    private static Pair<String, String> readLinkedItem(Node node) {
        // Empty strings stand in for a missing child, so a row that lacks either element gives an
        // empty id in that position rather than null.
        String questionId = "";
        String itemId = "";
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Element names are matched exactly, with no renaming pairs. Text nodes never match,
            // and a repeated element keeps its last value.
            if (child.getNodeName().equals("OuvrageFormQuestId")) {
                questionId = child.getTextContent();
            } else if (child.getNodeName().equals("OuvrageFormQItemId")) {
                itemId = child.getTextContent();
            }
        }
        return new Pair<>(questionId, itemId);
    }

    public static AdsCategory parsAdsCategoryFromNode(Context context, Node node) {
        // Rows are read with no renaming pairs, so the service's element names must equal the
        // AdsCategory property names, ignoring case.
        return read(node, new AdsCategory());
    }

    public static AdsCategory parsAdsFilterFromNode(Context context, Node node) {
        // Reads exactly like parsAdsCategoryFromNode; filter rows share the AdsCategory model.
        return read(node, new AdsCategory());
    }

    public static AdsLocation parsAdsLocationFromNode(Context context, Node node) {
        return read(node, new AdsLocation());
    }

    public static AdsMessage parsAdsMessageFromNode(Context context, Node node) {
        return read(node, new AdsMessage());
    }

    public static AdsPhoto parsAdsPhotoFromNode(Context context, Node node) {
        return read(node, new AdsPhoto());
    }

    public static GraphicColumn parsDigitalGraphicColumnFromNode(Context context, Node node) {
        return read(node, new GraphicColumn());
    }

    public static GraphicColumnData parsDigitalGraphicColumnXDataFromNode(Context context, Node node) {
        return read(node, new GraphicColumnData());
    }

    public static GraphicColumnData parsDigitalGraphicColumnXDataV2FromNode(Context context, Node node) {
        // The X, X V2 and Y column data rows all read into GraphicColumnData with the same
        // unrenamed element names.
        return read(node, new GraphicColumnData());
    }

    public static GraphicColumnData parsDigitalGraphicColumnYDataFromNode(Context context, Node node) {
        return read(node, new GraphicColumnData());
    }

    public static DigitalGraphic parsDigitalGraphicFromNode(Context context, Node node) {
        return read(node, new DigitalGraphic());
    }

    public static DigitalGroup parsDigitalGroupFromNode(Context context, Node node) {
        return read(node, new DigitalGroup());
    }

    public static AdsMessage parsDigitalMessageFromNode(Context context, Node node) {
        // Digital group message rows use their own element names. These are mapped onto
        // AdsMessage's id, groupId, message, creator and date, and any other child goes by its own
        // name.
        return read(node, new AdsMessage(), "MessageId", "id", "GroupeId", "groupId", "MessageMessage", "message",
                "MessageCreator", "creator", "MessageDate", "date");
    }

    public static OvourageTeam parsDigitalTeam2FromNode(Context context, Node node) {
        return read(node, new OvourageTeam());
    }

    public static OvourageTeam parsDigitalTeamFromNode(Context context, Node node) {
        // Team, team 2 and message-read-list rows all read into OvourageTeam with no renaming.
        return read(node, new OvourageTeam());
    }

    public static MediaField parsMediaFieldFromNode(Context context, Node node) {
        return read(node, new MediaField());
    }

    public static MediaField parsMediaSequenceFieldFromNode(Context context, Node node) {
        return read(node, new MediaField());
    }

    public static MediaSequence parsMediaSequenceFromNode(Context context, Node node) {
        return read(node, new MediaSequence());
    }

    public static AccessTask.AccessResult parseAccessResult(Context context, Node node) {
        // Maps the Intel element names onto the access result. Unlike parseIntelFromNode, it also
        // maps IntelVersion to version.
        return read(node, new AccessTask.AccessResult(), "IntelId", "id", "IntelTitle", "title", "IntelVersion", "version",
                "IntelStatut", "status", "IntelStep2Type", "step2Type");
    }

    public static ActionPlan parseActionPlanFromNode(Context context, Node node) {
        return read(node, new ActionPlan());
    }

    public static AdsFAQ parseAdsFAQFromNode(Context context, Node node) {
        return read(node, new AdsFAQ());
    }

    public static Ads parseAdsFromNode(Context context, Node node) {
        return read(node, new Ads());
    }

    public static Alert parseAlertFromNode(Context context, Node node) {
        return read(node, new Alert());
    }

    public static AlertSignal parseAlertSignalFromNode(Context context, Node node) {
        return read(node, new AlertSignal());
    }

    public static Form parseAuditFormFromNode(Context context, Node node) {
        // Audit, validated audit, CAB, CAB response, campaign, digital, intervention, ouvrage and
        // ouvrage trait form rows all read into Form in this same way, with no renaming.
        return read(node, new Form());
    }

    public static FormQuestion parseAuditFormQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestion());
    }

    public static FormQuestionItem parseAuditFormQuestionItemFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static Pair<String, String> parseAuditFormQuestionLinkedItemFromNode(Context context, Node node) {
        // Audit and campaign linked-item rows share readLinkedItem, so both are read through the
        // OuvrageFormQuestId and OuvrageFormQItemId element names.
        return readLinkedItem(node);
    }

    public static FormQuestionItem parseAuditFormResponseListQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static FormQuestionItem parseAuditFormResponseListQuestionItemFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static AuditFormStructure parseAuditFormStructureFromNode(Context context, Node node) {
        return read(node, new AuditFormStructure());
    }

    public static AuditProject parseCampaingProjectFromNode(Context context, Node node) {
        // Campaign project rows read into AuditProject exactly as audit project rows do.
        return read(node, new AuditProject());
    }

    public static AuditProject parseAuditProjectFromNode(Context context, Node node) {
        return read(node, new AuditProject());
    }

    public static Form parseAuditValideFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static Booking parseBookingFromNode(Context context, Node node) {
        return read(node, new Booking());
    }

    public static Form parseCABFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static Form parseCABFormResponseFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static CAB parseCABFromNode(Context context, Node node) {
        return read(node, new CAB());
    }

    public static SMSRecipientList parseCRMCompetenceFromNode(Context context, Node node) {
        // Competence and service rows both read into SMSRecipientList with no renaming.
        return read(node, new SMSRecipientList());
    }

    public static Game parseCRMGameFromNode(Context context, Node node) {
        return read(node, new Game());
    }

    public static GameQuestion parseCRMGameQuestionFromNode(Context context, Node node) {
        return read(node, new GameQuestion());
    }

    public static GameResponse parseCRMGameResponseFromNode(Context context, Node node) {
        return read(node, new GameResponse());
    }

    public static SMS parseCRMSMSFromNode(Context context, Node node) {
        return read(node, new SMS());
    }

    public static SMSRecipient parseCRMSMSRecipientFromNode(Context context, Node node) {
        return read(node, new SMSRecipient());
    }

    public static SMSRecipientList parseCRMServicesFromNode(Context context, Node node) {
        return read(node, new SMSRecipientList());
    }

    public static CDQuestionItem parseCampaingCDQuestionItem(Context context, Node node) {
        return read(node, new CDQuestionItem());
    }

    public static LQQuestionItem parseCampaingFormQuestionComplianceItemFromNode(Context context, Node node) {
        return read(node, new LQQuestionItem());
    }

    public static FormQuestionItem parseCampaingResponseListQuestionItemFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static CheckList parseCheckListFromNode(Context context, Node node) {
        return read(node, new CheckList());
    }

    public static CheckPoint parseCheckPointFromNode(Context context, Node node) {
        return read(node, new CheckPoint());
    }

    public static ChecklistAccess parseChecklistAccessFromNode(Context context, Node node) {
        return read(node, new ChecklistAccess());
    }

    public static ChecklistCheck parseChecklistCheckFromNode(Context context, Node node) {
        return read(node, new ChecklistCheck());
    }

    public static ChecklistPlage parseChecklistPlageFromNode(Context context, Node node) {
        return read(node, new ChecklistPlage());
    }

    public static ChecklistSolution parseChecklistSolutionFromNode(Context context, Node node) {
        return read(node, new ChecklistSolution());
    }

    public static ChecklistStatus parseChecklistStatusFromNode(Context context, Node node) {
        return read(node, new ChecklistStatus());
    }

    public static Form parseCompaingFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static Pair<String, String> parseCompaingFormQuestionLinkedItemFromNode(Context context, Node node) {
        return readLinkedItem(node);
    }

    public static FormQuestionItem parseCompaingFormResponseListQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static FormQuestionItem parseCompaingItemFromNode(Context context, Node node) {
        return read(node, new FormQuestionItem());
    }

    public static FormQuestion parseCompainingFormQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestion());
    }

    public static Company parseCompanyFromNode(Context context, Node node) {
        return read(node, new Company());
    }

    public static Contact parseContactFromNode(Context context, Node node, Company company) {
        // The row is read first. A non-null company then replaces the contact's company, and a
        // null company leaves it as read.
        Contact contact = read(node, new Contact());
        if (company != null) {
            contact.setCompany(company);
        }
        return contact;
    }

    public static DRAnswer parseDRAnswerFromNode(Context context, Node node) {
        return read(node, new DRAnswer());
    }

    public static DRConfigObject parseDRConfigObjectFromNode(Context context, Node node) {
        return read(node, new DRConfigObject());
    }

    public static DRData parseDRDataFromNode(Context context, Node node) {
        return read(node, new DRData());
    }

    public static DR parseDRFromNode(Context context, Node node) {
        return read(node, new DR());
    }

    public static Form parseDigitalFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static FormStep parseDigitalFormStepFromNode(Context context, Node node) {
        return read(node, new FormStep());
    }

    public static OvourageTeam parseDigitalGroupGetMessageReadList(Context context, Node node) {
        return read(node, new OvourageTeam());
    }

    public static DigitalizrGetConfig parseDigitalizrGetConfigFromNode(Context context, Node node) {
        return read(node, new DigitalizrGetConfig());
    }

    public static EventCategory parseEventCategoryFromNode(Context context, Node node) {
        return read(node, new EventCategory());
    }

    public static Event parseEventFromNode(Context context, Node node) {
        // Event rows map each listed Event-prefixed element onto a plain property name: for
        // example, EventBeginHour becomes beginHour and EventCatId becomes categoryId. Children
        // outside the list keep their own names.
        return read(node, new Event(), "EventId", "id", "EventCatId", "categoryId", "GroupeId", "groupId", "EventTitle", "title",
                "EventDescription", "description", "EventLocation", "location", "EventBeginDate", "beginDate",
                "EventBeginHour", "beginHour", "EventBeginMinute", "beginMinute", "EventEndDate", "endDate",
                "EventEndHour", "endHour", "EventEndMinute", "endMinute");
    }

    public static FormQuestionItem parseEventItemFromNode(Context context, Node node) {
        // Event category item rows map their item and question ids onto FormQuestionItem's generic
        // id and questionId.
        return read(node, new FormQuestionItem(), "EventCatQItemId", "id", "EventCatQuestId", "questionId");
    }

    public static FormQuestion parseEventQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestion());
    }

    public static FormQuestionItem parseEventResponseListQuestionFromNode(Context context, Node node) {
        // Here EventId becomes formId, so each response item carries the id of the event it
        // answers.
        return read(node, new FormQuestionItem(), "EventCatQuestId", "questionId", "EventId", "formId");
    }

    public static FXConfig parseFXConfigFromNode(Context context, Node node) {
        return read(node, new FXConfig());
    }

    public static FormQuestionResponse parseFormQuestionResponseFromNode(Context context, Node node) {
        return read(node, new FormQuestionResponse());
    }

    public static FormationGroup parseFormationGroupFromNode(Context context, Node node) {
        return read(node, new FormationGroup());
    }

    public static Fournisseur parseFournisseurFromNode(Context context, Node node) {
        return read(node, new Fournisseur());
    }

    public static IntelResponse parseIntel2Response(Context context, Node node) {
        return read(node, new IntelResponse());
    }

    public static IntelResponse parseIntelExterneQuestionResponseResult(Context context, Node node) {
        return read(node, new IntelResponse());
    }

    public static Intel parseIntelFromNode(Context context, Node node) {
        // IntelVersion is not mapped here, so it can only match a property named IntelVersion.
        return read(node, new Intel(), "IntelId", "id", "IntelTitle", "title", "IntelStatut", "status", "IntelStep2Type", "step2Type");
    }

    public static IntelQuestion parseIntelQuestion(Context context, Node node) {
        // Question rows rename IntelQuestionId and IntelQuestionVersion to id and version; any
        // other child keeps its own name.
        return read(node, new IntelQuestion(), "IntelQuestionId", "id", "IntelQuestionVersion", "version");
    }

    public static IntelResponse parseIntelResponse(Context context, Node node) {
        return read(node, new IntelResponse());
    }

    public static IntelStep2Action parseIntelStep2Action(Context context, Node node) {
        return read(node, new IntelStep2Action());
    }

    public static Form parseInterventionFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static InterventionProject parseInterventionProjectFromNode(Context context, Node node) {
        return read(node, new InterventionProject());
    }

    public static InterventionTheme parseInterventionThemeFromNode(Context context, Node node) {
        return read(node, new InterventionTheme());
    }

    /**
     * Unlike the other parse methods, this one takes no Context.
     */
    public static LoginTask.CRMLoginOutput parseLoginOutputFromNode(Node node) {
        return read(node, new LoginTask.CRMLoginOutput());
    }

    public static Media parseMediaFromNode(Context context, Node node) {
        return read(node, new Media());
    }

    public static OrderHistory parseOrderHistoryFromNode(Context context, Node node) {
        return read(node, new OrderHistory());
    }

    public static OrderRequest parseOrderRequestFromNode(Context context, Node node) {
        return read(node, new OrderRequest());
    }

    public static RequestProduct parseOrderRequestLineFromNode(Context context, Node node) {
        return read(node, new RequestProduct());
    }

    public static OvourageDoc parseOvourageDocFromNode(Context context, Node node) {
        return read(node, new OvourageDoc());
    }

    public static Doc parseOvourageDocumentFromNode(Context context, Node node) {
        return read(node, new Doc());
    }

    public static MenuItem parseOvourageDynamicSectionFromNode(Context context, Node node) {
        return read(node, new MenuItem());
    }

    public static Form parseOvourageFormFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static FormQuestion parseOvourageFormQuestionFromNode(Context context, Node node) {
        return read(node, new FormQuestion());
    }

    public static FormQuestionItem parseOvourageFormResponseListQuestionFromNode(Context context, Node node) {
        // ResponseGroupeId becomes sectionId and OuvrageFormQuestIdPere becomes linkedQuestionId,
        // in addition to the question id mapping.
        return read(node, new FormQuestionItem(), "OuvrageFormQuestId", "questionId", "ResponseGroupeId", "sectionId",
                "OuvrageFormQuestIdPere", "linkedQuestionId");
    }

    public static Form parseOvourageFormTraitFromNode(Context context, Node node) {
        return read(node, new Form());
    }

    public static Ovourage parseOvourageFromNode(Context context, Node node) {
        // Only OuvrageId is renamed; all other Ovourage children go by their own names.
        return read(node, new Ovourage(), "OuvrageId", "id");
    }

    public static FormQuestionItem parseOvourageItemFromNode(Context context, Node node) {
        // Item rows map their id, question id and label onto the id, questionId and title of
        // FormQuestionItem.
        return read(node, new FormQuestionItem(), "OuvrageFormQItemId", "id", "OuvrageFormQuestId", "questionId",
                "OuvrageFormQItemLabel", "title");
    }

    public static OvourageRequest parseOvourageRequestFromNode(Context context, Node node) {
        return read(node, new OvourageRequest());
    }

    public static OvourageStructure parseOvourageStructureFromNode(Context context, Node node) {
        return read(node, new OvourageStructure());
    }

    public static OvourageTeam parseOvourageTeamFromNode(Context context, Node node) {
        return read(node, new OvourageTeam());
    }

    public static Fournisseur parseOvourageThemeFromNode(Context context, Node node) {
        // Theme rows reuse Fournisseur: ThemeId becomes id, OuvrageFormSection becomes type, and
        // OuvrageId becomes ourageId.
        return read(node, new Fournisseur(), "ThemeId", "id", "OuvrageFormSection", "type", "OuvrageId", "ourageId");
    }

    /** A type row becomes a MENU_OVOURAGE menu entry whose item id is the type's id. */
    public static MenuItem parseOvourageTypeFromNode(Context context, Node node) {
        // The row is read into a temporary MenuItem only to pick up its title, id and logo; every
        // other property read from it is dropped.
        MenuItem type = read(node, new MenuItem());
        // The returned entry is built fresh with the MENU_OVOURAGE type and the crm_menu_ovourage
        // icon, and the type's id becomes the entry's item id.
        MenuItem item = new MenuItem(CRMMainActivity.MENU_OVOURAGE, R.drawable.crm_menu_ovourage, type.getTitle(), type.getId());
        // The logo is not a constructor argument, so it is copied from the temporary item
        // separately.
        item.setLogo(type.getLogo());
        return item;
    }

    public static OvourageZone parseOvourageZoneFromNode(Context context, Node node) {
        return read(node, new OvourageZone());
    }

    public static ProfileAlert parseProfileAlertFromNode(Context context, Node node) {
        return read(node, new ProfileAlert());
    }

    public static ProfileAlertLine parseProfileAlertLineFromNode(Context context, Node node) {
        return read(node, new ProfileAlertLine());
    }

    public static FormQuestion parseProfileFormQuestionFromNode(String annuaireId, Node node) {
        return read(node, new FormQuestion());
    }

    public static SpecificModuleHS parseSpecificModuleHSFromNode(Context context, Node node) {
        return read(node, new SpecificModuleHS());
    }

    public static SpecificModulePL parseSpecificModulePSFromNode(Context context, Node node) {
        return read(node, new SpecificModulePL());
    }

    public static SpecificModuleSM parseSpecificModuleSMFromNode(Context context, Node node) {
        return read(node, new SpecificModuleSM());
    }

    public static OvourageStructure parseStoreFamilyFromNode(Context context, Node node) {
        // Store family and sub-family rows both reuse OvourageStructure and are read with no
        // renaming.
        return read(node, new OvourageStructure());
    }

    public static Fournisseur parseStoreFournisseurFromNode(Context context, Node node) {
        return read(node, new Fournisseur());
    }

    public static Store parseStoreFromNode(Context context, Node node) {
        return read(node, new Store());
    }

    public static StoreMessage parseStoreMessageFromNode(Context context, Node node) {
        return read(node, new StoreMessage());
    }

    public static StoreOrder parseStoreOrderFromNode(Context context, Node node) {
        return read(node, new StoreOrder());
    }

    public static StoreOrderLine parseStoreOrderLineFromNode(Context context, Node node) {
        return read(node, new StoreOrderLine());
    }

    public static StoreProduct parseStoreProductFromNode(Context context, Node node) {
        return read(node, new StoreProduct());
    }

    public static OvourageStructure parseStoreSubFamilyFromNode(Context context, Node node) {
        return read(node, new OvourageStructure());
    }

    public static Task parseTaskFromNode(Context context, Node node) {
        return read(node, new Task());
    }

    public static Task parseTaskFromNode(Context context, Node node, Project project) {
        // Reads the row exactly as the overload without a project does. A non-null project is then
        // set on the task, and a null one leaves it as read.
        Task task = read(node, new Task());
        if (project != null) {
            task.setProject(project);
        }
        return task;
    }

    public static TaskNextStep parseTaskNextStepFromNode(Context context, Node node) {
        return read(node, new TaskNextStep());
    }

    public static TimeSheet parseTimeSheetFromNode(Context context, Node node) {
        return read(node, new TimeSheet());
    }

    public static StoreUpdateInventoryTask.UpdateResponse parseUpdateResponseFromNode(Context context, Node node) {
        // Nested result types of the login and inventory tasks are read by the same reflective
        // rules as the model classes, so their member names must match the element names.
        return read(node, new StoreUpdateInventoryTask.UpdateResponse());
    }
}
