/*
 * Subclassing TypeToken keeps List<SupportFunction> visible to Gson at runtime despite type
 * erasure.
 */
package com.ralbenia.intelligent.view.fragment.ear

import com.google.gson.reflect.TypeToken

class FunctionCacheInit1_1 : TypeToken<List<SupportFunction>>() {
}
