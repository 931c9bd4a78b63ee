/*
 * Lists undertake-check groups, each a title over a grid of check plans drawn by
 * CheckStatusAdapter. The adapter never starts activities itself: it builds Intents and posts them
 * to the supplied Handler as Message.obj, using what codes that the owner must handle. Code 4 or 5
 * opens the check screen, 6 the flow chart, 7 the rectification list, 8 marks the start of a
 * server request, and 1 reports failure. Tapping a plan either opens the check directly or parses
 * the plan's XML content and routes through GotoNewBill, which may first ask the server for
 * rectification items.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.asynctask.GetCJCheckRetifyItemsAsync;
import jeez.pms.bean.CheckPlanBean;
import jeez.pms.bean.Undeal;
import jeez.pms.bean.UndertakeCheckBean;
import jeez.pms.common.MyEventListener;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.FlowInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.undertakecheck.CJCheckRetifyListActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.view.NoScrollGridView;

public class CheckListViewAdapter extends BaseAdapter {
    private static final String tag = CheckListViewAdapter.class.getSimpleName();
    private Context context;
    private List<UndertakeCheckBean> list;
    private CheckStatusAdapter adapter = null;
    /**
     * Passed straight to each row's CheckStatusAdapter.
     */
    private int checkTypeID;
    /**
     * Receives every navigation and error message this adapter produces, so its owner decides how
     * to start activities.
     */
    private Handler handler;

    public CheckListViewAdapter(Context context, List<UndertakeCheckBean> list, int checkTypeID, Handler handler) {
        this.context = context;
        this.list = list;
        this.checkTypeID = checkTypeID;
        this.handler = handler;
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public UndertakeCheckBean getItem(int position) {
        // Returns null on an empty list; getView is only reached when getCount is above zero.
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(tag, "@@@@=" + context.toString());
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.jz_item_undertake_check_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_undertake_check_list_title);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gv_undertake_check_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UndertakeCheckBean undertakeCheckBean = getItem(position);
        final List<CheckPlanBean> planBeanList = undertakeCheckBean.getPlanBeanList();
        holder.title.setText(undertakeCheckBean.getTitle());
        // A new listener is set on every bind, so a recycled grid always refers to the current
        // row's plans.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 从本地待办界面进入时直接打开检查界面
                if (context.toString().contains("LocalUndertakeCheckStatusActivity")) {
                    CheckPlanBean checkPlanBean = planBeanList.get(position);
                    Intent intent = new Intent(context, UndertakeCheckActivity.class);
                    intent.putExtra("undertakecheck", checkPlanBean);
                    Message mes = handler.obtainMessage();
                    mes.obj = intent;
                    mes.what = 4;
                    handler.sendMessage(mes);
                } else {
                    String content = planBeanList.get(position).getContent();
                    int isRetify = planBeanList.get(position).getStatus();
                    int isCommunicate = planBeanList.get(position).getIsCommunicate();
                    try {
                        // Only the first Undeal is used. Its extendData holds the entity id and
                        // then the kId, separated by commas, e.g. "12,34" gives entityId 12 and
                        // kId 34.
                        List<Undeal> undeals = XmlHelper.deUnDealedSerialize(content).getUndeal();
                        if (undeals != null && undeals.size() > 0) {
                            Undeal undeal = undeals.get(0);
                            String[] extendData = undeal.getExtendData().split(",");
                            int entityId = Integer.parseInt(extendData[0]);
                            int kId = Integer.parseInt(extendData[1]);
                            int msgID = undeal.getMsgID(); // 消息id
                            String sourceID = undeal.getSourceID();// 源id
                            int contentType = planBeanList.get(position).getContentType();
                            GotoNewBill(msgID, entityId, kId, sourceID, contentType, null, isRetify,
                                    isCommunicate);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }

            }
        });

        adapter = new CheckStatusAdapter(context, checkTypeID, planBeanList);
        holder.gridView.setAdapter(adapter);
        return convertView;
    }

    /**
     * 根据状态跳转至 流程图或检查
     *
     * @param msgId
     * @param entityId
     * @param kId
     * @param sourceId
     * @param entityEnumId
     * @param title
     * @param status
     * @param isCommunicate
     */
    private void GotoNewBill(int msgId, int entityId, int kId, String sourceId, int entityEnumId, String title,
                             int status, int isCommunicate) {
        // 需要获取整改事项
        if (status == 1) {
            getCheckRetifyData(msgId, entityId, kId, sourceId, entityEnumId, isCommunicate);
        } else if (status == 5) {
            getCheckRetifyData(msgId, entityId, kId, sourceId, entityEnumId, isCommunicate);
        } else {
            Intent intent = new Intent(context, UndertakeCheckActivity.class);
            intent.putExtra("MsgID", msgId);
            intent.putExtra("KID", kId);// 检查计划单id
            intent.putExtra("SourceID", sourceId);
            if (entityEnumId == -2) {
                intent.putExtra("Type", 1);
            } else if (entityEnumId == -3) {
                intent.putExtra("Type", 2);
            }
            intent.putExtra("content", title);
            intent.putExtra("IsCommunicate", isCommunicate);
            Message mes = handler.obtainMessage();
            mes.obj = intent;
            // For any other entity enum value no message is posted, so nothing opens.
            if (entityEnumId == -2) {
                mes.what = 4;
                handler.sendMessage(mes);
            } else if (entityEnumId == -3) {
                mes.what = 5;
                handler.sendMessage(mes);
            }
        }
    }

    private void getCheckRetifyData(final int MsgID, final int entityId, final int KId, final String SourceID,
                                    final int EntityEnumId, final int IsCommunicate) {
        // Sent before the request starts; the listeners below later post 7, 6 or 1.
        handler.sendEmptyMessage(8);
        GetCJCheckRetifyItemsAsync request = new GetCJCheckRetifyItemsAsync(context, KId, 0);
        request.OkListenerSource.addListener(new MyEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void doEvent(Object sender, Object eventData) {
                Log.i("通知", "2");
                // A non-empty result opens the rectification list with the items and KID. An empty
                // or null result falls through to the flow chart.
                List checkRetifyItemBills = (List) eventData;
                if (checkRetifyItemBills != null && checkRetifyItemBills.size() > 0) { // 有整改事项去整改事项
                    Bundle b = new Bundle();
                    Intent intent = new Intent(context, CJCheckRetifyListActivity.class);
                    b.putInt("KID", KId);
                    b.putSerializable("GolabEntityList", (ArrayList) checkRetifyItemBills);
                    intent.putExtras(b);
                    Message mes = handler.obtainMessage();
                    mes.obj = intent;
                    mes.what = 7;
                    handler.sendMessage(mes);
                } else {// 无整改事项去流程图
                    Intent intent = new Intent(context, FlowInfoActivity.class);
                    intent.putExtra("msgId", MsgID); // 消息id
                    intent.putExtra("entityId", entityId); // 单据id
                    intent.putExtra("KID", KId);// 检查计划单id
                    intent.putExtra("SourceID", SourceID);
                    if (EntityEnumId == -2) {
                        intent.putExtra("type", 1);
                    } else if (EntityEnumId == -3) {
                        intent.putExtra("type", 2);
                    }
                    intent.putExtra("IsCommunicate", IsCommunicate);
                    // The flow chart Intent uses lowercase "type" and "msgId" keys, unlike the
                    // check screen Intent built in GotoNewBill.
                    intent.putExtra("flag", 0);
                    Message mes = handler.obtainMessage();
                    mes.obj = intent;
                    mes.what = 6;
                    handler.sendMessage(mes);
                }
            }
        });
        request.FailedListenerSource.addListener(new MyEventListener() {

            @Override
            public void doEvent(Object sender, Object eventData) {
                // 服务端不支持该接口时直接去流程图
                if (eventData != null
                        && eventData
                        .toString()
                        .contains(
                                "System.Web.Services.Protocols.SoapException: 服务器未能识别 HTTP 头 SOAPAction 的值: http://tempuri.org/GetCJCheckRetifyItemsBills")) {
                    Intent intent = new Intent(context, FlowInfoActivity.class);
                    intent.putExtra("msgId", MsgID); // 消息id
                    intent.putExtra("entityId", entityId); // 单据id
                    intent.putExtra("KID", KId);// 检查计划单id
                    intent.putExtra("SourceID", SourceID);
                    if (EntityEnumId == -2) {
                        intent.putExtra("type", 1);
                    } else if (EntityEnumId == -3) {
                        intent.putExtra("type", 2);
                    }
                    intent.putExtra("IsCommunicate", IsCommunicate);
                    intent.putExtra("flag", 0);
                    Message mes = handler.obtainMessage();
                    mes.obj = intent;
                    mes.what = 6;
                    handler.sendMessage(mes);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });

        // The result comes back through the two listeners, which must be registered before
        // execute.
        request.execute();
    }

    static class ViewHolder {
        TextView title;
        NoScrollGridView gridView;

    }
}
