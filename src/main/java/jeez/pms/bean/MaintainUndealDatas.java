/*
 * Maps a Data root that combines the device list under MaintianPlans with attached files, opinions
 * and checking details. Every child element is optional, so a missing int reads as 0 and a missing
 * object or string as null.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class MaintainUndealDatas {

    /**
     * Nested MaintianPlans element, read through MaintainUndealData as DeviceMaintain entries.
     */
    @Element(name = "MaintianPlans", required = false)
    private MaintainUndealData maintainUndealData;

    public MaintainUndealData getMaintainUndealData() {
        return maintainUndealData;
    }

    public void setMaintainUndealData(MaintainUndealData maintainUndealData) {
        this.maintainUndealData = maintainUndealData;
    }

    /**
     * The XML name Files binds to the Accessories field.
     */
    @Element(name = "Files", required = false)
    private Accessories Accessories;
    /**
     * CanCheck is an int, 0 when the element is absent, and nothing here checks its value.
     */
    @Element(name = "CanCheck", required = false)
    private int CanCheck;
    @Element(name = "CheckMsgID", required = false)
    private int CheckMsgID;
    @Element(name = "Dealer", required = false)
    private String Dealer;
    @Element(name = "Opinions", required = false)
    private Opinions Opinions;

    public Accessories getAccessories() {
        return Accessories;
    }

    public void setAccessories(Accessories accessories) {
        this.Accessories = accessories;
    }

    public int getCanCheck() {
        return CanCheck;
    }

    public void setCanCheck(int canCheck) {
        this.CanCheck = canCheck;
    }

    public int getCheckMsgID() {
        return CheckMsgID;
    }

    public void setCheckMsgID(int checkMsgID) {
        this.CheckMsgID = checkMsgID;
    }

    public String getDealer() {
        return Dealer;
    }

    public void setDealer(String dealer) {
        this.Dealer = dealer;
    }

    public Opinions getOpinions() {
        return Opinions;
    }

    public void setOpinions(Opinions opinions) {
        this.Opinions = opinions;
    }
}
