/*
 * Maps a UIRight element to two boolean flags, HasService and HasTollModule, plus an inline list
 * of Item entries read as UIRightItem. Missing flags read as false.
 */
package jeez.pms.bean;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * @ClassName: UIRight
 * @Descripton: 用户有权限查看的界面
 */
@Root(name = "UIRight")
public class UIRight {

	@Element(name = "HasService", required = false)
	private boolean HasService;

	@Element(name = "HasTollModule", required = false)
	private boolean HasTollModule;

	@ElementList(inline = true, name = "Item", required = false)
	private List<UIRightItem> item;

	public boolean isHasService() {
		return HasService;
	}

	public void setHasService(boolean hasService) {
		HasService = hasService;
	}

	public List<UIRightItem> getItem() {
		return item;
	}

	public void setItem(List<UIRightItem> item) {
		this.item = item;
	}

	/**
	 * This boolean getter uses the get prefix, while HasService uses is. Callers must use each
	 * name as written.
	 */
	public boolean getHasTollModule() {
		return HasTollModule;
	}

	public void setHasTollModule(boolean hasTollModule) {
		HasTollModule = hasTollModule;
	}

}
