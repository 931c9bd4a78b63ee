/*
 * Builds the view for one employee leaf row in the address book tree and wires its actions.
 * createNodeView fills in the name, the department and post, the divider lines and the avatar, and
 * sets three listeners. On each tap, the call and SMS buttons rebuild the shared lists calls or
 * smss from the model's phone strings. With one number the tap dials or opens messaging at once;
 * with more it opens showdialog so the user can choose. Tapping the node itself opens
 * WorkerInfoActivity with the model.
 */
package jeez.pms.mobilesys.addressbook;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.adapter.PhoneChooseAdapter;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.WorkerInfoActivity;
import jeez.pms.treeview.model.TreeNode;

/**
 * 说明：通讯录里人员树节点
 */

public class EmployeeHolder extends TreeNode.BaseNodeViewHolder<SortModel> {

    private Context context;
    private ImageView imhead;
    private TextView name;
    private TextView tv_department;
    private TextView tv_devider;
    private View tv_devider1;
    private RelativeLayout rl_dh;
    private RelativeLayout rl_dx;
    /**
     * One loader per holder, reused by every row this holder builds.
     */
    private AsyncImageLoader loader = new AsyncImageLoader();
    public EmployeeHolder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only stored and returned here; the tree framework reads it through getContainerStyle.
     */
    protected int containerStyle;

    public EmployeeHolder(Context context, int containerStyle) {
        super(context);
        this.context = context;
        this.containerStyle = containerStyle;
    }

    @Override
    public void setContainerStyle(int containerStyle) {
        this.containerStyle = containerStyle;
    }

    @Override
    public int getContainerStyle() {
        return this.containerStyle;
    }

    @Override
    public View createNodeView(TreeNode node, final SortModel value) {
        // Inflated with no parent and not attached, so the tree container supplies the layout
        // params when it adds the row.
        View v = LayoutInflater.from(context).inflate(R.layout.expandable_department_child2, null, false);
        imhead = (ImageView) v.findViewById(R.id.imhead);
        name = (TextView) v.findViewById(R.id.title);
        tv_department = (TextView) v.findViewById(R.id.tv_department);
        tv_devider = (TextView) v.findViewById(R.id.tv_devider);
        tv_devider1 = v.findViewById(R.id.tv_devider1);
        rl_dh = (RelativeLayout) v.findViewById(R.id.rl_dh);
        rl_dx = (RelativeLayout) v.findViewById(R.id.rl_dx);
        name.setText(value.getName());
        // TextUtils.isEmpty treats null and "" alike; department "Sales" with post "Manager" shows
        // "Sales - Manager", and with no post shows "Sales" alone.
        if (!TextUtils.isEmpty(value.getPost())){
            tv_department.setText(value.getDepartment() + " - " + value.getPost());
        }else{
            tv_department.setText(value.getDepartment());
        }
        // The model's two flags choose the top and bottom dividers; GONE also removes their space
        // from the row.
        if(value.getTopLineType()){
            tv_devider1.setVisibility(View.VISIBLE);
        }else{
            tv_devider1.setVisibility(View.GONE);
        }
        if(value.getBotLineType()){
            tv_devider.setVisibility(View.VISIBLE);
        }else{
            tv_devider.setVisibility(View.GONE);
        }
        //显示用户头像
        String dbnum = CommonHelper.getConfigSingleStringKey(context, "DbNumber");
        // The cached avatar path joins savePath, the "DbNumber" config value and the employee id
        // with no separator, then ".jpg"; id 15 gives savePath + DbNumber + "15.jpg".
        String pathstr = CommonUtils.savePath + dbnum + value.getEmployeeid() + ".jpg";
        File file = new File(pathstr);
        if (file.exists()) {
            // Decoded as a thumbnail with 200, 200 bounds, then rounded with radius 100; a null
            // result leaves the layout's default image in place.
            Bitmap bmPic = CommonHelper.getImageThumbnail(pathstr, 200, 200);
            bmPic = CommonHelper.getRoundedCornerBitmap(bmPic, 100f);
            if (bmPic!=null){
                imhead.setImageBitmap(bmPic);
            }

        } else {

            // Sex 2 picks the female default; any other value, including 0, picks the male one.
            if (value.getSex() == 2) {
                imhead.setImageResource(R.drawable.head_female);
            } else {
                imhead.setImageResource(R.drawable.head_male);
            }
            // A remote load starts only for a non-zero attachment id; a non-null return is applied
            // at once, and the callback receives the ImageView and id for a later result.
            if (value.getAccessoriesid() != 0) {// 判断是否有附件即有图片
                CallbackImpl callback = new CallbackImpl(imhead,String.valueOf(value.getEmployeeid()));//适配器头像回调通知
                Drawable imghead = loader.loadDrawable("" + value.getEmployeeid(), 0, 1, context, callback);
                if (imghead != null) {
                    imhead.setImageDrawable(imghead);
                }
            }

        }
        //判断是否显示短信按钮

        String mobilephone = value.getMobilephone().trim();
        String phone = value.getPhone().trim();
        if (TextUtils.isEmpty(mobilephone)) {
            rl_dx.setVisibility(View.INVISIBLE);
        } else {
            rl_dx.setVisibility(View.VISIBLE);
        }
        //判断是否显示电话按钮
        if (TextUtils.isEmpty(mobilephone) && TextUtils.isEmpty(phone)) {
            rl_dh.setVisibility(View.INVISIBLE);
        } else {
            rl_dh.setVisibility(View.VISIBLE);
        }
        /**
         * 电话选择监听事件
         */
        rl_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallData(value);
                if(calls.size()>1){
                    showdialog(calls, 0);//0为拨打电话1为发短信
                }else{
                    CommonHelper.CALL_Phone(context, calls.get(0));
                }


            }
        });
        /**
         * 短信选择监听事件
         */
        rl_dx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsData(value);
                if(smss.size()>1){
                    showdialog(smss, 1);//0为拨打电话1为发短信
                }else{
                    Uri smsToUri = Uri.parse("smsto:" + smss.get(0));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "");
                    context.startActivity(intent);
                }


            }
        });

        // The whole SortModel goes as an extra, so it has to be Serializable or Parcelable for
        // putExtra to accept it.
        node.setClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object item) {
                Intent intent = new Intent(context, WorkerInfoActivity.class);
                intent.putExtra("sortmodel", value);
                context.startActivity(intent);
            }
        });



        return v;
    }

    /**
     * Shared by every row this holder built; getCallData clears it first, so it holds only the
     * last tapped employee's numbers, and showdialog gets this same list.
     */
    private List<String> calls = new ArrayList<>();
    /**
     * Mobile entries come before landline entries; mobile "138,139" and phone "020" give
     * ["138","139","020"]. Entries are split on commas but not trimmed one by one, and split drops
     * trailing empty pieces.
     */
    private void getCallData(SortModel sortModel){
        calls.clear();
        String mobilephone = sortModel.getMobilephone().trim();
        String phone = sortModel.getPhone().trim();
        if (TextUtils.isEmpty(mobilephone)) {
            //不需要显示
        } else {
            if (mobilephone.contains(",")) {
                String[] split = mobilephone.split(",");
                for(int i=0;i<split.length;i++){
                    calls.add(split[i]);
                }
            } else {
                calls.add(mobilephone);
            }
        }
        if (TextUtils.isEmpty(phone)) {
            //不需要显示
        } else {
            if (phone.contains(",")) {
                String[] split = phone.split(",");
                for(int i=0;i<split.length;i++){
                    calls.add(split[i]);
                }
            } else {
                calls.add(phone);
            }
        }
    }
    /**
     * 手机号码列表
     */
    private List<String> smss = new ArrayList<>();
    /**
     * Reads only mobile numbers and does no empty check, because the SMS button is visible only
     * when the mobile string is non-empty.
     */
    private void getSmsData(SortModel sortModel){
        smss.clear();
        String mobilephone = sortModel.getMobilephone().trim();
        if (mobilephone.contains(",")) {
            String[] split = mobilephone.split(",");
            for(int i=0;i<split.length;i++){
                smss.add(split[i]);
            }
        } else {
            smss.add(mobilephone);
        }
    }

    /**
     * 短信、电话选择对话框
     * @param phonelist 号码列表
     * @param isCall 0为打电话，1为发短信
     */
    protected void showdialog(final List<String> phonelist, final int isCall) {
        View view = LayoutInflater.from(context).inflate(R.layout.phone_choose_dialog, null);

        final Dialog dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height to push the window to the bottom edge;
        // onWindowAttributesChanged below applies these edits.
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.FILL_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ListView lv_phone = (ListView) view.findViewById(R.id.lv_phone);
        lv_phone.setAdapter(new PhoneChooseAdapter(context, 0, phonelist, isCall));
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

        lv_phone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 0 dials and 1 opens messaging; any other value does nothing, but the dialog is
                // still dismissed.
                if (isCall == 0) {
                    CommonHelper.CALL_Phone(context, phonelist.get(position));
                } else if (isCall == 1) {
                    Uri smsToUri = Uri.parse("smsto:" + phonelist.get(position));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", "");
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
