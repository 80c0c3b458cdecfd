// Stand-in for Matisse (com.zhihu.matisse, not served): loads the picker's thumbnails; the stand-in
// picker lists file names and shows no thumbnails.
package com.zhihu.matisse.engine;

/**
 * Declares no methods here, unlike Matisse's engine, which has thumbnail and image loading calls.
 */
public interface ImageEngine {
}
