// Stand-in for the Baidu search SDK (not served): a place found by its address; the stand-in GeoCoder gives none.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
