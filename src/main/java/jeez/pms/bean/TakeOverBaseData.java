/*
 * Maps a Data XML element with three optional child sections, CheckPlans, AreaDevices and
 * BuildHouses, each deserialized into its own object. A section left out of the document leaves
 * its field null, so callers must check each one separately.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class TakeOverBaseData {
    /**
     * Field names differ from the element names only in case, because the element names are set
     * explicitly.
     */
    @Element(name = "CheckPlans", required = false)
    private CheckPlans checkPlans;
    /**
     * <AreaDevices>
     */
    @Element(name = "AreaDevices", required = false)
    private AreaDevices areaDevices;
    @Element(name = "BuildHouses", required = false)
    private BuildHouses buildHouses;

    public CheckPlans getCheckPlans() {
        return checkPlans;
    }

    public void setCheckPlans(CheckPlans checkPlans) {
        this.checkPlans = checkPlans;
    }

    public AreaDevices getAreaDevices() {
        return areaDevices;
    }

    public void setAreaDevices(AreaDevices areaDevices) {
        this.areaDevices = areaDevices;
    }

    public BuildHouses getBuildHouses() {
        return buildHouses;
    }

    public void setBuildHouses(BuildHouses buildHouses) {
        this.buildHouses = buildHouses;
    }

}
