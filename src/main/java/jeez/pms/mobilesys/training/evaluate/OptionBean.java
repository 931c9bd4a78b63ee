/*
 * Simple XML mapping of one choice within a question: its id, its label and whether it is already
 * selected.
 */
package jeez.pms.mobilesys.training.evaluate;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Option")
public class OptionBean {

    @Element(name = "OptionID", required = false)
    private int OptionID;
    @Element(name = "OptionName", required = false)
    private String OptionName;
    /**
     * Sets the radio button's initial checked state in SingleCheckQuestionView, where OptionID
     * also becomes that button's view id.
     */
    @Element(name = "IsSelect", required = false)
    private boolean IsSelect;

    public int getOptionID() {
        return OptionID;
    }

    public void setOptionID(int optionID) {
        OptionID = optionID;
    }

    public String getOptionName() {
        return OptionName;
    }

    public void setOptionName(String optionName) {
        OptionName = optionName;
    }

    public boolean isIsSelect() {
        return IsSelect;
    }

    public void setIsSelect(boolean isSelect) {
        IsSelect = isSelect;
    }
}
