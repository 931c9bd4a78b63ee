package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Datas")
public class ExamineInfo {
    /**
     * Inline list: Item entries sit directly under Datas. The list stays null when there are none.
     */
    @ElementList(inline = true, name = "Item", required = false)
    private List<ExamineContent> ExamineContent;

    public List<ExamineContent> getExamineContent() {
        return ExamineContent;
    }

    public void setExamineContent(List<ExamineContent> examineContent) {
        ExamineContent = examineContent;
    }

    /**
     * NoPassDesc entries are read from elements named Items.
     */
    @ElementList(inline = true, name = "Items", required = false)
    private List<NoPassDesc> NoPassDesc;

    public List<NoPassDesc> getNoPassDesc() {
        return NoPassDesc;
    }

    public void setNoPassDesc(List<NoPassDesc> noPassDesc) {
        NoPassDesc = noPassDesc;
    }

    /**
     * Inline entries named Item are read into ExamineNature objects.
     */
    @ElementList(inline = true, name = "Item", required = false)
    private List<ExamineNature> ExamineNature;

    public List<ExamineNature> getExamineNature() {
        return ExamineNature;
    }

    public void setExamineNature(List<ExamineNature> ExamineNature) {
        this.ExamineNature = ExamineNature;
    }
}
