/*
 * Reads an Items element whose Item children sit directly under it into a list of ExamineContent;
 * the list stays null when there are no Item children.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Items")
public class ExaItems {
    @ElementList(inline = true, name = "Item", required = false)
    private List<ExamineContent> ExamineContent;

    public List<ExamineContent> getExamineContent() {
        return ExamineContent;
    }

    public void setExamineContent(List<ExamineContent> examineContent) {
        ExamineContent = examineContent;
    }
}
