/*
 * Maps an AnnouncesContent element from Simple XML into an announcement body: the Content text, a
 * nested Files element parsed as AnnounceAccessories, and the ReadUsers element kept as one string
 * in Readers; every part is optional.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "AnnouncesContent")
public class AnnounceDetails {
    @Element(name = "Content", required = false)
    private String Content;
    @Element(name = "Files", required = false)
    private AnnounceAccessories files;
    @Element(name = "ReadUsers", required = false)
    private String Readers;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public AnnounceAccessories getFiles() {
        return files;
    }

    public void setFiles(AnnounceAccessories files) {
        this.files = files;
    }

    public String getReaders() {
        return Readers;
    }

    public void setReaders(String readers) {
        Readers = readers;
    }
}
