package com.valvodex.mall.adapter.activities

import com.chad.library.adapter.base.BaseBinderAdapter

/**
 * The list of an activity page: each block's class picks the binder registered for it.
 */
class MallBaseBinderAdapter : BaseBinderAdapter()
