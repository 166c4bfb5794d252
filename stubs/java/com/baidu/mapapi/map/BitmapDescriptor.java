// Stand-in for the Baidu map SDK's BitmapDescriptor: the plain map draws no marker icons.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
