package com.valvodex.mall.activity
