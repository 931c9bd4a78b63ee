/*
 * Renders the approval history of a document as a vertical timeline list, with one row per
 * Opinion. Each row shows the approver's name or handwritten signature, an optional qualified ID
 * in brackets, the opinion text, the time and a color-coded result. Each getView call inflates a
 * fresh row and fills it from the Opinion at that position. It hides the connecting lines above
 * the first row and below the last, and loads the approver's avatar from a per-database file cache
 * or, failing that, through the shared AsyncImageLoader. The adapter's Handler sets a bitmap onto
 * an ImageView when handed a UserHeader pair.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.Opinion;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

/*
 * 单据详情审批信息Adapter类
 */
public class OpinionAdapter extends BaseAdapter
{

    private List<Opinion> list = null;
    private Context context = null;
    /**
     * One loader is shared by all rows, so avatar requests from every getView call go through the
     * same instance.
     */
    private AsyncImageLoader loader = new AsyncImageLoader();
    /**
     * Bound to the Looper of the thread that creates the adapter; a message whose obj is a
     * UserHeader has its bitmap applied to its ImageView there, and messages with no obj are
     * ignored.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            Object obj = msg.obj;
            if (obj != null)
            {
                UserHeader header = (UserHeader) obj;
                header.getIvHeader().setImageBitmap(header.getBitmap());
            }
        }
    };

    public OpinionAdapter(List<Opinion> list, Context context)
    {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // The list must not be null; its size also decides which row is last, which controls the
        // connector lines and the status marker.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {


        // A new row is inflated on every call and convertView is not reused, so nothing from an
        // earlier binding carries over; views the code leaves alone, such as tvName when there is
        // no qualified ID, keep their layout defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_additem_list1, null);
        ImageView iv_header = (ImageView) view.findViewById(R.id.iv_opinion_header);//审批人头像图片
        ImageView ivSignName = (ImageView) view.findViewById(R.id.iv_SignName);//手写签名图像
        TextView tvPerson = (TextView) view.findViewById(R.id.tv_person);//审批人姓名
        TextView tvName = (TextView) view.findViewById(R.id.tv_Name);//审批人编号
        TextView tvOpinion = (TextView) view.findViewById(R.id.tv_opinion);//审批意见
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);//审批时间
        TextView tvresult = (TextView) view.findViewById(R.id.tv_result);//审批结果:同意,不同意,沟通
        TextView tvline = (TextView) view.findViewById(R.id.tv_line);//竖线
        TextView tvstatu = (TextView) view.findViewById(R.id.tv_statu);//审批结果显示图标1:同意,图标2:不同意,图标3:沟通
        TextView tvlineTop = (TextView) view.findViewById(R.id.tv_line_top);
        TextView tvlineBottom = (TextView) view.findViewById(R.id.tv_line_bottom);
        View v_statu = view.findViewById(R.id.v_statu);
        Opinion opinion = list.get(position);
        if (opinion != null)
        {
            tvPerson.setText(opinion.getPerson());//审批人姓名
            tvOpinion.setText(opinion.getOpinion());//审批意见
            tvTime.setText(opinion.getTime());
            tvresult.setText(opinion.getResult());//审批结果:同意,不同意或沟通
            // The last row drops its status marker; together with the line handling below, this
            // makes the timeline end at the final opinion.
            if (position == list.size() - 1)
            {
                v_statu.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(opinion.getQualifiedID()))
            {
                tvName.setVisibility(View.VISIBLE);
                tvName.setText("[" + opinion.getQualifiedID() + "]");//审批人编号
            }

            // Only the three exact result strings (agree, disagree, communicate) get their own
            // text color and status icon; any other non-empty result keeps the layout's default
            // color and icon.
            if (!TextUtils.isEmpty(opinion.getResult()))
            {
                if (opinion.getResult().equals("同意"))
                {
                    tvresult.setTextColor(Color.parseColor("#2a9d5b"));
                    tvstatu.setBackgroundResource(R.drawable.track_list_item_opinionstatus1);
                } else if (opinion.getResult().equals("不同意"))
                {
                    tvresult.setTextColor(Color.parseColor("#ea6067"));
                    tvstatu.setBackgroundResource(R.drawable.track_list_item_opinionstatus2);
                } else if (opinion.getResult().equals("沟通"))
                {
                    tvresult.setTextColor(Color.parseColor("#ffaa00"));
                    tvstatu.setBackgroundResource(R.drawable.track_list_item_opinionstatus3);
                }
            }


            int uid = opinion.getEmployeeID();

            if (position == 0)
            {
                // INVISIBLE rather than GONE keeps the space of the top line in the first row, so
                // only the line itself disappears.
                tvlineTop.setVisibility(View.INVISIBLE);
            }

            if (position == list.size() - 1)
            {
                tvline.setVisibility(View.GONE);
                tvlineBottom.setVisibility(View.GONE);
            }

            // 创建路径
            String dbName = CommonHelper.getConfigSingleStringKey(context, "DbNumber");
            // The cache file name is the configured DbNumber followed directly by the employee ID,
            // so avatars are kept apart per database; for example DbNumber "01" and uid 25 give
            // /sdcard/Jeez-cache/0125.jpg.
            String path = "/sdcard/Jeez-cache/" + dbName
                    + String.valueOf(uid) + ".jpg";
            File file = new File(path);
            if (file.exists())
            {

                // A cached file is scaled to a 200x200 thumbnail and then rounded with radius 100;
                // if the rounding returns null, the header keeps its layout image.
                Bitmap oldBmp = CommonHelper.getImageThumbnail(path, 200, 200);// 加载缓存图片
                Bitmap newBmp = CommonHelper.getRoundedCornerBitmap(oldBmp, 100);
                if (newBmp != null)
                {
                    iv_header.setImageBitmap(newBmp);
                }
            } else
            {


                // With no cached file, the loader is asked by uid. A drawable it returns at once
                // is shown directly; otherwise the row relies on the callback passed in, which
                // holds this row's ImageView and the uid.
                CallbackImpl callbackImpl = new CallbackImpl(
                        iv_header, String.valueOf(uid));// 照片回调接口

                Drawable cacheImage = loader.loadDrawable(
                        String.valueOf(uid), 0, 1, context, callbackImpl);
                if (cacheImage != null)
                {
                    iv_header.setImageDrawable(cacheImage);
                }


            }

            //--------------如果签名不为空,则显示签名图像,签名图像base64编码.
            try
            {
                // The signature is Base64 text. When it decodes to a bitmap, the image replaces
                // the printed name. When decoding yields no bitmap or throws, the name is shown
                // and the image is hidden. An empty signature leaves both views at their layout
                // visibility.
                String sign = opinion.getSignName();
                if (!TextUtils.isEmpty(sign))
                {
                    byte[] buf = Base64.decode(sign, Base64.DEFAULT);
                    Bitmap bmp = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                    if (bmp != null)
                    {
                        ivSignName.setImageBitmap(bmp);
                        tvPerson.setVisibility(View.GONE);
                        ivSignName.setVisibility(View.VISIBLE);
                    } else
                    {
                        tvPerson.setVisibility(View.VISIBLE);
                        ivSignName.setVisibility(View.GONE);
                    }

                }
            } catch (Exception e)
            {
                tvPerson.setVisibility(View.VISIBLE);
                ivSignName.setVisibility(View.GONE);
                e.printStackTrace();
            }
            // Storing the Opinion as the row's tag lets code that holds the row view get its
            // Opinion back.
            view.setTag(opinion);
        }

        return view;

    }


    /**
     * Pairs an ImageView with the bitmap to put into it, which is the payload the handler expects
     * in Message.obj.
     */
    private class UserHeader
    {

        private ImageView ivHeader;
        private Bitmap bitmap;

        public ImageView getIvHeader()
        {
            return ivHeader;
        }

        public void setIvHeader(ImageView ivHeader)
        {
            this.ivHeader = ivHeader;
        }

        public Bitmap getBitmap()
        {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap)
        {
            this.bitmap = bitmap;
        }
    }

}
