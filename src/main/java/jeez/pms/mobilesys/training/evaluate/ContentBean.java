/*
 * Simple XML mapping of one evaluation question, a Content element. It holds the subject id and
 * text, a type code, any earlier answer text or option id, and the list of options.
 */
package jeez.pms.mobilesys.training.evaluate;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Content")
public class ContentBean {

    /**
     * No has no annotation, so Simple does not read it from the XML. It stays 0 until setNo is
     * called, and the question views show it as the question number.
     */
    private int No;
    @Element(name = "SubjectID", required = false)
    private int SubjectID;
    @Element(name = "Subject", required = false)
    private String Subject;
    @Element(name = "Type", required = false)
    private int Type;
    /**
     * Earlier text answer, which QAQuestionView puts into the answer box when it is not empty.
     */
    @Element(name = "EvContent", required = false)
    private String EvContent;
    @Element(name = "EvOptionID", required = false)
    private int EvOptionID;
    /**
     * Options wrapper element. SingleCheckQuestionView builds one radio button per entry and calls
     * size() on this list directly.
     */
    @ElementList(name = "Options", required = false, type = OptionBean.class)
    private List<OptionBean> optionList;

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        No = no;
    }

    public int getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(int subjectID) {
        SubjectID = subjectID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getEvOptionID() {
        return EvOptionID;
    }

    public void setEvOptionID(int evOptionID) {
        EvOptionID = evOptionID;
    }

    public String getEvContent() {
        return EvContent;
    }

    public void setEvContent(String evContent) {
        EvContent = evContent;
    }

    public List<OptionBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionBean> optionList) {
        this.optionList = optionList;
    }
}
