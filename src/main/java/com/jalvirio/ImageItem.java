/*
 * A serializable record of a picture's file path, thumbnail path and selection flag; ImageManager
 * sets only imagePath.
 */
package com.jalvirio;

import java.io.Serializable;

/**
 * One picture of the device's gallery, with its thumbnail where the gallery has one.
 */
public class ImageItem implements Serializable {
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected = false;
}
