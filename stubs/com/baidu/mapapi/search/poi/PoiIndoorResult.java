// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served): an indoor search's
// places, which this stand-in never looks up.
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
