/*
 * Reads a Detail element whose Detail children sit directly under it into a list of ExamineItem.
 * The list starts empty, so a new instance returns an empty list, not null.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Detail")
public class ExamineDetails implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized forms readable across compatible changes to
     * this class.
     */
    private static final long serialVersionUID = -8514202042290087976L;

    @ElementList(inline = true, name = "Detail", required = false)
    private List<ExamineItem> ExamineItem = new ArrayList<ExamineItem>();

    public List<ExamineItem> getExamineItem() {
        return ExamineItem;
    }


    public void setExamineItem(List<ExamineItem> ExamineItem) {
        this.ExamineItem = ExamineItem;
    }
}
