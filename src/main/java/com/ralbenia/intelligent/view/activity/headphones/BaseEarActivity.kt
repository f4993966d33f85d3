package com.ralbenia.intelligent.view.activity.headphones
