/*
 * Carries one fault record as seven plain strings, set and read through matching accessors with no
 * checks, so null, empty or malformed values pass through unchanged. It has no XML mapping
 * annotations and does not implement Serializable, unlike the beans beside it, so code fills it
 * rather than a parser.
 */
package jeez.pms.bean;

public class DeviceEntity {
    private String OrderNum;

    private String Device;

    private String FaultType;

    private String StoreAddress;

    /**
     * Kept as text; nothing here parses or validates the date format.
     */
    private String FaultDate;

    private String FaultCase;

    private String Explain;

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String orderNum) {
        this.OrderNum = orderNum;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        this.Device = device;
    }

    public String getFaultType() {
        return FaultType;
    }

    public void setFaultType(String faultType) {
        this.FaultType = faultType;
    }

    public String getStoreAddress() {
        return StoreAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.StoreAddress = storeAddress;
    }

    public String getFaultDate() {
        return FaultDate;
    }

    public void setFaultDate(String faultDate) {
        this.FaultDate = faultDate;
    }

    public String getFaultCase() {
        return FaultCase;
    }

    public void setFaultCase(String faultCase) {
        this.FaultCase = faultCase;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String explain) {
        this.Explain = explain;
    }
}
