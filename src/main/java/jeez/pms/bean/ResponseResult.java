package jeez.pms.bean;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The envelope of nearly every web-service answer (XmlHelper.deResponseResultSerialize and the
 * com.mitevia request callbacks read it with simple-xml, non-strict). The method's string result is
 * this document; inside the SOAP answer it is the escaped text of &lt;MethodResult&gt;:
 *
 * <pre>
 * &lt;ResponseResult&gt;
 *   &lt;IsSuccess&gt;true&lt;/IsSuccess&gt;              "true"/"false"
 *   &lt;ErrorMessage&gt;text for the user&lt;/ErrorMessage&gt;  optional, sent on failure
 *   &lt;Tag&gt;payload as escaped text&lt;/Tag&gt;        optional: bean XML, JSON, an id, Base64 ...
 * &lt;/ResponseResult&gt;
 * </pre>
 *
 * The payload must be character data (entity-escaped or CDATA), not child elements. A missing or
 * empty Tag reads as null ("no data"). Unknown elements and attributes are ignored.
 */
@Root(name = "ResponseResult", strict = false)
public class ResponseResult {

	@Element(name = "IsSuccess", required = false)
	private boolean IsSuccess;

	@Element(name = "ErrorMessage", required = false)
	private String ErrorMessage;

	@Element(name = "Tag", required = false)
	private String Tag;

	public boolean isSuccess() {
		return IsSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		ErrorMessage = errorMessage;
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	/**
	 * The Tag read as Base64 of UTF-8 text; null when there is no Tag.
	 */
	public String getDecodedTag() {
		if (Tag == null) {
			return null;
		}
		try {
			return new String(Base64.decode(Tag, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * The payload itself: callers parse, decode or show rr.toString().
	 */
	@Override
	public String toString() {
		return Tag;
	}
}
