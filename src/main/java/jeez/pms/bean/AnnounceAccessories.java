package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Files")
public class AnnounceAccessories implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "Accessory", required = false)
	private List<Accessory> accessories;

	public List<Accessory> getAccessories() {
		return accessories;
	}

	public void setAccessories(List<Accessory> accessories) {
		this.accessories = accessories;
	}
}
