/*
 * Maps a server response onto an int Flag, optional Message and ErrorCode text, and an optional
 * nested BackMsg object.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Result {

	/**
	 * Flag is the only element without required = false, so a response lacking Flag makes Simple's
	 * deserialization throw instead of returning a Result.
	 */
	@Element(name = "Flag")
	private int Flag;

	@Element(name = "Message",required = false)
	private String Message;

	@Element(name = "BackMsg",required = false)
	private BackMsg BackMsg;

	@Element(name = "ErrorCode",required = false)
	private String ErrorCode;

	public int getFlag() {
		return Flag;
	}

	public void setFlag(int i) {
		this.Flag = i;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String s) {
		this.Message = s;
	}

	public BackMsg getBackMsg() {
		return BackMsg;
	}

	public void setBackMsg(BackMsg backMsg) {
		BackMsg = backMsg;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

}
