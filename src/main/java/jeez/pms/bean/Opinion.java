/*
 * A Serializable mapping of one <Opinion> element: who gave the opinion, its text, time and
 * result, plus several IDs. Every child is optional. XML tag names are matched by exact case, and
 * several of them differ from the field names, so the tag names in the annotations are what the
 * XML must use. Only SignName has a non-null starting value.
 */
package jeez.pms.bean;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Opinion")
public class Opinion implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The tags person, opinion and time are lowercase while the other tags are capitalized; XML
	 * that uses "Person" would not bind.
	 */
	@Element(name = "person",required = false)
    private String person;
    @Element(name = "opinion",required = false)
    private String opinion;
    @Element(name = "time",required = false)
    private String time;
    @Element(name = "Result",required = false)
    private String Result;
    @Element(name = "EmployeeID",required = false)
    private int EmployeeID;
    /**
     * The XML tag is "QualifiedId" but the field is QualifiedID and holds a String, not an int.
     */
    @Element(name = "QualifiedId",required = false)
    private String QualifiedID;
    @Element(name = "UserID",required = false)
    private int UserID;
    /**
     * The XML tag "MsgID" fills the field msgId, which is exposed through getMsgId and setMsgId.
     */
    @Element(name = "MsgID",required = false)
    private int msgId;
    /**
     * The XML tag is "MyApplicationID", while the field and its accessors use the spelling
     * MyApplicatianID.
     */
    @Element(name = "MyApplicationID",required = false)
    private int MyApplicatianID;
    /**
     * SignName starts as an empty string rather than null, so getSignName returns non-null unless
     * null is set or parsed in.
     */
    @Element(name = "SignName", required = false)
    private String SignName = "";

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    /**
	 * @return the signName
	 */
	public String getSignName() {
		return SignName;
	}

	/**
	 * @param signName the signName to set
	 */
	public void setSignName(String signName) {
		SignName = signName;
	}

	public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

	public int getEmployeeID() {
		return EmployeeID;
	}

	public void setEmployeeID(int employeeID) {
		EmployeeID = employeeID;
	}

	public String getQualifiedID() {
		return QualifiedID;
	}

	public void setQualifiedID(String qualifiedID) {
		QualifiedID = qualifiedID;
	}

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		UserID = userID;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMyApplicatianID() {
		return MyApplicatianID;
	}

	public void setMyApplicatianID(int myApplicatianID) {
		MyApplicatianID = myApplicatianID;
	}
    
	
}
