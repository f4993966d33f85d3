/*
 * Subclasses FileProvider without changes, so it serves file content URIs exactly as FileProvider
 * does.
 */
package com.base.valvodex.utils;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
    // 继承自FileProvider，不需要添加其他代码。
}
