// Stand-in for the Baidu map SDK's InfoWindow (vendor SDK, not served): only named as a field type by the app.
package com.baidu.mapapi.map;

public class InfoWindow {
}
