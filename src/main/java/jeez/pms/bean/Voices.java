/*
 * Container for the Voice entries that VacationApply and VehicleRequest hold under their Voices
 * element; the list starts empty, so a new instance returns a non-null list until setVoices
 * replaces it.
 */
package jeez.pms.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Voice")
public class Voices implements Serializable
{
	private static final long serialVersionUID = -8514202042290087976L;
	@ElementList(inline = true, name = "Voice", required = false)
	private List<Voice> Voices = new ArrayList<Voice>();

	public void setVoices(List<Voice> voices)
	{
		Voices = voices;
	}

	public List<Voice> getVoices()
	{
		return Voices;
	}

}
