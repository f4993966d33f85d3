/*
 * Holds one selectable audio source: picture, title, optional source URL, selection flag and
 * optional local path.
 */
package com.ralbenia.intelligent.view.activity

class SourceDataHolder(val index:Int,val audioPicUrl:String,val audiotitle:String,val audioSourceUrl:String?,var isSelected:Boolean,var localPath:String?) {
}
