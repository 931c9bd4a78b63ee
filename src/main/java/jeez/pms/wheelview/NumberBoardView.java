/*
 * Number keypad that inflates the keyboard layout into itself. Each digit or point button appends
 * its label to an input string and then notifies the OnRefreshHandler. The delete, confirm, cancel
 * and switch buttons get no listener here; they are exposed through getters so the host can attach
 * its own. getStr and setStr let the host read or replace the text.
 */
package jeez.pms.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jeez.pms.mobilesys.R;

public class NumberBoardView extends LinearLayout {
    /**
     * Starts empty, and within this class it only grows, by appending button labels.
     */
    private String input = "";
    private Button btdelete;
    private Button btconfirm;
    private Button btcancel;
    private Button btswitch;
    private Context mContext;
    private View keyboardView;

    /**
     * This constructor skips initview, so no layout is inflated and the button getters return
     * null.
     */
    public NumberBoardView(Context context) {
        super(context);
        mContext = context;
    }

    public NumberBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initview();
    }


    private void initview() {

        // With attachToRoot true the call returns this view, so the lookups below search this
        // keypad's own children.
        keyboardView = LayoutInflater.from(mContext).inflate(R.layout.keyboard, this, true);

        btdelete = (Button) keyboardView.findViewById(R.id.btdelete);
        btconfirm = (Button) keyboardView.findViewById(R.id.btconfirm);
        btcancel = (Button) keyboardView.findViewById(R.id.btcancel);
        btswitch = (Button) keyboardView.findViewById(R.id.btswitch);

        initButton(R.id.button0);
        initButton(R.id.button1);
        initButton(R.id.button2);
        initButton(R.id.button3);
        initButton(R.id.button4);
        initButton(R.id.button5);
        initButton(R.id.button6);
        initButton(R.id.button7);
        initButton(R.id.button8);
        initButton(R.id.button9);
        initButton(R.id.bt_point);

    }

    private void initButton(int id) {

        final Button btButton = (Button) keyboardView.findViewById(id);
        btButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Appends the label as-is, e.g. "12" plus "." becomes "12."; nothing limits length
                // or repeated points.
                input += btButton.getText().toString();
                if (mOnRefreshHandler != null) {
                    // Called after the append, so getStr inside the callback already returns the
                    // new text.
                    mOnRefreshHandler.Update();
                }
            }
        });

    }


    public interface OnRefreshHandler {

        /**
         * 输入内容变化时回调
         */
        void Update();
    }

    /**
     * Replaces any earlier handler; passing null stops notifications.
     */
    public void setOnClick(OnRefreshHandler onclick) {
        mOnRefreshHandler = onclick;
    }

    private OnRefreshHandler mOnRefreshHandler;


    public Button getBtdelete() {
        return btdelete;
    }

    public void setBtdelete(Button btdelete) {
        this.btdelete = btdelete;
    }

    public Button getBtconfirm() {
        return btconfirm;
    }

    public void setBtconfirm(Button btconfirm) {
        this.btconfirm = btconfirm;
    }

    public Button getBtcancel() {
        return btcancel;
    }

    public void setBtcancel(Button btcancel) {
        this.btcancel = btcancel;
    }

    public Button getBtswitch() {
        return btswitch;
    }

    public void setBtswitch(Button btswitch) {
        this.btswitch = btswitch;
    }

    public String getStr() {
        return input;
    }

    /**
     * Replaces the accumulated text without calling Update, so the next button press appends to
     * this value.
     */
    public void setStr(String str) {
        this.input = str;
    }
}
