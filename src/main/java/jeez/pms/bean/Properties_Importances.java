/*
 * Reads a Data element that carries a Properties list and an Importances list side by side; both
 * are optional, so either getter may return null and callers must check each one separately.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Data")
public class Properties_Importances {
	@Element(name = "Properties", required = false)
	private Properties Properties;
	
	@Element(name = "Importances", required = false)
	private Importances Importances;
	
	public void setProperties(Properties properties) {
		Properties = properties;
	}

	public Properties getProperties() {
		return Properties;
	}

	public void setImportances(Importances importances) {
		Importances = importances;
	}

	public Importances getImportances() {
		return Importances;
	}
}
