package jeez.pms.bean;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Materials")
public class Materials implements Serializable {

	private static final long serialVersionUID = 1L;

	@ElementList(inline = true, name = "Material", required = false)
	private List<Material> materials;

	public List<Material> getMaterials() {
		return materials;
	}

	public void setMaterials(List<Material> materials) {
		this.materials = materials;
	}
}
