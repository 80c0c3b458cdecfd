// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a place of the map's own that was
// tapped; the stand-in map shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
