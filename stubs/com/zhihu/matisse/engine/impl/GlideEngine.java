// Stand-in for Matisse (com.zhihu.matisse, not served): the Glide thumbnail loader.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Loads nothing here, unlike Matisse's engine, which loads through Glide.
 */
public class GlideEngine implements ImageEngine {
}
