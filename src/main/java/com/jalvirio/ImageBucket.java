/*
 * Holds one image folder for the picker list: its name, image count, images and whether it is
 * selected.
 */
package com.jalvirio;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable {
	private static final long serialVersionUID = 1L;

	public int count = 0;

	public String bucketName;
	public boolean isSelected = false;

	public List<ImageItem> imageList;
}
