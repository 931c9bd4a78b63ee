/*
 * Fetches a user's pending work items from a SOAP service on a background thread, then turns the
 * returned XML into a flat list of WorkItemInfo rows on the UI thread. doInBackground sends the
 * database number, user ID, type, last ID and entity ID from the constructor and configuration.
 * onPostExecute unwraps the ResponseResult, deserializes a MyWorkBean and walks its items.
 * SerializableEntityByType routes each item by content type to a bind method, and each bind method
 * appends rows to the shared GolabEntityList. Success listeners receive that list; exceptions from
 * the call or from unwrapping the response go to the failure listeners as a message string.
 */
package jeez.pms.mobilesys.undertakecheck;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Affix;
import jeez.pms.bean.Affixs;
import jeez.pms.bean.Announce;
import jeez.pms.bean.Announces;
import jeez.pms.bean.CheckWork;
import jeez.pms.bean.CheckWorks;
import jeez.pms.bean.Complain;
import jeez.pms.bean.Complains;
import jeez.pms.bean.DeviceMaintain;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Email;
import jeez.pms.bean.Emails;
import jeez.pms.bean.Items;
import jeez.pms.bean.Journal;
import jeez.pms.bean.JournalItem;
import jeez.pms.bean.Journals;
import jeez.pms.bean.LogItems;
import jeez.pms.bean.MainTain;
import jeez.pms.bean.MaintainUndealData;
import jeez.pms.bean.Message;
import jeez.pms.bean.Messages;
import jeez.pms.bean.MyCalendar;
import jeez.pms.bean.MyCalendars;
import jeez.pms.bean.MyWorkBean;
import jeez.pms.bean.MyWorkContent;
import jeez.pms.bean.MyWorkItem;
import jeez.pms.bean.OutWork;
import jeez.pms.bean.OutWorks;
import jeez.pms.bean.OvertimeApply;
import jeez.pms.bean.OvertimeApplys;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.TiaoXiu;
import jeez.pms.bean.TiaoXius;
import jeez.pms.bean.TravelApplies;
import jeez.pms.bean.TravelApply;
import jeez.pms.bean.UnDealed;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.VacationApplies;
import jeez.pms.bean.VacationApply;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;
import jeez.pms.common.DebugUtil;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.affix.AffixListActivity;

import org.ksoap2.serialization.SoapObject;

/**
 * 获取待办事项列表
 */
public class GetUndertakecheckListAsync extends AsyncTask<Void, Void, SoapObject> {

    /**
     * Accumulates every row built by the bind methods during one run, in the order the items and
     * their inner entries arrive. The success listener receives this same list object, not a copy.
     */
    private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();
    /**
     * Notified from onPostExecute with GolabEntityList once the response has been unwrapped, even
     * if no rows were added.
     */
    public ListenerSource OklistenerSource;
    /**
     * Notified with an exception message when the SOAP call fails, which happens on the background
     * thread, or when onPostExecute cannot deserialize the response.
     */
    public ListenerSource failListenerSource;
    public boolean mIsNoReaded;
    private Context _cxt;
    private static final String tag = GetUndertakecheckListAsync.class.getSimpleName();

    /**
     * Both listener sources are created here, so the public fields are non-null before the task
     * runs. The three ints are stored for doInBackground, which sends them as request parameters.
     */
    public GetUndertakecheckListAsync(Context context, int LastID, int type, int entityID) {
        super();
        this._cxt = context;
        this.OklistenerSource = new ListenerSource();
        this.failListenerSource = new ListenerSource();
        this.mLastID = LastID;
        this.mType = type;
        this.mEntityID = entityID;
    }

    private int mLastID;
    private int mType;
    private int mEntityID;

    /**
     * Builds the request parameters and calls the work-data-list method. DbName and UserID are
     * read from stored configuration through the context. On any exception the failure listener is
     * notified here and null is returned, so onPostExecute then does nothing.
     */
    @Override
    protected SoapObject doInBackground(Void... params) {
        SoapObject s = null;
        HashMap<String, Object> parmMap = new HashMap<String, Object>();

        parmMap.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
        parmMap.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
        parmMap.put(Config.TYPE, mType);
        // mLastID is sent under the TEMPORARYID key. Each row later stores the item's own
        // temporary ID as its last ID.
        parmMap.put(Config.TEMPORARYID, mLastID);
        parmMap.put("EntityID", mEntityID);
        try {
            s = ServiceHelper.Invoke(Config.GETWORKDATALIST, parmMap, _cxt);
        } catch (Exception ex) {
            failListenerSource.notifyEvent(ex.getMessage());
        }
        // Returns null after a failure; onPostExecute treats a null result as no work.
        return s;
    }

    /**
     * Runs on the UI thread. Only a non-null result whose first property is non-empty text reaches
     * the success listener. A null result or empty XML notifies neither listener.
     */
    @Override
    protected void onPostExecute(SoapObject result) {
        if (result != null) {
            // The service's payload is expected as the first property of the returned SoapObject.
            String xml = result.getProperty(0).toString();
            DebugUtil.show(tag, xml);
            if (!TextUtils.isEmpty(xml)) {
                try {
                    // A ResponseResult that deserializes to null skips both listeners, because the
                    // success branch needs resp to be non-null.
                    ResponseResult resp = XmlHelper.deResponseResultSerialize(xml);
                    if (OklistenerSource != null && resp != null) {
                        // The string form of the response becomes the work-bean XML parsed below,
                        // replacing the raw envelope text held in xml.
                        xml = resp.toString();
                        // When that string is null, the response is marked unsuccessful with a
                        // no-data message. parseXml then returns at once on the empty input, and
                        // the success listener still gets the list, which stays empty.
                        if (xml == null) {
                            resp.setSuccess(false);
                            resp.setErrorMessage("没有要下载的数据哦!");
                        }
                        // parseXml swallows its own exceptions, so a malformed work bean still
                        // reaches the notify call below with whatever rows were added first.
                        parseXml(xml);
                        OklistenerSource.notifyEvent(GolabEntityList);
                    }
                } catch (Exception e) {
                    // Only exceptions thrown outside parseXml, such as from response
                    // deserialization, reach this handler. The success listener is not called in
                    // that case.
                    failListenerSource.notifyEvent(e.getMessage());

                }
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Does nothing for null or empty input. A bean that deserializes to null adds no rows, and any
     * exception, including one raised inside the bind chain, is printed and stops further rows
     * from being added.
     */
    private void parseXml(String xml) {
        if (!TextUtils.isEmpty(xml)) {
            try {
                MyWorkBean workbean = XmlHelper.deMyWorkBeanSerialize(xml);
                if (workbean != null) {
                    bindListView(workbean.getContent());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 绑定数据
     * @param content
     */
    private void bindListView(MyWorkContent content) {
        // Starts at -1 and is overwritten for every item before use, so the initial value never
        // reaches the dispatch.
        int iContentType = -1;
        // A null or empty item list adds nothing. The content itself must be non-null, otherwise
        // getItems throws, and parseXml catches that.
        List<MyWorkItem> workItems = content.getItems();
        if (workItems != null && workItems.size() > 0) {

            for (MyWorkItem item : workItems) {
                iContentType = item.getContentType();
                 // Items with empty item XML are skipped before dispatch. The bind methods
                 // themselves read item.toString(), so this check is the only place getItemXml is
                 // consulted.
                 if(TextUtils.isEmpty(item.getItemXml()))
                 { continue;}
                SerializableEntityByType(iContentType, item);
            }
        }
    }

    /**
     * Maps a content type to the bind method that knows its XML shape. Most positive codes, and
     * every unlisted code through default, go to the one-argument bindUnDeal, which keeps the
     * item's own content type as the row's entity ID. For example, an unlisted code such as 123
     * still yields rows with entity ID 123.
     */
    private void SerializableEntityByType(int iContentType, MyWorkItem item) {
        switch (iContentType) {
        case 2270395:
            bindUnDeal(item);
            break;
        case 510:
            bindUnDeal(item);
            break;
        case 2270392:
            bindUnDeal(item);
            break;
        case 2270077:
            bindUnDeal(item);
            break;
        case 2270774:
            bindUnDeal(item);
            break;
        case 2270783:
            bindUnDeal(item);
            break;
        case 2270785:
            bindUnDeal(item);
            break;
        case 2271154:
            bindOutWork(item);
            break;
        case 2271138:
            bindUnDeal(item);
            break;
        case 2271156:
            bindUnDeal(item);
            break;
        case 2272249:
            bindLogs(item);
            break;
        case 2273018:
            bindUnDeal(item);
            break;
        case 902:
            bindMessages(item);
            break;
        case 881:
            bindAnnounce(item);
            break;
        // Negative codes select mail or undealt views. -1, -4 and -5 all parse as emails but
        // differ in how the sender column is filled. -2 and -3 use the two-argument bindUnDeal,
        // which decorates the sender.
        case -1:
            bindEmails(item, -1);
            break;
        case -2:
            bindUnDeal(item, -2);
            break;
        case -3:
            bindUnDeal(item, -3);
            break;
        case -4:
            bindEmails(item, -4);
            break;
        case -5:
            bindEmails(item, -5);
            break;
        case 2271098:
            bindCalendar(item);
            break;
        // Falling through to the default keeps unknown types visible as generic undealt rows
        // instead of dropping them.
        default:
            bindUnDeal(item);
        }
    }

    /**
     * 绑定设备维修列表
     * @param item
     */
    private void bindDeviceMaintain(MyWorkItem item){
    	// Follows the same pattern as the other bind methods: deserialize item.toString(), print
    	// and ignore parse errors, then add one row per inner record with a fixed entity ID. Empty
    	// text returns before any parse.
    	DeviceService devices = null;
    	try {
    		String xml = item.toString();
    		if(TextUtils.isEmpty(xml)) {
    			return;
    		}

    		devices = XmlHelper.deDeviceServiceSerialize(xml);
    	}catch (Exception ex) {
            ex.printStackTrace();
        }
    	if(devices != null) {
	    	List<MainTain> listMainTain = devices.getMainTain();
	    	if(listMainTain != null && listMainTain.size() > 0) {
	    		for (MainTain mainTain : listMainTain) {
	                WorkItemInfo info = new WorkItemInfo ();
	                // The subject comes from the maintenance record's archives name, so every
	                // MainTain record here needs a non-null archives object.
	                info.setSubject(mainTain.getArchives().getName());
	                info.setContent(mainTain.getFailurecontent());
	                info.setSendTime(item.getDate());
	                // The row's entity ID is fixed here instead of taken from the item, unlike
	                // bindUnDeal.
	                info.setEntityID(2270395);
	                info.setEntity(mainTain);
	                info.setEmployeeID(mainTain.getEmployeeID());
	                info.setLastID(item.getTemporaryID());
	                GolabEntityList.add(info);
	            }
    		}
    	}
    }

    /**
     * Builds one row per out-work record, with the customer as sender and the send time taken from
     * the enclosing item's date.
     */
    private void bindOutWork(MyWorkItem item) {
        OutWorks outInfos = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            Log.i("wj", xml);
            outInfos = XmlHelper.deOutWorksSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (outInfos != null) {
            List<OutWork> listOutInfo = outInfos.getOutWorks();
            if (listOutInfo != null && listOutInfo.size() > 0) {

                for (OutWork outInfo : listOutInfo) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSender(outInfo.getCustomer());
                    // The content is an HTML fragment separated by <br/>, listing organisation,
                    // start, end, customer, place and reason in that order. MessageFormat fills
                    // placeholders {0} to {5} positionally, so the argument order must match the
                    // labels.
                    info.setContent(MessageFormat
                            .format("组织机构：{0}<br/>开始时间：{1}<br/>结束时间：{2}<br/>单位：{3}<br/>地址：{4}<br/>事由：{5}",
                                    outInfo.getOrgName(), outInfo.getStartTime(), outInfo.getEndTime(), outInfo.getCustomer(), outInfo.getPlace(),
                                    outInfo.getEventItem()));
                    info.setSendTime(item.getDate());
                    info.setEntityID(2271154);
                    info.setEntity(outInfo);
                    info.setEmployeeID(outInfo.getEmployeeID());
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * 考勤
     * @param item
     */
    private void bindCheckWork(MyWorkItem item) {
        // Attendance records become rows whose subject is the type name and whose content is the
        // memo, with a fixed entity ID of 2270077.
        CheckWorks works = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            works = XmlHelper.deCheckWorksSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (works != null) {
            List<CheckWork> checkWorks = works.getList();
            if (checkWorks != null && checkWorks.size() > 0) {
                for (CheckWork checkWork : checkWorks) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(checkWork.getTypeName());
                    info.setContent(checkWork.getMemo());
                    info.setSendTime(item.getDate());
                    info.setEntityID(2270077);
                    info.setEntity(checkWork);
                    info.setEmployeeID(checkWork.getEmployeeID());
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * 客户投诉
     * @param item
     */
    private void bindCustomerComplain(MyWorkItem item) {
        // Complaint records use the customer name as subject and the complaint text as content.
        // The local list and loop variable are named checkWorks and checkWork, but they hold
        // Complain objects.
        Complains complains = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            complains = XmlHelper.deComplainsSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (complains != null) {
            List<Complain> checkWorks = complains.getList();
            if (checkWorks != null && checkWorks.size() > 0) {
                for (Complain checkWork : checkWorks) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(checkWork.getCustomerName());
                    info.setContent(checkWork.getContent());
                    info.setSendTime(item.getDate());
                    info.setEntityID(510);
                    info.setEntity(checkWork);
                    info.setEmployeeID(checkWork.getEmployeeID());
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Calendar entries put their subject in the sender column and build the content from address
     * and remarks.
     */
    private void bindCalendar(MyWorkItem item) {
        MyCalendars campusCalendars = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            Log.i("xml1", xml);
            campusCalendars = XmlHelper.deMyCalendarsSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (campusCalendars != null) {
            List<MyCalendar> listCalendar = campusCalendars.getCalendars();
            if (listCalendar != null && listCalendar.size() > 0) {
                for (MyCalendar calendar : listCalendar) {

                    WorkItemInfo info = new WorkItemInfo();
                    info.setSender(calendar.getSubject());
                    // Plain string concatenation is used here, so a null address or content
                    // appears as the text "null". Address and remarks are separated by a newline,
                    // not the <br/> that bindOutWork uses.
                    info.setContent("地点:" + calendar.getAddress() + "\n备注：" + calendar.getContent());
                    info.setSendTime(item.getDate());
                    info.setEntityID(2271098);
                    info.setEntity(calendar);
                    info.setEmployeeID(calendar.getEmployeeID());
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }
    
    
    /**
     * Each DeviceMaintain record becomes a row with a fixed Chinese subject and the record's
     * content, tagged with entity ID 2270392.
     */
    private void bindEquipMaintainPlan(MyWorkItem item) {
    	MaintainUndealData data = null;
    	try{
    		String xml = item.toString();
    		if(TextUtils.isEmpty(xml)) {
    			return;
    		}
    		data = XmlHelper.deMaintainUndealDataSerialize(xml);
    	}catch  (Exception ex) {
    		ex.printStackTrace();
    	}
    	if(data != null) {
	    	List<DeviceMaintain> maintains = data.getMaintainUndeal();
	    	if(maintains != null && maintains.size() > 0) {
	    		for (DeviceMaintain maintain : maintains) {
	    			WorkItemInfo info = new WorkItemInfo ();
	        		info.setSubject("设备保养");
	        		info.setContent(maintain.getContent());
	        		info.setSendTime(item.getDate());
	        		info.setEntityID(2270392);
	        		info.setEntity(maintain);
	        		info.setEmployeeID(maintain.getEmployeeID());
	        		info.setLastID(item.getTemporaryID());
	        		GolabEntityList.add(info);
				}
	    	}
    	}
    }

    /**
     * iType is both the dispatch code and the row's entity ID, so -1, -4 and -5 rows stay
     * distinguishable downstream. Null subject and content become empty strings, and each row's
     * KID is the email's message ID.
     */
    private void bindEmails(MyWorkItem item, int iType) {
        Emails emails = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            emails = XmlHelper.deEmailSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (emails != null) {
            // The empty ArrayList is replaced by the getter's result on the next line, so the null
            // check below tests what the getter returned.
            List<Email> listEmail = new ArrayList<Email>();
            listEmail = emails.getList();
            if (listEmail != null && listEmail.size() > 0) {
                for (Email email : listEmail) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(email.getSubject() == null ? "" : email.getSubject());
                    info.setContent(email.getContent() == null ? "" : email.getContent());
                    // For -5 and -1 the sender column shows the sender's name. For -4 it shows the
                    // recipients instead.
                    if (iType == -5 || iType == -1) {
                        info.setSender(email.getSenderName() == null ? "" : email.getSenderName());
                    } else {
                        // Inner and outer recipients are joined with no separator. For example,
                        // inner "X;" and outer "Y" give "X;Y". If both are null the column is an
                        // empty string.
                        String recivers = "";
                        if (email.getInnerReceiver() != null) {
                            recivers = email.getInnerReceiver();

                        }
                        if (email.getOutReceiver() != null) {
                            recivers += email.getOutReceiver();
                        }
                        info.setSender(recivers);
                    }
                    info.setSendTime(item.getDate());
                    info.setEntityID(iType);
                    info.setKID(email.getMessageID());
                    info.setEntity(email);
                    info.setEmployeeID(email.getEmployeeID());
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }

            }
        }
    }

    /**
     * Announcements use their name as sender and their announcement ID as KID. The subject is left
     * unset.
     */
    private void bindAnnounce(MyWorkItem item) {
        Announces announces = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            announces = XmlHelper.deAnnounceSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (announces != null) {
            List<Announce> listAnnounce = new ArrayList<Announce>();
            listAnnounce = announces.getList();
            if (listAnnounce != null && listAnnounce.size() > 0) {
                for (Announce announce : listAnnounce) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setContent(announce.getContent());
                    info.setSender(announce.getName());
                    info.setSendTime(item.getDate());
                    info.setEntityID(881);
                    info.setKID(announce.getAnnounceID());
                    info.setEntity(announce);
                    info.setLastID(item.getTemporaryID());
                    info.setEmployeeID(announce.getEmployeeID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * For messages the sender goes into the subject column and the sender column is set to an
     * empty string. KID is the message's ID.
     */
    private void bindMessages(MyWorkItem item) {
        Messages messages = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            messages = XmlHelper.deMessageSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (messages != null) {
            List<Message> listMsgs = new ArrayList<Message>();
            listMsgs = messages.getList();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (Message m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(m.getSender());
                    info.setContent(m.getContent());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(902);
                    info.setKID(m.getID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    info.setEmployeeID(m.getEmployeeID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Attachments are tagged with entity ID 2271156 and the attachment ID as KID. Note that this
     * code is routed to bindUnDeal by the dispatch switch.
     */
    private void bindAffix(MyWorkItem item) {
        Affixs affixs = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            affixs = XmlHelper.deAffixsSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (affixs != null) {
            List<Affix> listAffixs = new ArrayList<Affix>();
            listAffixs = affixs.getAffixs();
            if (listAffixs != null && listAffixs.size() > 0) {
                // One AffixListActivity instance is created for the whole list and used only for
                // its conversion method. Each row's entity is the converted object, not the raw
                // Affix.
                AffixListActivity affixListActivity = new AffixListActivity();
                for (Affix m : listAffixs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(m.getSubject());
                    info.setContent(m.getRemark());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2271156);
                    info.setKID(m.getAffixID());
                    info.setEntity(affixListActivity.convertAffixModelToAffix(_cxt, m));
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Each journal becomes one row. Only the first JournalItem supplies subject and content, so
     * later items in a journal are not reflected in the row text.
     */
    private void bindLogs(MyWorkItem item) {
        Journals journals = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            journals = XmlHelper.deJournalSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (journals != null) {
            List<Journal> listMsgs = new ArrayList<Journal>();
            listMsgs = journals.getList();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (Journal m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    LogItems logItems = m.getLogItems();
                    // A journal without log items, or with an empty list, still produces a row,
                    // with subject and content left unset.
                    if (logItems != null) {
                        List<JournalItem> items = logItems.getItems();
                        if (items != null && items.size() > 0) {
                            info.setSubject(items.get(0).getItem());
                            info.setContent(items.get(0).getResult());
                        }
                    }
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2272249);
                    info.setKID(m.getID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Overtime applications get a fixed Chinese subject, the application reason as content, an
     * empty sender and entity ID 2270783.
     */
    private void bindOverTime(MyWorkItem item) {
        OvertimeApplys overTimes = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            overTimes = XmlHelper.deOvertimeApplySerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (overTimes != null) {
            List<OvertimeApply> listMsgs = new ArrayList<OvertimeApply>();
            listMsgs = overTimes.getList();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (OvertimeApply m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject("加班申请单");
                    info.setContent(m.getApplyreason());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2270783);
                    info.setKID(m.getID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Vacation applications follow the same shape, with the description as content and entity ID
     * 2270774.
     */
    private void bindVacation(MyWorkItem item) {
        VacationApplies vacations = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            vacations = XmlHelper.deVacationApplySerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (vacations != null) {
            List<VacationApply> listMsgs = new ArrayList<VacationApply>();
            listMsgs = vacations.getList();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (VacationApply m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject("休假申请单");
                    info.setContent(m.getDescription());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2270774);
                    info.setKID(m.getID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Time-off swap applications use the stated reason as content, the swap ID as KID and entity
     * ID 2270785.
     */
    private void bindTiaoXiu(MyWorkItem item) {
        TiaoXius tiaoxiu = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            tiaoxiu = XmlHelper.deTiaoXiusSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (tiaoxiu != null) {
            List<TiaoXiu> listMsgs = new ArrayList<TiaoXiu>();
            listMsgs = tiaoxiu.getTiaoXius();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (TiaoXiu m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject("调休申请单");
                    info.setContent(m.getWhyTiaoXiu());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2270785);
                    info.setKID(m.getTiaoxiuID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Travel applications use the reason as content, the travel-apply ID as KID and entity ID
     * 2271138.
     */
    private void bindTravel(MyWorkItem item) {
        TravelApplies travels = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            travels = XmlHelper.deTravelAppliesSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (travels != null) {
            List<TravelApply> listMsgs = new ArrayList<TravelApply>();
            listMsgs = travels.getTravelApplies();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (TravelApply m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject("出差申请单");
                    info.setContent(m.getReason());
                    info.setSender("");
                    info.setSendTime(item.getDate());
                    info.setEntityID(2271138);
                    info.setKID(m.getTravelApplyID());
                    info.setEntity(m);
                    info.setLastID(item.getTemporaryID());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * This is the generic handler for most content types. It parses an UnDealed list and copies
     * subject, sender, keys, extend data, group type and department name into each row, and the
     * entity ID is the item's own content type. Unlike the two-argument overload, it does not set
     * the row's content text.
     */
    private void bindUnDeal(MyWorkItem item) {
        UnDealed undealed = null;
        try {
            String xml = item.toString();
            Log.i("wj", xml);
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            undealed = XmlHelper.deUnDealedSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (undealed != null) {
            List<Undeal> listMsgs = new ArrayList<Undeal>();
            listMsgs = undealed.getUndeal();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (Undeal m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(m.getSubject());
                    String content = m.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        // The stored content is a bare XML fragment, so an XML declaration is
                        // prepended before it is parsed as Items.
                        content = "<?xml version='1.0' encoding='utf_8'?>" + content;
                        Log.i("content", content);
                        try {
                            Items contentItems;
                            // If the content fails to parse as Items, the error is printed and the
                            // row is still added, just without items.
                            contentItems = XmlHelper.deItemsSerialize(content);
                            if (contentItems != null) {
                                info.setItems(contentItems.getContentitems());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    info.setSender(m.getSender());

                    info.setSendTime(item.getDate());
                    info.setEntityID(item.getContentType());
                    info.setKID(m.getKID());
                    info.setSourceID(m.getSourceID());
                    info.setMsgID(m.getMsgID());
                    info.setEntity(m);
                    info.setEmployeeID(m.getEmployeeID());
                    info.setExtendData(m.getExtendData());
                    info.setLastID(item.getTemporaryID());
                    // Group type and department name come from the enclosing MyWorkItem, not the
                    // Undeal record, so every row built from one item shares them.
                    info.setGroupType(item.getGroupType());
                    info.setDeptName(item.getDeptName());
                    GolabEntityList.add(info);
                }
            }
        }
    }

    /**
     * Used for -2 and -3. It matches the one-argument version except that it also stores the
     * declaration-prefixed content as the row's content and changes the sender according to iType.
     */
    private void bindUnDeal(MyWorkItem item, int iType) {
        UnDealed undealed = null;
        try {
            String xml = item.toString();
            if (TextUtils.isEmpty(xml)) {
                return;
            }
            undealed = XmlHelper.deUnDealedSerialize(xml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (undealed != null) {
            List<Undeal> listMsgs = new ArrayList<Undeal>();
            listMsgs = undealed.getUndeal();
            if (listMsgs != null && listMsgs.size() > 0) {
                for (Undeal m : listMsgs) {
                    WorkItemInfo info = new WorkItemInfo();
                    info.setSubject(m.getSubject());
                    String content = m.getContent();
                    if (!TextUtils.isEmpty(content)) {
                        content = "<?xml version='1.0' encoding='utf_8'?>" + content;
                        Log.i("content", content);
                        // The content is stored with the prepended XML declaration included, not
                        // as the bare fragment the service returned.
                        info.setContent(content);
                        try {
                            Items contentItems;
                            contentItems = XmlHelper.deItemsSerialize(content);
                            if (contentItems != null) {
                                info.setItems(contentItems.getContentitems());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // For -2 the sender gets a "(未处理)" suffix, and for -3 it is copied as is. Any
                    // other iType would leave the sender unset.
                    if (iType == -2) {
                        info.setSender(m.getSender() + "(未处理)");
                    } else if (iType == -3) {
                        info.setSender(m.getSender());
                    }
                    info.setSendTime(item.getDate());
                    // The entity ID is the item's content type, which is -2 or -3 on the
                    // dispatched paths, so it matches iType.
                    info.setEntityID(item.getContentType());
                    info.setKID(m.getKID());
                    info.setSourceID(m.getSourceID());
                    info.setMsgID(m.getMsgID());
                    info.setEntity(m);
                    info.setEmployeeID(m.getEmployeeID());
                    info.setExtendData(m.getExtendData());
                    info.setLastID(item.getTemporaryID());
                    info.setGroupType(item.getGroupType());
                    info.setDeptName(item.getDeptName());
                    GolabEntityList.add(info);
                }
            }
        }
    }
}
