package com.ralbenia.intelligent.view.activity.headphones.ai.record

const val PAGE_FUNCTION_FLAG = "page_function_flag"
