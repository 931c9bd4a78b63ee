/*
 * Drives an RFID reader, reached through the system service named "rfid", as a chain of hex
 * commands in which each reply moves the chain on. readData, writeData and getCardId set the
 * target block, the key and the mode flags, then call operation_init. Each operation_* method
 * records its step in operation and sends a command. The service listener stores each reply in
 * resultsString and posts a message, and handleMessage picks the next step from operation and the
 * reply's length. The chain runs init, card search (retried once), anti-collision, card query,
 * authentication, then a read or a write, and results reach the caller through
 * OnRfidResult.onResult.
 */
package jeez.pms.mobilesys.inspection;

import android.content.Context;
import android.hardware.IRfidListener;
import android.hardware.IRfidService;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Rfid {
    /**
     * Bound in the constructor and used for every command. Each remote call only prints a
     * RemoteException, so a send that fails brings no reply and the chain stops at that step.
     */
    IRfidService mService = null;
    /**
     * Cleared on every handled message; only the anti-collision step adds to it.
     */
    List<String> resultList = new ArrayList<String>();
    /**
     * Latest reply text. The listener writes it on the service's callback thread and the handler
     * reads it. It is null until the first reply arrives or operation_init seeds it.
     */
    String resultsString = null;
    /**
     * Step whose reply is expected next. handleMessage switches on it, so each operation_* method
     * sets it when it sends.
     */
    int operation = OPERATION_INIT;
    /**
     * Static, so every instance shares it. It becomes true once a message is handled in the init
     * step, and later chains then skip the init command until close resets it.
     */
    static boolean bInit = false;
    //静态变量 标识操作
    static final int OPERATION_QUERY = 0;//寻卡操作A
    static final int OPERATION_QUERY_RETRY = 1;//再次寻卡
    static final int OPERATION_NO_INFLICT = 2;//防碰撞
    static final int OPERATION_QUERY_CARD = 3;//读取卡片基本信息
    static final int OPERATION_READ_DATA = 4;//读取数据块
    static final int OPERATION_WRITE_DATA = 5;//写入数据块
    static final int OPERATION_AUTH = 6;// 直接验证
    static final int OPERATION_15693 = 7;// 设置15693模式
    static final int OPERATION_INIT = 8;// 刷新RFID
    Context context = null;
    boolean bRead = true;//读写标志 true是读 false是写
    String address = ""; //卡的地址信息
    String writeBuf = "";
    public static final String Default_Auth = "ffffffffffff";//默认密码

    int blockNumber = 0;
    String authString =  Default_Auth;//验证密码
    /**
     * When false, replies to the init, card query and authentication steps end the chain instead
     * of moving on. A read reply or a failed authentication clears it.
     */
    boolean bContinous = false;//是否连续读标志

    public interface OnRfidResult{
        /**
         * 读写结束
         * @param operation 为具体操作的标识位
         * @param result 为返回操作信息
         */
        void onResult(int operation,String result);
    }
    private OnRfidResult onRfidResult = null;

    protected boolean b15693Mode = false;//15693模式

    /**
     * When true, the chain ends once the card number is reported, skipping card query,
     * authentication and data access.
     */
    private boolean bCardId = false;//标记是否只是读取id

    /**
     * The handler field is initialised before this body runs, so the listener can post to it from
     * the first reply. The Handler binds to the looper of the thread that builds this object, and
     * handleMessage runs on that thread.
     */
    public Rfid(Context context,OnRfidResult onRfidResult){
        this.context = context;
        this.onRfidResult = onRfidResult;
        mService = IRfidService.Stub.asInterface(ServiceManager.getService("rfid"));
        try {
            mService.start();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        //设置监听事件
        try {
            mService.listen(new IRfidListener.Stub() {
                @Override
                public void onReport(String s) throws RemoteException {
                    // The reply is stored before posting because the message itself carries
                    // nothing else.
                    resultsString = s;
                    handler.sendEmptyMessage(1);//消息返回函数
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读卡
     * @param blockNumber
     * @param authString
     */
    public void readData(int blockNumber,String authString){
        bRead = true;
        bCardId = false;
        this.blockNumber = blockNumber;
        this.authString = authString;
        if (authString == null){
            this.authString =this.Default_Auth;
        }
        operation_init();
        // Setting this after operation_init still works: the init reply, or the message
        // operation_init queues, is handled later on the looper, after this method has returned.
        bContinous = true;
    }

    /**
     * 读取卡号
     */
    public void getCardId(){
        bCardId = true;
        bContinous = true;
        operation_init();
    }

    /**
     * 写卡
     * @param data 写入数据
     * @param blockNumber 块地址
     * @param authString 密码
     */
    public void writeData(String data,int blockNumber,String authString){
        this.blockNumber = blockNumber;
        this.authString = authString;
        if (authString == null){
            this.authString =this.Default_Auth;
        }
        // Only 32 characters are accepted, which operation_write_data appends after the block
        // number. Any other length shows a toast and starts nothing.
        if(data.length() != 32) {
            Toast.makeText(context, "写入数据长度必须为32", Toast.LENGTH_SHORT).show();
            return;
        }
        bRead = false;
        bCardId = false;
        writeBuf = data;
        operation_init();
        bContinous = true;
    }

    /**
     * 计算校验位
     * @param strIn
     * @return
     */
    private String addTail(String strIn){

        // XORs each two-character hex pair from index 8 to the end and appends the result as two
        // lowercase digits. For example, "aabbccdd0102" gives 01^02 = 03 and becomes
        // "aabbccdd010203". An odd length past index 8 makes substring throw, and a non-hex pair
        // throws NumberFormatException.
        int nByteCr = 0;
        for (int i = 8; i < (strIn.length()); i+= 2) {
            nByteCr ^= Integer.parseInt(strIn.substring(i, i + 2), 16);
        }
        strIn += String.format("%02x",nByteCr);
        Log.i("",strIn);
        return strIn;
    }

    /**
     * 系统操作
     */
    public void  operation_init(){
        String strQuery;
        // Set before either branch so the next reply or message is handled as the init step.
        operation = OPERATION_INIT;
        if (!bInit)
        {
            try {
                strQuery = "aabb0600000008014148";
                Log.i("RFID","RFID init command:" + strQuery);
                mService.sendData(strQuery);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else
        {
            // When the reader is already initialised, a bare message moves the handler straight to
            // querying. An empty reply stands in when none has arrived yet, so the handler does
            // not return at once.
            if (resultsString == null){
                resultsString = "";
            }
            handler.sendEmptyMessage(1);//消息返回函数
        }
    }
    /**
     * 开始寻卡
     */
    public void operation_query(){

        String strQuery;
        try {
            operation = OPERATION_QUERY;
            strQuery ="aabb0600000001025251";
            if (b15693Mode)
            {
                strQuery ="aabb05000000001010";//15693指令
            }
            Log.i("RFID","RFID query retry Cmd:" + strQuery);
            mService.sendData(strQuery);	//寻卡
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 再次寻卡
     */
    public void  operation_query_retry(){
        operation_query();
        // operation_query has set OPERATION_QUERY; overwriting it means a second failed search
        // ends with a toast instead of another retry. When this is called from handleMessage, the
        // reply cannot be handled before the overwrite.
        operation = OPERATION_QUERY_RETRY;
    }
    /**
     * 防冲突
     */
    public void  operation_no_inflict(){
        String strQuery;
        try {
            operation = OPERATION_NO_INFLICT;
            strQuery = "aabb05000000020200";
            Log.i("RFID","RFID read card Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询卡的基本信息
     * @param cardID
     */
    public void  operation_query_card(String cardID){

        String strQuery;
        try {
            operation = OPERATION_QUERY_CARD;
            // cardID is the eight characters taken from the anti-collision reply; addTail then
            // appends the check digits.
            strQuery =  "aabb090000000302"+cardID;
            strQuery = addTail(strQuery);
            Log.i("RFID","RFID query card Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证一个扇区
     * @param block 块号
     * @param authString 密码
     */
    public void operation_auth(int block,String authString){
        String strQuery;
        try {
            operation = OPERATION_AUTH;
            // The block is formatted as at least two uppercase hex digits. authString is appended
            // as given, which is Default_Auth when the caller passed null.
            strQuery = "aabb0d000000070260"+String.format("%02X", block)+authString;
            strQuery = addTail(strQuery);
            Log.i("RFID","RFID auth Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 读数据
     * @param block 块号
     */
    public void operation_read_data(int block){

        String strQuery;
        try {
            operation = OPERATION_READ_DATA;
            strQuery = "aabb060000000802"+String.format("%02X", block);
            strQuery = addTail(strQuery);
            Log.i("RFID","RFID read Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 写数据
     * @param block 块号
     * @param data	写入数据 支持32长度的16进制
     */
    public void operation_write_data(int block,String data){
        String strQuery;
        try {
            operation = OPERATION_WRITE_DATA;
            // data is expected to be the 32 hex characters that writeData checked.
            strQuery =  "aabb160000000902"+String.format("%02X", block)+data;
            strQuery = addTail(strQuery);
            Log.i("RFID","RFID read Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置15693模式
     */
    public void operation_15693_mode(){
        String strQuery;
        try {
            operation = OPERATION_15693;
            // Restarts the service before sending. The handler passes the reply to the callback
            // unparsed.
            mService.start();
            strQuery = "aabb0600000008013138";
            Log.i("RFID","RFID 15693 mod Cmd:" + strQuery);
            mService.sendData(strQuery);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回消息
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            resultList.clear();
            Log.i("RFID","RFID Receive:" + resultsString +" operation:"+operation);
            // Returning before the switch leaves the step pending until a reply arrives.
            if (resultsString == null){
                return;
            }
            switch (operation)
            {

                case OPERATION_QUERY:
                case OPERATION_QUERY_RETRY:{
                    // A 24-character reply counts as a found card. Any other length retries once
                    // from OPERATION_QUERY and gives up from OPERATION_QUERY_RETRY.
                    if (resultsString.length() != 24){
                        if (operation == OPERATION_QUERY){
                            operation_query_retry();//再次寻卡
                        }else {
                            Toast.makeText(context, "读卡失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        operation_no_inflict();
                    }
                }
                break;

                case OPERATION_AUTH:{
                    // A 20-character reply counts as authenticated. bRead then chooses between
                    // reading and writing blockNumber.
                    if (resultsString.length() == 20){
                        if (bContinous){
                            if (bRead){
                                operation_read_data(blockNumber);
                            }else {
                                operation_write_data(blockNumber,writeBuf);
                            }
                        }
                    }else {
                        Toast.makeText(context, "鉴权失败", Toast.LENGTH_SHORT).show();
                        bContinous = false;
                    }
                }
                break;


                case OPERATION_NO_INFLICT:{
                    resultList.add(resultsString);
                    // A 28-character reply holds the card number at characters 18 to 25. It is
                    // reported under OPERATION_QUERY, and then the chain either stops (bCardId) or
                    // queries the card.
                    if (resultsString.length() != 28){
                        Toast.makeText(context, "未检测到卡", Toast.LENGTH_SHORT).show();
                    }else if (resultsString.length() == 28){
                        address = resultsString.substring(18, 26);
                        onRfidResult.onResult(OPERATION_QUERY,address);
                        if (!bCardId){
                            operation_query_card(address);
                        }

                    }
                }
                break;

                case OPERATION_QUERY_CARD:{
                    // Any reply length moves on to authentication; only bContinous is checked.
                    if (bContinous)
                        operation_auth(blockNumber,authString);
                }
                break;

                case OPERATION_READ_DATA:{
                    // Cleared first, so the read chain ends here whatever the reply.
                    bContinous = false;
                    if (resultsString.length() != 52){
                        return;
                    }
                    // 加数据效验
                    if (Integer.parseInt(resultsString.substring(16,18),16) == 0) {
                        onRfidResult.onResult(OPERATION_READ_DATA,resultsString.substring(18,50));
                    }
                }
                break;
                case OPERATION_WRITE_DATA:{
                    // Only a 20-character reply is reported as written.
                    if (resultsString.length() == 20){
                        Toast.makeText(context, "写入成功", Toast.LENGTH_SHORT).show();
                        onRfidResult.onResult(OPERATION_WRITE_DATA,null);
                    }

                }
                break;

                case OPERATION_15693:{
                    onRfidResult.onResult(OPERATION_15693,resultsString);
                }
                break;

                case OPERATION_INIT:{
                    // Reached with bInit false for a real init reply, or with bInit true for the
                    // message posted by operation_init. Either way bInit becomes true.
                    if (bContinous)
                        operation_query();//开始寻卡
                    bInit = true;
                }
                break;
            }
        }
    };

    public void close(){
        try {
            // Resetting the static flag makes the next operation_init on any instance send the
            // init command again.
            bInit = false;
            mService.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
