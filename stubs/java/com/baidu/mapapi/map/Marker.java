// Stand-in for the Baidu map SDK (not served): a marker on the map; the stand-in map draws none.
package com.baidu.mapapi.map;

public class Marker {
}
