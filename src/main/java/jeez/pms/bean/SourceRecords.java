/*
 * Wraps a SourceRecords element whose SourceRecord children sit directly under it, with no list
 * wrapper, and exposes them as one list; if there are no children, the list stays null.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SourceRecords")
public class SourceRecords {
    @ElementList(inline = true, name = "SourceRecord", required = false)
    private List<SourceRecord> sourceRecords;

    public List<SourceRecord> getSourceRecords() {
        return sourceRecords;
    }

    public void setSourceRecords(List<SourceRecord> sourceRecords) {
        this.sourceRecords = sourceRecords;
    }
}
