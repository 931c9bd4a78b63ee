package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Datas")
public class ExamineInfo {
    /**
     * Item entries under Items, as ExaItems reads them. The list stays null when there are none.
     */
    @ElementList(name = "Items", entry = "Item", required = false)
    private List<ExamineContent> ExamineContent;

    public List<ExamineContent> getExamineContent() {
        return ExamineContent;
    }

    public void setExamineContent(List<ExamineContent> examineContent) {
        ExamineContent = examineContent;
    }

    /**
     * NoPassDesc entries are read from the Item elements under DItems, as DItems reads them.
     */
    @ElementList(name = "DItems", entry = "Item", required = false)
    private List<NoPassDesc> NoPassDesc;

    public List<NoPassDesc> getNoPassDesc() {
        return NoPassDesc;
    }

    public void setNoPassDesc(List<NoPassDesc> noPassDesc) {
        NoPassDesc = noPassDesc;
    }

    /**
     * The Item entries under VItem are read into ExamineNature objects, as VItem reads them.
     */
    @ElementList(name = "VItem", entry = "Item", required = false)
    private List<ExamineNature> ExamineNature;

    public List<ExamineNature> getExamineNature() {
        return ExamineNature;
    }

    public void setExamineNature(List<ExamineNature> ExamineNature) {
        this.ExamineNature = ExamineNature;
    }
}
