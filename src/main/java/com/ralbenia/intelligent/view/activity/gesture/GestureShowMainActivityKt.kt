package com.ralbenia.intelligent.view.activity.gesture
