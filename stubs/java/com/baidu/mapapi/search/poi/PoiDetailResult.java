// Stand-in for the Baidu search SDK (not served): details of one place; the stand-in search gives none.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
