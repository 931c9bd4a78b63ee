/*
 * Runs the screen for creating, editing and approving a legacy-project bill made of header fields,
 * a list of detail rows (Infos) and a list of progress rows (Rates). onCreate builds the views and
 * requests base data. The Msg_Get_Base_Info reply fills the spinners and reads the launch intent;
 * for an existing bill, GetNowDealer then fetches its XML and passes it to fillData. Pickers
 * started with startActivityForResult write back through onActivityResult into the shared ID
 * fields, the row lists and Param, and Param drives the construction-unit lookups. Submission goes
 * from save or the approve buttons, through workflow user selection, to submitToServer or Approval
 * and then IsAfterSelectedUser, with replies routed through the handler's message codes.
 */
package jeez.pms.mobilesys.LegacyProject;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.adapter.AutoCompleteCustomerAdapter;
import jeez.pms.asynctask.AsyhncApprove;
import jeez.pms.asynctask.GetNowDealerAsync;
import jeez.pms.asynctask.GetWorkFlowAfterSelectedUserListAsync;
import jeez.pms.asynctask.ReplyAsyhnc;
import jeez.pms.asynctask.WorkFlowAfterSelectedUserAsync;
import jeez.pms.asynctask.WorkFlowSelectedUserAsync;
import jeez.pms.bean.Accessories;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Complain;
import jeez.pms.bean.ContentValue;
import jeez.pms.bean.CustomField;
import jeez.pms.bean.CustomFields;
import jeez.pms.bean.CustomerInfo;
import jeez.pms.bean.Employee;
import jeez.pms.bean.FlowInfoContentValue;
import jeez.pms.bean.GetOneNewsAndOpinions;
import jeez.pms.bean.LegacyAreabean;
import jeez.pms.bean.LegacyBaseBean;
import jeez.pms.bean.LegacyBaseItemBeam;
import jeez.pms.bean.LegacyBillbean;
import jeez.pms.bean.LegacyConstructUnitbean;
import jeez.pms.bean.LegacyConstructUnitsbean;
import jeez.pms.bean.LegacyItembean;
import jeez.pms.bean.LegacyItemsbean;
import jeez.pms.bean.LegacyParam;
import jeez.pms.bean.LegacyParamArea;
import jeez.pms.bean.LegacyParamBuild;
import jeez.pms.bean.LegacyProjectInfo;
import jeez.pms.bean.LegacyProjectInfos;
import jeez.pms.bean.LegacyProjectRate;
import jeez.pms.bean.LegacyProjectRates;
import jeez.pms.bean.Opinion;
import jeez.pms.bean.Opinions;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.Room;
import jeez.pms.bean.RoomCustomer;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ComplainDb;
import jeez.pms.common.Config;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.EmployeeDb;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.AppManager;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.CrashHandler;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.RoomCustmerOrgActivity;
import jeez.pms.mobilesys.SelectDeptAndOrgActivity;
import jeez.pms.mobilesys.WorkerSelectActivity;
import jeez.pms.mobilesys.baoxiaodan.AsynTaskWebService;
import jeez.pms.mobilesys.jztuya.ImageTuyaActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity2;
import jeez.pms.mobilesys.work.MyApplicationActivity;
import jeez.pms.view.AccessoryView;
import jeez.pms.view.AutoCompleteTextBox;
import jeez.pms.view.DropdownList;
import jeez.pms.view.MyListView;
import jeez.pms.view.OpinionsView;
import jeez.pms.view.TextBox;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * 遗留问题新增页面
 */
public class LegacyProjectActivity extends BaseActivity {
    /**
     * Log tag used by the handler and the web-service helpers below.
     */
    private final static String tag = LegacyProjectActivity.class.getSimpleName();
    /**
     * Handler message codes passed to AsynTaskWebService, so handleMessage can tell which
     * web-service reply it has received.
     */
    private final static int Msg_Get_LegacyItem = 102;
    private final static int Msg_Get_Base_Info = 101;
    private final static int Msg_Get_ConstructUnit = 104;
    /**
     * Request codes for startActivityForResult; onActivityResult matches on them, so each value
     * must stay distinct from the literal codes 30, 31, 33 and 6789 handled there.
     */
    private final static int REQUESTCODE_DEPT = 1;//选择部门
    private final static int SELECTED_Empolyee = 2;//选择工程人员
    /**
     * Users picked before the first submit or approval; the result leads to submitToServer or
     * Approval(1), depending on mIsAddNew.
     */
    private static final int SELECTEMPLOYEE = 3;//提交
    /**
     * Users picked after the server reports that the workflow needs a further selection; the
     * result leads to dealSelectedUser.
     */
    private static final int AFTERSELECTEMPLOYEE = 4;//提交
    /**
     * Customer picker result; the matching branch reads it only when resultCode is 1.
     */
    private static final int SELECTED_CODE = 7;
    private static final int SELECTED_ROOM = 6;//房号
    private final static int Select_PHOTO = 10;// 选择照片
    /**
     * Result carries an "Activity" extra; the value "finish" closes this screen with result 2.
     */
    private static final int SELECTED_COMMUNICATE = 8;//沟通
    private static final int SELECTED_AREA = 9;//公共区域
    /**
     * PictureActivity2 result for one progress row's attachments; the row index comes back in the
     * "position" extra.
     */
    private final static int SELECTED_RATEPHOTO = 11;// 选择附件
    /**
     * Project-item and construction-unit pickers for the detail row whose index is held in
     * addConstructUnitsPosi.
     */
    private final static int SELECTED_ITEM = 12;// 选择工程项目
    private final static int SELECTED_UNIT = 13;// 选择工程单位
    private ImageButton bt_back;
    private TextView title;
    private Button btnSave, btnList, btnDelete;
    private Button mPhoto, btn_complainPhoto;
    private Button btn_agree, btn_noAgree;
    private Button bt_addinfoitem, bt_addrateitem, bt_save;
    private ImageView imgDate, imgbtn_areaEquipment;
    private AccessoryView av_device;
    private AutoCompleteTextView autoCustomer, autoRoom;
    private AutoCompleteTextView auto_areaEquipment;
    private AutoCompleteTextView auto_department;
    private Spinner spKind, sp_roomType;
    private EditText etDate, etContent, etRemark;
    private EditText et_customer, et_phone, et_remark;
    private EditText et_wdate;
    private MyListView lv_addinfoitem, lv_addrateitem;
    private ScrollView sv_complain;
    private TextView tv_info, tv_rate;
    private TextView tv_line;
    private CheckBox cboxDealed;
    private EditText dtDealDate;//处理日期
    private ImageView imgbtn_comDealDate, im_dh;//处理日期
    private FrameLayout ll_comDealDate;    // 处理日期选择按钮
    private LinearLayout ll_base_content;
    /**
     * Read by save together with isUnderLine; when set, the rectification opinion and process text
     * become required.
     */
    private boolean isHandle;
    private boolean isSubmit;
    private EditText etHouse;//房屋
    private EditText etPhone;
    private EditText etOpinion;//整改意见
    private EditText etProcess;//解决过程
    private LinearLayout ll_dealed, ly_addview;
    private Button btnCommunicate;
    private TextView tv_cehui;

    /**
     * Chooses which list a row action targets: 0 means Infos (detail rows), 1 means Rates
     * (progress rows). deletedialog and selectDateDialog1 branch on it, so callers set it before
     * opening either dialog.
     */
    private int removeType = 0;
    /**
     * With removeType 0, tells selectDateDialog1 whether to write the row's date (0) or its
     * completion date (1).
     */
    private int dateType = 0;
    private ImageView imgbtn_wheelman;//处理人
    private ImageView imgbtn_room;//房号
    private ImageView imgbtn_department;//跟进部门
    private LinearLayout layout_complain;
    /**
     * Tells dateCallBack whether the picked date goes to etDate (false) or to the deal-date field
     * with the current time appended (true).
     */
    private boolean isDealData = false;
    /**
     * Passed to the approve and reply tasks; when false, validate and IsSelectedUser insist on an
     * approval opinion.
     */
    private boolean mIsAgree = true;
    /**
     * Set true by save; the handler's message 2 and the SELECTEMPLOYEE result use it to choose
     * submitToServer over Approval(1), and the success alerts use it to pick their text.
     */
    private boolean mIsAddNew;//是否是新增申请;
    /**
     * The "Return" string from the server's submit/approve reply, passed on to the after-selection
     * workflow tasks.
     */
    private String htReturn = "";
    private String mSourceID;
    /**
     * Chosen user IDs, with the picker's ';' separators turned into ','. It goes into the bill and
     * into WorkFlowAfterSelectedUserAsync, and dealSelectedUser finishes the screen only when it
     * is non-empty.
     */
    private String mUserList = "";
    /**
     * Custom field definitions parsed from the message 1996 XML; each one becomes an editable
     * entry in ContentValueList.
     */
    private CustomFields CustomFields = new CustomFields();
    /**
     * Dynamic field values shown in ly_addview. They are filled from custom fields (message 1996)
     * and from the scan field in GetNowDealer, serialized into Config.ScanCodeFieldValue before
     * approval, and saved with SaveAddView once the bill has a server ID.
     */
    private List<FlowInfoContentValue> ContentValueList = new ArrayList<FlowInfoContentValue>();
    /**
     * Intent "Type". 1 opens an editable handling view with header fields locked, 2 and 3 hide the
     * approval area, and 0 with a high enough API version loads custom fields.
     */
    private int mType;
    /**
     * Intent "KID"; a value above 0 marks an existing bill that is loaded from the server.
     * IsAfterSelectedUser overwrites it with the ID the server returns.
     */
    private int mBillID;
    private int mMsgID;//msgID
    private Context cxt;
    private int width;
    private Complain mComplain;
    private OpinionsView ov;//审批意见
    /**
     * One bean is reused for the whole screen: getLegacyBill refills and returns it on every
     * submit, and GetNowDealer replaces it with the bill parsed from the server.
     */
    private LegacyBillbean LegacyBill = new LegacyBillbean();
    private LegacyAreabean Area = new LegacyAreabean();
    private LegacyItembean Item = new LegacyItembean();
    private LegacyConstructUnitbean Unit = new LegacyConstructUnitbean();
    /**
     * Detail and progress rows; the two adapters are built over these lists and notified after
     * each edit, and fillData replaces both fields with the loaded bill's lists.
     */
    private List<LegacyProjectInfo> Infos = new ArrayList<LegacyProjectInfo>();
    private List<LegacyProjectRate> Rates = new ArrayList<LegacyProjectRate>();
    /**
     * Attachments bound to av_device and sent as the bill's images; GetNowDealer replaces its
     * contents in place, keeping the bound list object.
     */
    private List<Accessory> accessoryList = new ArrayList<Accessory>();

    /**
     * Added to OkListenerSource after Sync in onCreate; its callback does nothing.
     */
    private MyEventListener SyncOkListener = new MyEventListener() {
        @Override
        public void doEvent(Object o, Object oo) {
        }
    };


    private AddLegacyProjectInfoItemAdapter1 InfoAdapter;
    private AddLegacyProjectRateItemAdapter1 RateAdapter;
    private LinearLayout ly_button;
    /**
     * Photo path received through handler message 8000, then passed to the doodle screen when
     * request code 30 returns.
     */
    private String theLarge = "";

    /**
     * Set from a suggestion click (split from "code(name)") or from the customer picker result.
     */
    private String CustomerName;
    private String CustomerNumber;

    /**
     * Row index, as text, taken from the tapped row button's tag. It is read back when the item or
     * unit picker returns, so it must still point at that row.
     */
    String addConstructUnitsPosi;


    /**
     * Build date of the chosen room or public area; TureSafeStatus counts the warranty period from
     * it.
     */
    private String BuildDate = "";
    /**
     * IDs collected from spinners and pickers; 0 means nothing chosen, and save rejects 0 for
     * ModeID, DepartmentID and EmpolyeeID, and for AreaID and HouseID together.
     */
    private int typeID = 0, ModeID = 0, AreaID = 0, HouseID = 0, HouseStatusID = 0, DepartmentID = 0, EmpolyeeID = 0, LinkMan = 0,
            LinkPhone = 0, Description = 0;

    private CommonHelper.LegacySpinnerAdapter ModeAdapter;
    private CommonHelper.LegacySpinnerAdapter roomTypeAdapter;
    private CommonHelper.LegacyAreasSpinnerAdapter AreasAdapter;
    private CommonHelper.SpinnerAdapter kindAdapter;

    /**
     * Intent flags: IsCommunicate 1 switches the approval area to reply mode; ReadOnly 1 makes row
     * buttons return early and disables the inputs in GetOnComplainBill.
     */
    private int IsCommunicate = 0;
    private int ReadOnly = 0;

    /**
     * Param holds the current area or building ID plus the item ID for construction-unit lookups;
     * GetConstructUnit copies them into ParamArea or ParamBuild for the JSON payload.
     */
    LegacyParam Param = new LegacyParam();
    LegacyParamBuild ParamBuild = new LegacyParamBuild();
    LegacyParamArea ParamArea = new LegacyParamArea();


    /**
     * ParamPosition is the detail row whose construction unit was last requested.
     * GetConstructUnitType 1 makes the reply handler move on to the following rows; 0 handles a
     * single row.
     */
    int ParamPosition = 0;
    int GetConstructUnitType = 0;

    /**
     * Shows the dial icon only while the contact phone field holds non-blank text.
     */
    TextWatcher textWatcher = new TextWatcher() {


        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                im_dh.setVisibility(View.GONE);
            } else {
                im_dh.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    };

    /**
     * When the field gains focus on a new bill (mBillID <= 0), attaches the customer suggestion
     * adapter; existing bills get no suggestions.
     */
    private View.OnFocusChangeListener OnMyFocuseListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1);
            if (hasFocus) {
                if (mBillID <= 0)
                    initAutoCompleteData();
            }
        }
    };

    /**
     * Spinner item views carry their LegacyBaseItemBeam in the view tag; the ID is read from
     * there. A null view or tag leaves ModeID unchanged.
     */
    private AdapterView.OnItemSelectedListener ModeitemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (view != null) {
                Object object = view.getTag();
                if (object != null) {
                    LegacyBaseItemBeam LegacyMode = (LegacyBaseItemBeam) object;
                    ModeID = LegacyMode.getID();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same tag-based lookup as the mode spinner, writing the room status ID.
     */
    private AdapterView.OnItemSelectedListener HouseStatusitemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (view != null) {
                Object object = view.getTag();
                if (object != null) {
                    LegacyBaseItemBeam LegacyHouseStatus = (LegacyBaseItemBeam) object;
                    HouseStatusID = LegacyHouseStatus.getID();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Selecting an area switches Param to area mode: it sets the area ID, zeroes the building ID
     * and clears the room text, since a bill refers to an area or a room.
     */
    private AdapterView.OnItemSelectedListener AreaitemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (view != null) {
                Object object = view.getTag();
                if (object != null) {
                    LegacyAreabean Area = (LegacyAreabean) object;
                    AreaID = Area.getID();

                    Param.setAreaId(Area.getID());
                    Param.setBuildId(0);

                    autoRoom.setText("");

                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Both this listener and LegacyCheckitemSelectedListener write the same typeID, so whichever
     * fires last wins.
     */
    private AdapterView.OnItemSelectedListener LegacyStatusitemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (view != null) {
                Object object = view.getTag();
                if (object != null) {
                    LegacyBaseItemBeam LegacyStatus = (LegacyBaseItemBeam) object;
                    typeID = LegacyStatus.getID();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener LegacyCheckitemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (view != null) {
                Object object = view.getTag();
                if (object != null) {
                    LegacyBaseItemBeam LegacyCheck = (LegacyBaseItemBeam) object;
                    typeID = LegacyCheck.getID();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Expects suggestion text shaped as "code(name)". For "B12(Unit)", indexOf('(') is 3, so the
     * name is substring(4) = "Unit)" with ")" removed giving "Unit", and the number is
     * substring(0, 3) = "B12".
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String cellString = ((TextView) view).getText().toString();
            CustomerName = cellString.substring(cellString.indexOf('(') + 1).replace(")", "");
            CustomerNumber = cellString.substring(0, cellString.indexOf('('));
            autoCustomer.setText(CustomerName);
            // Hides the keyboard and makes the field non-focusable so the suggestion list does not
            // reopen after a pick.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            autoCustomer.setFocusableInTouchMode(true);
            autoCustomer.setFocusable(false);
        }
    };


    private boolean mIsSave = false;
    List<String> LevellistItems = new ArrayList<String>();
    List<String> LegacyStatuslistItems = new ArrayList<String>();
    List<String> LegacyChecklistItems = new ArrayList<String>();
    List<String> LegacyItemslistItems = new ArrayList<String>();
    List<String> LegacyConstructUnitslistItems = new ArrayList<String>();

    /**
     * Shared by the toolbar buttons and by the row buttons inside both adapters, which receive
     * this listener. Row buttons carry their row index in the view tag, which the branches below
     * parse with Integer.parseInt.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @SuppressLint({"NewApi", "DefaultLocale"})
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Object tag;

            // Reply is sent only in communicate mode; otherwise the button does nothing.
            if (id == R.id.btnCommunicate) {
                //回复
                if (IsCommunicate == 1) {
                    reply();
                }
            } else if (id == R.id.btn_complainSave) {
                //提交
                save();
            } else if (id == R.id.bt_tlist) {
                list();
            } else if (id == R.id.btn_complain_delete) {
                delete();
            } else if (id == R.id.imgbtn_comdate) {
                isDealData = false;
                selectDateDialog(etDate, cxt);
            } else if (id == R.id.imgbtn_comDealDate) {
                isDealData = true;
                showdatedialog(dtDealDate, cxt);
            } else if (id == R.id.btnPhoto) {
                av_device.showTabMoreDialog(handler);
            } else if (id == R.id.btn_complainPhoto) {
                av_device.showdialogAddAcc(handler);
            } else if (id == R.id.btn_agree) {
                // Agree goes through IsSelectedUser to workflow user selection, while disagree
                // calls Approval(1) straight away; Approval runs validate again before sending.
                mIsAgree = true;
                mIsSave = false;
                if (!validate())
                    return;
                loading(cxt, "正在处理...");
                IsSelectedUser();
            } else if (id == R.id.btn_disagree) {
                mIsAgree = false;
                mIsSave = false;
                if (!validate())
                    return;
                loading(cxt, "正在处理...");
                Approval(1);
            } else if (id == R.id.bt_addinfoitem) {
                if (ReadOnly == 1) return;
                addinfo();
            } else if (id == R.id.bt_addrateitem) {
                if (ReadOnly == 1) return;
                addrate();
            } else if (id == R.id.bt_save) {
                // Saves the handling state without moving the workflow: mIsSave makes the approval
                // success callback report "保存成功" and close, and status 2 is sent instead of 1.
                if (ReadOnly == 1)
                    return;
                if (!validate())
                    return;
                mIsSave = true;
                Approval(2);
            } else if (id == R.id.im_add1) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                String position = String.valueOf(tag);
                addConstructUnitsPosi = position;
                Intent intent = new Intent(cxt, LegacyCaseItemActivity.class);
                startActivityForResult(intent, SELECTED_ITEM);
            } else if (id == R.id.im_add2) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                String position = String.valueOf(tag);
                addConstructUnitsPosi = position;

                Intent intent = new Intent(cxt, LegacyCaseUnitActivity.class);
                startActivityForResult(intent, SELECTED_UNIT);
            } else if (id == R.id.im_add3) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                String position = String.valueOf(tag);
                dateType = 0;
                removeType = 0;
                selectDateDialog1(Integer.parseInt(position), cxt);
            } else if (id == R.id.im_add5) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                final String position = String.valueOf(tag);

                if (LegacyLevellist != null && LegacyLevellist.size() > 0) {
                    LevellistItems.clear();
                    for (int i = 0; i < LegacyLevellist.size(); i++) {
                        LevellistItems.add(LegacyLevellist.get(i).getName());
                    }
                } else {
                    alert("未找到数据");
                    return;
                }

                CharSequence[] items = LevellistItems.toArray(new CharSequence[LevellistItems.size()]);
                // The dialog callback captures position, the row index taken from the button tag.
                new AlertDialog.Builder(LegacyProjectActivity.this)
                        .setTitle("请选择工单级别")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                // position is the row index carried in the button tag.
                                Infos.get(Integer.parseInt(position)).setLevel(LevellistItems.get(i));
                                Infos.get(Integer.parseInt(position)).setLevelID(LegacyLevellist.get(i).getID());
                                InfoAdapter.notifyDataSetChanged();
                                Log.i("abc", "i" + i);
                            }
                        }).show();
            } else if (id == R.id.im_add6) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                final String position = String.valueOf(tag);

                // Same pattern as the level picker, using the completion-status base list.
                if (LegacyStatuslist != null && LegacyStatuslist.size() > 0) {
                    LegacyStatuslistItems.clear();
                    for (int i = 0; i < LegacyStatuslist.size(); i++) {
                        LegacyStatuslistItems.add(LegacyStatuslist.get(i).getName());
                    }
                } else {
                    alert("未找到数据");
                    return;
                }

                CharSequence[] items = LegacyStatuslistItems.toArray(new CharSequence[LegacyStatuslistItems.size()]);
                new AlertDialog.Builder(LegacyProjectActivity.this)
                        .setTitle("请选择完成状态")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                Infos.get(Integer.parseInt(position)).setCompletion_status(LegacyStatuslistItems.get(i));
                                Infos.get(Integer.parseInt(position)).setCompletion_statusID(LegacyStatuslist.get(i).getID());
                                // Choosing status ID 2 stamps today's date as the completion date;
                                // any other status clears it. validate and save require a
                                // completion date for ID 2.
                                if (LegacyStatuslist.get(i).getID() == 2) {
                                    Infos.get(Integer.parseInt(position)).setCompletion_date(getNowDate());
                                } else {
                                    Infos.get(Integer.parseInt(position)).setCompletion_date("");
                                }
                                InfoAdapter.notifyDataSetChanged();
                                Log.i("abc", "i" + i);
                            }
                        }).show();
            } else if (id == R.id.im_add7) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                String position = String.valueOf(tag);
                if (Infos.get(Integer.parseInt(position)).getCompletion_statusID() == 2) {
                    dateType = 1;
                    removeType = 0;
                    selectDateDialog1(Integer.parseInt(position), cxt);
                }
            } else if (id == R.id.im_add8) {
                if (ReadOnly == 1) return;
                tag = v.getTag();
                final String position = String.valueOf(tag);

                // Same pattern as the level picker, using the acceptance-check base list.
                if (LegacyChecklist != null && LegacyChecklist.size() > 0) {
                    LegacyChecklistItems.clear();
                    for (int i = 0; i < LegacyChecklist.size(); i++) {
                        LegacyChecklistItems.add(LegacyChecklist.get(i).getName());
                    }
                } else {
                    alert("未找到数据");
                    return;
                }

                CharSequence[] items = LegacyChecklistItems.toArray(new CharSequence[LegacyChecklistItems.size()]);
                new AlertDialog.Builder(LegacyProjectActivity.this)
                        .setTitle("请选择验收情况")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                Infos.get(Integer.parseInt(position)).setSituation(LegacyChecklistItems.get(i));
                                Infos.get(Integer.parseInt(position)).setSituationID(LegacyChecklist.get(i).getID());
                                InfoAdapter.notifyDataSetChanged();
                                Log.i("abc", "i" + i);
                            }
                        }).show();
            } else if (id == R.id.im_rateadd1) {
                // Only switches removeType to 1 so that a following delete or date dialog targets
                // Rates.
                tag = v.getTag();
                String position = String.valueOf(tag);
                removeType = 1;

            } else if (id == R.id.im_rateadd2) {
                tag = v.getTag();
                String position = String.valueOf(tag);
            } else if (id == R.id.ly_rateadd3) {
                tag = v.getTag();
                final int position = Integer.parseInt(String.valueOf(tag));

                Intent it = new Intent(cxt, PictureActivity2.class);
                it.putExtra("position", position);
                it.putExtra("local", 1);
                if (ReadOnly == 1) {
                    it.putExtra("type", 0);
                } else {
                    it.putExtra("type", 3);
                }

                List<Accessory> acc_s = Rates.get(position).getAccList();

                // A row with no attachment list still sends an empty list, so the extra is never
                // null.
                if (acc_s == null) {
                    acc_s = new ArrayList<Accessory>();
                }
                it.putExtra("accessories", (ArrayList<Accessory>) acc_s);
                it.putExtra("accessoriesid", Rates.get(position).getAccessoriesID());
                it.putExtra("phototype", 30);
                it.putExtra("outId", mMsgID);
                startActivityForResult(it, SELECTED_RATEPHOTO);
            } else if (id == R.id.im_dh) {
                String phone = et_phone.getText().toString().trim();
                String[] strPhone = null;
                if (phone.contains(",")) {
                    strPhone = phone.split(",");
                } else {
                    strPhone = phone.split("，");
                }
                if (strPhone != null) {
                    if (strPhone.length == 1) {
                        CommonHelper.CALL_Phone(cxt, strPhone[0].trim());
                    } else if (strPhone.length > 1) {
                        List<String> mPhones = new ArrayList<String>();
                        for (int i = 0; i < strPhone.length; i++) {
                            mPhones.add(strPhone[i]);
                        }
                        showSelectPhoneDialog(mPhones);
                    }
                }
            }
        }
    };

    /**
     * Target field depends on isDealData; the deal date also gets the current time appended.
     */
    private DatePickerDialog.OnDateSetListener dateCallBack = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            if (!isDealData) {
                etDate.setText(year + "-" + CommonHelper.doubleFormat(month)
                        + "-" + CommonHelper.doubleFormat(day));
            } else {
                dtDealDate.setText(year + "-" + CommonHelper.doubleFormat(month)
                        + "-" + CommonHelper.doubleFormat(day) + getNowTime());
            }
        }
    };


    private LegacyBaseBean LegacyBase = new LegacyBaseBean();
    private LegacyItemsbean LegacyItems = new LegacyItemsbean();
    private LegacyConstructUnitsbean LegacyConstructUnits = new LegacyConstructUnitsbean();
    private List<LegacyBaseItemBeam> LegacyModelist = new ArrayList<LegacyBaseItemBeam>();
    private List<LegacyBaseItemBeam> LegacyHouseStatuslist = new ArrayList<LegacyBaseItemBeam>();
    private List<LegacyBaseItemBeam> LegacyLevellist = new ArrayList<LegacyBaseItemBeam>();
    private List<LegacyBaseItemBeam> LegacyStatuslist = new ArrayList<LegacyBaseItemBeam>();
    private List<LegacyBaseItemBeam> LegacyChecklist = new ArrayList<LegacyBaseItemBeam>();


    /**
     * Central dispatcher for background replies. Each code is handled on the main thread: 1 and 2
     * follow workflow user selection, 3 recomputes warranty status, 10 shows a failure, 11 and 12
     * scroll to the row sections, and the Msg_ codes handle web-service XML.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Users must be chosen: the server's user list is passed as "key" to
            // WorkerSelectActivity, and the result comes back as SELECTEMPLOYEE.
            if (msg.what == 1) {
                hideLoadingBar();
                String str = "";
                if (msg.obj != null) {
                    str = msg.obj.toString();
                }
                Log.i(tag, "str = " + str);

                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(str)) {
                    intent.putExtra("key", str);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, SELECTEMPLOYEE);

            } else if (msg.what == 1998) {
                loading(cxt, "正在提交...");
                selectedUserAsync();
            } else if (msg.what == 1996) {
                hideLoadingBar();

                try {
                    CustomFields = XmlHelper.deEquipmentCustomFieldsSerialize(msg.obj.toString());
                    if (CustomFields != null && CustomFields.getList() != null && CustomFields.getList().size() != 0) {
                        for (CustomField cf : CustomFields.getList()) {
                            FlowInfoContentValue ficv = new FlowInfoContentValue();
                            ficv.setTital(cf.getName());
                            ficv.setInfoText("");
                            ficv.setCanEdit("1");
                            ficv.setColID("" + cf.getColID());
                            ficv.setDataType(cf.geDataType());
                            ficv.setIscanEdit(true);
                            ficv.setIdValue("0");
                            ContentValueList.add(ficv);
                        }
                        ly_addview.setVisibility(View.VISIBLE);
                        AddView(cxt, ly_addview, ContentValueList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                if (mIsAddNew) {
                    submitToServer();
                } else {
                    Approval(1);
                }
            } else if (msg.what == 3) {
                for (int i = 0; i < Infos.size(); i++) {
                    TureSafeStatus(i);
                }
            } else if (msg.what == 10) {
                String str = (String) msg.obj;
                if (str != null)
                    alert(str);
                hideLoadingBar();

            } else if (msg.what == 11) {
                onWindowFocusChanged(true);
                sv_complain.smoothScrollTo(0, top5);
                lv_addrateitem.setVisibility(View.VISIBLE);
            } else if (msg.what == 12) {
                onWindowFocusChanged(true);
                sv_complain.smoothScrollTo(0, top8);
            } else if (msg.what == Msg_Get_Base_Info) {
                hideLoadingBar();
                GetOnComplainBill();
                String xml = (String) msg.obj;
                Log.e(tag, xml);
                try {
                    LegacyBase = XmlHelper
                            .deSerializeLegacyBase(xml);
                    if (LegacyBase != null) {

                        // Each base list keeps its empty default when its section is missing from
                        // the XML.
                        if (LegacyBase.getLegacyMode() != null) {
                            LegacyModelist = LegacyBase.getLegacyMode().getLegacyModelist();
                        }

                        if (LegacyBase.getLegacyHouseSta() != null) {
                            LegacyHouseStatuslist = LegacyBase.getLegacyHouseSta().getHouseStatus();
                        }

                        if (LegacyBase.getLegacyLevel() != null) {
                            LegacyLevellist = LegacyBase.getLegacyLevel().getLegacyLevel();
                        }
                        if (LegacyBase.getLegacyStatus() != null) {
                            LegacyStatuslist = LegacyBase.getLegacyStatus().getLegacyStatus();
                        }
                        if (LegacyBase.getLegacyCheck() != null) {
                            LegacyChecklist = LegacyBase.getLegacyCheck().getLegacyCheck();
                        }


                    }

                    // Spinners are rebuilt from the parsed lists; with a parse failure the catch
                    // skips this and the spinners keep their previous adapters.
                    spKind.setEnabled(true);
                    ModeAdapter = new CommonHelper.LegacySpinnerAdapter(cxt, 0, LegacyModelist);
                    ModeAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spKind.setAdapter(ModeAdapter);
                    //房号状态
                    sp_roomType.setEnabled(true);
                    roomTypeAdapter = new CommonHelper.LegacySpinnerAdapter(cxt, 0, LegacyHouseStatuslist);
                    roomTypeAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp_roomType.setAdapter(roomTypeAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Msg_Get_LegacyItem) {
                hideLoadingBar();
                String xml = (String) msg.obj;
                Log.e(tag, xml);
                try {
                    LegacyItems = XmlHelper
                            .deSerializeLegacyItems(xml);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == Msg_Get_ConstructUnit) {
                hideLoadingBar();
                String xml = (String) msg.obj;
                Log.e(tag, xml);
                try {
                    LegacyConstructUnits = XmlHelper
                            .deSerializeLegacyConstructUnits(xml);
                    if (LegacyConstructUnits != null && LegacyConstructUnits.getList() != null) {
                        if (LegacyConstructUnits.getList().size() == 1) {
                            Infos.get(ParamPosition).setUnit(LegacyConstructUnits.getList().get(0).getName());
                            Infos.get(ParamPosition).setUnitID(LegacyConstructUnits.getList().get(0).getID());
                            InfoAdapter.notifyDataSetChanged();
                            // In chained mode, moves to the next row and stops after the last one.
                            // A row without an item ends the chain: with rows holding items 5, 0
                            // and 7, the request for row 1 is not sent, so row 2 is not looked up.
                            if (GetConstructUnitType == 1) {
                                ParamPosition++;
                                if (ParamPosition == Infos.size()) {
                                    return;
                                }
                                if (Infos.get(ParamPosition).getLegacyItemID() != 0 && (Param.getAreaId() != 0 || Param.getBuildId() != 0)) {
                                    GetConstructUnit(ParamPosition);
                                }
                            }
                        } else if (LegacyConstructUnits.getList().size() <= 1) {
                            if (GetConstructUnitType == 1) {
                                ParamPosition++;
                                if (ParamPosition == Infos.size()) {
                                    return;
                                }
                                if (Infos.get(ParamPosition).getLegacyItemID() != 0 && (Param.getAreaId() != 0 || Param.getBuildId() != 0)) {
                                    GetConstructUnit(ParamPosition);
                                }
                            }
                        }

                    } else {
                        if (GetConstructUnitType == 1) {
                            ParamPosition++;
                            if (ParamPosition == Infos.size()) {
                                return;
                            }
                            if (Infos.get(ParamPosition).getLegacyItemID() != 0 && (Param.getAreaId() != 0 || Param.getBuildId() != 0)) {
                                GetConstructUnit(ParamPosition);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 8000) {
                theLarge = (String) msg.obj;
            } else if (msg.what == 276) {
                handler.postDelayed(runnable, 500);
            } else if (msg.what == 277) {
                handler.postDelayed(runnable, 500);
            }
        }
    };


    /**
     * Refreshes the section offsets and scrolls to the attachment view; any exception is dropped
     * so a late post cannot crash the screen.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                onWindowFocusChanged(true);
                sv_complain.smoothScrollTo(0, top3);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Order matters: the screen width is read before initView, which sizes fields from it, and
     * getBaseInfo starts the reply chain that reads the intent and loads an existing bill.
     */
    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_legacyproject);
        CommonHelper.initSystemBar(this);
        cxt = this;
        AppManager.getAppManager().addActivity(this);

        CrashHandler.getInstance().init(this);
        super.Sync(cxt, this, 2);/* 同步信息 */
        OkListenerSource.addListener(SyncOkListener);
        //获取手机分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        initView();
        getBaseInfo();
        Infos.clear();
        Rates.clear();


    }


    /**
     * Reads the launch extras and applies the mode rules to the views. Called from the base-info
     * reply, so the spinners exist by then.
     */
    @SuppressLint("NewApi")
    private void GetOnComplainBill() {
        Intent intent = getIntent();
        mBillID = intent.getIntExtra("KID", 0);
        mMsgID = intent.getIntExtra("MsgID", 0);
        mSourceID = intent.getStringExtra("SourceID");
        mType = intent.getIntExtra("Type", 0);

        IsCommunicate = intent.getIntExtra("IsCommunicate", 0);
        ReadOnly = intent.getIntExtra("ReadOnly", 0);
        if (IsCommunicate == 1) {
            btn_agree.setVisibility(View.GONE);
            btn_noAgree.setVisibility(View.GONE);
            $(EditText.class, R.id.et_sug).setHint("请输入回复内容");
            btnCommunicate.setText("回复");
            btnCommunicate.setVisibility(View.VISIBLE);
        }

        if (mBillID > 0) {
            // View modes 2 and 3 hide the approval block; the withdraw link appears only when a
            // message ID is present.
            if (mType == 2 || mType == 3) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
                if (mMsgID > 0) {
                    tv_cehui.setVisibility(View.VISIBLE);
                }
            } else if (mType == 1) {
                $(LinearLayout.class, R.id.layoutll).setVisibility(View.VISIBLE);
                layout_complain.setVisibility(View.VISIBLE);
                mPhoto.setVisibility(View.VISIBLE);
                mPhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.select_more), null);
                if (IsCommunicate != 1) {
                    bt_save.setVisibility(View.VISIBLE);
                }
                imgDate.setEnabled(false);
                spKind.setEnabled(false);
                imgbtn_areaEquipment.setEnabled(false);
                imgbtn_room.setEnabled(false);
                sp_roomType.setEnabled(false);
                imgbtn_department.setEnabled(false);
                imgbtn_wheelman.setEnabled(false);

                et_customer.setEnabled(false);
                et_phone.setEnabled(false);
                et_remark.setEnabled(false);

            }

            // Any existing bill hides the new-bill toolbar, locks room selection, and then loads
            // the bill with GetNowDealer.
            btnSave.setVisibility(View.GONE);
            btnList.setVisibility(View.GONE);
            btn_complainPhoto.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            imgbtn_room.setClickable(false);
            imgbtn_room.setEnabled(false);


            if (ReadOnly == 1) {
                mPhoto.setVisibility(View.GONE);
                av_device.setAddBtnVisible(false);
            }
            $(LinearLayout.class, R.id.ll_bt).setVisibility(View.GONE);

            GetNowDealer();

            enableAllView(this, mType);
        }

        // New bills on API version 40900 or later fetch custom field definitions; the reply
        // arrives as handler message 1996.
        if (Config.ApiVersion >= 40900 && mType == 0) {
            getCustomFieldsByEntityID(cxt, 2271944, handler);
        }
        // Read-only mode disables every input and hides the approval buttons, on top of the mode
        // rules above.
        if (ReadOnly == 1) {
            autoCustomer.setEnabled(false);
            spKind.setEnabled(false);
            sp_roomType.setEnabled(false);
            etDate.setEnabled(false);
            et_customer.setEnabled(false);
            et_phone.setEnabled(false);
            im_dh.setEnabled(false);
            et_remark.setEnabled(false);
            etContent.setEnabled(false);
            etRemark.setEnabled(false);
            mPhoto.setEnabled(false);
            btnList.setEnabled(false);
            btnDelete.setEnabled(false);
            imgDate.setEnabled(false);
            btn_complainPhoto.setEnabled(false);
            bt_addinfoitem.setEnabled(false);
            ly_button.setVisibility(View.GONE);
            bt_addrateitem.setEnabled(false);
            bt_save.setEnabled(false);

            etHouse.setEnabled(false);
            etPhone.setEnabled(false);
            etOpinion.setEnabled(false);
            etProcess.setEnabled(false);
            cboxDealed.setEnabled(false);
            imgbtn_comDealDate.setEnabled(false);
            imgbtn_wheelman.setEnabled(false);
            imgbtn_room.setEnabled(false);
            imgbtn_department.setEnabled(false);
            imgbtn_areaEquipment.setEnabled(false);
            imgbtn_wheelman.setEnabled(false);
        }
    }


    //获取基础信息
    private void getBaseInfo() {
        loading(cxt, "正在下载基础数据");
        HashMap<String, Object> p = CommonUtils.getParamCommonHashMap(cxt);
        p.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
        p.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
        Log.e(tag, "param=" + p.toString());
        new AsynTaskWebService(this, "GetBaseInfoForLegacy", p, handler, Msg_Get_Base_Info).execute();
    }

    //获取工程项目
    private void GetLegacyItem() {
        HashMap<String, Object> p = CommonUtils.getParamCommonHashMap(cxt);
        p.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
        p.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
        Log.e(tag, "param=" + p.toString());
        new AsynTaskWebService(this, "GetLegacyItem", p, handler, Msg_Get_LegacyItem).execute();
    }

    /**
     * Requests construction units for one detail row. The area ID takes precedence over the
     * building ID: with area 0, building 9 and row item 4, the Value is ParamBuild with building 9
     * and item 4. For a negative position, or with neither ID set, the request goes out without a
     * Value and ParamPosition is left unchanged.
     */
    private void GetConstructUnit(int Position) {
        HashMap<String, Object> p = CommonUtils.getParamCommonHashMap(cxt);
        p.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
        p.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
        if (Position >= 0 && (Param.getBuildId() != 0 || Param.getAreaId() != 0)) {
            ParamPosition = Position;
            Param.setItemId(Infos.get(Position).getLegacyItemID());
            if (Param.getAreaId() != 0) {
                ParamArea.setAreaId(Param.getAreaId());
                ParamArea.setItemId(Param.getItemId());
                p.put("Value", new Gson().toJson(ParamArea));
            } else {
                ParamBuild.setBuildId(Param.getBuildId());
                ParamBuild.setItemId(Param.getItemId());
                p.put("Value", new Gson().toJson(ParamBuild));
            }
        }
        Log.e(tag, "param=" + p.toString());
        new AsynTaskWebService(this, "GetConstructUnit", p, handler, Msg_Get_ConstructUnit).execute();
    }


    /**
     * Selects the first adapter entry whose toString equals value; with no match the selection
     * stays as it was.
     */
    private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {

        SpinnerAdapter apsAdapter = spinner.getAdapter(); // 得到spinner的adapter

        int k = apsAdapter.getCount();

        for (int i = 0; i < k; i++) {

            if (value.equals(apsAdapter.getItem(i).toString())) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }

        }

    }


    /**
     * Copies the loaded bill into the screen. It matches spinner entries by ID, copies the header
     * IDs, takes over the row lists, resolves row names from the base lists and then locks the
     * header. It relies on the base lists parsed in the Msg_Get_Base_Info reply.
     */
    private void fillData() {
        Intent intent = getIntent();

        if (LegacyBill != null) {

            // The adapter may not exist yet if the base data failed to parse, so it is built here
            // before the matching entry is selected.
            if (ModeAdapter != null) {
                LegacyBaseItemBeam Mode = new LegacyBaseItemBeam();
                for (int i = 0; i < LegacyModelist.size(); i++) {
                    if (LegacyModelist.get(i).getID() == LegacyBill.getModeID()) {
                        Mode = LegacyModelist.get(i);
                        String name = Mode.getName();
                        setSpinnerItemSelectedByValue(spKind, name);
                    }
                }
            } else {
                ModeAdapter = new CommonHelper.LegacySpinnerAdapter(cxt, 0, LegacyModelist);
                ModeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spKind.setAdapter(ModeAdapter);
                LegacyBaseItemBeam Mode = new LegacyBaseItemBeam();
                for (int i = 0; i < LegacyModelist.size(); i++) {
                    if (LegacyModelist.get(i).getID() == LegacyBill.getModeID()) {
                        Mode = LegacyModelist.get(i);
                        String name = Mode.getName();
                        setSpinnerItemSelectedByValue(spKind, name);
                    }
                }
            }

            //房号状态
            if (roomTypeAdapter != null) {
                LegacyBaseItemBeam HouseStatus = new LegacyBaseItemBeam();
                for (int i = 0; i < LegacyHouseStatuslist.size(); i++) {
                    if (LegacyHouseStatuslist.get(i).getID() == LegacyBill.getHouseStatusID()) {
                        HouseStatus = LegacyHouseStatuslist.get(i);
                        String name = HouseStatus.getName();
                        setSpinnerItemSelectedByValue(sp_roomType, name);
                    }
                }
            } else {
                roomTypeAdapter = new CommonHelper.LegacySpinnerAdapter(cxt, 0, LegacyHouseStatuslist);
                roomTypeAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp_roomType.setAdapter(roomTypeAdapter);
                LegacyBaseItemBeam HouseStatus = new LegacyBaseItemBeam();
                for (int i = 0; i < LegacyHouseStatuslist.size(); i++) {
                    if (LegacyHouseStatuslist.get(i).getID() == LegacyBill.getHouseStatusID()) {
                        HouseStatus = LegacyHouseStatuslist.get(i);
                        String name = HouseStatus.getName();
                        setSpinnerItemSelectedByValue(sp_roomType, name);
                    }
                }
            }

            ModeID = LegacyBill.getModeID();
            AreaID = LegacyBill.getAreaID();
            HouseID = LegacyBill.getHouseID();
            HouseStatusID = LegacyBill.getHouseStatusID();
            DepartmentID = LegacyBill.getDepartmentID();
            EmpolyeeID = LegacyBill.getEmpolyeeID();

            // The screen now works on the bill's own row lists; later edits and getLegacyBill use
            // these lists.
            Infos = LegacyBill.getInfos().getInfos();
            Rates = LegacyBill.getRates().getRates();
            // Param follows the loaded bill so construction-unit lookups use its area or building;
            // a bill without a house cannot pick a room status.
            Param.setAreaId(AreaID);
            Param.setBuildId(HouseID);
            if (HouseID == 0) {
                sp_roomType.setEnabled(false);
            }

            //级别
            for (int i = 0; i < Infos.size(); i++) {
                for (int j = 0; j < LegacyLevellist.size(); j++) {
                    if (Infos.get(i).getLevelID() == LegacyLevellist.get(j).getID()) {
                        Infos.get(i).setLevel(LegacyLevellist.get(j).getName());
                    }
                }
            }
            /**
             * 完成状态
             */
            for (int i = 0; i < Infos.size(); i++) {
                for (int j = 0; j < LegacyStatuslist.size(); j++) {
                    if (Infos.get(i).getCompletion_statusID() == LegacyStatuslist.get(j).getID()) {
                        Infos.get(i).setCompletion_status(LegacyStatuslist.get(j).getName());
                    }
                }
            }

            /**
             * 验收情况
             */
            for (int i = 0; i < Infos.size(); i++) {
                for (int j = 0; j < LegacyChecklist.size(); j++) {
                    if (Infos.get(i).getSituationID() == LegacyChecklist.get(j).getID()) {
                        Infos.get(i).setSituation(LegacyChecklist.get(j).getName());
                    }
                }
            }


            etDate.setText(LegacyBill.getDate());

            auto_areaEquipment.setText(LegacyBill.getAreaName());
            auto_areaEquipment.setFocusable(false);

            autoRoom.setText(LegacyBill.getHouseNumber());
            autoRoom.setFocusable(false);

            auto_department.setText(LegacyBill.getDepartmentName());
            auto_department.setFocusable(false);

            autoCustomer.setText(LegacyBill.getEmpolyeeName());
            autoCustomer.setFocusable(false);

            et_customer.setText(LegacyBill.getLinkMan());
            et_phone.setText(LegacyBill.getLinkPhone());
            et_remark.setText(LegacyBill.getDescription());


            // An empty area name means the bill is room-based and the warranty is counted from the
            // house build date; otherwise the area build date is used and room status is cleared
            // and locked.
            if (LegacyBill.getAreaName().equals("")) {
                BuildDate = LegacyBill.getHouseBuildDate();
            } else {
                roomTypeAdapter.clear();
                sp_roomType.setEnabled(false);
                BuildDate = LegacyBill.getAreaBuildDate();
            }

            if (Infos.size() > 0) {
                tv_info.setVisibility(View.VISIBLE);
                if (InfoAdapter != null) {
                    InfoAdapter.notifyDataSetChanged();
                } else {
                    InfoAdapter = new AddLegacyProjectInfoItemAdapter1(Infos, cxt, clickListener, ReadOnly);
                    lv_addinfoitem.setAdapter(InfoAdapter);
                }
            }


            if (Rates.size() > 0) {
                tv_rate.setVisibility(View.VISIBLE);
                if (RateAdapter != null) {
                    RateAdapter.notifyDataSetChanged();
                } else {
                    RateAdapter = new AddLegacyProjectRateItemAdapter1(Rates, cxt, clickListener, ReadOnly);
                    lv_addrateitem.setAdapter(RateAdapter);
                }
            }

            // One attachment lookup per progress row; each task marks its own row when attachments
            // exist.
            for (int i = 0; i < Rates.size(); i++) {
                GetAccessoriesAsync getAccessoriesAsync = new GetAccessoriesAsync(i);
                getAccessoriesAsync.execute();
            }


            //不可编辑
            enableAllView(ll_base_content, mType, false);
        }

        // Opening from the approval list hides the new-bill toolbar and the approval block.
        if (intent.getBooleanExtra("FromMyApprove", false)) {
            btnSave.setVisibility(View.GONE);
            btnList.setVisibility(View.GONE);
            btn_complainPhoto.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            $(LinearLayout.class, R.id.layoutll).setVisibility(View.GONE);
        }
        hideLoadingBar();
    }


    /**
     * Looks up and wires all views. Field widths are the screen width minus a fixed pixel margin,
     * so onCreate must read width first.
     */
    private void initView() {

        btnCommunicate = (Button) findViewById(R.id.btnCommunicate);
        btnCommunicate.setOnClickListener(clickListener);

        ll_base_content = $(LinearLayout.class, R.id.ll_base_content);

        ly_addview = $(LinearLayout.class, R.id.ly_addview);


        title = (TextView) findViewById(R.id.titlestring);
        btnSave = $(Button.class, R.id.btn_complainSave);

        title.setText("房屋保修");
        btnSave.setText("提交");

        autoCustomer = $(AutoCompleteTextBox.class, R.id.auto_wheelman).getAuto();
        autoRoom = $(AutoCompleteTextBox.class, R.id.auto_complainroom).getAuto();
        autoRoom.setEnabled(false);
        auto_department = $(AutoCompleteTextBox.class, R.id.auto_department).getAuto();
        auto_department.setEnabled(false);
        auto_areaEquipment = $(AutoCompleteTextBox.class, R.id.auto_areaEquipment).getAuto();
        auto_areaEquipment.setEnabled(false);

        spKind = $(DropdownList.class, R.id.sp_complainType).getSp();
        sp_roomType = $(DropdownList.class, R.id.sp_roomType).getSp();

        etDate = $(TextBox.class, R.id.et_complainDate).getEditText();
        et_customer = $(TextBox.class, R.id.et_customer).getEditText();
        et_phone = $(TextBox.class, R.id.et_phone).getEditText();
        im_dh = $(ImageView.class, R.id.im_dh);
        et_remark = $(TextBox.class, R.id.et_remark).getEditText();
        etContent = $(TextBox.class, R.id.et_comContent).getEditText();
        etRemark = $(TextBox.class, R.id.et_comRemark).getEditText();
        mPhoto = $(Button.class, R.id.btnPhoto);
        btnList = $(Button.class, R.id.bt_tlist);
        btnList.setVisibility(View.VISIBLE);
        btnDelete = $(Button.class, R.id.btn_complain_delete);
        imgDate = $(ImageView.class, R.id.imgbtn_comdate);
        sv_complain = $(ScrollView.class, R.id.sv_complain);
        btn_complainPhoto = $(Button.class, R.id.btn_complainPhoto);
        btn_agree = $(Button.class, R.id.btn_agree);
        btn_noAgree = $(Button.class, R.id.btn_disagree);
        bt_addinfoitem = $(Button.class, R.id.bt_addinfoitem);
        bt_addrateitem = $(Button.class, R.id.bt_addrateitem);
        bt_save = $(Button.class, R.id.bt_save);
        tv_info = $(TextView.class, R.id.tv_info);
        tv_rate = $(TextView.class, R.id.tv_rate);

        layout_complain = $(LinearLayout.class, R.id.layout_complain);

        lv_addinfoitem = (MyListView) findViewById(R.id.lv_addinfoitem);
        lv_addrateitem = (MyListView) findViewById(R.id.lv_addrateitem);


        et_phone.addTextChangedListener(textWatcher);


        im_dh.setOnClickListener(clickListener);
        imgDate.setOnClickListener(clickListener);
        mPhoto.setOnClickListener(clickListener);
        btnSave.setOnClickListener(clickListener);
        btnList.setOnClickListener(clickListener);
        btnDelete.setOnClickListener(clickListener);
        btn_complainPhoto.setOnClickListener(clickListener);
        btn_agree.setOnClickListener(clickListener);
        btn_noAgree.setOnClickListener(clickListener);
        bt_addinfoitem.setOnClickListener(clickListener);
        bt_addrateitem.setOnClickListener(clickListener);
        bt_save.setOnClickListener(clickListener);


        ll_comDealDate = (FrameLayout) findViewById(R.id.ll_comDealDate);
        ly_button = (LinearLayout) findViewById(R.id.ly_button);
        ll_dealed = (LinearLayout) findViewById(R.id.ll_dealed);
        dtDealDate = $(TextBox.class, R.id.et_comDealDate).getEditText();
        dtDealDate.setEnabled(false);
        etHouse = $(TextBox.class, R.id.et_comHouse).getEditText();
        etPhone = $(TextBox.class, R.id.et_comPhone).getEditText();
        etOpinion = $(TextBox.class, R.id.et_comOpinion).getEditText();
        etProcess = $(TextBox.class, R.id.et_comProcess).getEditText();
        cboxDealed = $(CheckBox.class, R.id.cbox_dealed);
        imgbtn_comDealDate = $(ImageView.class, R.id.imgbtn_comDealDate);


        dtDealDate.setWidth(width - 110);
        etHouse.setWidth(width - 110);
        etPhone.setWidth(width - 110);
        etOpinion.setWidth(width - 110);
        etProcess.setWidth(width - 110);

        // The customer field starts non-focusable and is filled by pickers or suggestions rather
        // than free typing.
        autoCustomer.setFocusable(false);
        autoCustomer.setTextColor(Color.BLACK);
        autoCustomer.setThreshold(1);
        autoCustomer.setOnItemClickListener(itemClickListener);
        autoCustomer.setOnFocusChangeListener(OnMyFocuseListener);
        autoCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        spKind.setOnItemSelectedListener(ModeitemSelectedListener);
        sp_roomType.setOnItemSelectedListener(HouseStatusitemSelectedListener);
        etDate.setText(BaseActivity.getNowDate());
        etContent.setOnFocusChangeListener(OnMyFocuseListener);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        autoCustomer.setWidth(width - 100);
        spKind.setMinimumWidth(width - 100);
        sp_roomType.setMinimumWidth(width - 100);
        etDate.setWidth(width - 100);
        etContent.setWidth(width - 100);
        etRemark.setWidth(width - 100);
        imgbtn_wheelman = (ImageView) findViewById(R.id.imgbtn_wheelman);

        //房号
        imgbtn_room = (ImageView) findViewById(R.id.imgbtn_room);
        // Room and public area exclude each other: the room picker opens only while no area is
        // chosen, and the area picker only while no house is chosen.
        imgbtn_room.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AreaID == 0) {
                    DispatchInfoActivity.RoomOrCustomer = 0;
                    Intent intent1 = new Intent();
                    intent1 = new Intent(cxt, RoomCustmerOrgActivity.class);
                    startActivityForResult(intent1, SELECTED_ROOM);
                }
            }
        });
        //跟进部门
        imgbtn_department = (ImageView) findViewById(R.id.imgbtn_department);
        imgbtn_department.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, SelectDeptAndOrgActivity.class);
                intent.putExtra("param", "选择部门");
                startActivityForResult(intent, REQUESTCODE_DEPT);
            }
        });
        //公共区域
        imgbtn_areaEquipment = (ImageView) findViewById(R.id.imgbtn_areaEquipment);
        imgbtn_areaEquipment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (HouseID == 0) {
                    Intent intent = new Intent(cxt, LegacyCaseAreaActivity.class);
                    intent.putExtra("param", "公共区域");
                    startActivityForResult(intent, SELECTED_AREA);
                }
            }
        });
        // Single-select employee picker; the result sets EmpolyeeID and the name shown in
        // autoCustomer.
        imgbtn_wheelman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "single");
                startActivityForResult(intent, SELECTED_Empolyee);
            }
        });
        bt_back = (ImageButton) findViewById(R.id.bt_back);

        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_cehui = (TextView) findViewById(R.id.tv_cehui);
        tv_cehui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Cehui(cxt, mMsgID, mType);
            }
        });
        // Save button look depends on isUnderLine from BaseActivity.
        setSaveButtonState(cxt, btnSave, isUnderLine);
        tv_line = (TextView) findViewById(R.id.tv_line1);
        ov = $(OpinionsView.class, R.id.ov_complain);
        //附件列表
        av_device = $(AccessoryView.class, R.id.av_complain);
        av_device.bindActivityAndHandler(this, handler);
        try {
            av_device.bind(accessoryList);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //删除明细dialog
    private void deletedialog(final int position) {
        new AlertDialog.Builder(cxt).setTitle("确定删除吗?").setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (removeType == 0) {
                            Infos.remove(position);
                            InfoAdapter.notifyDataSetChanged();
                            if (Infos.size() == 0) {
                                tv_info.setVisibility(View.GONE);
                            }

                        } else {
                            Rates.remove(position);
                            RateAdapter.notifyDataSetChanged();
                            if (Rates.size() == 0) {
                                tv_rate.setVisibility(View.GONE);
                            }
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    // 初始化搜索提示数据
    private void initAutoCompleteData() {

        // 客户
        AutoCompleteCustomerAdapter cusAdapter = new AutoCompleteCustomerAdapter(cxt,
                0, null, "Code", 0);
        autoCustomer.setAdapter(cusAdapter);
        autoCustomer.setThreshold(1);
        autoCustomer.setTextColor(Color.BLACK);


    }


    /**
     * Sends the reply text from the opinion box; an empty text stops with an alert. On success
     * getreply closes the screen with result 2, and failures go through handler message 10.
     */
    private void reply() {
        String content = $(EditText.class, R.id.et_sug).getText().toString();
        if (TextUtils.isEmpty(content)) {
            alert("请输入回复内容！");
            return;
        }

        loading(cxt, "正在发送...");
        ReplyAsyhnc replyAsyhnc = new ReplyAsyhnc(cxt, mMsgID, content);
        replyAsyhnc.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    getreply(data);
                }
            }
        });

        replyAsyhnc.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        replyAsyhnc.execute(mIsAgree);
    }

    private void getreply(Object oo) {
        hideLoadingBar();
        alert("回复成功");
        setResult(2);
        finish();
    }


    /**
     * Expects at least two numbers and offers only the first two. The dialog is pinned to the
     * bottom by setting y to the display height, and each button dismisses it before dialling.
     */
    private void showSelectPhoneDialog(List<String> phones) {

        final String phone1 = phones.get(0);
        final String phone2 = phones.get(1);

        View localView = LayoutInflater.from(this).inflate(
                R.layout.photo_choose_dialog, null);

        final Dialog localDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        localDialog.setContentView(localView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = localDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        localDialog.onWindowAttributesChanged(lp);
        localDialog.setCanceledOnTouchOutside(true);
        localDialog.show();

        final Button btn_phone = (Button) localView.findViewById(R.id.btn_phone);
        final TextView tv_phone1 = (TextView) localView.findViewById(R.id.text1);
        final Button btn_mobilephone = (Button) localView.findViewById(R.id.btn_mobilephone);
        final TextView tv_phone2 = (TextView) localView.findViewById(R.id.text2);
        final Button btn_message = (Button) localView.findViewById(R.id.btn_message);
        // 取消按钮
        Button btn_cancel = (Button) localView.findViewById(R.id.btn_cancel);
        // 销毁弹出框
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                localDialog.dismiss();
            }
        });
        btn_mobilephone.setVisibility(View.VISIBLE);
        btn_message.setVisibility(View.VISIBLE);
        tv_phone2.setVisibility(View.VISIBLE);
        btn_mobilephone.setText("拨打电话：" + phone1);
        btn_message.setText("拨打电话：" + phone2);
        btn_phone.setVisibility(View.GONE);
        tv_phone1.setVisibility(View.GONE);
        btn_mobilephone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                localDialog.dismiss();
                CommonHelper.CALL_Phone(cxt, phone1);
            }
        });

        btn_message.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                localDialog.dismiss();
                CommonHelper.CALL_Phone(cxt, phone2);
            }
        });
    }


    /**
     * Sets a detail row's warranty status. The start is the build date (the entry date if
     * BuildDate is null), plus the row's SafePeriod in months. If that end date is on or before
     * the entry date the row is "保修期外", otherwise "保修期内". Example: build date plus 24 months lands
     * two months before the entry date, so the row is outside.
     */
    protected void TureSafeStatus(int position) {
        // 获取当前系统时间
        Date dd = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        System.out.println(sdf.format(dd));

        Calendar ca = Calendar.getInstance();
        System.out.println(sdf.format(ca.getTime()));

        Date date = null;
        try {
            // Parses the entry date first and then replaces it with the build date; if parsing
            // throws, ca keeps the current time.
            date = sdf.parse(etDate.getText().toString());

            if (BuildDate != null) {
                date = sdf.parse(BuildDate);
            }
            ca.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // An empty safe period or an empty build date clears the status instead of guessing.
            if (!Infos.get(position).getSafePeriod().equals("") && !TextUtils.isEmpty(BuildDate)) {
                ca.add(Calendar.MONTH, Integer.parseInt(Infos.get(position).getSafePeriod()));
                System.out.println(sdf.format(ca.getTime()));
                String time = sdf.format(ca.getTime());

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // A build date containing "1799" is marked outside the warranty without comparing
                // dates.
                if (BuildDate.indexOf("1799") != -1) {
                    Infos.get(position).setSafeStatus("保修期外");
                } else {
                    Date beginTime = null;
                    try {
                        String beginDate = time;
                        String endDate = etDate.getText().toString();
                        beginTime = formatter.parse(beginDate);
                        Date endTime = formatter.parse(endDate);
                        long beginMillis = beginTime.getTime();
                        long endMillis = endTime.getTime();
                        if (beginMillis <= endMillis) {
                            Infos.get(position).setSafeStatus("保修期外");
                        } else {
                            Infos.get(position).setSafeStatus("保修期内");
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Infos.get(position).setSafeStatus("");//保修期状态
            }

            InfoAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Date-only picker for an entry field; the time picker is hidden. DatePicker months are
     * zero-based, hence the +1. Confirming also sends message 3 so all rows' warranty status
     * follows the new date.
     */
    @Override
    protected void selectDateDialog(final EditText et, Context cxt) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dateandtimepicker,
                (ViewGroup) findViewById(R.id.dialog1));

        DatePicker datePicker = (DatePicker) layout
                .findViewById(R.id.datepicker);
        TimePicker timePicker = (TimePicker) layout
                .findViewById(R.id.timepicker);
        timePicker.setVisibility(View.GONE);

        // 获取当前系统时间
        Calendar ca = Calendar.getInstance();
        int iYear = ca.get(Calendar.YEAR);
        int iMonth = ca.get(Calendar.MONTH);
        int iDay = ca.get(Calendar.DAY_OF_MONTH);

        // Starts as today, so confirming without touching the picker stores today's date.
        final String[] newtime = new String[2];
        newtime[0] = iYear + "-" + CommonHelper.doubleFormat(iMonth + 1) + "-"
                + CommonHelper.doubleFormat(iDay);

        datePicker.init(iYear, iMonth, iDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                String tmp = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
                        + "-" + CommonHelper.doubleFormat(dayOfMonth);
                newtime[0] = tmp;
            }
        });   //设置datepicker的日期， 并且设置点击事件

        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle("选择日期").setView(layout).setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        et.setText(newtime[0]);
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Sets progress row position to the date and time held in newtime. Both parts start at the current
     * moment, so confirming unchanged stores the current time.
     */
    protected void showDateTimeSecondDialog(final int position, Context cxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        View view = View.inflate(cxt, R.layout.dateandtimepicker, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        TextView tv1 = (TextView) view.findViewById(R.id.tv_date);
        TextView tv2 = (TextView) view.findViewById(R.id.tv_time);
        builder.setView(view);

        Calendar cal = Calendar.getInstance();
        int iYear = cal.get(Calendar.YEAR);
        int iMonth = cal.get(Calendar.MONTH);
        int iDay = cal.get(Calendar.DAY_OF_MONTH);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        final String[] newtime = new String[2];
        newtime[0] = iYear + "-" + CommonHelper.doubleFormat(iMonth + 1) + "-" + CommonHelper.doubleFormat(iDay);
        newtime[1] = CommonHelper.doubleFormat(hour) + ":" + CommonHelper.doubleFormat(minute);

        datePicker.init(iYear, iMonth, iDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                String tmp = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
                        + "-" + CommonHelper.doubleFormat(dayOfMonth);
                newtime[0] = tmp;
            }
        });
        // 设置点击事件
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String tmp = CommonHelper.doubleFormat(hourOfDay) + ":" + CommonHelper.doubleFormat(minute);
                newtime[1] = tmp;
            }
        });
        builder.setTitle("选择日期和时间");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()));
                        sb.append("  ");
                        sb.append(timePicker.getCurrentHour())
                                .append(":")
                                .append(timePicker.getCurrentMinute());
                        // The stored value is the newtime pair joined by one space, not the sb
                        // text built above.
                        Rates.get(position).setDate(newtime[0] + " " + newtime[1]);
                        RateAdapter.notifyDataSetChanged();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }


    /**
     * Date-only picker for a row. Callers set removeType and dateType first: removeType 1 writes
     * the progress row's date, otherwise dateType picks the detail row's date (0) or completion
     * date (1). The value starts as today.
     */
    protected void selectDateDialog1(final int position, Context cxt) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dateandtimepicker,
                (ViewGroup) findViewById(R.id.dialog1));

        DatePicker datePicker = (DatePicker) layout
                .findViewById(R.id.datepicker);
        TimePicker timePicker = (TimePicker) layout
                .findViewById(R.id.timepicker);
        timePicker.setVisibility(View.GONE);

        // 获取当前系统时间
        Calendar ca = Calendar.getInstance();
        int iYear = ca.get(Calendar.YEAR);
        int iMonth = ca.get(Calendar.MONTH);
        int iDay = ca.get(Calendar.DAY_OF_MONTH);

        final String[] newtime = new String[2];
        newtime[0] = iYear + "-" + CommonHelper.doubleFormat(iMonth + 1) + "-"
                + CommonHelper.doubleFormat(iDay);

        datePicker.init(iYear, iMonth, iDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                String tmp = year + "-" + CommonHelper.doubleFormat(monthOfYear + 1)
                        + "-" + CommonHelper.doubleFormat(dayOfMonth);
                newtime[0] = tmp;
            }
        });   //设置datepicker的日期， 并且设置点击事件
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle("选择日期").setView(layout).setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (removeType == 1) {
                            Rates.get(position).setDate(newtime[0]);
                            RateAdapter.notifyDataSetChanged();
                        } else {
                            if (dateType == 0) {
                                Infos.get(position).setDate(newtime[0]);
                            } else {
                                Infos.get(position).setCompletion_date(newtime[0]);
                            }
                            InfoAdapter.notifyDataSetChanged();
                        }

                    }
                }).setNegativeButton("取消", null).show();
    }


    /**
     * Appends a blank detail row dated today and rebuilds the adapter over Infos. The progress
     * list is hidden here and shown again by message 11, which also scrolls to the detail header.
     */
    private void addinfo() {
        LegacyProjectInfo ser = new LegacyProjectInfo();
        ser.setDetailID(0);
        ser.setTital("");
        ser.setQuestion("");
        ser.setUnit("");
        ser.setDate(BaseActivity.getNowDate());
        ser.setLimit("");//保修期限
        ser.setLevel("");//保险期级别(是否急修)
        ser.setCompletion_status("");
        ser.setCompletion_date("");
        ser.setSituation("");//验收情况(是否返修)
        ser.setCompletion("");//完成情况
        ser.setOpinion("");
        Infos.add(ser);
        InfoAdapter = null;
        InfoAdapter = new AddLegacyProjectInfoItemAdapter1(Infos, cxt,
                clickListener, ReadOnly);
        lv_addinfoitem.setAdapter(InfoAdapter);
        if (Infos.size() != 0)
            tv_info.setVisibility(View.VISIBLE);

        lv_addrateitem.setVisibility(View.GONE);
        Message msg = handler.obtainMessage();
        msg.what = 11;
        handler.sendMessage(msg);
    }

    /**
     * Appends a progress row stamped with the current date and time, rebuilds its adapter, and
     * scrolls to the progress header through message 12.
     */
    private void addrate() {
        LegacyProjectRate rate = new LegacyProjectRate();
        rate.setProgressID(0);
        rate.setDate(BaseActivity.getNowDate() + BaseActivity.getNowTime());
        rate.setContent("");
        rate.setRemark("");
        Rates.add(rate);
        RateAdapter = null;
        RateAdapter = new AddLegacyProjectRateItemAdapter1(Rates, cxt,
                clickListener, ReadOnly);
        lv_addrateitem.setAdapter(RateAdapter);
        if (Rates.size() != 0)
            tv_rate.setVisibility(View.VISIBLE);

        Message msg = handler.obtainMessage();
        msg.what = 12;
        handler.sendMessage(msg);
    }

    /**
     * Requires an opinion when disagreeing, then starts workflow user selection.
     */
    private void IsSelectedUser() {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        if (TextUtils.isEmpty(et_sug.getText().toString()) && !mIsAgree) {
            alert("请填写审批意见");
            et_sug.requestFocus();
            return;
        }
        selectedUserAsync();
    }

    /**
     * Read-only screens always pass. For an existing bill, disagreeing needs an opinion, and
     * agreeing with rows needs each row's item, unit and status, plus a completion date when the
     * status ID is 2. New bills (mIsAddNew) pass here because save checks them itself.
     */
    private boolean validate() {
        if (ReadOnly == 1)
            return true;
        if (!mIsAddNew && !mIsAgree) {
            EditText et_sug = $(EditText.class, R.id.et_sug);
            if (TextUtils.isEmpty(et_sug.getText().toString())) {
                alert("请填写审批意见");
                et_sug.requestFocus();
                return false;
            }
        } else if (!mIsAddNew && Infos.size() > 0) {
            for (int i = 0; i < Infos.size(); i++) {
                if (Infos.get(i).getLegacyItemID() == 0) {
                    alert("请选择明细中工程项目");
                    return false;
                }
                if (Infos.get(i).getUnitID() == 0) {
                    alert("请选择明细中施工单位");
                    return false;
                }
                if (Infos.get(i).getCompletion_statusID() == 0) {
                    alert("请选择明细中完成状态");
                    return false;
                }
                if (Infos.get(i).getCompletion_statusID() == 2 && TextUtils.isEmpty(Infos.get(i).getCompletion_date())) {
                    alert("请选择明细中已完成时间");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 审批处理
     */
    private void Approval(int CompStatus) {
        EditText et_sug = $(EditText.class, R.id.et_sug);
        String opinion = et_sug.getText().toString();

        if (!validate())
            return;

        LegacyBillbean legacy = getLegacyBill();
        List<LegacyBillbean> list = new ArrayList<LegacyBillbean>();
        list.add(legacy);
        String xml = CommonHelper.createLegacyApproveXml(list);
        Log.i("xml", xml);

        // The dynamic field XML is placed in the shared Config field before the approve task runs.
        Config.ScanCodeFieldValue = "";
        Config.ScanCodeFieldValue = CommonHelper.ApprovalAddViewXml(ContentValueList);
        if (ReadOnly == 1) {
            xml = "";
            CompStatus = 3;
        }
        loading(cxt, "正在处理...");
        AsyhncApprove approve = new AsyhncApprove(cxt, mMsgID, opinion, xml, mUserList, 3, CompStatus);

        approve.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    if (mIsSave) {
                        if ((Boolean) data) {
                            hideLoadingBar();
                            alert("保存成功");
                            setResult(2);
                            finish();
                        } else {
                            hideLoadingBar();
                            alert("保存失败");
                        }
                    } else {
                        IsAfterSelectedUser(data.toString());
                    }

                }
            }
        });
        approve.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        approve.execute(mIsAgree);
    }

    /**
     * Deletes the local record of mComplain after confirmation and closes the screen; any
     * exception is ignored, so the screen stays open.
     */
    protected void delete() {
        new AlertDialog.Builder(cxt).setTitle("确定删除吗?").setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            new ComplainDb().delete(mComplain.getID());
                            DatabaseManager.getInstance().closeDatabase();
                            alert("刪除成功");
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Date dialog opened through the legacy showDialog path, starting at today and reporting to
     * dateCallBack.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // 获取当前系统时间
        Calendar c = Calendar.getInstance();
        int iYear = c.get(Calendar.YEAR);
        int iMonth = c.get(Calendar.MONTH);
        int iDay = c.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(cxt, dateCallBack, iYear, iMonth, iDay);
    }

    /**
     * Opens the list of bills of the same entity number used by the workflow calls here.
     */
    private void list() {
        Intent it = new Intent(cxt, MyApplicationActivity.class);
        it.putExtra("EntityID", 2271944);
        it.putExtra("Title", "房屋保修列表");
        startActivity(it);
    }

    /**
     * Validates a new bill in a fixed order and stops at the first failure: stage, department,
     * responsible person, area or room, progress rows, then at least one detail row with item,
     * unit, status and completion date.
     */
    private void save() {

        if (ModeID == 0) {
            alert("请选择阶段保修");
            return;
        }

        if (DepartmentID == 0) {
            alert("请选择跟进部门");
            return;
        }

        if (EmpolyeeID == 0) {
            alert("请选择跟进责任人");
            return;
        }


        if (AreaID == 0 && HouseID == 0) {
            alert("请选择公共区域及房号");
            return;
        }

        if (Rates.size() > 0) {
            for (int i = 0; i < Rates.size(); i++) {
                if (TextUtils.isEmpty(Rates.get(i).getDate())) {
                    alert("请选择登记时间");
                    return;
                }
                if (TextUtils.isEmpty(Rates.get(i).getContent())) {
                    alert("请填写登记内容");
                    return;
                }
            }

        }
        if (Infos.size() == 0) {
            alert("请增加工程明细");
            return;
        }
        if (Infos.size() > 0) {
            for (int i = 0; i < Infos.size(); i++) {
                if (Infos.get(i).getLegacyItemID() == 0) {
                    alert("请选择明细中工程项目");
                    return;
                }
                if (Infos.get(i).getUnitID() == 0) {
                    alert("请选择明细中施工单位");
                    return;
                }
                if (Infos.get(i).getCompletion_statusID() == 0) {
                    alert("请选择明细中完成状态");
                    return;
                }
                if (Infos.get(i).getCompletion_statusID() == 2 && Infos.get(i).getCompletion_date().equals("")) {
                    alert("请选择明细中已完成的完成时间");
                    return;
                }
            }

        }

        /** 处理情况判断 */
        if (isHandle && !isUnderLine) {
            if (TextUtils.isEmpty(etOpinion.getText())) {
                alert("请输入整改意见");
                etOpinion.requestFocus();
                return;
            }
            if (TextUtils.isEmpty(etProcess.getText())) {
                alert("请输入解决过程");
                etProcess.requestFocus();
                return;
            }
        }
        // Marks the flow as a new submission before the async steps, since the handler and result
        // code read this flag.
        mIsAddNew = true;
        loading(cxt, "正在提交...");

        // Newer servers with the flag set resolve the workflow first through GetWfWorkflow, which
        // reports back to this handler; otherwise user selection starts directly.
        if (Config.ApiVersion >= 40800 && Config.NotWfWorkFlowDefID) {
            GetWfWorkflow(cxt, 2271944, handler);
        } else
            selectedUserAsync();
    }

    /**
     * Asks the server whether users must be chosen. Reply JSON {"IsSelected":true,"UserList":...}
     * sends message 1 with the list; false sends message 2. A null or empty reply, or bad JSON,
     * sends no message.
     */
    private void selectedUserAsync() {
        WorkFlowSelectedUserAsync selectedUserAsync = new WorkFlowSelectedUserAsync(cxt, mMsgID, 2271944);
        selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {


            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    String str = data.toString();
                    Log.i("wj", str);
                    if (!TextUtils.isEmpty(str)) {
                        try {
                            JSONObject json = new JSONObject(str);
                            boolean IsSelected = json.getBoolean("IsSelected");
                            if (IsSelected) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = json.getString("UserList");
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        selectedUserAsync.execute();
    }

    /**
     * Serializes the current bill to XML and submits it as new; the reply JSON goes to
     * IsAfterSelectedUser and failures to message 10.
     */
    private void submitToServer() {

        LegacyBillbean legacy = getLegacyBill();
        CommonHelper.AsyncLegacy asyc = new CommonHelper.AsyncLegacy(cxt);
        asyc.failedListnerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        asyc.okListnerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                if (data != null) {
                    String str = data.toString();
                    IsAfterSelectedUser(str);
                }
            }
        });
        List<LegacyBillbean> list = new ArrayList<LegacyBillbean>();
        list.add(legacy);
        String url = CommonHelper.createLegacyXml(list);
        asyc.execute(url);
    }

    /**
     * Reads the submit or approve reply. For {"IsSelected":false,"id":"57","Return":""}, mBillID
     * becomes 57, the dynamic fields are saved under 57, and the screen closes with result 2.
     * IsSelected true starts the after-submit user selection instead. A reply that is not valid
     * JSON is only logged.
     */
    private void IsAfterSelectedUser(Object reply) {
        JSONObject json = null;
        boolean IsSelecteds = false;
        if (reply == null) {
            return;
        }
        try {
            json = new JSONObject(reply.toString());
            IsSelecteds = json.getBoolean("IsSelected");
            mBillID = Integer.parseInt(json.getString("id"));
            htReturn = json.getString("Return");

            if (ContentValueList != null && ContentValueList.size() > 0) {
                SaveAddView(cxt, 2271944, mBillID, CommonHelper.SaveAddViewXml(ContentValueList));
            }

            if (IsSelecteds) {
                AfterSelectedUser();
            } else {
                hideLoadingBar();
                if (mIsAddNew)
                    alert("提交成功");
                else
                    alert("处理成功");
                setResult(2);
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the users chosen after submission; the success callback closes the screen only when
     * mUserList is non-empty.
     */
    private void dealSelectedUser(int rBillID) {
        WorkFlowAfterSelectedUserAsync selectedUserAsync = new WorkFlowAfterSelectedUserAsync(
                cxt, mMsgID, 510, rBillID, mUserList, htReturn);
        selectedUserAsync.OkListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object arg0, Object arg1) {
                if (!TextUtils.isEmpty(mUserList)) {
                    if (mIsAddNew)
                        alert("提交成功");
                    else
                        alert("处理成功");
                    setResult(2);
                    finish();
                }
            }
        });
        selectedUserAsync.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        selectedUserAsync.execute();
    }

    private void AfterSelectedUser() {
        getSelectedUserList();
    }

    /**
     * Gets the candidate users for the next workflow step and opens the multi-user picker with
     * them. The ';' separators become ',', and "aftersubmit" is set when a list exists.
     */
    private void getSelectedUserList() {
        GetWorkFlowAfterSelectedUserListAsync worker = new GetWorkFlowAfterSelectedUserListAsync(
                cxt, htReturn);

        worker.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                String str = "";
                if (data != null) {
                    str = data.toString().replace(';', ',');
                }
                hideLoadingBar();
                Log.i(tag, "str = " + str);

                Intent intent = new Intent(cxt, WorkerSelectActivity.class);
                intent.putExtra("param", "more");
                if (!TextUtils.isEmpty(str)) {
                    intent.putExtra("key", str);
                    intent.putExtra("aftersubmit", true);
                }
                intent.putExtra("title", "选择职员");
                startActivityForResult(intent, AFTERSELECTEMPLOYEE);
            }
        });
        worker.FailedListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                Message msg = handler.obtainMessage();
                msg.what = 10;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        worker.execute();
    }

    /**
     * Copies the current inputs and row lists into the shared LegacyBill and returns that same
     * instance.
     */
    private LegacyBillbean getLegacyBill() {

        LegacyBill.setDate(etDate.getText().toString());
        LegacyBill.setModeID(ModeID);
        LegacyBill.setAreaID(AreaID);
        LegacyBill.setHouseID(HouseID);
        LegacyBill.setHouseStatusID(HouseStatusID);
        LegacyBill.setDepartmentID(DepartmentID);
        LegacyBill.setEmpolyeeID(EmpolyeeID);
        LegacyBill.setUserList(mUserList);
        LegacyBill.setLinkMan(et_customer.getText().toString());
        LegacyBill.setLinkPhone(et_phone.getText().toString());
        LegacyBill.setDescription(et_remark.getText().toString());
        LegacyBill.setImages(accessoryList);


        LegacyProjectInfos InfoItems = new LegacyProjectInfos();
        LegacyProjectRates LegacyRates = new LegacyProjectRates();
        InfoItems.setInfos(Infos);
        LegacyRates.setRates(Rates);
        LegacyBill.setInfos(InfoItems);
        LegacyBill.setRates(LegacyRates);
        return LegacyBill;
    }

    // 获取当前处理人
    private void GetNowDealer() {
        loading(cxt, "正在拉取数据...");
        GetNowDealerAsync async = new GetNowDealerAsync(cxt, mSourceID, 2271944, mBillID);
        async.OkListenerSource.addListener(new MyEventListener() {
            @Override
            public void doEvent(Object sender, Object data) {
                GetOneNewsAndOpinions ona = (GetOneNewsAndOpinions) data;
                String dealer = ona.getDealer();
                String dXml = ona.ConvertDealData();
                Log.i("oneinfo", dXml);
                if (!TextUtils.isEmpty(dealer)) {
                    $(FrameLayout.class, R.id.frame_complain).setVisibility(
                            View.VISIBLE);
                    $(TextBox.class, R.id.tv_complain_dealer).setText(dealer);
                }

                //扫一扫
                Accessories accessories = ona.getAccessories();
                // The scan field is added as data type "8999" and can be edited only in handling
                // mode (type 1) with scanning allowed and the screen not read-only.
                if (!TextUtils.isEmpty(ona.getScanFielName())) {
                    FlowInfoContentValue ficv = new FlowInfoContentValue();
                    ficv.setTital(ona.getScanFielName());
                    ficv.setInfoText(ona.getScanFielValue());
                    ficv.setColID("" + ona.getColID());
                    ficv.setDataType("8999");
                    if (ona.getCanScan() == 1 && mType == 1 && ReadOnly == 0) {
                        ficv.setIscanEdit(true);
                    } else {
                        ficv.setIscanEdit(false);
                    }
                    ContentValueList.add(ficv);
                    ly_addview.setVisibility(View.VISIBLE);
                    AddView(cxt, ly_addview, ContentValueList);
                }


                if (accessories != null) {
                    try {
                        List<Accessory> acc_s = accessories.getAccessoryList();
                        accessoryList.clear();
                        // The bound list is refilled in place rather than replaced, and rebound
                        // only when it holds attachments.
                        if (acc_s != null && acc_s.size() > 0) {
                            accessoryList.addAll(acc_s);
                        }
                        if (accessoryList != null && accessoryList.size() > 0) {
                            av_device.bind(accessoryList);
                        }
                    } catch (Exception e) {
                    }

                }

                // 审批意见
                // 绑定意见数据
                Opinions options = ona.getOpinions();
                if (options != null) {
                    List<Opinion> opins = options.getOpinions();
                    if (opins != null && opins.size() > 0) {
                        ov.setVisibility(View.VISIBLE);
                        ov.mDataSouce = opins;
                        ov.Type = mType;
                        ov.MsgID = mMsgID;
                        ov.IsCommunicate = IsCommunicate;
                        try {
                            ov.bind();
                            CommonHelper.setListViewHeight(ov.getListView());
                        } catch (Exception e) {
                            Log.e("wj", e.toString());
                        }
                    }
                }

                // Bill XML that fails to parse is logged and the screen keeps its blank fields.
                if (!TextUtils.isEmpty(dXml)) {
                    try {
                        Log.i("拉取数据", dXml.toString());
                        LegacyBillbean bill = XmlHelper
                                .deLegacySerialize(dXml);
                        if (bill != null) {
                            LegacyBill = bill;
                            fillData();
                        }
                    } catch (Exception e) {
                        Log.e("wj", e.toString());
                    }
                }
            }
        });
        async.execute();
    }




    /**
     * Fetches the attachments of one progress row by its accessories ID, off the main thread. The
     * row index is fixed at construction.
     */
    private class GetAccessoriesAsync extends AsyncTask<Void, Void, SoapObject> {
        private int posi = 0;

        public GetAccessoriesAsync(int i) {
            posi = i;
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            HashMap<String, Object> p = new HashMap<String, Object>();
            p.put("DbName", CommonHelper.getConfigSingleStringKey(cxt, "DbNumber"));
            p.put("UserID", CommonHelper.getConfigSingleIntKey(cxt, "UserID"));
            p.put("AccID", Rates.get(posi).getAccessoriesID());
            SoapObject object = null;

            try {
                object = ServiceHelper.Invoke("GetAccessoriesByID", p, cxt);
            } catch (Exception ex) {
                object = null;
            }
            return object;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            if (result != null) {
                String xml = result.getProperty(0).toString();
                if (!TextUtils.isEmpty(xml)) {

                    try {
                        ResponseResult response = XmlHelper
                                .deResponseResultSerialize(xml);

                        // A non-empty attachment list marks the row "有附件"; a failed response shows
                        // the server's error message.
                        if (response.isSuccess()) {
                            Log.i("accessories", response.toString());
                            Accessories accessories = XmlHelper
                                    .deAccessoriesSerialize(response
                                            .toString());
                            if (accessories != null && accessories.getAccessoryList().size() != 0) {
                                Rates.get(posi).setIfhavepic("有附件");
                                RateAdapter.notifyDataSetChanged();
                            }

                        } else {
                            Toast.makeText(cxt, response.getErrorMessage(), Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * Records the section offsets used by the scroll messages; the handler calls this directly to
     * refresh them after layout changes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        top3 = av_device.getTop();
        top5 = tv_info.getTop();
        top8 = tv_rate.getTop();
    }

    int top3 = 0, top5 = 0, top8 = 0;


    /**
     * Request codes are checked in two chains. SELECTEMPLOYEE and 6789 come first, and the
     * RESULT_OK switch runs on its own. The later branches are else-ifs of RESULT_OK, so they run
     * only when the child returns another result; the room and customer branches expect 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No selection stops the flow; otherwise the chosen users feed submitToServer or
        // Approval(1), as mIsAddNew decides.
        if (requestCode == SELECTEMPLOYEE) {
            if (data == null) {
                hideLoadingBar();
                alert("没有选择用户");
                return;
            }
            String selectedKey = data.getStringExtra("id");
            if (!TextUtils.isEmpty(selectedKey))
                mUserList = selectedKey.replace(';', ',');
            if (mIsAddNew) {
                loading(cxt, "正在提交...");
                submitToServer();
            } else {
                loading(cxt, "正在处理...");
                Approval(1);
            }
        } else if (requestCode == 6789) {
            if (data == null)
                return;
            String path = data.getStringExtra("url");
            if (path != null && !path.equals("")) {
                av_device.updateAccessoryView(path);
                handler.postDelayed(runnable, 200);
            }
        }
        if (resultCode == RESULT_OK) {
            String path = "";
            switch (requestCode) {
                // Camera and gallery photos go through the doodle screen first and come back as
                // request 6789; the camera path comes from theLarge.
                case 30:// 拍照
                    Intent intent2 = new Intent(cxt, ImageTuyaActivity.class);
                    intent2.putExtra("path", theLarge);
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;
                case 31:// 选择照片
                    intent2 = new Intent(cxt, ImageTuyaActivity.class);
                    intent2.putExtra("path", getUriString(LegacyProjectActivity.this, data));
                    intent2.putExtra("position", 0);
                    startActivityForResult(intent2, 6789);
                    break;

                case 33:// 文件浏览器
                    if (data == null)
                        return;
                    try {
                        path = getUriString(LegacyProjectActivity.this, data);
                        if (path != null && !path.equals("")) {
                            av_device.updateAccessoryView(path);
                        }
                    } catch (Exception ex) {
                        Log.e("wj", ex.toString());
                        alert("读取文件失败");
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == SELECTED_Empolyee) {
            if (data == null) {
                hideLoadingBar();
                alert("没有选择责任人");
                return;
            }
            Employee employee = (Employee) data.getSerializableExtra("employee");
            if (employee != null) {
                autoCustomer.setText(employee.getName());
                EmpolyeeID = employee.getEmployeeID();
            }
        } else if (requestCode == REQUESTCODE_DEPT) {
            if (data == null) {
                alert("没有选择部门");
                return;
            }
            Serializable s = data.getSerializableExtra("SelectValue");
            if (s != null) {
                ContentValue value = (ContentValue) s;
                auto_department.setText(value.getText());
                DepartmentID = value.getValue();
            }
        } else if (requestCode == AFTERSELECTEMPLOYEE) {
            // Even with no selection, dealSelectedUser still runs with the previous mUserList.
            if (data == null) {
                alert("没有选择用户");
            }
            String selectedKey = "";
            if (data != null) {
                selectedKey = data.getStringExtra("id");
                if (data.getStringExtra("name") != null) {
                    autoCustomer.setText(data.getStringExtra("name").replace(';', ','));
                    autoCustomer.setFocusable(false);
                }
            }
            if (!TextUtils.isEmpty(selectedKey))
                mUserList = selectedKey.replace(';', ',');
            dealSelectedUser(mBillID);
        } else if (requestCode == SELECTED_COMMUNICATE) {
            if (data == null)
                return;
            String Activity = data.getStringExtra("Activity");
            if (Activity.equals("finish")) {
                setResult(2);
                finish();
            }
        } else if (requestCode == SELECTED_CODE) {
            if (resultCode == 1) {
                if (data != null) {
                    CustomerInfo Customer = (CustomerInfo) data.getSerializableExtra("customer");
                    if (Customer != null && Customer.getName() != null) {
                        CustomerName = Customer.getName();
                        CustomerNumber = Customer.getCode();
                        autoCustomer.setText(CustomerName);
                        autoCustomer.setFocusable(false);
                    }
                }
            }
        } else if (requestCode == SELECTED_ROOM) {
            // Room picker: sets the house, its build date and the first occupant's contact
            // details. It then recomputes the warranty through message 3 and switches Param to the
            // room's building ID (not the room ID).
            if (resultCode == 1) {
                if (data != null) {
                    Room localResult = (Room) data
                            .getSerializableExtra("room");
                    if (localResult != null && localResult.getNumber() != null) {

                        autoRoom.setText(localResult.getNumber());
                        autoRoom.setFocusable(false);
                        HouseID = localResult.getID();
                        BuildDate = localResult.getBuildDate();
                        List<RoomCustomer> alist = localResult.getCustomers().getList();
                        if (alist != null && alist.size() > 0) {
                            RoomCustomer roomCustomer = alist.get(0);
                            et_customer.setText(roomCustomer.getName());
                            et_phone.setText(roomCustomer.getPhone());
                            if (!TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                                im_dh.setVisibility(View.VISIBLE);
                            } else {
                                im_dh.setVisibility(View.GONE);
                            }
                        }

                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);

                        Param.setBuildId(localResult.getBuildID());
                        Param.setAreaId(0);
                        //遗留工程项目
                        for (int i = 0; i < Infos.size(); i++) {
                            if (Infos.get(i).getLegacyItemID() != 0) {
                                GetConstructUnitType = 1;
                                GetConstructUnit(i);
                                break;
                            }
                        }
                    }
                }
            }
        } else if (requestCode == SELECTED_AREA) {
            // Area picker: sets the area, its build date and the area's employee from the local
            // database, then clears room status and switches Param to area mode.
            if (data != null) {
                Area = (LegacyAreabean) data
                        .getSerializableExtra("Area");
                if (Area != null && Area.getName() != null) {
                    auto_areaEquipment.setText(Area.getName());
                    autoRoom.setFocusable(false);
                    AreaID = Area.getID();
                    BuildDate = Area.getBuildDate();
                    //Get Employee
                    EmployeeDb eb = new EmployeeDb();
                    SortModel model = new SortModel();
                    model = eb.getEmployeeInfoByEmployeeId(String
                            .valueOf(Area.getEmployeeID()));
                    DatabaseManager.getInstance().closeDatabase();
                    if (model != null) {
                        autoCustomer.setText(model.getName());
                        EmpolyeeID = Area.getEmployeeID();
                    }

                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);

                    Param.setBuildId(0);
                    Param.setAreaId(AreaID);
                    HouseStatusID = 0;
                    //房间状态置空
                    if (roomTypeAdapter != null) {
                        roomTypeAdapter.clear();
                    }
                    sp_roomType.setEnabled(false);

                    for (int i = 0; i < Infos.size(); i++) {
                        if (Infos.get(i).getLegacyItemID() != 0) {
                            GetConstructUnitType = 1;
                            GetConstructUnit(i);
                            break;
                        }
                    }
                }
            }
        } else if (requestCode == SELECTED_ITEM) {
            // Fills the remembered row from the chosen item. TureSafeStatus runs before the item
            // ID is set because it needs only the safe period. A single unit lookup follows when
            // an area or building is set.
            if (data != null) {
                Item = (LegacyItembean) data
                        .getSerializableExtra("Item");
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setTital(Item.getName());
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setLimit(String.valueOf(Item.getLimit()));
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setSafePeriod(String.valueOf(Item.getSafePeriod()));
                TureSafeStatus(Integer.parseInt(addConstructUnitsPosi));
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setLegacyItemID(Item.getID());
                GetConstructUnitType = 0;
                if (Param.getAreaId() != 0 || Param.getBuildId() != 0) {
                    GetConstructUnit(Integer.parseInt(addConstructUnitsPosi));
                }
                InfoAdapter.notifyDataSetChanged();


            }
        } else if (requestCode == SELECTED_UNIT) {
            if (data != null) {
                Unit = (LegacyConstructUnitbean) data
                        .getSerializableExtra("Unit");
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setUnit(Unit.getName());
                Infos.get(Integer.parseInt(addConstructUnitsPosi)).setUnitID(Unit.getID());
                InfoAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == SELECTED_RATEPHOTO) {
            // Stores the returned attachment list on the row named by "position", which defaults
            // to 0.
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                List<Accessory> acc_s = (List<Accessory>) data.getSerializableExtra("AccList");
                Rates.get(position).setAccList(acc_s);
                RateAdapter.notifyDataSetChanged();
            }
        }

    }


}
