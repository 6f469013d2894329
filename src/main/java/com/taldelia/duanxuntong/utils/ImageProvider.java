/*
 * Subclasses FileProvider unchanged, giving the app its own provider class to register in the
 * manifest.
 */
package com.taldelia.duanxuntong.utils;

import androidx.core.content.FileProvider;

public class ImageProvider extends FileProvider {
}
