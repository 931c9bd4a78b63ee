/*
 * Maps a Services document whose inline Service children become a DispatchService list, null when
 * none are present.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Services")
public class ServiceList {
	
	@ElementList(name="Service",required = false,inline=true)
	private List<DispatchService> Service;
	
	public List<DispatchService> getService(){
		return this.Service;
	}


}
