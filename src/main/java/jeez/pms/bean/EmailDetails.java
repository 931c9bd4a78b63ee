/*
 * Maps a smaller set of children of an element also named Email: CanLink, Readers, Content and
 * Files.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Email")
public class EmailDetails {

    /**
     * CanLink is an int flag; a missing element reads as 0.
     */
    @Element(name = "CanLink",required = false)
    private int CanLink;
    /**
     * The XML tag is Readers, in the plural, while the field and accessors are Reader; the value
     * is held as one string.
     */
    @Element(name="Readers",required = false)
    private String Reader;
    @Element(name="Content",required = false)
    private String Content;
    @Element(name="Files",required = false)
    private AnnounceAccessories files;

    public int getCanLink() {
        return CanLink;
    }

    public void setCanLink(int CanLink) {
        this.CanLink = CanLink;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public AnnounceAccessories getFiles() {
        return files;
    }

    public void setFiles(AnnounceAccessories files) {
        this.files = files;
    }

    public String getReader() {
        return Reader;
    }

    public void setReader(String Reader) {
        this.Reader = Reader;
    }
}
