/*
 * Maps a <LastMeter> element into four optional doubles: LastCount, AbnormalRatio, LastReadCount
 * and LastLastCount. Any element missing from the reply leaves its field at 0.0, so an absent
 * value and a real zero reading look the same to callers. The accessors only store and return the
 * fields.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="LastMeter")
public class LastMeter {
@Element(name="LastCount",required=false)
private double LastCount;
public double getLastCount() {
	return LastCount;
}
public void setLastCount(double lastCount) {
	LastCount = lastCount;
}
@Element(name="AbnormalRatio",required=false)
private double AbnormalRatio;
public double getLastReadCount() {
	return LastReadCount;
}
public void setLastReadCount(double lastReadCount) {
	LastReadCount = lastReadCount;
}
public double getLastLastCount() {
	return LastLastCount;
}
public void setLastLastCount(double lastLastCount) {
	LastLastCount = lastLastCount;
}
public double getAbnormalRatio() {
	return AbnormalRatio;
}
public void setAbnormalRatio(double abnormalRatio) {
	AbnormalRatio = abnormalRatio;
}
/**
 * These two fields are declared after their accessors but are bound the same way as the ones
 * above; only the annotation names link them to the XML.
 */
@Element(name="LastReadCount",required=false)
private double LastReadCount;
@Element(name="LastLastCount",required=false)
private double LastLastCount;
}
