package com.ralbenia.intelligent.otatwo.besota.sdk.scan;

/**
 *  广播数据的解析器
 **/
public interface BleBroadCastParser {
}
