package com.ralbenia.intelligent.view.activity.energystorage
