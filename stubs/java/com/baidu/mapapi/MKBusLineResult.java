package com.baidu.mapapi;

/** Stand-in for the Baidu map SDK's MKBusLineResult (not the real SDK): only a parameter type of MKSearchListener, never produced. */
public class MKBusLineResult {
}
