/*
 * Fetches the current user's work list from a SOAP service in the background and turns the reply
 * into a flat list of WorkItemInfo entries for listeners. doInBackground builds the request from
 * stored config values and the constructor arguments. onPostExecute checks the ResponseResult, and
 * on success parseXml deserialises a MyWorkBean, copies two of its parts into static fields of
 * MyWorkActivity and hands the content items to bindListView. Each item is routed by its content
 * type to one bind method, which parses that item's XML and appends entries to the shared
 * GolabEntityList. That list then goes to the success listener, and service errors go to the
 * failure listener.
 */
package jeez.pms.asynctask;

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
import jeez.pms.bean.ContentItem;
import jeez.pms.bean.DeviceMaintain;
import jeez.pms.bean.DeviceService;
import jeez.pms.bean.Email;
import jeez.pms.bean.Emails;
import jeez.pms.bean.Items;
import jeez.pms.bean.JoinEmployees;
import jeez.pms.bean.Journal;
import jeez.pms.bean.JournalItem;
import jeez.pms.bean.Journals;
import jeez.pms.bean.LicenseBorrow;
import jeez.pms.bean.LicenseBorrows;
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
import jeez.pms.bean.NewScanBill;
import jeez.pms.bean.OutWork;
import jeez.pms.bean.OutWorks;
import jeez.pms.bean.OvertimeApply;
import jeez.pms.bean.OvertimeApplys;
import jeez.pms.bean.PersonalData;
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
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.SelfInfoDb;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.affix.AffixListActivity;
import jeez.pms.mobilesys.work.MyWorkActivity;

import org.ksoap2.serialization.SoapObject;

/**
 * Like any AsyncTask, an instance runs only once, and the result list and listener sources belong
 * to that instance, so each load needs a new task.
 */
public class GetWorkDataListAsync extends AsyncTask<Void, Void, SoapObject> {

	private static final String tag = "GetWorkDataListAsync";

	/**
	 * Stays empty unless the five-argument constructor sets it, and an empty value keeps KeyWord
	 * out of the request entirely.
	 */
	private String KeyWord = "";

	/**
	 * Sent as the Config.TEMPORARYID request parameter; each resulting entry separately records
	 * its own item's TemporaryID as LastID.
	 */
	private int mLastID;

	/**
	 * Sent as Config.TYPE and also read in SerializableEntityByType, where the value 2 sends one
	 * content type to bindLicenseBorrow instead of bindUnDeal.
	 */
	private int mType;

	/**
	 * Sent as the EntityID request parameter; the entries built here take their entity IDs from
	 * the reply, not from this value.
	 */
	private int mEntityID;

	/**
	 * Used for config lookups, the service call and affix conversion, and held for the whole life
	 * of the task.
	 */
	private Context _cxt;

	/**
	 * Collects entries from every bind method in the order the reply lists them; the success
	 * listener receives this same list instance.
	 */
	private List<WorkItemInfo> GolabEntityList = new ArrayList<WorkItemInfo>();

	/**
	 * Created in both constructors, and callers register on it before execute. onPostExecute
	 * notifies it without a null check, so it must not be replaced with null.
	 */
	public ListenerSource OklistenerSource = null;

	/**
	 * Notified with a message string: the text of a service exception, the server's error message,
	 * or the text of an exception thrown while handling the reply.
	 */
	public ListenerSource failListenerSource = null;
	private NewScanBill newScanBill;
	public boolean mIsNoReaded;

	/**
	 * Leaves KeyWord empty, so the request carries no keyword.
	 */
	public GetWorkDataListAsync(Context context, int lastID, int type,
			int entityID) {
		_cxt = context;
		OklistenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
		mLastID = lastID;
		mType = type;
		mEntityID = entityID;
	}

	/**
	 * Same as the four-argument form plus a keyword; a null or empty keyword behaves exactly like
	 * the other constructor.
	 */
	public GetWorkDataListAsync(Context context, int lastID, int type,
			int entityID, String keyword) {
		_cxt = context;
		OklistenerSource = new ListenerSource();
		failListenerSource = new ListenerSource();
		mLastID = lastID;
		mType = type;
		mEntityID = entityID;
		KeyWord = keyword;
	}
	
	/**
	 * Runs on the worker thread. The map holds the database name and user ID read from stored
	 * config, plus the type, the cursor and the entity ID. If Invoke throws, the failure listener
	 * is notified from this worker thread rather than the UI thread, and null is returned, so
	 * onPostExecute then does nothing more.
	 */
	@Override
	protected SoapObject doInBackground(Void... params) {
		SoapObject object = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName",
				CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		map.put("UserID",
				CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		map.put(Config.TYPE, mType);
		// Only a non-empty keyword is sent; otherwise the key is absent rather than blank.
		if (!TextUtils.isEmpty(KeyWord)) {
			map.put("KeyWord", KeyWord);
		}
		map.put(Config.TEMPORARYID, mLastID);
		map.put("EntityID", mEntityID);

		try {
			object = ServiceHelper.Invoke(Config.GETWORKDATALIST, map, _cxt);
		} catch (Exception e) {
			if (failListenerSource != null) {
				failListenerSource.notifyEvent(e.getMessage());
			}
		}
		return object;
	}

	/**
	 * Runs on the UI thread. A null reply, or an empty first property, reaches neither listener,
	 * so a caller waiting on them gets no callback in those cases.
	 */
	@Override
	protected void onPostExecute(SoapObject object) {
		if (object != null) {
			// The reply's first property carries the serialised ResponseResult text.
			String result = object.getProperty(0).toString();

			if (!TextUtils.isEmpty(result)) {
				// The raw response text is logged before parsing for every non-empty reply.
				Log.i(tag, result);
				// If deserialising or a listener throws, the catch below reports it to the failure
				// listener.
				try {
					ResponseResult rResult = XmlHelper
							.deResponseResultSerialize(result);

					// On success the ResponseResult's string form, not the raw reply, is parsed
					// into entries. The success listener then gets the list even if parsing added
					// nothing.
					if (rResult.isSuccess()) {
						parseXml(rResult.toString());
						OklistenerSource.notifyEvent(GolabEntityList);
					} else {
						// A server-side failure passes the server's own error message through
						// unchanged.
						failListenerSource.notifyEvent(rResult
								.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (failListenerSource != null) {
						failListenerSource.notifyEvent(e.getMessage());
					}
				}
			}
		}
		super.onPostExecute(object);
	}

	/**
	 * Errors while deserialising or binding are only printed here and never reach the failure
	 * listener. A malformed body therefore still yields a success callback carrying whatever
	 * entries were added before the error.
	 */
	private void parseXml(String result) {
		if (!TextUtils.isEmpty(result)) {

			try {
				MyWorkBean bean = XmlHelper.deMyWorkBeanSerialize(result);

				if (bean != null) {
					// Both static fields on MyWorkActivity are overwritten on every successful
					// load, and set to null when the reply lacks that part, so values from an
					// earlier load do not linger.
					if (bean.getNewScanBill() != null) {
						MyWorkActivity.newScanBill   = bean.getNewScanBill();
					}else {
						MyWorkActivity.newScanBill = null;
					}
					if (bean.getEpuipMentPlan() != null) {
						MyWorkActivity.epuipMentPlan = bean.getEpuipMentPlan();
					}else {
						MyWorkActivity.epuipMentPlan =null;
					}
					// If bean.getContent() returns null, bindListView throws, and the catch below
					// absorbs it.
					bindListView(bean.getContent());

					Log.i("WorkListDebug", "xml = " + result);

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Walks the content items in reply order. An item whose ItemXml is null or empty is skipped
	 * before dispatch, and a null or empty item list adds nothing.
	 */
	private void bindListView(MyWorkContent myViewContent) {
		List<MyWorkItem> myViewItems = myViewContent.getItems();
		if (myViewItems != null && myViewItems.size() > 0) {
			for (MyWorkItem myViewItem : myViewItems) {
				int modeType = myViewItem.getContentType();
				if (!TextUtils.isEmpty(myViewItem.getItemXml())) {
					// The check above uses getItemXml(), while each bind method parses
					// myViewItem.toString().
					SerializableEntityByType(modeType, myViewItem);
					
				}
			}
		}
	}

	
	/**
	 * Picks one parser per content type. Codes -1, -4 and -5 go to bindEmails, with the code kept
	 * as the entries' entity ID, and 902, 2271098 and 2271154 have binders of their own. Most
	 * listed codes, and every unlisted code through default, go to bindUnDeal, which copies the
	 * content type into each entry; for example, an item of type 2270774 yields Undeal-based
	 * entries with entity ID 2270774.
	 */
	private void SerializableEntityByType(int modeType, MyWorkItem myViewItem) {
		Log.i("WorkListDebug", "modeType = " + modeType);
		switch (modeType) {
		case -1:
			bindEmails(myViewItem, -1);
			break;
		case -2:
			bindUnDeal(myViewItem);
			break;
		case -3:
			bindUnDeal(myViewItem);
			break;
		case -4:
			bindEmails(myViewItem, -4);
			break;
		case -5:
			bindEmails(myViewItem, -5);
			break;
		case 506:
			bindUnDeal(myViewItem);
			break;
		case 510:   // 投诉
			bindUnDeal(myViewItem);
			break;
		case 849:
			bindUnDeal(myViewItem);
			break;
		case 874:
			bindUnDeal(myViewItem);
			break;
		case 881:   // 公告
			// Type 881 runs two parsers on the same item, so one item can add announcement entries
			// and then Undeal entries, each only if its own deserialiser succeeds.
			bindAnnounce(myViewItem);
			bindUnDeal(myViewItem);
			break;
		case 902:   // 消息
			bindMessages(myViewItem);
			break;
		case 2270077:   // 考勤
			bindUnDeal(myViewItem);
			break;
		case 2270392:   // 设备保养
			bindUnDeal(myViewItem);
			break;
		case 2270395:   // 维修
			bindUnDeal(myViewItem);
			break;
		case 2270774:  // 休假申请
			bindUnDeal(myViewItem);
			break;
		case 2270783:   // 加班申请
			bindUnDeal(myViewItem);
			break;
		case 2270785:   // 调休申请
			bindUnDeal(myViewItem);
			break;
		case 2271098:
			bindCalendar(myViewItem);
			break;
		case 2271138:  // 出差申请
			bindUnDeal(myViewItem);
			break;
		case 2271154:  // 外勤
			bindOutWork(myViewItem);
			break;
		case 2271156:   // 附件
			bindUnDeal(myViewItem);
			break;
		case 2272249:   // 日志
			bindUnDeal(myViewItem);
			break;
		case 2272284:  // 证照借用
			// This content is parsed as license-borrow records only when the task was created with
			// type 2; any other type treats it as a generic Undeal item.
			if (mType == 2) {
				bindLicenseBorrow(myViewItem);
			} else {
				bindUnDeal(myViewItem);
			}
			break;
		case 2273018:
			bindUnDeal(myViewItem);
			break;
		case 2273125:
			bindUnDeal(myViewItem);
			break;
		case 2274370:
			bindUnDeal(myViewItem);
			break;
		default:
			bindUnDeal(myViewItem);
			break;
		}
	}

	/**
	 * Builds one entry per MainTain record, titled from its archive's name and given entity ID
	 * 2270395. A parse exception leaves entity null and adds nothing. If getArchives() returns
	 * null, the exception leaves the loop and reaches parseXml's catch, so the rest of the reply
	 * is dropped.
	 */
	private void bindDeviceMaintain(MyWorkItem myViewItem) {
		DeviceService entity = null;
		try {
			// The item's string form is the XML that gets parsed, and every binder below does the
			// same.
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deDeviceServiceSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<MainTain> sourceDatas = entity.getMainTain();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (MainTain maintain : sourceDatas) {
					WorkItemInfo<MainTain> dataInfo = new WorkItemInfo<MainTain>();

					dataInfo.setSubject(maintain.getArchives().getName());
					dataInfo.setContent(maintain.getFailurecontent());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270395);
					dataInfo.setEntity(maintain);
					dataInfo.setEmployeeID(maintain.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Produces one entry per OutWork, with a fixed subject, entity ID 2271154 and the employee's
	 * name as sender.
	 */
	private void bindOutWork(MyWorkItem myViewItem) {
		OutWorks entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			Log.i(tag, itemXml);

			entity = XmlHelper.deOutWorksSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<OutWork> sourceDatas = entity.getOutWorks();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (OutWork outWork : sourceDatas) {
					WorkItemInfo<OutWork> dataInfo = new WorkItemInfo<OutWork>();

					final String template = "组织机构：{0}\n开始时间：{1}\n结束时间：{2}\n单位：{3}\n地址：{4}\n事由：{5}";
					MessageFormat.format(template,
							outWork.getOrgName(), outWork.getStartTime(),
							outWork.getEndTime(), outWork.getCustomer(),
							outWork.getPlace(), outWork.getEventItem());
					
					// Four labelled rows are built in this order: customer, place, event item,
					// start time. Each value is passed on as returned, nulls included.
					List<ContentItem> contentItems = new ArrayList<ContentItem>();
					ContentItem contentItem = new ContentItem();
					contentItem.setName("单位");
					contentItem.setValue(outWork.getCustomer());
					contentItems.add(contentItem);
					contentItem = new ContentItem();
					contentItem.setName("地址");
					contentItem.setValue(outWork.getPlace());
					contentItems.add(contentItem);
					contentItem = new ContentItem();
					contentItem.setName("事由");
					contentItem.setValue(outWork.getEventItem());
					contentItems.add(contentItem);
					contentItem = new ContentItem();
					contentItem.setName("开始时间");
					contentItem.setValue(outWork.getStartTime());
					contentItems.add(contentItem);

					dataInfo.setItems(contentItems);
					dataInfo.setSubject("外勤");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2271154);
					dataInfo.setEntity(outWork);
					dataInfo.setEmployeeID(outWork.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(outWork.getDeptName());

					dataInfo.setSexID(myViewItem.getSexID());

					dataInfo.setSender(outWork.getEmployeeName());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per CheckWork record, titled by its type name, with the memo as plain
	 * content and entity ID 2270077. This binder sets no group, department or sex fields.
	 */
	private void bindCheckWork(MyWorkItem myViewItem) {
		CheckWorks entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deCheckWorksSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<CheckWork> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (CheckWork checkWork : sourceDatas) {
					WorkItemInfo<CheckWork> dataInfo = new WorkItemInfo<CheckWork>();

					dataInfo.setSubject(checkWork.getTypeName());
					dataInfo.setContent(checkWork.getMemo());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270077);
					dataInfo.setEntity(checkWork);
					dataInfo.setEmployeeID(checkWork.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per Complain, titled by the customer name, with entity ID 510. A parse
	 * failure adds nothing.
	 */
	private void bindCustomerComplain(MyWorkItem myViewItem) {
		Complains entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deComplainsSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<Complain> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Complain complain : sourceDatas) {
					WorkItemInfo<Complain> dataInfo = new WorkItemInfo<Complain>();

					dataInfo.setSubject(complain.getCustomerName());
					dataInfo.setContent(complain.getContent());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(510);
					dataInfo.setEntity(complain);
					dataInfo.setEmployeeID(complain.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per calendar record with entity ID 2271098. Each entry gets labelled rows
	 * for its non-null values, and the name of the locally stored user as sender.
	 */
	private void bindCalendar(MyWorkItem myViewItem) {
		MyCalendars entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			Log.i("WorkListDebug", itemXml);
			
			entity = XmlHelper.deMyCalendarsSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (entity != null) {
			List<MyCalendar> sourceDatas = entity.getCalendars();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (MyCalendar myCalendar : sourceDatas) {
					WorkItemInfo<MyCalendar> dataInfo = new WorkItemInfo<MyCalendar>();

					dataInfo.setSubject(myCalendar.getSubject());
					// Participants come from the collection-level join list, so every calendar in
					// one reply gets the same string. Each name is followed by a semicolon: two
					// joiners A and B give "A;B;", and no joiners give an empty string.
					String joins = "";
					List<JoinEmployees> mJoinList = entity.getJoins();
					if (mJoinList != null && mJoinList.size() > 0) {
						for (int i = 0; i < mJoinList.size(); i++) {
							joins += mJoinList.get(i).getEmployeeName() + ";";
						}
					}
					// The joined string is written back into the calendar object itself, and that
					// object is also stored as the entry's entity.
					myCalendar.setJoins(joins);
					
					List<ContentItem> mItemContent = new ArrayList<ContentItem>();
					ContentItem contentItemCanyu = new ContentItem();
					if (myCalendar.getAddress() != null) {
						contentItemCanyu.setName("参与者");
						contentItemCanyu.setValue(myCalendar.getJoins());
						mItemContent.add(contentItemCanyu);
					}
					
					ContentItem contentItemAdd = new ContentItem();
					if (myCalendar.getAddress() != null) {
						contentItemAdd.setName("地点");
						contentItemAdd.setValue(myCalendar.getAddress());
						mItemContent.add(contentItemAdd);
					}
					
					ContentItem contentItemBeizhu = new ContentItem();
					if (myCalendar.getContent() != null) {
						contentItemBeizhu.setName("备注");
						contentItemBeizhu.setValue(myCalendar.getContent());
						mItemContent.add(contentItemBeizhu);
					}
					
					// The local profile database is opened and closed again for every calendar
					// record. A null PersonalData would throw out to parseXml's catch and stop the
					// remaining items.
					SelfInfoDb db				    = new SelfInfoDb();
					PersonalData data			    = db.getPersonalData();
					DatabaseManager.getInstance().closeDatabase();
					String departName			    = "";
					// An empty profile name leaves the sender as an empty string.
					if (!TextUtils.isEmpty(data.getName())) {
						departName = data.getName();
					}
					
					dataInfo.setItems(mItemContent);
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2271098);
					dataInfo.setEntity(myCalendar);
					dataInfo.setEmployeeID(myCalendar.getEmployeeID());
					dataInfo.setSender(departName); 
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());
					dataInfo.setAccessoriesID(myCalendar.getAccessoriesID());
					dataInfo.setJoins(joins);

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per DeviceMaintain under a fixed subject, with entity ID 2270392.
	 */
	private void bindEquipMaintainPlan(MyWorkItem myViewItem) {
		MaintainUndealData entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deMaintainUndealDataSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<DeviceMaintain> sourceDatas = entity.getMaintainUndeal();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (DeviceMaintain entityItem : sourceDatas) {
					WorkItemInfo<DeviceMaintain> dataInfo = new WorkItemInfo<DeviceMaintain>();

					dataInfo.setSubject("设备保养");
					dataInfo.setContent(entityItem.getContent());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270392);
					dataInfo.setEntity(entityItem);
					dataInfo.setEmployeeID(entityItem.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per Email, and the EntityID argument carries the dispatch code (-1, -4 or
	 * -5) into each entry. Null subject, content and sender name become empty strings, and the
	 * message ID becomes the KID.
	 */
	private void bindEmails(MyWorkItem myViewItem, int EntityID) {
		Emails entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deEmailSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<ContentItem> itemContent = new ArrayList<ContentItem>();
			List<Email> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Email email : sourceDatas) {
					WorkItemInfo<Email> dataInfo = new WorkItemInfo<Email>();
					String subject = email.getSubject();
					dataInfo.setSubject(subject == null ? "" : subject);

					ContentItem contentItem = new ContentItem();
					String content = email.getContent();
					contentItem.setName("邮件内容");
					contentItem.setValue(content == null ? "" : content);
					// A fresh list for each email keeps entries from sharing one row list; the
					// list made before the loop is replaced on the first pass.
					itemContent = new ArrayList<ContentItem>();
					itemContent.add(contentItem);

					dataInfo.setItems(itemContent);
					dataInfo.setSender(email.getSenderName() == null ? ""
							: email.getSenderName());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(EntityID);
					dataInfo.setKID(email.getMessageID());
					dataInfo.setEntity(email);
					dataInfo.setEmployeeID(email.getEmployeeID());
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());
					// Inner and outer receivers are joined with no separator: "X" and "Y" give
					// "XY", and if both are empty the receiver is an empty string.
					String recevier = "";
					if (!TextUtils.isEmpty(email.getInnerReceiver())) {
						recevier += email.getInnerReceiver();
					}
					if (!TextUtils.isEmpty(email.getOutReceiver())) {
						recevier += email.getOutReceiver();
					}
					dataInfo.setReceiver(recevier);
					dataInfo.setIsRead(email.isIsread());

					dataInfo.setImportanceName(email.getImportanceName());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per Announce with entity ID 881 and the announcement ID as KID.
	 */
	private void bindAnnounce(MyWorkItem myViewItem) {
		Announces entity = null;
		try {
			String itemXml = myViewItem.toString();
			// This log line runs before the emptiness check, so it also fires for an empty item.
			Log.i("WorkListDebug", "xml = " + itemXml);
			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deAnnounceSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<ContentItem> itemContent = new ArrayList<ContentItem>();
			List<Announce> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Announce announce : sourceDatas) {
					WorkItemInfo<Announce> dataInfo = new WorkItemInfo<Announce>();

					dataInfo.setSubject(announce.getName());

					// The announcement text goes into the row's name, not its value, with null
					// mapped to an empty string, and each entry gets its own single-row list.
					ContentItem contentItem = new ContentItem();
					contentItem.setName(announce.getContent() == null ? ""
							: announce.getContent());
					itemContent = new ArrayList<ContentItem>();
					itemContent.add(contentItem);

					dataInfo.setItems(itemContent);

					dataInfo.setSender(announce.getEmployee());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(881);
					dataInfo.setKID(announce.getAnnounceID());
					dataInfo.setEntity(announce);

					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setEmployeeID(announce.getEmployeeID());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per Message under a fixed subject, with entity ID 902 and the message ID as
	 * KID. As in bindAnnounce, the text is stored as the single row's name.
	 */
	private void bindMessages(MyWorkItem myViewItem) {
		Messages entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deMessageSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<ContentItem> itemContent = new ArrayList<ContentItem>();
			List<Message> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Message msg : sourceDatas) {
					WorkItemInfo<Message> dataInfo = new WorkItemInfo<Message>();
					dataInfo.setSender(msg.getSender());
					dataInfo.setSubject("短信");

					ContentItem contentItem = new ContentItem();
					contentItem.setName(msg.getContent() == null ? "" : msg
							.getContent());
					itemContent = new ArrayList<ContentItem>();
					itemContent.add(contentItem);

					dataInfo.setItems(itemContent);
					dataInfo.setSender(msg.getSender());
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(902);
					dataInfo.setKID(msg.getID());
					dataInfo.setEntity(msg);

					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setEmployeeID(msg.getEmployeeID());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per Affix with entity ID 2271156. The stored entity is the result of
	 * AffixListActivity's conversion, not the raw Affix, and the entry uses the raw WorkItemInfo
	 * type.
	 */
	private void bindAffix(MyWorkItem myViewItem) {
		Affixs entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deAffixsSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<Affix> sourceDatas = entity.getAffixs();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				// One instance serves the conversion for every affix in the loop.
				AffixListActivity af = new AffixListActivity();

				for (Affix affix : sourceDatas) {
					WorkItemInfo dataInfo = new WorkItemInfo();

					dataInfo.setSubject(affix.getSubject());
					dataInfo.setContent(affix.getRemark());
					dataInfo.setSender("");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2271156);
					dataInfo.setKID(affix.getAffixID());
					dataInfo.setEntity(af.convertAffixModelToAffix(_cxt, affix));
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per LicenseBorrow with entity ID 2272284. The local profile is read once
	 * per call, and its name and employee ID become the sender and employee ID of every entry. All
	 * of this runs inside one try whose catch does nothing, so any exception ends the method and
	 * keeps only the entries added before it.
	 */
	private void bindLicenseBorrow(MyWorkItem myViewItem) {
		try {
			String itemXml = myViewItem.toString();
			if (TextUtils.isEmpty(itemXml))
				return;
			Log.i(tag, itemXml);
			LicenseBorrows entity = XmlHelper.deLicenseBorrowSerialize(itemXml);
			if (entity != null) {
				List<LicenseBorrow> sourceDatas = entity.getList();
				SelfInfoDb db = new SelfInfoDb();
				PersonalData data = db.getPersonalData();
				DatabaseManager.getInstance().closeDatabase();
				String departName = "";
				if (!TextUtils.isEmpty(data.getName())) {
					departName = data.getName();
				}
				int employyID = data.getEmployeeID();

				if (sourceDatas != null && sourceDatas.size() > 0) {
					for (LicenseBorrow licenseBorrow : sourceDatas) {
						WorkItemInfo<LicenseBorrow> dataInfo = new WorkItemInfo<LicenseBorrow>();
						List<ContentItem> contentList = new ArrayList<ContentItem>();
						ContentItem contentItemName = new ContentItem();
						contentItemName.setName("证照名称");
						contentItemName.setValue(licenseBorrow.getLicensename());
						contentList.add(contentItemName);
						ContentItem contentItemType = new ContentItem();
						contentItemType.setName("证照类型");
						contentItemType.setValue(licenseBorrow.getLicensetype());
						contentList.add(contentItemType);
						ContentItem contentItemBorrow = new ContentItem();
						contentItemBorrow.setName("借用人");
						contentItemBorrow.setValue(licenseBorrow.getBorrower());
						contentList.add(contentItemBorrow);
						dataInfo.setItems(contentList);

						// The subject depends on the return state, so unreturned borrowings get
						// their own title.
						if (!licenseBorrow.isIsReturn()) {
							dataInfo.setSubject("证照借用(未退还)");
						}else {
							dataInfo.setSubject("证照借用");
						}
						dataInfo.setSender(departName);
						dataInfo.setSendTime(myViewItem.getDate());
						dataInfo.setEntityID(2272284);
						dataInfo.setKID(licenseBorrow.getID());
						dataInfo.setEntity(licenseBorrow);
						dataInfo.setLastID(myViewItem.getTemporaryID());
						dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
						dataInfo.setReadOnly(myViewItem.getReadOnly());
						dataInfo.setEmployeeID(employyID);
						dataInfo.setGroupType(myViewItem.getGroupType());
						dataInfo.setDeptName(myViewItem.getDeptName());
						dataInfo.setSexID(myViewItem.getSexID());

						GolabEntityList.add(dataInfo);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds one entry per Journal with entity ID 2272249. Only the first JournalItem supplies the
	 * subject and rows, so a journal with no items still gets an entry, but without a subject or
	 * rows.
	 */
	private void bindLogs(MyWorkItem myViewItem) {
		Journals entity = null;
		try {
			String itemXml = myViewItem.toString();
			Log.i(tag, itemXml);

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deJournalSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<Journal> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Journal log : sourceDatas) {
					WorkItemInfo<Journal> dataInfo = new WorkItemInfo<Journal>();

					LogItems logItems = log.getLogItems();
					if (logItems != null) {
						List<JournalItem> item = logItems.getItems();
						if (item != null && item.size() > 0) {
							dataInfo.setSubject(item.get(0).getItem());

							// The program-name row is always added. The progress, item and result
							// rows are added only when their text is non-empty.
							List<ContentItem> contentList = new ArrayList<ContentItem>();
							ContentItem contentItemName = new ContentItem();
							contentItemName.setName("计划编码");
							contentItemName.setValue(log.getProgramname());
							contentList.add(contentItemName);

							if (!TextUtils.isEmpty(log.getProgress())) {
								contentItemName = new ContentItem();
								contentItemName.setName("完成进度");
								contentItemName.setValue(log.getProgress());
								contentList.add(contentItemName);
							}

							if (!TextUtils.isEmpty(item.get(0).getItem())) {
								contentItemName = new ContentItem();
								contentItemName.setName("处理事项");
								contentItemName.setValue(item.get(0).getItem());
								contentList.add(contentItemName);
							}

							if (!TextUtils.isEmpty(item.get(0).getResult())) {
								contentItemName = new ContentItem();
								contentItemName.setName("处理结果");
								contentItemName.setValue(item.get(0)
										.getResult());
								contentList.add(contentItemName);
							}

							dataInfo.setItems(contentList);
						}
					}

					// The profile is read again for every journal. Its employee ID becomes the
					// entry's employee ID, while the sender comes from the journal itself.
					SelfInfoDb db = new SelfInfoDb();
					PersonalData data = db.getPersonalData();
					DatabaseManager.getInstance().closeDatabase();
					String departName = "";
					if (!TextUtils.isEmpty(data.getName())) {
						departName = data.getName();
					}
					int employyID = data.getEmployeeID();

					dataInfo.setSender(log.getEmployee());
					dataInfo.setEmployeeID(employyID);
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2272249);
					dataInfo.setKID(log.getID());
					dataInfo.setEntity(log);
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Builds one entry per overtime application, with a fixed subject, the apply reason as
	 * content, an empty sender and entity ID 2270783.
	 */
	private void bindOverTime(MyWorkItem myViewItem) {
		OvertimeApplys entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deOvertimeApplySerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<OvertimeApply> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (OvertimeApply oApply : sourceDatas) {
					WorkItemInfo<OvertimeApply> dataInfo = new WorkItemInfo<OvertimeApply>();

					dataInfo.setSubject("加班申请单");
					dataInfo.setContent(oApply.getApplyreason());
					dataInfo.setSender("");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270783);
					dataInfo.setKID(oApply.getID());
					dataInfo.setEntity(oApply);
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Same shape as bindOverTime, with the description as content and entity ID 2270774.
	 */
	private void bindVacation(MyWorkItem myViewItem) {
		VacationApplies entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deVacationApplySerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<VacationApply> sourceDatas = entity.getList();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (VacationApply vApply : sourceDatas) {
					WorkItemInfo<VacationApply> dataInfo = new WorkItemInfo<VacationApply>();

					dataInfo.setSubject("休假申请单");
					dataInfo.setContent(vApply.getDescription());
					dataInfo.setSender("");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270774);
					dataInfo.setKID(vApply.getID());
					dataInfo.setEntity(vApply);
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Same shape again, with entity ID 2270785 and the record's own ID field as KID.
	 */
	private void bindTiaoXiu(MyWorkItem myViewItem) {
		TiaoXius entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deTiaoXiusSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<TiaoXiu> sourceDatas = entity.getTiaoXius();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (TiaoXiu tiaoXiu : sourceDatas) {
					WorkItemInfo<TiaoXiu> dataInfo = new WorkItemInfo<TiaoXiu>();

					dataInfo.setSubject("调休申请单");
					dataInfo.setContent(tiaoXiu.getWhyTiaoXiu());
					dataInfo.setSender("");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2270785);
					dataInfo.setKID(tiaoXiu.getTiaoxiuID());
					dataInfo.setEntity(tiaoXiu);
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * Same shape, with the reason as content, entity ID 2271138 and the travel application ID as
	 * KID.
	 */
	private void bindTravel(MyWorkItem myViewItem) {
		TravelApplies entity = null;
		try {
			String itemXml = myViewItem.toString();

			if (TextUtils.isEmpty(itemXml))
				return;

			entity = XmlHelper.deTravelAppliesSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<TravelApply> sourceDatas = entity.getTravelApplies();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (TravelApply travelApply : sourceDatas) {
					WorkItemInfo<TravelApply> dataInfo = new WorkItemInfo<TravelApply>();

					dataInfo.setSubject("出差申请单");
					dataInfo.setContent(travelApply.getReason());
					dataInfo.setSender("");
					dataInfo.setSendTime(myViewItem.getDate());
					dataInfo.setEntityID(2271138);
					dataInfo.setKID(travelApply.getTravelApplyID());
					dataInfo.setEntity(travelApply);
					dataInfo.setLastID(myViewItem.getTemporaryID());
					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());
					dataInfo.setReadOnly(myViewItem.getReadOnly());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}

	/**
	 * The generic binder used by most content types builds one entry per Undeal. It copies the
	 * widest set of fields, including suspension state, importance, bill number, source ID,
	 * message ID and extend data.
	 */
	private void bindUnDeal(MyWorkItem myViewItem) {
		UnDealed entity = null;
		try {
			String itemXml = myViewItem.toString();
			if (TextUtils.isEmpty(itemXml))
				return;
			entity = XmlHelper.deUnDealedSerialize(itemXml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (entity != null) {
			List<Undeal> sourceDatas = entity.getUndeal();

			if (sourceDatas != null && sourceDatas.size() > 0) {
				for (Undeal undeal : sourceDatas) {
					WorkItemInfo<Undeal> dataInfo = new WorkItemInfo<Undeal>();

					dataInfo.setSubject(undeal.getSubject());

					// The content is an XML fragment with no declaration, so one is prefixed to
					// let it parse as a document. A failure here is caught locally, so the entry
					// is still added, just without rows.
					String content = undeal.getContent();
					if (!TextUtils.isEmpty(content)) {
						String xml = "<?xml version='1.0' encoding='utf_8'?>"
								+ content;
						Log.i(tag, xml);

						try {
							Items items = XmlHelper.deItemsSerialize(xml);
							if (items != null) {
								dataInfo.setItems(items.getContentitems());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					dataInfo.setSender(undeal.getSender());
					dataInfo.setSendTime(myViewItem.getDate());
					// Because the type comes from the item rather than a constant, the default
					// branch can serve every unlisted code and the consumer can still tell the
					// types apart.
					dataInfo.setEntityID(myViewItem.getContentType());
					dataInfo.setKID(undeal.getKID());
					dataInfo.setSourceID(undeal.getSourceID());
					dataInfo.setMsgID(undeal.getMsgID());
					dataInfo.setEntity(undeal);
					dataInfo.setEmployeeID(undeal.getEmployeeID());
					dataInfo.setExtendData(undeal.getExtendData());
					dataInfo.setLastID(myViewItem.getTemporaryID());

					dataInfo.setIsCommunicate(myViewItem.getIsCommunicate());

					dataInfo.setReadOnly(myViewItem.getReadOnly());
					// IsQD and CanAlterContact are set only in this binder, so entries from the
					// other binders keep whatever defaults WorkItemInfo gives them.
					dataInfo.setIsQD(myViewItem.getIsQD());
					dataInfo.setCanAlterContact(myViewItem.getCanAlterContact());
					dataInfo.setGroupType(myViewItem.getGroupType());
					dataInfo.setDeptName(myViewItem.getDeptName());
					dataInfo.setSexID(myViewItem.getSexID());
					dataInfo.setImportance(undeal.getImportance());

					dataInfo.setSuspended(undeal.getSuspended());
					dataInfo.setSuspendReason(undeal.getSuspendReason());

					dataInfo.setBillNo(undeal.getBillNo());

					GolabEntityList.add(dataInfo);
				}
			}
		}
	}
}
