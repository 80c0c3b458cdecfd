/*
 * Holds a media path and an int length, with no accessors or constructor.
 */
package com.jaldatia.entity;

public class MediaInfoEntity {
	private String resPath; // 媒体的url/路径
	private int resLength; // 媒体的长度
}
