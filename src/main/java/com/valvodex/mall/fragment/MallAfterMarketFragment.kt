package com.valvodex.mall.fragment
