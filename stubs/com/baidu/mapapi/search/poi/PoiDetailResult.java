// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served): a place's details,
// which this stand-in never looks up.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
