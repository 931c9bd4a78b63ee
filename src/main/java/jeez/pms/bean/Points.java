/*
 * Wraps the Point entries of a Points element; the entries sit inline with no wrapper, and when
 * none are present the list stays null rather than empty.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( name="Points")
public class Points {
	@ElementList(inline=true,required=false,name="Point")
	private List<Point> Point;
	
	public List<Point> getPoint() {		
		return Point;
	}
	public void setPoint(List<Point> list){
		this.Point = list;
	}
}
